/*
 * Sends requests to the market API, each wrapped in a PCall that has session recovery turned off,
 * a loading type and success handlers set before it is enqueued. The version check opens an update
 * fragment based on the returned status. Fetching instances sends the locally stored instance
 * codes and imports the result, and redeeming an event code imports the single returned instance.
 * The last two report back to the caller through callbacks.
 */
package net.caldetra.mea.controll.refac

import com.google.gson.reflect.TypeToken

import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.InstanceQueries
import net.caldetra.mea.model.refac.market.Codes
import net.caldetra.mea.model.refac.market.EventCode
import net.caldetra.mea.model.refac.market.eStatusInformation
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.InstanceSettings
import net.caldetra.mea.util.Mapper
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.fragments.MeaUpdateFragment

object MarketController {

    fun fetchVersion() {
        val call = PCall(NetworkController.marketApi.fetchVersion())
        call.canTriggerSessionRecovery = false
        call.loadingType = eLoadingType.NOTIFICATION

        call.onSuccess { _, data ->
            data.status?.let {
                // A null status falls through the let, so nothing is shown.
                when (it) {
                    eStatusInformation.CAN_UPDATE -> {
                        // The optional update (false) is shown only while MainActivity reports it
                        // has not already shown one, whereas MUST_UPDATE always adds the forced
                        // variant.
                        if (!(Controller.getInstance().currentActivity as MainActivity).wasAppUpdatePossibilityAlreadyShown()) {
                            ViewController.getInstance().addFragment(MeaUpdateFragment.newInstance(false), true, true, true)
                        }
                    }
                    eStatusInformation.MUST_UPDATE -> ViewController.getInstance().addFragment(MeaUpdateFragment.newInstance(true), true, true, true)
                    eStatusInformation.OK -> {}
                }
            }
        }

        call.enqueue()
    }

    fun fetchInstances(successHandler: () -> Unit) {
        // The setting holds a JSON string array, for example ["a","b"], which becomes [a, b]. An
        // empty setting skips parsing and sends an empty list.
        val call = PCall(NetworkController.marketApi.fetchInstances(Codes(ArrayList<String>().apply {
            val instancesString = InstanceSettings.getInstanceCodeList()
            if (instancesString.isNotEmpty()) {
                addAll(Mapper.defGson.fromJson(instancesString, object : TypeToken<List<String>>() {}.type))
            }
        })))
        call.canTriggerSessionRecovery = false
        call.loadingType = eLoadingType.NONE

        call.onSuccess { _, data ->
            InstanceQueries.get().importInstances(data, false)
            // Runs only after importInstances returns.
            successHandler()
        }

        call.enqueue()
    }

    fun redeemEventCode(code: String, loadingType: eLoadingType, successHandler: () -> Unit, errorHandler: () -> Unit) {
        val call = PCall(NetworkController.marketApi.redeemEventCode(EventCode(code)))
        call.canTriggerSessionRecovery = false
        call.loadingType = loadingType

        call.onSuccess { _, data ->
            InstanceQueries.get().importInstances(arrayListOf(data), true)
            successHandler()
        }

        // Error responses and execution failures both go to the same errorHandler.
        call.onError { _, _, _ ->
            errorHandler()
        }

        call.onExecutionError { _ ->
            errorHandler()
        }

        call.enqueue()
    }
}
