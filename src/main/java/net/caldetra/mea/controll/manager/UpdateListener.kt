/*
 * Callback pair, called when an update starts and when it finishes.
 */
package net.caldetra.mea.controll.manager

interface UpdateListener {
    fun updateStarted()
    fun updateFinished()
}
