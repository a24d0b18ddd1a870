/*
 * Decides which convention to enter and drives the entry. With exactly one available event and the
 * event code hidden, it stores that event as current and enters it directly; otherwise it opens
 * the convention overview. Entering first settles the language state. A convention whose config is
 * already synced gets its localization and menu rebuilt, a profile fetch for logged-in users, then
 * the dashboard; any other convention has its config fetched and is handed to the sync screen. An
 * optional callback kept in shared state hears the outcome, and each ending path shown clears
 * ConventionController.conventionClickBlocked.
 */
package net.caldetra.mea.util

import android.widget.Toast
import com.joshdholtz.sentry.Sentry
import java.util.Collections
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.LanguageController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.controll.refac.ConfigController
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.interfaces.EnteringConventionCallback
import net.caldetra.mea.model.greenDao.Convention
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.comparators.CoventionIdComperator
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.convention.ConventionController
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment
import net.caldetra.mea.view.fragments.convention.sync.ConventionSyncFragment

object EnterConventionHelper {

    /**
     * Kept across calls; the no-callback overload does not clear it, but it is cleared once it
     * has been notified of completion or failure, or handed to the sync screen.
     */
    private var mEnterCallback: EnteringConventionCallback? = null

    private val TAG = EnterConventionHelper::class.java.simpleName


    /**
     * Logged-in users get the convention list plus communities; guests get the upcoming and past
     * conventions matching the guest ids saved in preferences, plus communities.
     */
    fun enterConvention() {
        val events = ArrayList<Convention>()

        if (UserManager.isLoggedIn()) {
            events.addAll(ConventionQueries.getInstance().conventionList)
            events.addAll(ConventionQueries.getInstance().communities)
        } else {
            events.addAll(ConventionQueries.getInstance().getUpcomingConventions(ConventionController.convertConventionIds(GlobalPreferences.getInstance().guestConventionIds)))
            events.addAll(ConventionQueries.getInstance().getPastConventions(ConventionController.convertConventionIds(GlobalPreferences.getInstance().guestConventionIds)))
            events.addAll(ConventionQueries.getInstance().communities)
        }

        // For example, a guest with one saved id and no communities has a list size of 1, so it
        // skips the overview, but only while showEventCode is false.
        if (events.size == 1 && !GlobalPreferences.getInstance().showEventCode) {

            addBreadcrumb("enter single convention")

            Collections.sort(events, CoventionIdComperator())

            val eventId = events[0].id
            // The id is stored as a string before entering; the config failure path overwrites it
            // again.
            GlobalPreferences.getInstance().setCurrentConvention(eventId.toString())
            enterConvention(eventId)
        } else {
            addBreadcrumb("switch to convention overview")
            ViewController.getInstance().changeFragment(ConventionOverviewFragment(), false, false)
        }

    }

    /**
     * The callback is stored before delegating so that the response handlers below can reach it; a
     * later call replaces any earlier callback.
     */
    fun enterConvention(conventionId: Long, enterCallback: EnteringConventionCallback) {
        mEnterCallback = enterCallback

        enterConvention(conventionId)
    }

    fun enterConvention(conventionId: Long) {

        // A convention with no selected language gets one picked automatically, and one whose
        // language changed has its state reset through the controll-package ConventionController;
        // the changed flag is then cleared in either case.
        if (!GlobalPreferences.getInstance().isLanguageSelected(conventionId.toString())) {
            LanguageController.autoSelectConventionLanguage(conventionId.toString())
        } else if (GlobalPreferences.getInstance().hasLanguageChanged(conventionId.toString())) {
            net.caldetra.mea.controll.ConventionController.resetConventionState(conventionId.toString())
        }

        GlobalPreferences.getInstance().setLanguageHasChanged(conventionId.toString(), false)

        if (GlobalPreferences.getInstance().isConventionConfigSync(conventionId.toString())) {
            L.resetLocalization()

            // The existing menu is reset only if it was initialized, and setupMenu runs in both
            // cases.
            if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                MainMenuFragment.getInstance().resetMenu()
                MainMenuFragment.reset()
            }
            MainMenuFragment.getInstance().setupMenu()


            if (UserManager.isLoggedIn()) {
                // Logged-in users see the dashboard only after the profile and chat requests
                // finish; success notifies the callback and then clears it.
                EnterConventionProfileHelper.sendProfileRequest(object : EnterConventionProfileHelper.RequestFeedback {
                    override fun onFailed() {
                        //TODO handle failed
                        ConventionController.conventionClickBlocked = false
                    }

                    override fun onSuccess() {
                        if (mEnterCallback != null) {
                            mEnterCallback!!.enteringComplete()
                            mEnterCallback = null
                        }

                        ViewController.getInstance().changeFragment(DashboardFragment(), false, false)
                        ConventionController.conventionClickBlocked = false
                    }
                })
            } else {
                ViewController.getInstance().changeFragment(DashboardFragment(), false, false)
                ConventionController.conventionClickBlocked = false
            }

        } else {
            sendConfigurationRequest(conventionId)
        }
    }

    /**
     * Fetches the config with the VIEW loading type. On success it sets app-data sync progress to
     * 100, refreshes colors and localization, and opens the sync screen. On failure it overwrites
     * the current convention, reports the failure and shows a server-error toast.
     */
    fun sendConfigurationRequest(conventionId: Long) {
        ConfigController.fetchConventionConfig(eLoadingType.VIEW, conventionId.toString(),
                { _ ->
                    GlobalPreferences.getInstance().setSyncProgressAppData(100)
                    MeaColor.getInstance().updateAll()
                    L.resetLocalization()
                    // The callback is passed on before it is nulled, so the sync screen takes over
                    // notifying it; swapping these two lines would pass null.
                    ViewController.getInstance().changeFragment(ConventionSyncFragment(mEnterCallback), false, false)
                    mEnterCallback = null
                    ConventionController.conventionClickBlocked = false
                },
                {
                    GlobalPreferences.getInstance().setCurrentConvention("")

                    if (mEnterCallback != null) {
                        mEnterCallback!!.enteringFailed()
                        mEnterCallback = null
                    }

                    Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.ALERT_MSG_SERVER_ERROR), Toast.LENGTH_SHORT).show()

                    ConventionController.conventionClickBlocked = false
                })
    }

    /**
     * Breadcrumbs go under the "ConventionSync" category, prefixed with this object's simple class
     * name.
     */
    private fun addBreadcrumb(msg: String) {
        Sentry.addBreadcrumb("ConventionSync", TAG + " " + msg)
    }
}
