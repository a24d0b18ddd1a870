/*
 * Two profile view kinds, convention-scoped and global, with no fields.
 */
package net.caldetra.mea.constants;

public enum EProfileViewType {
    convention,
    profile_global;
}
