/*
 * Loading presentation choices: a view, a notification, or none.
 */
package net.caldetra.mea.network.core

enum class eLoadingType {
    VIEW,
    NOTIFICATION,
    NONE
}
