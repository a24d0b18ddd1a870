/*
 * Two kinds of version scope: global, or tied to a convention.
 */
package net.caldetra.mea.model.refac.version

enum class eVersionType {
    GLOBAL,
    CONVENTION
}
