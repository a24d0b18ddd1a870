/*
 * Shows the current convention's full-screen ad inside a dialog. onCreateView inflates the ad view
 * and attaches viewListener. onViewCreated then loads the matching ads from the greenDAO session
 * and fills the view from the first one, or dismisses the dialog when there are none. A close or
 * an ad click first tracks that choice for the first ad, then dismisses the dialog.
 */
package net.caldetra.mea.view.fragments.fullscreenAds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.JvmStatic
import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.FullScreenAds
import net.caldetra.mea.model.greenDao.FullScreenAdsDao
import net.caldetra.mea.view.fragments.MeaFragment

class FullScreenAdsFragment: MeaFragment() {

    private var view: IFullScreenAdsView? = null
    /**
     * Stays empty until onViewCreated queries it. The listener and the tracking code read index 0,
     * so they depend on at least one ad having been loaded.
     */
    private var adList = emptyList<FullScreenAds>()

    companion object {
        private val TAG = FullScreenAdsFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): FullScreenAdsFragment {
            val fragment = FullScreenAdsFragment()
            val args = Bundle()
            fragment.arguments = args

            return fragment
        }
    }

    override fun setName(mName: String?) {}

    override fun getName(): String? = ""

    val viewListener: IFullScreenAdsView.IFullScreenAdsViewListener = object : IFullScreenAdsView.IFullScreenAdsViewListener {
        override fun onCloseClicked() {
            sendAdTrackingRequest(FullScreenAdsController.ClickedOn.CANCEL)
            dialog!!.dismiss()
        }

        // links containing the app's custom schema are deep links, everything else opens as a fragment
        override fun onAdClicked() {
            sendAdTrackingRequest(FullScreenAdsController.ClickedOn.AD)
            // With a blank link, an ad click is only tracked and the dialog is closed, with no
            // navigation.
            if(adList[0].link.isNotBlank()){
                if (adList[0].link.contains(mActivity.resources.getString(R.string.custom_schema))){
                    mViewController.deepLinkNavigation(adList[0].link)
                } else{
                    mViewController.changeFragment(adList[0].link,true,false,false)
                }
            }
            dialog!!.dismiss()
        }
    }

    private fun sendAdTrackingRequest(clickedOn: FullScreenAdsController.ClickedOn) {
        // Both callbacks are empty, so tracking results and failures have no effect on the screen.
        FullScreenAdsController.sendAdTracking(adList[0].id, clickedOn, adList[0].convention_id.toString(), {
        }, {
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast needs the layout root to be FullScreenAdsViewImpl; any other view type throws a
        // ClassCastException here.
        view = inflater.inflate(R.layout.fragment_fullscreen_ads, container, false) as FullScreenAdsViewImpl
        view?.viewListener = viewListener
        useFullScreen = true
        return view as FullScreenAdsViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // Only ads whose convention id equals the current convention string are loaded.
        adList = mDaoSession.fullScreenAdsDao
                .queryBuilder()
                .where(FullScreenAdsDao.Properties.Convention_id.eq(mGlobalPreferences.currentConventionString))
                .build()
                .list()
        if (adList.isNotEmpty()) {
            // The stored image path is appended to the fixed host prefix to form the full image
            // URL.
            view?.adImageURL = "https://ads-cms.example" + adList[0].image
            view?.adImageAltText = adList[0].alt_text
            view?.initializeView()
            // The ads timer is started only when an ad is actually shown.
            mGlobalPreferences.setFullscreenAdsTimer()
        } else dialog!!.dismiss()
    }
}
