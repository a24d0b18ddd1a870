/*
 * Runs a chained data refresh and a separate app-version check, all through shared state in this
 * single object. checkVersion asks VersionController which parts are outdated and stores the
 * answers in the need flags. It then starts the first needed download, and each download's success
 * callback reads the same flags to start the next one. Every branch and error callback either
 * calls the next step or notifyListenersUpdateEnded. Listeners hear updateStarted and
 * updateFinished around each run, and isCurrentlyRunning keeps a second run from starting
 * meanwhile. checkAppUpdate compares a given version string with the app's and stores a system
 * notification when it is newer.
 */
package net.caldetra.mea.controll.manager

import net.caldetra.mea.constants.NotificationConst
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.PushController
import net.caldetra.mea.controll.refac.ChatController
import net.caldetra.mea.controll.refac.ConfigController
import net.caldetra.mea.controll.refac.OfflineDataController
import net.caldetra.mea.controll.refac.PersonController
import net.caldetra.mea.controll.refac.VersionController
import net.caldetra.mea.controll.refac.user.UserDataController
import net.caldetra.mea.model.greenDao.Notifications
import net.caldetra.mea.model.greenDao.NotificationsDao
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MainMenuFragment
import java.util.HashSet

object UpdateManager {

    private val TAG = UpdateManager::class.java.simpleName
    /**
     * A set, so adding the same listener twice registers it once. The set is iterated during
     * notifications, so a listener must not add or remove listeners from inside updateStarted or
     * updateFinished.
     */
    private val updateListeners = HashSet<UpdateListener>()

    /**
     * These flags are filled by checkVersion and read by the download steps' callbacks to pick the
     * next step. A download step called directly from outside relies on whatever values were left
     * here by the last check.
     */
    internal var needConfigUpdate = false
    internal var needOfflineUpdate = false
    internal var needPersonUpdate = false
    internal var needChatUpdate = false
    internal var needUserDataUpdate = false
    /**
     * Set by notifyListenersUpdateStarted and cleared by notifyListenersUpdateEnded; while it is
     * true, checkVersion returns at once.
     */
    private var isCurrentlyRunning = false

    /**
     * Set once an update notification is stored. Nothing in this object resets it, so
     * checkAppUpdate stores at most one notification while the object lives.
     */
    private var updateAlertAlreadyShowing = false

    fun checkVersion() {
        if (isCurrentlyRunning) {
            return
        }
        notifyListenersUpdateStarted()
        // An empty current convention means the global versions are checked, and only the config,
        // offline and person flags are refreshed.
        if (!Utils.hasContent(GlobalPreferences.getInstance().currentConventionString)) {
            VersionController.fetchGlobalVersions({ versionData ->
                needConfigUpdate = versionData.needConfigUpdate
                needOfflineUpdate = versionData.needOfflineUpdate
                needPersonUpdate = versionData.needPersonUpdate

                if (needConfigUpdate) {
                    // In the global case downloadConfig ends the run after the config fetch, so
                    // here only the config flag leads to any download.
                    downloadConfig()
                } else {
                    notifyListenersUpdateEnded()
                }
            }) { error -> notifyListenersUpdateEnded() }
        } else {
            VersionController.fetchConventionVersions(GlobalPreferences.getInstance().currentConventionString, { versionData ->

                needConfigUpdate = versionData.needConfigUpdate
                needOfflineUpdate = versionData.needOfflineUpdate
                needPersonUpdate = versionData.needPersonUpdate
                needChatUpdate = versionData.needChatUpdate
                needUserDataUpdate = versionData.needUserDataUpdate

                // The first true flag in the order config, offline, person, chat, user data picks
                // the entry step. Each later step checks only the flags after its own, so this
                // order must match the chain in the download methods.
                if (needConfigUpdate) {
                    downloadConfig()
                } else if (needOfflineUpdate) {
                    downloadOffline()
                } else if (needPersonUpdate) {
                    downloadPerson()
                } else if (needChatUpdate) {
                    downloadChat()
                } else if (needUserDataUpdate) {
                    // The user data sync goes on by itself; the update ends here, as in downloadChat.
                    UserDataController.syncUserData()
                    notifyListenersUpdateEnded()
                } else {
                    notifyListenersUpdateEnded()
                }

            }) { error -> notifyListenersUpdateEnded() }
        }
    }

