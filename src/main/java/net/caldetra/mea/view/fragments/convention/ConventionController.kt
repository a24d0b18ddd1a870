/*
 * Builds the convention picker list, fetches and stores the convention catalogue, redeems event
 * codes that unlock more conventions and groups, and walks the user into a chosen convention. The
 * fetched body is written through ConventionData, and createConventionList later reads it back
 * through ConventionQueries, filtered by a selected-ids string that is either a JSON array of ids
 * or "all". A click sets the current convention, may sync the profile with the database first, and
 * then enters the convention. prepareDataForRedirect and redirectToDashboard then reset the menu,
 * set the sync flags and show the dashboard. The object-level flags conventionClickBlocked and
 * isRunning are shared state that callers read between these steps.
 */
package net.caldetra.mea.view.fragments.convention

import android.os.Bundle

import com.joshdholtz.sentry.Sentry

import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.controll.refac.user.UserDataController
import net.caldetra.mea.database.ConventionData
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.database.customQueries.LanguageQueries
import net.caldetra.mea.database.customQueries.NewsQueries
import net.caldetra.mea.interfaces.EnteringConventionCallback
import net.caldetra.mea.model.greenDao.Convention
import net.caldetra.mea.model.refac.eventCode.EventCodeRequest
import net.caldetra.mea.model.refac.eventCode.EventCodeResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.EnterConventionHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.util.profile.InternalUserSync
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.BaseConventionItem
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.Convention2FAItem
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.ConventionCodeItem
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.ConventionEmptyItem
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.ConventionHeadlineItem
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.ConventionItem

import org.json.JSONArray
import org.json.JSONException

object ConventionController {
    private var conventionQueries : ConventionQueries
    /**
     * Set true by the first accepted click so repeated taps are ignored; within this object it is
     * cleared only when the profile sync fails.
     */
    var conventionClickBlocked = false
    private val globalPreferences: GlobalPreferences
    /**
     * True while a convention fetch is in flight; only this object can change it.
     */
    var isRunning = false
        private set

    /**
     * Picks the item's language in priority order: the language already chosen for this
     * convention, then the global language (read with key "") if this convention offers it, then
     * the convention's default language key.
     */
    private fun initConventionItem(item: ConventionItem, model: Convention) {
        val conventionId = model.id.toString()

        item.languageCount = LanguageQueries.getInstance().getConventionLanguages(conventionId).size

        if (GlobalPreferences.getInstance().isLanguageSelected(conventionId)) {
            item.currentSelectedLanguage = GlobalPreferences.getInstance().getCurrentLanguage(conventionId)
        } else {
            if(LanguageQueries.getInstance().containsLanguage(GlobalPreferences.getInstance().getCurrentLanguage(""), conventionId)) {
                item.currentSelectedLanguage = GlobalPreferences.getInstance().getCurrentLanguage("")
            } else {
                item.currentSelectedLanguage = LanguageQueries.getInstance().getDefaultLanguageKey(conventionId)
            }
        }
    }

    fun fetchConventions(successHandler: (data: String) -> Unit) {
        fetchConventions(eLoadingType.VIEW, successHandler, null)
    }

    /**
     * Sets isRunning before enqueueing; it is cleared in the success callback, and in the error
     * callbacks only when an errorHandler was supplied, because those callbacks are registered
     * only in that case.
     */
    fun fetchConventions(loadingType: eLoadingType, successHandler: (data: String) -> Unit, errorHandler: (() -> Unit)?) {
        isRunning = true

        var call = PCall(NetworkController.api.fetchConvention())
        call.setLoadingType(loadingType)
        call.canTriggerSessionRecovery = false
        call.onSuccess { code, body ->
            if(Utils.hasContent(body)) {
                ConventionData().insertConventionData(body)
            }
            successHandler(body)
            isRunning = false
        }
        errorHandler?.let {
            call.onError { code, error, _ ->
                errorHandler()
                isRunning = false
            }
            call.onExecutionError {
                errorHandler()
                isRunning = false
            }
        }
        call.enqueue()
    }

