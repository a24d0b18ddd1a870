/*
 * Fetches version information from the server, marks which locally cached data sets are out of
 * date, and stores the new version numbers. Both fetch methods wrap an API call in a PCall, tag
 * the response with its version type, pass it through saveData, and then hand it to the caller's
 * handlers. saveData reads and writes GlobalPreferences. It sets every update flag before it
 * overwrites the stored versions.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.model.refac.general.VersionResponse
import net.caldetra.mea.model.refac.version.eVersionType
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Utils

object VersionController {

    /**
     * On success the caller receives the response after its flags are set. On failure the caller
     * receives only the error code.
     */
    fun fetchGlobalVersions(successHandler: Function1<VersionResponse, Unit>, errorHandler: Function1<Int, Unit>) {
        val call = PCall(NetworkController.api.fetchGlobalVersions())
        call.loadingType = eLoadingType.NOTIFICATION

        // Only the global fetch turns off session recovery. The convention fetch leaves this
        // setting as it is.
        call.canTriggerSessionRecovery = false

        call.onSuccess { code, data ->
            data.versionName = eVersionType.GLOBAL
            saveData(data)
            successHandler(data)
        }

        call.onError { code, data, exception ->
            errorHandler(code)
        }
        call.enqueue()
    }

    fun fetchConventionVersions(conventionId:String, successHandler: Function1<VersionResponse, Unit>, errorHandler: Function1<Int, Unit>) {
        val call = PCall(NetworkController.api.fetchConventionVersions(conventionId))
        call.loadingType = eLoadingType.NOTIFICATION

        // The convention fetch tags and saves inside onPreSuccess and returns the same data
        // object. The global fetch does this work in onSuccess instead.
        call.onPreSuccess { resp, data ->
            data.versionName = eVersionType.CONVENTION
            saveData(data)
            data
        }

        call.onSuccess { code, data ->
            successHandler(data)
        }
        call.onError { code, data, exception ->
            errorHandler(code)
        }
        call.enqueue()
    }

    private fun saveData(data: VersionResponse) {

        val gp = GlobalPreferences.getInstance()

        // A stored value of -1 means no version has been saved yet, so an update is always needed.
        // For example, stored 3 with response 5 sets the flag, while stored 5 with response 5 does
        // not.
        if (gp.versionConfig != -1L) {
            if ( GlobalPreferences.getInstance().versionConfig < data.configVersion) {

                data.needConfigUpdate = true
            }
        } else {

            data.needConfigUpdate = true
        }

        // The offline, person, chat and user-data checks run only when a current convention string
        // has content. Otherwise those flags are left as the response set them.
        if (Utils.hasContent(GlobalPreferences.getInstance().currentConventionString)) {
            if (GlobalPreferences.getInstance().versionOffline != -1L) {
                if ( GlobalPreferences.getInstance().versionOffline < data.offlineVersion) {
                    data.needOfflineUpdate = true
                }
            } else {
                data.needOfflineUpdate = true
            }

            if ( GlobalPreferences.getInstance().versionPersons != -1L) {
                if ( GlobalPreferences.getInstance().versionPersons < data.personVersion) {
                    data.needPersonUpdate = true
                }
            } else {
                data.needPersonUpdate = true
            }

            // The chat check runs only when the response carries a timestamp. If no timestamp is
            // stored locally, the chat counts as stale.
            var chat: Long? = data.chatTimestamp
            if (chat != null) {
                chat = chat!!

                if (GlobalPreferences.getInstance().chatTimestamp != null) {
                    if (GlobalPreferences.getInstance().chatTimestamp < chat) {
                        data.needChatUpdate = true
                    }
                } else {
                    data.needChatUpdate = true
                }
            }

            // user data timestamp
            if (data.userDataTimestamp != null) {
                val userData = data.userDataTimestamp?.toLong()
                // User data is stale when the stored timestamp is older than the response's
                // timestamp or when no timestamp is stored.
                if (GlobalPreferences.getInstance().userDataTimestamp != null) {
                    if (GlobalPreferences.getInstance().userDataTimestamp!! < data.userDataTimestamp!!) {
                        data.needUserDataUpdate = true
                    }
                } else {
                    data.needUserDataUpdate = true
                }

            }


        }

        // These writes must come after all comparisons. Otherwise the stored and received versions
        // would already be equal. They are saved under the current convention string, so the next
        // check compares against them.
        GlobalPreferences.getInstance().setVersionOffline(data.offlineVersion, GlobalPreferences.getInstance().currentConventionString)
        GlobalPreferences.getInstance().setVersionConfig(data.configVersion, GlobalPreferences.getInstance().currentConventionString)
        GlobalPreferences.getInstance().setVersionPersons(data.personVersion, GlobalPreferences.getInstance().currentConventionString)
        GlobalPreferences.getInstance().setLastVersionCheck()

    }
}
