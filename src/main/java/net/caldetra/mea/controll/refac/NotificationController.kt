/*
 * Fetches a convention's notifications from the network, stores them locally, and reports local
 * read status back to the server. Both network methods build a PCall with the notification loading
 * type, attach success and error handlers, and pass only the HTTP code to the caller's error
 * handler. After a fetch, the missed counter and stored timestamp in GlobalPreferences are
 * updated. Gamification and missed-notification notices are then shown either in-app through
 * PushController or as a system notification, depending on foreground and lock state. The
 * read-sync path stamps pending notifications with a read time and saves them once the server
 * accepts, or straight away when no user is logged in.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.constants.NotificationConst
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.PushController
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager
import net.caldetra.mea.database.NotificationData
import net.caldetra.mea.database.customQueries.NotificationQueries
import net.caldetra.mea.model.greenDao.Notifications
import net.caldetra.mea.model.refac.notification.NotificationReadRequest
import net.caldetra.mea.model.refac.notification.NotificationResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MainMenuFragment

object NotificationController {

    fun fetchNotifications(
            conventionId: String,
            successHandler: (NotificationResponse) -> Unit,
            errorHandler: (Int) -> Unit
    ) {
        val call = PCall(NetworkController.api.fetchNotification(conventionId))
        call.loadingType = eLoadingType.NOTIFICATION

        call.onSuccess { _, response: NotificationResponse ->
            val databaseResult = NotificationData().insertNotifications(response.notifications)


            val gPrefs = GlobalPreferences.getInstance()
            val currentApplication = Controller.getInstance().currentApplication as Main
            // recount missed notifications when new ones arrived while locked / kept, or existing ones changed
            val displayCall: Boolean = (Utils.isScreenLocked(currentApplication) || gPrefs.notificationKeepMissedCounter) && databaseResult.insertedEntitiesList.size > 0 || databaseResult.updatedEntitiesList.size > 0

            if (displayCall) {
                // The count is taken against the timestamp saved by the previous fetch, so it must
                // run before the new timestamp is stored further down.
                gPrefs.setNotificationMissedCounter(NotificationQueries.getInstance().getMissedNotificationCounter(gPrefs.notifcationTimestamp))

                if (gPrefs.notificationKeepMissedCounter) {
                    showUnreadNotifications()
                }
                // The keep flag is one-shot: it is cleared after every recount, whether or not the
                // missed notice was shown.
                gPrefs.notificationKeepMissedCounter = false
            } else {
                // When nothing was inserted or updated, the counter is zeroed only while the user
                // is actually looking at the unlocked app.
                if (Utils.isInForeground(currentApplication) && !Utils.isScreenLocked(currentApplication)) {
                    gPrefs.setNotificationMissedCounter(0)
                }
            }

            gPrefs.setNotificationTimestamp(response.timestamp.toString(), response.conventionId.toString())

            // Runs on every successful fetch, regardless of the counter outcome above.
            showGamificationNotifications()

            GlobalPreferences.getInstance().setLastNotificationPull(conventionId)

            successHandler(response)
        }

        call.onError { httpCode, error, syncError ->
            errorHandler(httpCode)
        }

        call.enqueue()


    }

    fun sendNotificationReadStatus(
            conventionId: String,
            successHandler: (String) -> Unit,
            errorHandler: (Int) -> Unit
    ) {
        val notificaions: MutableList<Notifications> = NotificationQueries.getInstance().needSyncNotifications

        val ids: ArrayList<Long> = arrayListOf()
        for (notif in notificaions) {
            ids.add(notif.notification_id)
            // The read time is stored as whole seconds in a string, e.g. 12345 ms gives "12". It
            // is set in memory only; the error path never writes it to the database.
            notif.read_ts = "${System.currentTimeMillis() / 1000}"
        }

        val data: NotificationReadRequest = NotificationReadRequest(ids)
        val call = PCall(NetworkController.api.sendNotificationReadStatus(conventionId, data))
        call.loadingType = eLoadingType.NOTIFICATION

        call.onSuccess { _, response: String ->
            DatabaseController.getDaoSession().notificationsDao.updateInTx(notificaions)
            notificaions.clear()
            if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                MainMenuFragment.getInstance().updateMenuCounter()
            }
            successHandler(response)
        }

        call.onError { httpCode, error, syncError ->
            errorHandler(httpCode)
        }

        // When logged out, the call is built but never sent, and the read times are saved locally
        // as if the server had accepted them.
        if (UserManager.isLoggedIn()) {
            call.enqueue()
        } else {
            DatabaseController.getDaoSession().notificationsDao.updateInTx(notificaions)
            notificaions.clear()
            if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                MainMenuFragment.getInstance().updateMenuCounter()
            }
        }

    }

    internal fun showGamificationNotifications() {
        val gamiNotif = NotificationQueries.getInstance().gamificationNotification
                ?: return

        val currentActivity = Controller.getInstance().currentActivity
        val currentApplication = Controller.getInstance().currentApplication as Main
        // An in-app notice needs a live activity; in the foreground with no usable activity,
        // nothing is shown at all.
        if (Utils.isInForeground(currentApplication) && !Utils.isScreenLocked(currentApplication)) {
            if (currentActivity != null && !currentActivity.isDestroyed) {
                PushController.addToPending(gamiNotif, true, true, false)
            }
        } else {
            gamiNotif.message = gamiNotif.message
            MeaSystemNotificationManager.displayTempNotification(gamiNotif, true, currentApplication)
        }
    }

    internal fun showUnreadNotifications() {
        // Shows nothing unless at least two notifications were missed.
        if (Controller.getInstance().currentActivity == null || Controller.getInstance().currentActivity!!.isDestroyed
                || GlobalPreferences.getInstance().notifcationMissedCounter <= 1) {
            return
        }

        if (Utils.isInForeground(Controller.getInstance().currentActivity)) {
            val cString = GlobalPreferences.getInstance().currentConventionString
            if (cString.isNotEmpty()) {
                val notification = Notifications()
                notification.reference_id = "missedNot"
                notification.convention_id = GlobalPreferences.getInstance().currentConventionLong
                notification.type = NotificationConst.eNotificationType.SYSTEM.name
                notification.message = L.get(LKey.NOTIFICATION_LBL_MISSED_NOTIFICATIONS)
                        .replace("%@", GlobalPreferences.getInstance().getNotifcationMissedCounter().toString())
                notification.link = Controller.getInstance().currentActivity!!.resources.getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/notification-center"
                PushController.addToPending(notification, true, false)
                // The counter is reset only after a notice is queued, so an empty convention
                // string leaves it untouched.
                GlobalPreferences.getInstance().setNotificationMissedCounter(0)
            }
        }
    }
}
