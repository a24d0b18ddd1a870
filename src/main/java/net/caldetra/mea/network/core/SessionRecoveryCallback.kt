/*
 * Reports whether recovery worked and which call, if any, to rerun.
 */
package net.caldetra.mea.network.core

interface SessionRecoveryCallback {
    fun onRecoveryFinished(success: Boolean, callToRedo: PCall<*>?)
}
