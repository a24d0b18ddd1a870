/*
 * Fetches the global and per-convention configuration over the network, stores the returned data
 * through ConfigurationData and refreshes MeaColor so new colors apply. Each fetch enqueues a
 * PCall whose success callback saves non-empty data before calling the caller's handler. On
 * failure, the stored version config is set to -1 for the matching convention, using the empty id
 * for global, and then the error handler runs.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.database.ConfigurationData
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils

object ConfigController {

    /**
     * Without an error handler, a failed request calls nothing and leaves the stored version
     * config unchanged.
     */
    fun fetchGlobalConfig(successHandler: (String) -> Unit) {
        fetchGlobalConfig(successHandler, null)
    }

    fun fetchGlobalConfig(successHandler: (String) -> Unit, errorHandler: (() -> Unit)?) {
        PCall(NetworkController.api.fetchGlobalConfiguration()).apply {
            canTriggerSessionRecovery = false
            loadingType = eLoadingType.NOTIFICATION
            onSuccess { _, data ->
                if (Utils.hasContent(data)) {
                    ConfigurationData().insertConfiguration(data, "")
                    MeaColor.getInstance().updateAll()

                    if (Utils.hasContent(GlobalPreferences.getInstance().splashscreenImage)) {
                        val imageUrl = GlobalPreferences.getInstance().splashscreenImage

                        FileDownloadController.downloadFileFromCMS(imageUrl, eFileType.IMAGE)
                    }
                }

                // Runs even when data is empty, unlike fetchConventionConfig, where empty data
                // reaches neither handler.
                successHandler(data)
            }

            // The error callbacks, including the version reset, are registered only when a handler
            // is given.
            if (errorHandler != null) {
                onError { _, _, _ ->
                    resetVersionCode("")
                    errorHandler()
                }

                onExecutionError {
                    resetVersionCode("")
                    errorHandler()
                }
            }
        }.enqueue()
    }

    fun fetchConventionConfig(loadingType: eLoadingType, conventionId: String, successHandler: (String) -> Unit, errorHandler: () -> Unit) {
        PCall(NetworkController.api.fetchConventionConfiguration(conventionId)).apply {
            this.loadingType = loadingType
            onSuccess { _, data ->
                if (Utils.hasContent(data)) {
                    ConfigurationData().apply {
                        insertConfiguration(data, conventionId)
                        // conventionId must parse as a Long here; otherwise toLong throws inside
                        // the success callback, after the first insert and before successHandler
                        // runs.
                        insertDaysFromConfiguration(data, conventionId.toLong())
                        insertMenuFromConfiguration(data, conventionId.toLong())
                        insertDashboard(data, conventionId.toLong())
                        updateConventionInformation(data)
                    }

                    MeaColor.getInstance().updateAll() // get Convention Colors

                    successHandler(data)
                }
            }

            onError { _, _, _ ->
                resetVersionCode(conventionId)
                errorHandler()
            }

            onExecutionError {
                resetVersionCode(conventionId)
                errorHandler()
            }
        }.enqueue()
    }

    private fun resetVersionCode(conventionId: String) {
        // Stores -1 as the version config under this id.
        GlobalPreferences.getInstance().setVersionConfig(-1L, conventionId)
    }
}
