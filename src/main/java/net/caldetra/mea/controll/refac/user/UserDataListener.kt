/*
 * Contract for being notified when a user-data sync finishes.
 */
package net.caldetra.mea.controll.refac.user

interface UserDataListener {
    fun onUserDataSyncFinished()
}
