/*
 * Syncs a convention's person list. It reads the last sync timestamp from PersonQueries and then
 * requests either the changes since that time or the full list. Non-empty responses go into
 * PersonData before successHandler runs. On error, the person version is set to -1 and the sync
 * timestamp is set to "1".
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.database.PersonData
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Utils

object PersonController {

    fun fetchPersons(
        conventionId: String,
        successHandler: (String) -> Unit,
        errorHandler: (Int) -> Unit,
    ) {
        // A blank timestamp selects the full fetch below.
        val timestamp: String = PersonQueries().getTimestampOfLastSyncPersonList(conventionId.toLong())
        val call: PCall<String>

        // Only fetch changes since the last sync when a timestamp is known
        if (!timestamp.isBlank()) {
            call = PCall(NetworkController.api.fetchPersonsByTimestamp(conventionId, timestamp))
        } else {
            call = PCall(NetworkController.api.fetchPersons(conventionId))
        }
        call.setLoadingType(eLoadingType.NOTIFICATION)

        call.onPreSuccess { _: Int, data: String ->
            if (Utils.hasContent(data)) {
                // The current login state is stored along with the persons, and toLong() throws
                // for a non-numeric conventionId.
                PersonData().insertPersons(data, UserManager.isLoggedIn(), conventionId.toLong())
            }
            null
        }

        call.onSuccess { _: Int, data: String ->
            successHandler(data)
        }
        call.onError { status: Int, _: PError?, _: Boolean ->
            resetVersionCode(conventionId)
            errorHandler(status)
        }
        call.enqueue()
    }

    internal fun resetVersionCode(conventionId: String) {
        GlobalPreferences.getInstance().setVersionPersons(-1, conventionId)
        // Since "1" is non-blank, the next fetchPersons after an error takes the timestamp branch
        // with "1", not the full fetch.
        PersonQueries().insertOrUpdateTimestampOfPersonListSync(conventionId.toLong(), "1")
    }
}
