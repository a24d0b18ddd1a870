/*
 * Gets notified after a non-empty offline data payload has been stored.
 */
package net.caldetra.mea.controll.refac

interface OfflineDataListener {
    fun offlineDataRequestIsFinished()
}