    /**
     * Returns adapter items in display order. Worked example for the non-community branch with
     * showEventCode on and no stored conventions: the list is [code item], its size is 1, so an
     * empty item is appended, giving [code item, empty item].
     */
    fun createConventionList(isCommunity: Boolean, selectedConventions: String) : List<BaseConventionItem<*>> {
        val conventionList = ArrayList<BaseConventionItem<*>>()

        if(isCommunity) {
            if(GlobalPreferences.getInstance().showEventCode) {
                conventionList.add(ConventionCodeItem())
            }

            // Community items are built with both flags true, and no headline or empty placeholder
            // is added in this branch.
            conventionQueries.communities?.forEach { con ->
                val item = ConventionItem(con, true, true)
                initConventionItem(item, con)
                conventionList.add(item)
            }
        } else {
            // A logged-in user with two-factor auth enabled, no mobile number and no providerId
            // sees only the 2FA prompt; the early return skips every convention query. The !! on
            // profile throws if the user is logged in but no profile is loaded.
            if(UserManager.isLoggedIn() && GlobalPreferences.getInstance().isTwoFactorAuthEnabled() && !Utils.hasContent(UserPreferences.profile!!.mobile) && UserPreferences.profile!!.providerId == null) {
                conventionList.add(Convention2FAItem())
                return conventionList
            }
            // "all" yields an empty id list here, and that list is passed to both queries.
            val selectedConventionIds = convertConventionIds(selectedConventions)
            val upcomings = conventionQueries.getUpcomingConventions(selectedConventionIds)
            val passed = conventionQueries.getPastConventions(selectedConventionIds)

            if(GlobalPreferences.getInstance().showEventCode) {
                conventionList.add(ConventionCodeItem())
            }

            if (upcomings != null && !upcomings.isEmpty()) {
                // Uses the singular label only when there is exactly one upcoming convention.
                var text = if (upcomings.size == 1)
                    L.get(LKey.MULTI_LBL_UPCOMING_EVENT)
                else
                    L.get(LKey.MULTI_LBL_UPCOMING_EVENTS)

                conventionList.add(ConventionHeadlineItem(text))

                upcomings.forEach { con ->
                    val item = ConventionItem(con, false)
                    initConventionItem(item, con)

                    conventionList.add(item)
                }
            }
            if (passed != null && !passed.isEmpty()) {
                val text = if (passed.size == 1)
                    L.get(LKey.MULTI_LBL_PAST_EVENT)
                else
                    L.get(LKey.MULTI_LBL_PAST_EVENTS)

                // The second argument is true when at least two items precede this headline, for
                // example the code item plus the upcoming headline.
                conventionList.add(ConventionHeadlineItem(text, conventionList.size > 1))

                passed.forEach { con ->
                    val item = ConventionItem(con, true)
                    initConventionItem(item, con)

                    conventionList.add(item)
                }
            }

            // A size of 0 or 1 means no convention was added, since at most the code item can be
            // present at this point.
            if (conventionList.size <= 1) {
                conventionList.add(ConventionEmptyItem())
            }
        }
        return conventionList
    }

    /**
     * Sends the code with session recovery allowed. Failures reach the caller only if errorHandler
     * is non-null.
     */
    fun redeemEventCode(code: String, successHandler: (data: EventCodeResponse) -> Unit, errorHandler: (() -> Unit)?) {
        var reqData = EventCodeRequest(code)

        var call = PCall(NetworkController.api.redeemEventCode(reqData))
        call.canTriggerSessionRecovery = true
        call.onSuccess { code, body ->
            successHandler(body)
        }
        errorHandler?.let {
            call.onError { code, error, _ ->
                errorHandler()
            }
            call.onExecutionError {
                errorHandler()
            }
        }
        call.enqueue()
    }

