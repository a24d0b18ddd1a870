/*
 * Handles geofence events off the main thread. For an enter transition it marks every triggering
 * geofence as visited and collects that geofence's tasks for the current route's role and vehicle.
 * If tasks exist while the app is in the background or the screen is locked, it queues a stored
 * notification and stops. Otherwise, if an activity is alive, it shows an in-app waypoint dialog
 * and vibrates when there are tasks, then fires the geofencing listener. Other transition types
 * are only logged.
 */
package net.caldetra.mea.view.fragments.geofencing

import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.text.TextUtils

import androidx.core.app.JobIntentService

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.constants.NotificationConst
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.NotificationController
import net.caldetra.mea.controll.PushController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.GeofencingQuries
import net.caldetra.mea.model.greenDao.Notifications
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingController
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingTasksFragment

class GeofenceTransitionsJobIntentService : JobIntentService() {

    companion object {
        private var JOB_ID = 573
        private var TAG = "GeofenceTransitionsIS"
        private val CHANNEL_ID = "channel_01"

        /**
         * All work for this service is enqueued under the single JOB_ID, as JobIntentService
         * requires one id per service class.
         */
        fun enqueueWork(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(context, GeofenceTransitionsJobIntentService::class.java, JOB_ID, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        // On an error event nothing is marked visited and no listener fires.
        if (geofencingEvent.hasError()) {
            val errorCode = geofencingEvent.errorCode
            Log.e(TAG, "Geofencing Error: $errorCode")
            return
        }

        // Get the transition type.
        val geofenceTransition = geofencingEvent.geofenceTransition

        // Test that the reported transition was one of the transitions we're interested in.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            val triggeringGeofences: List<Geofence> = geofencingEvent.triggeringGeofences

            // Get the transition details as a String.
            val geofenceTransitionDetails = getGeofenceTransitionDetails(
                    geofenceTransition,
                    triggeringGeofences
            )
            val controller = Controller.getInstance()
            val application = controller.currentApplication as Main
            val activity = Controller.getInstance().currentActivity
            var taskList : MutableList<Any> = mutableListOf()
            // A comma appears only when several geofences triggered. For example, ids "12" and
            // "40" arrive as "12, 40", split into "12" and " 40", and are trimmed to 12 and 40.
            // Each of these is then marked visited and has its tasks added.
            if (geofenceTransitionDetails.contains(",")) {
                val splittedIds = geofenceTransitionDetails.replace("\"", "").split(",")
                splittedIds.forEach {
                    GeofencingController.setGeofenceVisited(it.trim().toLong())

                    // The current route must have both roleId and vehicleId set, because the !!
                    // throws on null and aborts the whole event.
                    taskList.addAll(GeofencingQuries.getTasksForGeofence(geofenceId = it.trim().toLong(),
                            roleId = GlobalPreferences.getInstance().currentRoute.roleId!!,
                            vehicleId = GlobalPreferences.getInstance().currentRoute.vehicleId!!))
                }
            } else {
                    // With a single geofence the whole string is its requestId, which must parse
                    // as a Long or toLong throws.
                    GeofencingController.setGeofenceVisited(geofenceTransitionDetails.toLong())
                    taskList.addAll(GeofencingQuries.getTasksForGeofence(geofenceId = geofenceTransitionDetails.toLong(),
                            roleId = GlobalPreferences.getInstance().currentRoute.roleId!!,
                            vehicleId = GlobalPreferences.getInstance().currentRoute.vehicleId!!))

            }

            // In the background or on the lock screen, a stored notification replaces the in-app
            // dialog. The early return also skips triggerGeofenceListener.
            if (taskList.isNotEmpty() && (!Utils.isInForeground(application) || Utils.isScreenLocked(application))) {
                sendNotification()
                return
            }

            // Without a live activity there is nowhere to show the dialog, so the event ends here
            // and the listener is not triggered either.
            if (activity == null || activity.isDestroyed) {
                return
            }

            // Deep link to the geofencing tasks, unless they are already shown.
            val deeplink = if (ViewController.getCurrentFragment() is GeofencingTasksFragment) {
                ""
            } else {
                Controller.getInstance().currentActivity.resources.getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().currentConventionString + "/geofencing"
            }

            if(taskList.isNotEmpty() ) {
                // The in-app dialog and the 200 ms vibration happen only when the reached
                // geofences have tasks, and the vibration uses the current activity's system
                // service.
                NotificationController.getInstance()
                        .setType(NotificationConst.eNotificationType.WAYPOINT)
                        .setMessage(L.get(LKey.GEOFENCING_LBL_REACHED_WAYPOINT))
                        .setPositiveButtonText(L.get(LKey.GEOFENCING_LBL_OPEN_TASK))
                        .setNegativeButtonText(L.get(LKey.GENERAL_BTN_CLOSE))
                        .setDeepLink(deeplink)
                        .setTimestamp(L.get(LKey.GENERAL_LBL_JUST_NOW))
                        .show()

                (Controller.getInstance().currentActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
            }
            // This runs for every enter event that gets this far, including events with an empty
            // task list.
            GeofencingController.triggerGeofenceListener()
        } else {
            Log.e(TAG, "Invalid Geofence Transition: ${geofenceTransition}")
        }
    }

    /**
     * Gets transition details and returns them as a formatted string.
     *
     * @param geofenceTransition    The ID of the geofence transition.
     * @param triggeringGeofences   The geofence(s) triggered.
     * @return                      The transition details formatted as String.
     */
    private fun getGeofenceTransitionDetails(
            geofenceTransition: Int,
            triggeringGeofences: List<Geofence>
    ): String {

        // The requestIds are joined with ", ", so ["12", "40"] becomes "12, 40" and a single
        // geofence yields just its id. onHandleWork picks its parsing branch from that comma.
        val triggeringGeofencesIdsList: MutableList<String> = mutableListOf()
        for (geofence in triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.requestId)
        }
        // Get the Ids of each geofence that was triggered.
        return TextUtils.join(", ", triggeringGeofencesIdsList)
    }

    /**
     * Queues a stored notification that deep-links to the geofencing screen. It reads
     * resources from the service context, so no activity needs to be alive here.
     */
    private fun sendNotification() {
        // Builds the stored record: reference "geofence", the current convention, the WAYPOINT
        // type name, the localized message and the geofencing deep link.
        val notifications = Notifications()
        notifications.reference_id = "geofence"
        notifications.convention_id = GlobalPreferences.getInstance().currentConventionLong
        notifications.type = NotificationConst.eNotificationType.WAYPOINT.name
        notifications.message = L.get(LKey.GEOFENCING_LBL_REACHED_WAYPOINT)
        val deeplink = resources.getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().currentConventionString + "/geofencing"
        notifications.link = deeplink

        PushController.addToPending(notifications, true, false)
    }

    /**
     * Gets the transition type as a String.
     *
     * @param transitionType    A transition type constant defined in Geofence.
     * @return                  A String indicating the type of transition.
     */
    private fun getTransitionString(transitionType:Int) = when(transitionType) {
        // ENTER, DWELL and EXIT get their own labels, and any other value falls through to the
        // else label.
        Geofence.GEOFENCE_TRANSITION_ENTER -> "Geofence enter"
        Geofence.GEOFENCE_TRANSITION_DWELL -> "Geofence dwell"
        Geofence.GEOFENCE_TRANSITION_EXIT -> "Geofence exit"
        else -> "Uknown geofence transition"
    }
}
