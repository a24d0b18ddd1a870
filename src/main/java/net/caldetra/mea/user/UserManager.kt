/*
 * Tracks whether a user is logged in for the running process and moves the app between a member's
 * preferences and the shared "standardUser" ones. login and restoreLogin pick a session id, switch
 * preferences to the profile's person, store the profile and session, and start a database sync; a
 * missing session id ends in logout. logout clears user and notification data on the UI thread,
 * shows an expired-session dialog once and returns to the splash screen. Group membership is
 * resolved by walking parent links in the group-in-group table.
 */
package net.caldetra.mea.user

import com.joshdholtz.sentry.Sentry

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.FCMController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.NotificationQueries
import net.caldetra.mea.database.customQueries.UserQueries
import net.caldetra.mea.helper.UserProfileToPerson
import net.caldetra.mea.model.greenDao.GroupIsInGroup
import net.caldetra.mea.model.greenDao.GroupIsInGroupDao
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.util.profile.InternalUserSync
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingController
import net.caldetra.mea.view.fragments.profile.ProfileController
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment

object UserManager {
    private val TAG = UserManager::class.java.simpleName

    /**
     * Held only in memory, so each new process starts logged out until login or restoreLogin
     * succeeds.
     */
    private var mLoggedIn = false
    fun isLoggedIn(): Boolean = mLoggedIn

    /**
     * Stops a second expired-session dialog from opening; only the dialog's OK button clears it.
     */
    private var mIsDialogShown = false

    fun startGuestSession() {
        switchUser("standardUser")
    }

    fun login(sessionId: String?, profileData: Profile): Boolean {
        var sessionIdentifier = sessionId

        // A blank incoming id falls back to the stored one, e.g. after a setup connection returned
        // none; a non-blank incoming id always wins.
        if (!Utils.hasContent(sessionId) && Utils.hasContent(UserPreferences.getSessionIdentifier())) {
            sessionIdentifier = UserPreferences.getSessionIdentifier()
            Log.d(TAG, "*** Restored previous session id after setup-connection ***")
        }

        UserProfileToPerson.createPersonFromProfile(profileData)

        // The person is created and preferences are switched before the session id is checked. A
        // failed login therefore still leaves this person as the current user. This line throws
        // when the profile has no personId.
        switchUser(profileData.personId ?: throw NullPointerException())


        if (sessionIdentifier != null) {

            mLoggedIn = true

            GlobalPreferences.getInstance().setMemberIdForService(profileData.personId);

            UserPreferences.profile = profileData
            // This stores sessionIdentifier, so after a fallback the restored session id is
            // written again.
            UserPreferences.setSessionIdentifier(sessionIdentifier)
            Sentry.addBreadcrumb("Sync","sync db with profile");

            // The callbacks only add breadcrumbs and log; the sync result never changes what login
            // returns.
            InternalUserSync.syncDbWithProfile(object :InternalUserSync.InternalUserSyncCb{
                override fun success() {
                    Sentry.addBreadcrumb("Sync","InternalUserSync success");
                    Log.d(TAG, "profile sync success");
                }

                override fun failed() {
                    Sentry.addBreadcrumb("Sync","InternalUserSync failed");
                    Log.e(TAG, "profile sync failed");
                }
            });

            Sentry.addBreadcrumb("Login","login success");

            Log.d(TAG, "*** Login Success ***")

            return true
        } else {
            Sentry.addBreadcrumb("Login","no session id found");
            Log.d(TAG, "*** Login Failed | Profile response did not contain session id ***")
            // logout only resets state if an earlier login is still marked active; otherwise it
            // just logs an error.
            logout()
            return false
        }

    }

    fun restoreLogin(): Boolean {
        var sessionId = UserPreferences.getSessionIdentifier()
        // Throws NullPointerException when no profile has been stored, before any login work is
        // done.
        var loginSuccess: Boolean = login(sessionId, UserPreferences.profile ?: throw NullPointerException());
        if (loginSuccess) {
            // Only a successful restore refreshes the profile, with the default no-op callback.
            UserManager.updateProfile();
        }
        Sentry.addBreadcrumb("User","restore login ${loginSuccess}");
        Log.d(TAG, "*** Restore Login: ${loginSuccess} ***");

        return loginSuccess
    }

    // onAnswered runs once the profile request is answered, also when it failed.
    fun updateProfile(onAnswered: () -> Unit = {}){
       val conventionString = GlobalPreferences.getInstance().getCurrentConventionString()
        // An empty convention string selects the global profile; logout sets it to empty when a
        // convention was active.
        if(conventionString.isEmpty()){//no convention selected, update the global profile
            net.caldetra.mea.view.fragments.profile.ProfileController.fetchGlobalProfile(onAnswered, { _, _, _ -> onAnswered() })
        }
        else{
            net.caldetra.mea.view.fragments.profile.ProfileController.fetchConventionProfile(onAnswered, { _, _, _ -> onAnswered() })
        }
    }

