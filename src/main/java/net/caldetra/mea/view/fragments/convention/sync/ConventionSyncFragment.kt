/*
 * Runs the data sync that happens on entering a convention, in three stages: app structure,
 * offline event data and person data. Each stage has a progress value saved in global preferences
 * and a finished flag kept in this fragment. onResume reloads the saved progress, skips any stage
 * already done and starts a chain of requests: offline data, then versions, then persons, then a
 * profile request for logged-in users. Those completion paths call checkForRedirect. It starts a
 * three-second countdown to the dashboard only once all three stages are finished. Failed requests
 * go through handleError, which offers one retry and then a way back to the convention list.
 */
package net.caldetra.mea.view.fragments.convention.sync

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.controll.refac.OfflineDataController
import net.caldetra.mea.controll.refac.PersonController
import net.caldetra.mea.controll.refac.VersionController
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.interfaces.EnteringConventionCallback
import net.caldetra.mea.model.refac.general.VersionResponse
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.EnterConventionProfileHelper
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.convention.ConventionController
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment

class ConventionSyncFragment : MeaFragment, BackButtonListener {

    /**
     * Told about failure when the user leaves through the second error snackbar, and passed on to
     * redirectToDashboard when the countdown ends.
     */
    private var enterCallback: EnteringConventionCallback? = null

    constructor()

    constructor(enterCb: EnteringConventionCallback?) {
        this.enterCallback = enterCb
    }

    /**
     * Progress values run from 0 to 100, where 100 means the stage is done; onResume reloads them
     * from preferences.
     */
    private var appProgress = 0
    private var eventProgress = 0
    private var personProgress = 0
    /**
     * All three flags must be true before checkForRedirect acts; the update methods also set them,
     * inside their UI-thread runnables.
     */
    private var appProgressFinished = false
    private var eventProgressFinished = false
    private var personProgressFinished = false
    private var ui: IConventionSyncView? = null
    /**
     * Decides which snackbar handleError shows; it becomes true when the user taps retry and false
     * again after any successful response.
     */
    private var isRetry = false
    /**
     * Several paths reach checkForRedirect (app progress update, profile success, logged-out
     * path), so this stops a second countdown from starting.
     */
    private var redirectStarted = false
    private val viewListener = object : IConventionSyncView.IConventionSyncViewListener {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout root must be a ConventionSyncViewImpl, or this cast throws.
        ui = inflater.inflate(R.layout.fragment_convention_sync, container, false) as ConventionSyncViewImpl
        ui?.viewListener = viewListener
        return ui as ConventionSyncViewImpl
    }