    /**
     * Merges ids from an event-code response into the current set and returns the new JSON array
     * string. "all" is first replaced by "[]", so the result lists only explicit ids. Example:
     * currentIds "[3]" and conventions [3, 7] gives "[3,7]".
     */
    fun updateVisibleConventions(currentIds: String, data: EventCodeResponse) : String {
        var currentConventionIds = currentIds
        val newConventionIds = data.conventions
        val newGroupIds = data.groups

        val unlockedGroups = GlobalPreferences.getInstance().guestGroupIds
        val unlockedConventions = currentConventionIds
        if(unlockedConventions == "all") {
            currentConventionIds = "[]"
        }

        try {
            val unlockedConventionsArray = JSONArray(currentConventionIds)
            val unlockedGroupsArray = JSONArray(unlockedGroups)

            newConventionIds.forEach {newId ->
                if (!currentConventionIds.contains(newId.toString())) {
                    unlockedConventionsArray.put(newId)
                }
            }
            val newConventionsString = unlockedConventionsArray.toString()

            newGroupIds.forEach { newId ->
                if ((0 until unlockedGroupsArray.length()).none { unlockedGroupsArray.get(it).toString() == newId.toString() }) {
                    unlockedGroupsArray.put(newId)
                }
            }

            // Only guests have the merged conventions and groups persisted here; for logged-in
            // users the string is just returned.
            if (!UserManager.isLoggedIn()) {
                GlobalPreferences.getInstance().guestConventionIds = newConventionsString
                GlobalPreferences.getInstance().setGuestGroupIds(unlockedGroupsArray.toString())
            }

            return newConventionsString
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Reached when either string fails to parse; the input is returned unchanged and nothing
        // is stored.
        return currentIds
    }

    fun onConventionClicked(id: Long) {
        if(!conventionClickBlocked) {
            conventionClickBlocked = true

            GlobalPreferences.getInstance().setCurrentConvention(id.toString())

            // When the profile needs a database sync, entering waits for it. On failure the sync
            // flag stays set, the current convention is cleared and clicks are unblocked, so the
            // user stays on the list.
            if(globalPreferences.needProfileDbSync()) {
                InternalUserSync.syncProfileWithDb(object : InternalUserSync.InternalUserSyncCb {
                    override fun success() {
                        globalPreferences.setNeedProfileDBSync(false)
                        enteringConvention(id)
                    }

                    override fun failed() {
                        // if failed to  sync user profile with db prevent entering convention
                        globalPreferences.setNeedProfileDBSync(true)
                        globalPreferences.setCurrentConvention("")
                        conventionClickBlocked = false
                    }
                })
            } else {
                enteringConvention(id)
            }
        }
    }

    /**
     * Clears the menu notifiers, and if the menu fragment exists, flags a profile sync and resets
     * the menu before marking user data for sync and delegating to EnterConventionHelper.
     */
    fun enteringConvention(convId: Long) {
        MainMenuFragment.clearMenuNotifiers()
        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
            globalPreferences.setNeedProfileDBSync(true);

            MainMenuFragment.getInstance().resetMenu()
            MainMenuFragment.reset()
        }

        globalPreferences.setUserDataSync()

        EnterConventionHelper.enterConvention(convId)
    }

    fun prepareDataForRedirect() {
        val globalPrefs = GlobalPreferences.getInstance()

        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
            MainMenuFragment.getInstance().resetMenu()
            MainMenuFragment.reset()
        }


        // Runs whether or not the initialization check above passed.
        MainMenuFragment.getInstance().setupMenu()
        if (UserManager.isLoggedIn()) {
            // For logged-in users, the news read status is seeded from the profile's setup
            // timestamp, user data is synced, and news sync is marked unnecessary for the current
            // convention.
            val ts = UserPreferences.profile!!.setupCompleteTimestamp
            NewsQueries.getInstance().initialNewsReadStatus(ts)

            UserDataController.syncUserData()
            globalPrefs.setNeedNewsSync(globalPrefs.currentConventionString, false)
        }

        // Both flags are keyed by the current convention string, which onConventionClicked set
        // earlier.
        globalPrefs.setConventionSync(true, globalPrefs.currentConventionString)
        globalPrefs.setConventionConfigSync(true, globalPrefs.currentConventionString)

    }

    fun redirectToDashboard(enterCallback: EnteringConventionCallback?) {
        Sentry.addBreadcrumb("ConventionSync", "close ConventionSyncFragment")

        // clear the back stack and redirect to the dashboard
        ViewController.getInstance().clearBackStack()
        // The dashboard receives "fromSyncscreen" = true, and the callback fires only after the
        // fragment change has been requested.
        val bundle = Bundle()
        val dashFragment = DashboardFragment()
        bundle.putBoolean("fromSyncscreen", true)
        dashFragment.arguments = bundle

        ViewController.getInstance().changeFragment(dashFragment, false, false)
        enterCallback?.enteringComplete()
    }

    /**
     * Parses a JSON array of ids. "all" gives an empty list. On malformed input the ids parsed
     * before the error are kept, for example "[4,9]" gives [4, 9].
     */
    fun convertConventionIds(conventionIds: String) : ArrayList<Long> {
        val idList = ArrayList<Long>()
        if(conventionIds != "all") {
            try {
                val idsArray = JSONArray(conventionIds)
                for (i in 0 until idsArray.length()) {
                    idList.add(idsArray.getLong(i))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        return idList
    }

    /**
     * Runs on first access to the object, so both singletons are assigned before any method uses
     * them.
     */
    init {
        conventionQueries = ConventionQueries.getInstance()
        globalPreferences = GlobalPreferences.getInstance()
    }

}
