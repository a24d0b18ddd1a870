/*
 * Downloads the offline data for one convention through a PCall. Non-empty payloads are stored in
 * OfflineData before the success callbacks run. After that, registered listeners are notified and
 * then the caller's handler gets the data. On error, the stored offline version for that
 * convention is reset to -1 before errorHandler receives the status. Listeners live in one list
 * shared by every caller of this singleton.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.database.OfflineData
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Utils

object OfflineDataController {

    /**
     * This is a plain ArrayList with no locking, and setOfflineDataListener keeps duplicates out.
     */
    private val offlineDataListenerList: ArrayList<OfflineDataListener> = ArrayList()

    fun fetchOfflineData(
        conventionId: String,
        loadingType: eLoadingType,
        handler: (String) -> Unit,
        errorHandler: (Int) -> Unit,
    ) {
        val call = PCall(NetworkController.api.fetchOfflineData(conventionId))
        call.setLoadingType(loadingType)
        // Persist the payload before the success callbacks run
        call.onPreSuccess { _: Int, data: String ->
            if (Utils.hasContent(data)) {
                // conventionId.toLong() throws NumberFormatException if the id is not numeric.
                OfflineData().insertOfflineData(data, conventionId.toLong())
            }
            null
        }
        call.onSuccess { _: Int, data: String ->
            if (Utils.hasContent(data)) {
                // Listeners are notified before handler, and only for non-empty data, so an empty
                // response reaches neither.
                notifyListeners()
                handler(data)
            }
        }
        call.onError { status: Int, _: PError?, _: Boolean ->
            resetVersionCode(conventionId)
            errorHandler(status)
        }
        call.enqueue()
    }

    internal fun resetVersionCode (conventionId: String) {
        GlobalPreferences.getInstance().setVersionOffline(-1, conventionId)
    }

    fun setOfflineDataListener(listener: OfflineDataListener) {
        // Without this check, a listener registered twice would be called twice per finished
        // request.
        if (!offlineDataListenerList.contains(listener)) {
            offlineDataListenerList.add(listener)
        }
    }

    fun removeOfflineDataListener(listener: OfflineDataListener) {
        if (offlineDataListenerList.contains(listener)) {
            offlineDataListenerList.remove(listener)
        }
    }

    internal fun notifyListeners() {
        // A listener must not add or remove listeners inside its callback, because changing the
        // ArrayList during this loop throws ConcurrentModificationException.
        for (l in offlineDataListenerList) {
            l.offlineDataRequestIsFinished()
        }
    }
}