    /**
     *  Init Views & Functions
     */

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        ViewController.getInstance().setSlideOutMenuEnabled(false)
        ui?.initializeView()
    }

    override fun onResume() {
        super.onResume()

        // Reloading from preferences lets a recreated or resumed fragment continue from the saved
        // stage state.
        appProgress = mGlobalPreferences.syncProgressAppData
        eventProgress = mGlobalPreferences.syncProgressOfflineData
        personProgress = mGlobalPreferences.syncProgressPersonData

        // If there is no current convention, return to the convention overview
        if(GlobalPreferences.getInstance().currentConventionLong == null) {
            mViewController.changeFragment(ConventionOverviewFragment(), false, false)
            return
        }

        // ConventionConfig / App Structure
        if (GlobalPreferences.getInstance().isConventionConfigSync(GlobalPreferences.getInstance().currentConventionString) || (GlobalPreferences.getInstance().syncProgressAppData == 100)) {
            appProgress = 100
            appProgressFinished = true
            updateAppStructureProgress(appProgress)
        }

        // Offline Data
        if (GlobalPreferences.getInstance().versionOffline == -1L && (GlobalPreferences.getInstance().syncProgressOfflineData != 100)) {
            sendOfflineDataRequest()
        } else {
            eventProgress = 100
            eventProgressFinished = true
            updateEventDataPress(eventProgress)
        }

        // Person Data
         if (!PersonQueries().ConventionTimestampExists(GlobalPreferences.getInstance().currentConventionLong) && (GlobalPreferences.getInstance().syncProgressPersonData != 100)) {
             if (eventProgressFinished){
                 sendPersonRequest()
             }
        } else {
             personProgress = 100
             personProgressFinished = true
             // This updates the person bar with the person value. The person bar is set again at
             // the end of onResume.
             updatePersonDataPress(personProgress)
        }

        // A fully synced convention overrides the per-stage checks and marks every stage finished.
        if(GlobalPreferences.getInstance().isConventionSync(GlobalPreferences.getInstance().currentConventionString)){
            personProgress = 100
            appProgress = 100
            eventProgress = 100
            appProgressFinished = true
            personProgressFinished = true
            eventProgressFinished = true

            // Logged-in users need their profile loaded before the redirect; if that fails, they
            // go back to the convention overview.
            if(UserManager.isLoggedIn()) {
                EnterConventionProfileHelper.sendProfileRequest(object : EnterConventionProfileHelper.RequestFeedback{
                    override fun onSuccess() {
                        checkForRedirect()
                    }

                    override fun onFailed() {
                        ViewController.getInstance().changeFragment(ConventionOverviewFragment(), false, false)
                    }
                })
            }else{
                checkForRedirect()
            }

        }

        // Pushes the final values to the bars and saves them to preferences again.
        updateAppStructureProgress(appProgress)
        updateEventDataPress(eventProgress)
        updatePersonDataPress(personProgress)
    }

    /**
     * Network Requests
     */

    fun sendOfflineDataRequest() {

        // The response content is not read; success only marks event data done and moves on to the
        // version request.
        OfflineDataController.fetchOfflineData(GlobalPreferences.getInstance().currentConventionString, eLoadingType.NOTIFICATION, { response ->
            isRetry = false
            eventProgress = 100
            eventProgressFinished = true
            updateEventDataPress(eventProgress)
            sendVersionRequest()
        }, { httpErrorCode ->
            handleError(httpErrorCode) {
                sendOfflineDataRequest()
            }
        })
    }

    fun sendVersionRequest() {
        Log.d(TAG, "sendVersionRequest")
        // The version response only signals that the chain may go on to persons.
        VersionController.fetchConventionVersions(GlobalPreferences.getInstance().currentConventionString, { data: VersionResponse ->
            isRetry = false
            sendPersonRequest()
        }, { httpErrorCode ->
            handleError(httpErrorCode) {
                sendVersionRequest()
            }
        })
    }

    fun sendPersonRequest() {
        Log.d(TAG, "sendPersonRequest")
        // Success marks persons done, then loads the profile when logged in before checking for
        // the redirect.
        PersonController.fetchPersons(mGlobalPreferences.currentConventionString, { _ ->
            personProgress = 100
            personProgressFinished = true
            updatePersonDataPress(personProgress)
            if(UserManager.isLoggedIn()) {
                EnterConventionProfileHelper.sendProfileRequest(object : EnterConventionProfileHelper.RequestFeedback{
                    override fun onSuccess() {
                        checkForRedirect()
                    }

                    override fun onFailed() {
                        ViewController.getInstance().changeFragment(ConventionOverviewFragment(), false, false)
                    }
                })
            }else{
                checkForRedirect()
            }


        }, { httpErrorCode ->
            handleError(httpErrorCode) {
                sendPersonRequest()
            }
        })
    }

    /**
     *  Helper
     */

    fun handleError(httpCode: Int, retryHandler: () -> Unit) {
        // A 400 or 401 leaves the sync for the convention overview and shows no snackbar.
        if(httpCode == 400 || httpCode == 401) {
            ViewController.getInstance().changeFragment(ConventionOverviewFragment(), false, false)
        } else {
            // Example: the offline request fails with 500, so the retry snackbar appears; tapping
            // it sets isRetry and calls sendOfflineDataRequest again. A second failure shows the
            // server-error snackbar, while a success resets isRetry.
            if(!isRetry) {
                ui?.showSnackBar(L.get(LKey.LOGIN_ALERT_MSG_NO_SERVER), L.get(LKey.GENERAL_BTN_RETRY), {
                    isRetry = true
                    retryHandler()
                })
            } else {
                ui?.showSnackBar(L.get(LKey.LOGIN_ALERT_MSG_SERVER_ERROR), L.get(LKey.GENERAL_BTN_TO_CONVENTION_LIST), {
                    // Leaving clears the convention history and the current convention, refreshes
                    // colours and localization, and tells the callback; nothing happens if no
                    // current convention is set.
                    if(mGlobalPreferences.currentConventionString.isNotEmpty()) {
                        mGlobalPreferences.clearConventionHistory()
                        mGlobalPreferences.setCurrentConvention("")
                        MeaColor.getInstance().updateAll()
                        L.resetLocalization()
                        enterCallback?.enteringFailed()
                        mViewController.changeFragment(ConventionOverviewFragment(), false, false)
                    }
                })
            }
        }
    }

    /**
     *  UI Updates
     */

    fun updateAppStructureProgress(progress: Int) {
        // Progress is saved at once on the calling thread; the view update is posted to the UI
        // thread and skipped when the fragment has no activity.
        mGlobalPreferences.syncProgressAppData = progress
        Utils.runInUiThread(Runnable {
            if(activity != null){
                ui?.appStructureProgress = progress
                // Of the three update methods, only this one calls checkForRedirect itself.
                if (progress >= 100) {
                    appProgressFinished = true
                    checkForRedirect()
                }
            }
        })
    }

    fun updateEventDataPress(progress: Int) {
        mGlobalPreferences.syncProgressOfflineData = progress
        Utils.runInUiThread(Runnable {
            if(activity != null){
                ui?.eventDataProgress = progress
                if (progress >= 100) eventProgressFinished = true
            }
        })
    }

    fun updatePersonDataPress(progress: Int) {
        mGlobalPreferences.syncProgressPersonData = progress
        Utils.runInUiThread(Runnable {
            if(activity != null){
                ui?.personDataProgress = progress
                if (progress >= 100) personProgressFinished = true
            }
        })
    }

    fun checkForRedirect() {
        // If the fragment is not visible, the call is dropped, and only a later call can start the
        // redirect.
        if (!redirectStarted && isVisible && appProgressFinished && eventProgressFinished && personProgressFinished) {
            redirectStarted = true
            Utils.runInUiThread(Runnable {
                ui?.syncProgressVisible = false
            })
            // Data preparation happens right away, before the countdown begins.
            ConventionController.prepareDataForRedirect()
            // The no-argument Handler binds to the calling thread's Looper, so this needs a thread
            // that has one.
            val myTimer = Handler()
            myTimer.post(object : Runnable {
                // Runs show 3, 2 and 1 one second apart; the fourth run, about three seconds after
                // the first, finds counter at 0 and redirects.
                var counter = 3 // Seconds to wait

                override fun run() {

                    if (counter != 0) {
                        ui?.countdown = counter
                        counter--
                        myTimer.postDelayed(this, 1000) // Every second
                    } else {
                        ConventionController.redirectToDashboard(enterCallback)
                    }

                }
            })
        }

    }

    /**
     * Back presses are ignored while syncing.
     */
    override fun backButtonPressed() {}
    override fun getName(): String {
        return ""
    }
    override fun setName(mName: String) {}

    companion object {
        private val TAG = ConventionSyncFragment::class.java.simpleName
    }
}