    fun logout() {
        // Guarded by mLoggedIn, so repeated calls before the next login only log an error.
        if(mLoggedIn){
            GeofencingController.stopGSPService()
            Sentry.addBreadcrumb("Login","logout");
            Log.d(TAG, "*** Logout ***")
            mLoggedIn = false
            switchUser("standardUser")
            val conventionString = GlobalPreferences.getInstance().getCurrentConventionString()
            // The menu is reset here at once and again inside the UI-thread block if the fragment
            // is initialized.
            if(!conventionString.isNullOrEmpty()) {
                MainMenuFragment.getInstance().resetMenu()
                MainMenuFragment.reset()
            }
            // The data clean-up, dialog and navigation run later on the UI thread, after mLoggedIn
            // is already false.
            Utils.runInUiThread(Runnable {
            
                NotificationQueries.getInstance().deleteNotifications()
                GlobalPreferences.getInstance().resetNewsSync()
                UserQueries.getInstance().deleteAllUserData()
                // Read again, because the value is taken when the runnable runs, not when logout
                // was called.
                val conventionString = GlobalPreferences.getInstance().getCurrentConventionString()
                if(!conventionString.isNullOrEmpty()) {
                    MainMenuFragment.clearMenuNotifiers()
                    if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                        GlobalPreferences.getInstance().setNeedProfileDBSync(true)
                        MainMenuFragment.getInstance().resetMenu()
                        MainMenuFragment.reset()
                    }
                    MeaColor.getInstance().updateAll()
                    GlobalPreferences.getInstance().clearConventionHistory()
                    // Clearing the convention here makes later updateProfile calls fetch the
                    // global profile.
                    GlobalPreferences.getInstance().setCurrentConvention("")
                }
                if (!mIsDialogShown) {
                    val currentActivity = Controller.getInstance().currentActivity
                    var sessionExpiredDialogBuilder =
                        AlertDialog.Builder(currentActivity).setMessage(L.get(LKey.PERSONS_LBL_EXPIRED_SESSION)).setNegativeButton(L.get(
                            LKey.GENERAL_BTN_OK),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(p0: DialogInterface, p1: Int) {
                                    mIsDialogShown = false;
                                }
                            })
                    sessionExpiredDialogBuilder.create().show()
                    mIsDialogShown = true;
                }
                L.resetLocalization()
                // The back stack is cleared first so the splash screen is not stacked on top of
                // user screens.
                ViewController.getInstance().clearBackStack()
                ViewController.getInstance().changeFragment(SplashScreenFragment.newInstance(),false, false);
                Log.d(TAG, "*** Session Ultimately Lost ***");
            })

        }else{
            Log.e(TAG,"User was not logged in")
        }
    }

    fun updateProfileData(loginData: Profile) {
        // Short-circuit: the stored profile is read, and its absence throws, only while logged in.
        // A profile for a different person is ignored.
        if (mLoggedIn && loginData.personId == (UserPreferences.profile ?: throw NullPointerException()).personId) {
            Sentry.addBreadcrumb("User",TAG+" update profile data");
            UserPreferences.profile = loginData
        }
    }

    fun switchUser(newMemberId: String) {
        val userId = UserPreferences.currentUserId

        // The same id is a no-op, so logging in again as the current person neither clears
        // preferences nor calls updateCMSRegistration.
        if (userId != newMemberId) {
            Log.d("UserManager", "switch user to $newMemberId")

            // Only a real member's preferences are cleared. E.g. "42" to "standardUser" clears
            // 42's data, while "standardUser" to "42" clears nothing.
            if ((userId != "" && userId != "standardUser")) {
                UserPreferences.clearUser()
            }
            UserPreferences.initUserPreferences(newMemberId)
            net.caldetra.mea.controll.FCMController.updateCMSRegistration()
        }
    }

    fun isInGroup(userProfile: Profile, groupId: Long?): Boolean {
        // Membership includes inherited groups, since the resolved list holds every ancestor
        // found.
        return resolveGroupIdsFromProfile(userProfile).contains(groupId)
    }

    /**
     * A null profile or an empty group list gives an empty list. E.g. groups [5] with rows 5→3 and
     * 3→1 yields [5, 3, 1].
     */
    fun resolveGroupIdsFromProfile(userProfile: Profile?): List<Long> {
        val resolvedIDs = ArrayList<Long>()

        if (userProfile != null) {
            val profileGroupIds = userProfile.groups

            if (profileGroupIds != null && !profileGroupIds.isEmpty()) {
                for (groupId in profileGroupIds) {
                    getResolvedGroupIds(java.lang.Long.valueOf(groupId), DatabaseController.getDaoSession().groupIsInGroupDao, resolvedIDs)
                }
            }
        }

        return resolvedIDs
    }

    /**
     * Depth-first walk up the hierarchy: each group is added once, and the contains check keeps
     * cycles from recursing forever.
     */
    private fun getResolvedGroupIds(currentGroupId: Long?, dao: GroupIsInGroupDao, _idStorage: MutableList<Long>?) {
        var _idStorage = _idStorage

        // A list created here is never handed back; resolveGroupIdsFromProfile always passes its
        // own list.
        if (_idStorage == null) {
            _idStorage = ArrayList()
        }

        if (!_idStorage.contains(currentGroupId)) {
            Utils.addWithoutDuplicates(currentGroupId, _idStorage)

            // Rows whose GroupID is the current group name its parents through parentID.
            var list: List<GroupIsInGroup> = dao.queryBuilder()
                    .where(
                            GroupIsInGroupDao.Properties.GroupID.eq(currentGroupId))
                    .list()

            for (childGroup in list) {
                getResolvedGroupIds(childGroup.parentID, dao, _idStorage)
            }
        }
    }
}
