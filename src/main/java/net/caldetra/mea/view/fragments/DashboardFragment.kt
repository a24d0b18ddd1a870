/*
 * Shows the dashboard as tiles built from dashboard query rows: full-width tiles go straight into
 * the tiles container, and half-width tiles are paired into two-slot frames by their sort values.
 * onCreateView registers color and notification listeners and reads the navigation flags. onStart
 * registers the update listener, creates a fresh TileCreator, may redirect to the privacy screen,
 * then checks versions or pulls notifications, builds the tiles and may show the beacon popup and
 * full-screen ads. Finished updates and successful notification pulls both rebuild through
 * updateView, and onStop, onPause and onDestroyView undo the registrations and stop the tile
 * runnables.
 */
package net.caldetra.mea.view.fragments

import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.constants.NotificationConst
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.NotificationController
import net.caldetra.mea.controll.manager.UpdateListener
import net.caldetra.mea.controll.manager.UpdateManager
import net.caldetra.mea.database.customQueries.DashboardQueries
import net.caldetra.mea.database.customQueries.NotificationQueries
import net.caldetra.mea.interfaces.INotification
import net.caldetra.mea.interfaces.UpdateColorsNotifier
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.TileCreator
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.fullscreenAds.FullScreenAdsFragment
import net.caldetra.mea.view.fragments.profile.privacy.PrivacyFragment

class DashboardFragment : MeaFragment(), UpdateColorsNotifier, INotification.INotificationView {

    private val TAG = DashboardFragment::class.java.simpleName
    private val mDashboardQueries = DashboardQueries.getInstance()
    private var mTileCreator: TileCreator? = null
    /**
     * The frame currently being filled and the slot inside it that the next half-width tile goes
     * into. Both keep their values across rebuilds, but in each build the first half-width tile
     * opens a new frame before either is read.
     */
    private lateinit var mFrame: LinearLayout
    private lateinit var mTileSlot: LinearLayout
    /**
     * Half the screen width divided by 1.231 and truncated, e.g. a width of 1080 gives 540 / 1.231
     * ≈ 438.7, so 438. It is computed once, when the fragment instance is created, so
     * AppSettings.screenWidth must already be set then.
     */
    private val mTileHeight = (AppSettings.screenWidth / 2 / 1.231).toInt()
    /**
     * Both flags are read from the arguments in onCreateView and decide what onStart does.
     */
    private var mFromSync: Boolean = false
    private var mFromProfile: Boolean = false

    /**
     * The name is not stored, and getName always returns an empty string.
     */
    override fun setName(mName: String) {
    }

    override fun getName(): String {
        return ""
    }

    /**
     * Rebuilds the tiles when an update finishes. It is registered in onStart and removed in
     * onStop, so it only acts while the fragment is started.
     */
    private val updateListener: UpdateListener = object : UpdateListener {
        override fun updateFinished() {
            updateView()
        }

        override fun updateStarted() {
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // onStart colors the status bar itself on Lollipop and later, so the parent must not color
        // it.
        allowColoringStatusBarByParent = false
        mColors.addUpdateColorsNotifier(this)
        mColors.updateAll()
        // Paired with the removal in onDestroyView.
        NotificationController.getInstance().addNotificationViewListener(this)

        // Without arguments, or when a key is missing, both flags stay false.
        if (arguments != null) {
            mFromSync = arguments!!.getBoolean("fromSyncscreen", false)
            mFromProfile = arguments!!.getBoolean("fromProfile", false)
        }

        return inflater.inflate(R.layout.dashboard_fragment, container, false)
    }

    override fun onStart() {
        Log.d(TAG, "onStart")
        super.onStart()
        mPiwikTracker.trackScreenView("dashboard", null, mActivity.applicationContext)
        setTitle(L.get(LKey.DASHBOARD_NAV_ITEM_TITLE))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = mActivity.window
            window.statusBarColor = mColors.getCorporateColorDark()
        }

        UpdateManager.addListener(updateListener)

        val layoutInflater = mActivity.layoutInflater
        val layout = view!!.findViewById<LinearLayout>(R.id.tilesContainer)

        // Each start binds a new TileCreator to the tiles container, and updateView uses it to
        // build every tile.
        mTileCreator = TileCreator(layoutInflater, layout, mActivity)

        // A logged-in user whose profile has no convention setup timestamp is sent to the privacy
        // screen, and the rest of onStart is skipped: no version check, no tiles, no popups and no
        // ads. A null profile throws here.
        if (UserManager.isLoggedIn()){
            val profile = UserPreferences.profile

            if (profile!!.conventionSetupCompleteUnixTS == null){
                mViewController.changeFragment(PrivacyFragment.newInstance(), false, true)

                return
            }
        }

        // Arriving from the sync screen pulls notifications instead of checking the version.
        if (!mFromSync){
            UpdateManager.checkVersion()
        } else {
            sendNotificationRequest()
        }

        updateView()


        // Only below API 23 is the beacon controller brought back up.
        if (Build.VERSION.SDK_INT < 23) {
            reInitBeaconController()
        }

        showBeaconPopUps()
        // Ads need the feature flag, must not come from the profile screen, and need the stored
        // timer, compared as epoch milliseconds, to have passed.
        if (mGlobalPreferences.fullScreenAds && !mFromProfile){
            if (mGlobalPreferences.fullScreenAdsTimer <= System.currentTimeMillis())
            showAds()
        }

    }

