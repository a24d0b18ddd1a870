/*
 * Sends one tracking request for a full-screen ad. It builds an AdTracking body from the ad id and
 * the chosen ClickedOn value, wraps the trackAd API call in a PCall with notification-style
 * loading, and enqueues it. The response text goes to the success callback and the response code
 * goes to the error callback.
 */
package net.caldetra.mea.view.fragments.fullscreenAds

import net.caldetra.mea.model.refac.fullscreenads.AdTracking
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType

object FullScreenAdsController {

    fun sendAdTracking(adId: Long, clickedOn: FullScreenAdsController.ClickedOn, conventionId: String, successHandler: (String) -> Unit, errorHandler: (Int) -> Unit) {
        // The body carries the enum's responseValue, for example "on_ad" for AD, not the enum
        // name.
        val adTrackingRequestData = AdTracking(adID = adId, clicked = clickedOn.responseValue)
        val call = PCall(NetworkController.api.trackAd(conventionId = conventionId, adTracking = adTrackingRequestData))

        call.setLoadingType(eLoadingType.NOTIFICATION)

        call.onSuccess { _, responseData ->
            successHandler(responseData.toString())
        }
        call.onError { code, _, _ ->
            errorHandler(code)
        }
        call.enqueue()
    }

    enum class ClickedOn(val responseValue: String) {
        AD("on_ad"),
        CANCEL("cancel")
    }
}
