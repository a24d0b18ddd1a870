/*
 * Processes one queued push in the background: it checks whether the referenced content exists in
 * the local database, syncs it if not, and otherwise shows it. A found push is shown either as a
 * system notification or as an in-app broadcast. `needSync` fills the `PushData` and sets its sync
 * flags. `handlePushData` then either calls `sync` and returns retry, so WorkManager runs the push
 * again later, or calls `checkRestrictions` and delivers the push. Reminder pushes take a separate
 * path that only refreshes the notification center.
 */
package net.caldetra.mea.google

import android.content.Context
import android.content.Intent

import androidx.work.Worker
import androidx.work.WorkerParameters

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import net.caldetra.mea.Main
import net.caldetra.mea.constants.IntentDefinitions
import net.caldetra.mea.constants.NotificationConst.eNotificationType
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager
import net.caldetra.mea.controll.refac.NotificationController
import net.caldetra.mea.controll.refac.OfflineDataController
import net.caldetra.mea.controll.refac.user.UserDataController
import net.caldetra.mea.controll.refac.user.UserDataListener
import net.caldetra.mea.database.customQueries.BlockQueries
import net.caldetra.mea.database.customQueries.CustomEventQueries
import net.caldetra.mea.database.customQueries.NewsQueries
import net.caldetra.mea.database.customQueries.NotificationQueries
import net.caldetra.mea.model.dataStructures.PushData
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Mapper
import net.caldetra.mea.util.Utils

class PushWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    private val TAG: String = PushWorker::class.java.simpleName
    /**
     * The flags guard against starting a second offline or user-data sync while one started by
     * this worker is still running; the sync callbacks reset them.
     */
    private var mIsSyncingOffline = false
    private var mIsSyncingUserData = false
    override fun doWork(): Result {
        val data = inputData
        val pushDataJson = data.getString(KEY_PUSH)
        // If no JSON is found under `KEY_PUSH`, the work stays as retry.
        var result = Result.retry()
        Log.w(TAG, "DoWork: $pushDataJson")
        pushDataJson?.let {
            val pushData = Mapper.defGson.fromJson(pushDataJson, PushData::class.java)
            result = handlePushData(pushData)
        }
        return result
    }

    /**
     * Determine if we need to sync the content, e.g. if we cannot find the item in the local db.
     * Otherwise display a system push if the screen is locked or the app is not in foreground,
     * else broadcast the push to the app.
     */
    private fun handlePushData(pushData: PushData): Result {
        val context = Main.getContext()
        var result = Result.retry()
        //        check if push content is available locally
        val checkedPush = needSync(pushData)
        // Returning retry after starting the sync lets WorkManager rerun this push, and the
        // rerun's `needSync` check can then find the freshly synced content.
        if(checkedPush.needSync()) {
            Log.w(TAG, "needSync " + pushData.mReferenceId)
            sync(pushData)
        } else {
//            check that the data is accessible
            checkRestrictions(checkedPush)?.let {
                // Reminders are neither stored as temporary notifications nor displayed here; they
                // only trigger a notification-center fetch for their convention.
                if(checkedPush.mType == eNotificationType.REMINDER) {
                    sendNotificationCenterRequest(checkedPush.mConventionId.toString())
                    return Result.success()
                }

                NotificationQueries.getInstance().insertTempNotification(checkedPush)
                val screenLocked = Utils.isScreenLocked(context)
//        check if app in foreground, otherwise display push
                if (screenLocked || !Utils.isInForeground(context)) {
//                check settings if user allows firebase push
                    if (GlobalPreferences.getInstance().userEnabledPush) {
                        checkedPush.mType?.let {
                            when(it) {
                                eNotificationType.NEWS -> MeaSystemNotificationManager.displayNewsNotification(checkedPush.mReferenceId, checkedPush.mConventionId, checkedPush.mTitle, context)
                                eNotificationType.CHAT -> MeaSystemNotificationManager.displayChatNotification(checkedPush.mNotificationId, checkedPush.mConventionId, checkedPush.mMessage, checkedPush.mOriginMsg, checkedPush.mExtraPushDataJson, context)
                                else -> MeaSystemNotificationManager.displayNotification(checkedPush.mReferenceId, checkedPush.mConventionId, checkedPush.mMessage, context)
                            }
                        } ?: run {
                            MeaSystemNotificationManager.displayNotification(checkedPush.mReferenceId, checkedPush.mConventionId, checkedPush.mMessage, context)
                        }
                        result = Result.success()
                        return result
                    }
                }

                // stay in app and just display as app notification
                val msgIntent = Intent(IntentDefinitions.Push.ACTION)
                // Chat pushes are identified by their notification id, while all other types use
                // the reference id as `push_id`.
                when (checkedPush.mType) {
                    eNotificationType.CHAT -> msgIntent.putExtra("push_id", checkedPush.mNotificationId.toLong())
                    else -> msgIntent.putExtra("push_id", checkedPush.mReferenceId)
                }
                msgIntent.putExtra("convention_id", checkedPush.mConventionId.toLong())
                msgIntent.putExtra("type", checkedPush.mType.name)
                context.sendBroadcast(msgIntent)
                result = Result.success()

            } ?: Log.w(TAG, "restricted no access " + pushData.mReferenceId)
        }
        return result
    }


    /**
     * For news, the item is looked up again with an extra `true` argument, and its title, text and
     * thumbnail overwrite the push fields. A null result rejects the push, so `handlePushData`
     * only logs it and returns retry. All other types pass through unchanged.
     */
    private fun checkRestrictions(notification: PushData): PushData? {
        val conventionId = notification.mConventionId


        when (notification.mType) {
            eNotificationType.NEWS -> {
                NewsQueries.getInstance().getNewsById(notification.mReferenceId, conventionId, true)?.let {
                        news ->
                            notification.mTitle         = news.title
                            notification.mMessage       = news.text
                            notification.mImagePath     = news.thumbnailPath
                } ?: run {
                    return null
                }
            }
            else -> {}
        }
        return notification
    }

    /**
     * Reminders with meta "block" depend on the block table and therefore on the offline data
     * sync. Reminders with any other or missing meta depend on custom events and therefore on the
     * user-data sync. For example, a reminder with meta "block" whose block id is absent sets
     * `needOfflineSync` to true. Types other than NEWS and REMINDER keep whatever flags they
     * arrived with.
     */
    private fun needSync(pushData: PushData): PushData {
        if (AppSettings.db == null || AppSettings.db.rawDatabase == null) {
            Controller.getInstance().initEnvironment()
        }

        when (pushData.mType) {
            eNotificationType.NEWS -> NewsQueries.getInstance().getNewsById(pushData.mReferenceId, pushData.mConventionId)?.let {
                pushData.needOfflineSync = false
                pushData.mTitle = it.title
                pushData.mMessage = it.text
                pushData.mImagePath = it.thumbnailPath
                return pushData
            } ?: run {
                pushData.needOfflineSync = true
                return pushData
            }

            eNotificationType.REMINDER -> {
                if(Utils.hasContent(pushData.mMeta) && pushData.mMeta == "block") {
                    if (BlockQueries.getInstance().getBlockById(pushData.mReferenceId.toLong(), pushData.mConventionId.toString()) != null) {
                        pushData.needOfflineSync = false
                        return pushData
                    } else {
                        pushData.needOfflineSync = true
                        return pushData
                    }
                } else { // no meta or other meta
                    if(CustomEventQueries.getInstance().getCustomEvent(pushData.mReferenceId.toLong(), pushData.mConventionId.toString()) != null){
                pushData.needUserDataSync = false
                return pushData
            } else {
                pushData.needUserDataSync = true
                return pushData
            }
                }
            }
            else -> {}
        }
        return pushData
    }

    /**
     * Both syncs can start for the same push if both flags are set.
     */
    private fun sync(pushData: PushData) {
        if (!mIsSyncingOffline && pushData.needOfflineSync) {
            mIsSyncingOffline = true
            val executor = ScheduledThreadPoolExecutor(AppSettings.maxCores)
            executor.schedule(Runnable { sendOfflineDataReq(pushData.mConventionId) }, 0, TimeUnit.SECONDS)
            // `shutdown` does not cancel the task scheduled with zero delay, because
            // `ScheduledThreadPoolExecutor` by default still runs delayed tasks that were queued
            // before shutdown; it only stops new submissions and lets the pool end afterwards.
            executor.shutdown()
        }
        if(!mIsSyncingUserData && pushData.needUserDataSync) {
            mIsSyncingUserData = true
            // The listener removes itself after the first finish event, so it resets the flag only
            // once.
            UserDataController.addUserDataListener(object : UserDataListener {
                override fun onUserDataSyncFinished() {
                    mIsSyncingUserData = false // reset boolean
                    UserDataController.removeUserDataListener(this)
                }
            })
            UserDataController.syncUserData(pushData.mConventionId.toString())
        }
    }

    /**
     * The flag is cleared in both the success and the failure callback, so a failed fetch does not
     * block later offline syncs.
     */
    private fun sendOfflineDataReq(conventionId: Long?) {
        OfflineDataController.fetchOfflineData(conventionId.toString(), eLoadingType.NOTIFICATION,
                { _ -> mIsSyncingOffline = false }, { _ -> mIsSyncingOffline = false })
    }

    private fun sendNotificationCenterRequest(conventionId: String) {
        // the responses are not used here
        NotificationController.fetchNotifications(conventionId, {
        }, {
        })
    }

    companion object {
        /**
         * The input-data key shared with `MeaFirebaseMessagingService.startWork`, which stores the
         * Gson-serialized `PushData` under it.
         */
        const val KEY_PUSH: String = "key.Push"
    }
}
