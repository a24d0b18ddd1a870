/*
 * Contract between the full-screen ad view and its host: ad data plus a listener for ad and close
 * clicks.
 */
package net.caldetra.mea.view.fragments.fullscreenAds

import android.view.View

interface IFullScreenAdsView {

    var view : View?
    var viewListener : IFullScreenAdsViewListener?
    var adImageURL : String?
    var adImageAltText : String?

    fun initializeView()

    interface IFullScreenAdsViewListener {
        fun onAdClicked()
        fun onCloseClicked()
    }
}
