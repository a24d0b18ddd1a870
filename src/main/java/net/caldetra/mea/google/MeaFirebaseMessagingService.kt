/*
 * Receives Firebase Cloud Messaging pushes, turns their data map into a `PushData` and hands it to
 * WorkManager as a one-time `PushWorker` job. The `PushData` is serialized with `Mapper.defGson`
 * under `PushWorker.KEY_PUSH`, which is the key the worker reads back. Pushes with an empty
 * payload are reported to Sentry instead. Token refreshes are stored in `GlobalPreferences` and
 * trigger registration through `FCMController`.
 */
package net.caldetra.mea.google

import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.joshdholtz.sentry.Sentry

import org.json.JSONObject

import net.caldetra.mea.constants.NotificationConst.eNotificationType
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.FCMController
import net.caldetra.mea.model.dataStructures.PushData
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Mapper
import net.caldetra.mea.util.Utils

class MeaFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        val TAG = MeaFirebaseMessagingService::class.java.simpleName

        val PUSH_EXTRAS_MESSAGE = "message"
        val PUSH_EXTRAS_DATA = "data"


        val MESSAGE_ID = "message_id"
        val CONVENTION_ID = "convention_id"
        val TYPE = "type"
        val MIN_INTERVAL = 3000
    }

    /**
     * Before parsing, the environment is initialized whenever there is no current activity or the
     * database is missing, so that later database work has a ready environment. Pushes whose type
     * cannot be resolved produce a null `PushData` and are silently dropped; only pushes flagged
     * `inValidPush` are logged.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.d(TAG, "On message received")

        var pushData: PushData? = null

        if (remoteMessage.data?.size!! > 0) {
            if (Controller.getInstance().currentActivity == null || AppSettings.db == null || AppSettings.db.rawDatabase == null) {
                Controller.getInstance().initEnvironment()
            }

            pushData = extractPushData(remoteMessage)

            pushData?.let { pushData ->
                if (!pushData.inValidPush) {
                    startWork(pushData)
                } else {
                    Log.w(TAG, "received invalid push")
                }
            }
        } else {
            Log.e(TAG, "FCM: no push payload")
            // An empty data map is reported to Sentry at FATAL level, with the map appended to the
            // message.
            sendSentry(remoteMessage.data)
        }
    }

    /**
     * The new token is always saved first, so the old value must be read before the overwrite.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        val oldToken = GlobalPreferences.getInstance().userCurrentPushToken
        GlobalPreferences.getInstance().userCurrentPushToken = token

        // A previously stored token means re-registration, passing whether the token actually
        // changed. With no stored token, registration happens only if an earlier attempt was
        // flagged, and that flag is cleared so it fires once.
        if (!oldToken.isNullOrEmpty()) {
            val hasChanged = oldToken != token
            FCMController.register(hasChanged)
        } else if (GlobalPreferences.getInstance().userTriedToRegisterPush) {
            GlobalPreferences.getInstance().userTriedToRegisterPush = false
            FCMController.register(false)
        }

        Log.d(TAG, "Refreshed token")
    }

    private fun extractPushData(remoteMessage: RemoteMessage): PushData? {
        var pushData: PushData? = null
        val type = determinePushType(remoteMessage.data[TYPE])
        if (type != null) {
            pushData = PushData(type, remoteMessage.data, null)
        }
        return pushData
    }

    /**
     * "general" is treated as the push type "push", and the name is upper-cased before the enum
     * lookup, so "news" looks up NEWS. A missing type gives null.
     */
    private fun determinePushType(type: String?): eNotificationType? {
        var result: eNotificationType? = null
        if (type != null) {
            val pushType = if (type == "general") "push" else type
            result = Utils.getEnumFromString(eNotificationType::class.java, pushType.toUpperCase())
        }
        return result
    }

    /**
     * The JSON string travels as WorkManager input data because `Data` holds only simple values,
     * not a `PushData` object.
     */
    private fun startWork(pushData: PushData?) {
        val pushDataJson = Mapper.defGson.toJson(pushData)
        val dataBuilder = Data.Builder()
        dataBuilder.putAll(mapOf(PushWorker.KEY_PUSH to pushDataJson))
        val workData = dataBuilder.build()

        val push = OneTimeWorkRequestBuilder<PushWorker>().setInputData(workData).build()
        WorkManager.getInstance()?.enqueue(push)
        Log.w(TAG, "Queuing job")
    }

    private fun sendSentry(data: Map<String, String>?) {
        val extras = StringBuilder()
        extras.append("\nExtras ").append(data)
        val builder = Sentry.SentryEventBuilder()
        builder.setMessage("FCM: NULL on intent Extras - no push payload" + extras)
        builder.setLevel(Sentry.SentryEventLevel.FATAL)
        Sentry.captureEvent(builder)
    }

    private fun debugOutput(json: JSONObject, receivedMsg: HashMap<String, Long>?) {
    }
}