    /**
     * Clears the container and stops the old tile runnables, then rebuilds every tile, so it can
     * be called again at any time. It does nothing once the view is gone or the activity is
     * destroyed.
     */
    private fun updateView() {
        Log.d(TAG, "updateView")
        if (view != null) {
            enableMenuButton()

            view!!.findViewById<LinearLayout>(R.id.tilesContainer).setBackgroundColor(mColors.getDashboardBackgroundColor())

            view!!.findViewById<LinearLayout>(R.id.tilesContainer).removeAllViews()

            mTileCreator?.killAllRunnables()

            // These types are added directly to the tiles container. All other types go into the
            // current frame slot and take part in the pairing.
            val fullWidthTiles = arrayListOf("header", "exhibitor", "person", "persons", "notification", "custom_2x1")

            if (view != null) {
                if (!mActivity.isDestroyed) {
                    val dashboardItems = mDashboardQueries.getDashboard()
                    var frameStarted = false
                    for (i in dashboardItems.indices) {
                        val item = dashboardItems[i]
                        // Two consecutive half-width tiles share one frame: left slot first, then right slot
                        if (!fullWidthTiles.contains(item.type)
                                && (!frameStarted || item.sort % 2 == 0 && i < dashboardItems.size - 1
                                && item.sort + 1 == dashboardItems[i + 1].sort)) {
                            // The first half-width tile of this build, or an even sort whose next
                            // item has sort + 1, opens a new two-slot frame; the half-width tiles
                            // for this pair then go into mFrame, so a lone even tile keeps the
                            // previous frame and slot.
                            val inflater = mActivity.layoutInflater
                            val layout = view!!.findViewById<LinearLayout>(R.id.dashboardLayout)
                            mFrame = inflater.inflate(R.layout.dashboard_2_tiles_frame, layout, false) as LinearLayout
                            mFrame.layoutParams.height = mTileHeight
                            mTileSlot = mFrame.findViewById(R.id.leftTile)
                            frameStarted = true
                        } else if (!fullWidthTiles.contains(item.type) && i != 0 && item.sort - 1 == dashboardItems[i - 1].sort) {
                            mTileSlot = mFrame.findViewById(R.id.rightTile)
                        }

                        // "empty" creates no view, but since it is not full width it still opens a
                        // frame or takes a slot in the pairing above.
                        when (item.type) {
                            "empty" -> {
                            }
                            "person", "exhibitor" -> {
                                val layout = view!!.findViewById<LinearLayout>(R.id.tilesContainer)
                                layout.addView(mTileCreator?.createSliderTile(item))
                            }
                            "qrcode" -> mTileSlot.addView(mTileCreator?.createQRCodeTile(item))
                            "header" -> {
                                val layout = view!!.findViewById<LinearLayout>(R.id.tilesContainer)
                                layout.addView(mTileCreator?.createHeaderTile(item))
                            }
                            "notification" -> {
                                val layout = view!!.findViewById<LinearLayout>(R.id.tilesContainer)
                                layout.addView(mTileCreator?.createNotificationTile(item))
                            }
                            "agenda" -> mTileSlot.addView(mTileCreator?.createScheduleTile(item))
                            "voting" -> mTileSlot.addView(mTileCreator?.createVotingTile(item))
                            "gallery" -> mTileSlot.addView(mTileCreator?.createGalleryTile(item))
                            "sponsors" -> mTileSlot.addView(mTileCreator?.createSponsorTile(item))
                            "custom" -> mTileSlot.addView(mTileCreator?.createCustomTile(item))
                            "custom_2x1" -> {
                                val layout = view!!.findViewById<LinearLayout>(R.id.tilesContainer)
                                layout.addView(mTileCreator?.createCustomTile(item))
                            }
                            "html" -> mTileSlot.addView(mTileCreator?.createHtmlTile(item))
                        }

                        // A frame becomes visible only here, when an odd-sorted half-width tile
                        // has been placed and the frame has no parent yet. In the 2-then-3
                        // example, the frame is attached after the 3 is placed.
                        if (!fullWidthTiles.contains(item.type) && item.sort % 2 != 0 && mFrame.parent == null) {
                            val layout = view!!.findViewById<LinearLayout>(R.id.tilesContainer)
                            layout.addView(mFrame)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only when a pull is allowed and a current convention is set. The pull is stamped before
     * the request is sent, so it counts even if the request fails. Pending read statuses are sent
     * instead of a fetch, either success rebuilds the tiles, and errors are ignored.
     */
    private fun sendNotificationRequest() {
        mGlobalPreferences.getLastNotificationPull(mGlobalPreferences.getCurrentConventionString())

        if (mGlobalPreferences.canPullNotifications()
            && mGlobalPreferences.getCurrentConventionString().isNotEmpty()){
            mGlobalPreferences.setLastNotificationPull(mGlobalPreferences.getCurrentConventionString())

            val queries = NotificationQueries.getInstance()

            if (queries.getNeedSyncNotifications().size > 0){
                net.caldetra.mea.controll.refac.NotificationController.sendNotificationReadStatus(mGlobalPreferences.getCurrentConventionString(),
                    { _ ->
                        updateView()
                    },
                    {error ->

                    })
            } else {
                net.caldetra.mea.controll.refac.NotificationController.fetchNotifications(mGlobalPreferences.getCurrentConventionString(),
                    { _ ->
                        updateView()
                    },
                    {error ->

                    })
            }

        }
    }

    /**
     * The ads fragment is added on top of the dashboard and does not replace it.
     */
    private fun showAds() {
        mViewController.addFragment(FullScreenAdsFragment.newInstance(), false, false, false)
    }

    @Deprecated("iBeacons officially not supported - since v2.35")
    private fun showBeaconPopUps() {
        // Needs beacons enabled and a Bluetooth adapter on the device. The shown flag is set
        // before the popup is added, so the popup appears at most once, and dismissing it
        // re-enables the menu button.
        if (mGlobalPreferences.isBeaconEnabled && BluetoothAdapter.getDefaultAdapter() != null) {
            if (!mGlobalPreferences.isBeaconInfoShowed) {
                mGlobalPreferences.isBeaconInfoShowed = true
                mViewController.addFragment(
                    PositioningFragment(
                        DialogInterface.OnDismissListener
                        {
                            enableMenuButton()
                        }
                    ),
                    false,
                    false,
                    false
                )

            }
        }

    }

    @Deprecated("iBeacons officially not supported - since v2.35")
    private fun reInitBeaconController() {
        // The application is cast to Main, and the controller is re-initialized only when it
        // reports that it is not yet initialized.
        if (!(Controller.getInstance().getCurrentApplication() as Main).isBeaconControllerInit) {
            (Controller.getInstance().getCurrentApplication() as Main).reInitBeaconController()
        }
    }

    override fun onNotificationViewAlreadyInUse(viewType: NotificationConst.NotificationViewType?) {

    }

    override fun onNotificationOpened(viewType: NotificationConst.NotificationViewType?) {
        // The pull, and any rebuild it triggers, is started from the UI thread.
        mActivity.runOnUiThread {
            sendNotificationRequest()
        }
    }

    override fun onNotificationClosed(viewType: NotificationConst.NotificationViewType?) {

    }

    override fun onStop() {
        // Removing the listener here stops updates that finish after onStop from rebuilding the
        // view.
        UpdateManager.removeListener(updateListener)
        super.onStop()
    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        hideSmallSpinner()
        // The runnables are only paused here, and onDestroyView kills them.
        mTileCreator?.pauseAllRunnables()
        super.onPause()
    }

    override fun onDestroyView() {
        mColors.removeUpdateColorsNotifier(this)
        mTileCreator?.killAllRunnables()
        // Leaving the view unblocks notifications and detaches this fragment from the
        // notification, color and menu notifiers it was registered with.
        NotificationController.getInstance().unblockAllNotifications()
        NotificationController.getInstance().removeNotificationViewListener(this)

        MainMenuFragment.removeMenuNotifier(this)
        super.onDestroyView()
    }

}
