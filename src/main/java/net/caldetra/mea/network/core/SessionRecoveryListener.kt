/*
 * Receives the call that hit an invalid session to start recovery.
 */
package net.caldetra.mea.network.core

interface SessionRecoveryListener {
    fun trySessionRecovery(call: PCall<*>)
}