    fun checkAppUpdate(result: String?) {
        if (updateAlertAlreadyShowing) return
        // The literal text "null" is rejected along with null and the empty string.
        if (result == null || result.isEmpty() || result == "null") return

        val currentVersion = Controller.getInstance().getFullVersion()
        var f_getVersionOfDeveloperWebsite = result
        var f_getVersionOfApp = currentVersion

        // drop the first dot and pad both versions to the same length so both can be parsed as floats
        f_getVersionOfApp = f_getVersionOfApp.replaceFirst(Regex("\\."), "")

        // Example: app "1.2.3" becomes "12.3" and site "1.3" becomes "13". The second loop then
        // pads the site value to "13." and then "13.0", matching the length 4 of "12.3".
        f_getVersionOfDeveloperWebsite = f_getVersionOfDeveloperWebsite.replaceFirst(Regex("\\."), "")

        while (f_getVersionOfDeveloperWebsite.length > f_getVersionOfApp.length) {
            if (!f_getVersionOfApp.contains(".")) {
                f_getVersionOfApp += "."
            }
            f_getVersionOfApp += "0"
        }
        while (f_getVersionOfDeveloperWebsite.length < f_getVersionOfApp.length) {
            if (!f_getVersionOfDeveloperWebsite.contains(".")) {
                f_getVersionOfDeveloperWebsite += "."
            }
            f_getVersionOfDeveloperWebsite += "0"
        }
        var f_getVersionOfDeveloperWebsiteFoat: Float = -1f
        var f_getVersionOfAppFoat: Float = -1f
        try {
            // A version with three or more dots keeps a dot after the first one is dropped. The
            // parse then throws, and no notification follows.
            f_getVersionOfDeveloperWebsiteFoat = java.lang.Float.parseFloat(f_getVersionOfDeveloperWebsite)
            f_getVersionOfAppFoat = java.lang.Float.parseFloat(f_getVersionOfApp)

        } catch (e: Exception) {
        }

        // Both values stay -1 when either parse fails, and then no alert is raised. Otherwise the
        // versions are compared part by part, so "1.3" is newer than "1.2.3" and "2.0" is newer
        // than "1.10", and an update is reported.
        if (f_getVersionOfDeveloperWebsiteFoat != -1f && f_getVersionOfAppFoat != -1f) {
            // The floats only gate this step; the decision itself uses compareVersions on the
            // unmodified strings.
            if (compareVersions(result, currentVersion) > 0) {
                updateAlertAlreadyShowing = true
                var message = L.get(LKey.UPDATER_ALERT_MSG_NEW_VERSION)
                // The "%@" placeholder in the localized text is replaced by the newer version
                // string.
                message = message.replaceFirst(Regex("\\%@"), result)
                val session = DatabaseController.getDaoSession()
                val dao = session.notificationsDao
                val non: Notifications
                // A row already stored for this version is reused, with only its timestamp and
                // title refreshed. insertOrReplace then keeps a single row per version across
                // repeated checks.
                val already_notified = dao.queryBuilder().where(NotificationsDao.Properties.Version.eq(result)).list()
                if (already_notified.size > 0) {
                    non = already_notified[0]
                } else {
                    non = Notifications()
                    non.notification_id = -1L
                    non.reference_id = "appupdate"
                    non.convention_id = -1L
                    non.message = message
                    non.link = GlobalPreferences.getInstance().appLink
                    non.deleted = false
                    non.json = null
                    non.type = NotificationConst.eNotificationType.SYSTEM.name
                    non.version = result
                }
                // Seconds since the epoch.
                non.unix_ts = System.currentTimeMillis() / 1000
                non.title = L.get(LKey.UPDATER_ALERT_TITLE_NEW_VERSION)
                dao.insertOrReplace(non)
                PushController.addToPending(non, true, false)
                // The menu counter is refreshed only if the main menu fragment has been created.
                if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                    MainMenuFragment.getInstance().updateMenuCounter()
                }
            }
        }
    }

    internal fun downloadConfig() {
        if (!Utils.hasContent(GlobalPreferences.getInstance().currentConventionString)) {
            // Without a convention, success ends the run directly; no offline, person or chat step
            // follows a global config fetch.
            ConfigController.fetchGlobalConfig({ jsonObject -> notifyListenersUpdateEnded() }) {
                // On failure the stored config version becomes -1 under an empty convention
                // string, and the run ends.
                GlobalPreferences.getInstance().setVersionConfig(-1, "")
                notifyListenersUpdateEnded()
            }
        } else {
            // The success callback continues the chain with the first remaining true flag after
            // config.
            ConfigController.fetchConventionConfig(eLoadingType.NOTIFICATION, GlobalPreferences.getInstance().currentConventionString, { jsonObject ->
                if (needOfflineUpdate) {
                    downloadOffline()
                } else if (needPersonUpdate) {
                    downloadPerson()
                } else if (needChatUpdate) {
                    downloadChat()
                } else if (needUserDataUpdate) {
                    UserDataController.syncUserData()
                    notifyListenersUpdateEnded()
                } else {
                    notifyListenersUpdateEnded()
                }

            }) {
                GlobalPreferences.getInstance().setVersionConfig(-1, GlobalPreferences.getInstance().currentConventionString)
                notifyListenersUpdateEnded()
            }
        }
    }

    internal fun downloadOffline() {
        val mCID = GlobalPreferences.getInstance().currentConventionString
        OfflineDataController.fetchOfflineData(mCID, eLoadingType.NOTIFICATION, { jsonObject ->
            if (Utils.hasContent(GlobalPreferences.getInstance().currentConventionString)) {
                if (needPersonUpdate) {
                    downloadPerson()
                } else if (needChatUpdate) {
                    downloadChat()
                } else if (needUserDataUpdate) {
                    UserDataController.syncUserData()
                    notifyListenersUpdateEnded()
                } else {
                    notifyListenersUpdateEnded()
                }
            } else {
                notifyListenersUpdateEnded()
            }
        }) {
            // On failure the offline version for the current convention is stored as -1 and the
            // run ends without trying later steps.
            GlobalPreferences.getInstance().setVersionOffline(-1, GlobalPreferences.getInstance().currentConventionString)
            notifyListenersUpdateEnded()
        }
    }

    internal fun downloadPerson() {
        PersonController.fetchPersons(GlobalPreferences.getInstance().currentConventionString, { jsonObject ->
            if (Utils.hasContent(GlobalPreferences.getInstance().currentConventionString)) {
                if (needChatUpdate) {
                    downloadChat()
                } else if (needUserDataUpdate) {
                    UserDataController.syncUserData()
                    notifyListenersUpdateEnded()
                } else {
                    notifyListenersUpdateEnded()
                }
            } else {
                notifyListenersUpdateEnded()
            }
        }) {
            // A failed person fetch stores -1 as the person version and ends the run, skipping
            // chat and user data.
            GlobalPreferences.getInstance().setVersionPersons(-1, GlobalPreferences.getInstance().currentConventionString)
            notifyListenersUpdateEnded()
        }
    }

    internal fun downloadChat() {
        ChatController.fetchChatOverview({ response ->
            if (Utils.hasContent(GlobalPreferences.getInstance().currentConventionString)) {
                // Chat is the last download step, so it always ends the run, with or without
                // starting the user data sync.
                if (needUserDataUpdate) {
                    UserDataController.syncUserData()
                }
                notifyListenersUpdateEnded()
            } else {
                notifyListenersUpdateEnded()
            }
        }) {
            // A failed chat fetch stores -1 as the chat timestamp for the current convention
            // before ending.
            GlobalPreferences.getInstance().setChatTimestamp(-1, GlobalPreferences.getInstance().currentConventionString)
            notifyListenersUpdateEnded()
        }
    }

    /**
     * Returns a positive, zero or negative value as a is newer than, equal to or older than b.
     * Numeric dot-separated parts are compared left to right. Example: "2.0" against "1.10"
     * decides at the first part, where 2 is greater than 1.
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            // Missing or non-numeric parts count as 0. So "1.2" equals "1.2.0", and "1.2-beta"
            // compares like "1.0" because "2-beta" is not an integer.
            val x = pa.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = pb.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    private fun notifyListenersUpdateStarted() {
        // The flag is set before any listener runs, so a checkVersion call made from a listener
        // returns at once.
        isCurrentlyRunning = true
        for (item in updateListeners) {
            item.updateStarted()
        }
    }

    internal fun notifyListenersUpdateEnded() {
        // The flag is cleared before listeners run, so a listener may start a new checkVersion
        // from updateFinished.
        isCurrentlyRunning = false
        for (item in updateListeners) {
            item.updateFinished()
        }
    }

    fun removeListener(item: UpdateListener) {
        if (updateListeners.contains(item)) {
            updateListeners.remove(item)
        }
    }

    fun addListener(item: UpdateListener?) {
        // Null is ignored.
        if (item != null) {
            updateListeners.add(item)
        }
    }

}
