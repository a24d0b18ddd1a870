/*
 * Queues push notifications and shows them one at a time per view mode, in a regular or a big-mode
 * overlay. Pushes from a broadcast receiver or from onNewIntent are matched to stored
 * Notifications rows and, unless handled at once, put in one of two static lists that
 * handleNotification drains from the front on worker threads. The static pipeBlocked and
 * bigPipeBlocked flags keep a mode from starting a second entry until a view callback or an early
 * exit clears them. Entries for another convention pass through a switch prompt and are re-queued
 * afterwards; generateSystemNotificationsFromPending empties both lists into system notifications.
 */
package net.caldetra.mea.controll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.caldetra.mea.Main;
import net.caldetra.mea.constants.IntentDefinitions;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager;
import net.caldetra.mea.controll.refac.OfflineDataController;
import net.caldetra.mea.database.customQueries.NewsQueries;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.interfaces.ConventionListener;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ContextHint;
import net.caldetra.mea.model.greenDao.ContextHintDao;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.greenDao.NotificationsDao;
import net.caldetra.mea.model.refac.beacon.BeaconTracking;
import net.caldetra.mea.network.core.eLoadingType;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaHandler;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.ChatOverviewFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PushController implements INotification.INotificationOperation, INotification.INotificationView, ConventionListener.ConventionState {

    private static final String TAG = PushController.class.getSimpleName();
    /**
     * Queue drained by the Default pass of the runnable. The receiver appends here, while
     * addToPending with priority and the post-switch re-queue insert at index 0. Each entry
     * carries its own bigMode flag, and that flag, not the list, decides which pipe and overlay it
     * uses.
     */
    private static volatile List<NotificationQueueHolder> pendingList = new ArrayList<>();
    /**
     * Queue drained by the BigMode pass. Non-priority addToPending calls append here whatever
     * their bigMode flag, and generateSystemNotificationsFromPending merges pendingList into it
     * before emitting everything.
     */
    private static volatile List<NotificationQueueHolder> bigPendingList = new ArrayList<>();
    /**
     * True while a Default-mode entry is being prepared or shown, and while onNewIntent runs.
     * handleNotification leaves its list untouched while it is set. bigPipeBlocked below is the
     * same gate for big mode.
     */
    private static volatile boolean pipeBlocked = false;
    private static volatile boolean bigPipeBlocked = false;
    /**
     * Held true while addToPending, updatePendingEntity or removePendingEntity edit a list;
     * handleNotification returns without taking an entry while it is set.
     */
    private static volatile boolean updatePendingList = false;
    /**
     * True from showSwitchConvention until the re-queue succeeds, the switch fails or the
     * convention changes. onConventionStateChanged cancels the retry only while it is set.
     */
    private static volatile boolean isInSwitchConventionProgress = false;
    /**
     * Last result of validContextState, refreshed by the wait loop in handleNotification.
     */
    private static volatile boolean validContextState = false;
    /**
     * Navigation target built in onNewIntent. It is static so the offline-data callback in the
     * NEWS branch can read it later. The REMINDER and NEWS navigations reset it to an empty
     * string.
     */
    private static volatile String deeplink = "";

    private MainActivity activity;

    private BroadcastReceiver generalReceiver;

    /**
     * Registers this controller as a convention-state listener and as a view listener of the
     * big-mode NotificationController, then builds the static handler and runnable that every
     * queue trigger posts. Because both are static, the runnable of the most recently constructed
     * controller is the one run, and it calls handleNotification on that controller.
     */
    public PushController(MainActivity activity) {
        this.activity = activity;

        ConventionController.addConventionStateListener(this);
        NotificationController.getBigModeInstance().addNotificationViewListener(this);

        notificationHandler = new MeaHandler();
        notificationRunnable = new Runnable() {
            @Override
            public void run() {
                // While the handler is paused, a posted run does nothing. The entries stay queued
                // until the runnable is posted again after resumePendingQueue.
                if (!notificationHandler.isPaused()) {
                    Thread notificationThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The worker thread is new on every run, so a Looper is prepared for
                            // code on it that requires one.
                            if (Looper.myLooper() == null) {
                                Looper.prepare();
                            }

                            // BigMode is handled before Default. Each call takes at most one entry
                            // from its list, so one run starts at most one entry per list.
                            handleNotification(NotificationConst.NotificationViewType.BigMode);
                            handleNotification(NotificationConst.NotificationViewType.Default);
                        }
                    });
                    notificationThread.setPriority(Thread.MAX_PRIORITY);
                    notificationThread.start();
                }
            }
        };

        // Both gates start open. As they are static, this also clears state left by an earlier
        // controller.
        pipeBlocked = false;
        bigPipeBlocked = false;
    }


    /**
     * Listens for IntentDefinitions.Push.ACTION. Each broadcast first tries to update something
     * already shown or queued, and only otherwise appends a new entry and triggers the queue. Pair
     * it with unregisterPushReceiver, which unregisters the receiver created here.
     */
    public void registerPushReceiver() {
        IntentFilter generalFilter = new IntentFilter();
        generalFilter.addAction(IntentDefinitions.Push.ACTION);
        generalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "onReceive");
                // The type extra decides both how push_id is read and how the row is looked up.
                NotificationConst.eNotificationType type = Utils.getEnumFromString(NotificationConst.eNotificationType.class, intent.getStringExtra("type"));
                String pushId;
                // Chat pushes carry push_id as a long, so a missing extra becomes "-1"; other
                // types carry it as a string.
                if (type.equals(NotificationConst.eNotificationType.CHAT)) {
                    pushId = String.valueOf(intent.getLongExtra("push_id", -1L));
                } else {
                    pushId = intent.getStringExtra("push_id");
                }
                // Defaults to -1 when absent, and is still used as a filter value in the lookups
                // below.
                Long convId = intent.getLongExtra("convention_id", -1L);

                // Rejects an empty id, and also the "-1" that a chat push without an id produces.
                if ((!pushId.isEmpty()) && (!pushId.equals("-1"))) {

                    Notifications notification;


                    // Chat rows are keyed by notification id and other types by reference id, each
                    // within the given convention.
                    if (type.equals(NotificationConst.eNotificationType.CHAT)) {
                        notification = DatabaseController.getDaoSession().getNotificationsDao().queryBuilder().where(NotificationsDao.Properties.Notification_id.eq(pushId), NotificationsDao.Properties.Convention_id.eq(convId)).unique();
                    } else {
                        notification = NotificationQueries.getInstance().getNotificationByReferenceId(pushId, new NotificationQueries.NotificationDbFilter(false, true, convId, type));
                    }


                    if (notification != null) {
                        boolean isHandled = false;

                        // Only CHAT and BEACON can be merged into an existing entry. Every other
                        // type falls through as unhandled and is appended.
                        switch (type) {
                            case CHAT:
                                // First replaces the overlay's content if it currently shows this
                                // notification. Otherwise it replaces a matching entry in
                                // pendingList in place.
                                isHandled = NotificationController.getInstance().updateCurrent(notification);
                                if (!isHandled) {
                                    isHandled = updatePendingEntity(notification);
                                }
                                break;
                            case BEACON:
                                Long beaconHintId = intent.getLongExtra("beacon_hint_id", -1L);
                                ContextHint hint = DatabaseController.getDaoSession().getContextHintDao().queryBuilder().where(ContextHintDao.Properties.Id.eq(beaconHintId), ContextHintDao.Properties.Convention_id.eq(convId)).unique();

                                // A LEAVE event is dropped when its context hint is missing or not
                                // marked for exit. The overlay for it is force-closed, its queued
                                // copy is removed, and nothing is queued.
                                if (intent.hasExtra("beacon_state") && Utils.getEnumFromString(BeaconTracking.Type.class, intent.getStringExtra("beacon_state")).equals(BeaconTracking.Type.LEAVE) && (hint == null || !hint.getExit())) {
                                    isHandled = true;
                                }

                                if (isHandled) {
                                    NotificationController.getInstance().forceClose(notification);
                                    removePendingEntity(notification);
                                    return;
                                }

                                isHandled = NotificationController.getInstance().updateCurrent(notification);
                                if (!isHandled) {
                                    isHandled = updatePendingEntity(notification);
                                }
                                break;
                            default:
                                break;
                        }

                        // Unhandled pushes go to the end of pendingList as Default, non-temp
                        // entries, so they wait behind anything inserted with priority.
                        if (!isHandled) {
                            pendingList.add(new NotificationQueueHolder(notification));
                            startNotificationHandler();
                        }
                    } else {
                        Log.e(TAG, "Notification is NULL - pushId: " + pushId + " | convId: " + convId);
                    }
                } else {
                    Log.e(TAG, "invalid id for push");
                }
            }
        };
        // The three-argument form with RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU) and
        // limits the receiver to broadcasts from this app. Older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(generalReceiver, generalFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(generalReceiver, generalFilter);
        }
    }

    /**
     * Must follow registerPushReceiver. Unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    public void unregisterPushReceiver() {
        activity.unregisterReceiver(generalReceiver);
    }


    /**
     * Takes at most one entry from the list for the given mode and blocks that entry's pipe. It
     * then waits until validContextState allows showing, and either prompts a convention switch,
     * delivers a chat inline, or shows the entry through the matching NotificationController.
     * Being synchronized, it serializes the two passes of a run and lets wait() be called on this
     * object. After show() the pipe stays blocked until onNotificationClosed; the inline-chat and
     * null paths release it here.
     */
    private synchronized void handleNotification(NotificationConst.NotificationViewType mode) {
        Log.d(TAG, "handleNotification " + mode);

        Iterator iter;
        NotificationController notificationController;
        Notifications notification = null;
        boolean bigMode = mode.equals(NotificationConst.NotificationViewType.BigMode);

        // Nothing is taken while the chosen list is empty or another thread is editing the lists;
        // the next post of notificationRunnable retries.
        if ((pendingList.isEmpty() && !bigMode) || (bigPendingList.isEmpty() && bigMode) || updatePendingList) {
            return;
        } else {
            if (mode.equals(NotificationConst.NotificationViewType.Default)) {
                iter = pendingList.iterator();
            } else {
                iter = bigPendingList.iterator();
            }

            if (iter.hasNext()) {
                // bigMode is overwritten with the holder's own flag. An entry taken from
                // bigPendingList with bigMode false therefore uses the Default pipe and overlay.
                NotificationQueueHolder holder = (NotificationQueueHolder) iter.next();
                bigMode = holder.isBigMode();
                notification = holder.getNotification();

                //Check if pipe is currently blocked because someone is showing on notification
                if ((bigPipeBlocked && bigMode) || (pipeBlocked && !bigMode)) {
                    // A blocked pipe leaves the entry at the front of its list for a later run.
                    Log.w(TAG, "--- PipesBlocked ---");
                    return;
                }

                //Block Pipe
                if (!bigMode) {
                    // wait() below releases this object's monitor, so another run can enter
                    // meanwhile. The pipe is claimed first, which makes such a run stop at the
                    // blocked-pipe check.
                    pipeBlocked = true;
                } else {
                    bigPipeBlocked = true;
                }

                //Remove element from pending List
                iter.remove();
            }
        }

        // Polls validContextState every 500 ms. Nothing is shown while a menu is open, the current
        // convention is not synced, or its setup is incomplete.
        validContextState = validContextState();
        while (!validContextState) {
            try {
                // wait() needs the monitor that this synchronized method holds. Nothing in this
                // class calls notify, so each wait lasts the full 500 ms unless interrupted.
                wait(500L);
                validContextState = validContextState();
            } catch (InterruptedException e) {
                //bail out
                if (!bigMode) {
                    // On interrupt the claimed pipe is released; the entry already removed from
                    // its list is not put back.
                    pipeBlocked = false;
                } else {
                    bigPipeBlocked = false;
                }
                return;
            }
        }

        // notification is null only when no holder was taken or the holder carried no
        // notification.
        if (notification != null) {
            //check if the notification belongs to another convention

            if (((notification.getConvention_id() != -1L) && !notification.getConvention_id().equals(GlobalPreferences.getInstance().getCurrentConventionLong())) || ((notification.getConvention_id() != -1L) && GlobalPreferences.getInstance().getCurrentConventionString().isEmpty())) { //show notification with switch to convention
                // A notification with a convention id other than -1 goes to the switch prompt when
                // that id differs from the current convention or no convention is current. For
                // example, current 12 and notification 7 prompts, while -1 never does. The pipe
                // stays blocked through the prompt.
                showSwitchConvention(notification);
            } else {
                NotificationConst.eNotificationType type = Utils.getEnumFromString(NotificationConst.eNotificationType.class, notification.getType());
                String jsonString = notification.getJson();
                Long chatId = -1L;
                String fromId = "";
                String message = notification.getMessage();

                //Store chat message in database
                if (type.equals(NotificationConst.eNotificationType.CHAT)) {

                    // A chat push is saved as an unread Chat row keyed by chat_id before it is
                    // displayed. Malformed JSON leaves fromId empty and chatId at -1; a missing
                    // chat_id only skips the row.
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        fromId = json.optString("from_id");
                        chatId = json.optLong("chat_id", -1L);

                        if (chatId != -1L) {
                            Chat chat = new Chat();

                            chat.setConvention_id(notification.getConvention_id());
                            chat.setMessageID(chatId);
                            chat.setText(notification.getMessage());
                            chat.setReadMsg(false);
                            chat.setFromID(fromId);
                            chat.setPartner(fromId);
                            // Seconds since the epoch, taken at display time rather than from the
                            // push.
                            chat.setUnix_ts((System.currentTimeMillis()) / 1000);
                            chat.setToID(json.optString("to_id"));
                            chat.setFirstname(json.optString("from_firstname"));
                            chat.setLastname(json.optString("from_lastname"));

                            DatabaseController.getDaoSession().getChatDao().insertOrReplace(chat);
                            if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                                MainMenuFragment.getInstance().updateMenuCounter();
                            }
                        }
                    } catch (JSONException e) {
                        //error happen
                    }
                }

                // A chat is delivered inline instead of as an overlay when the chat overview is
                // open, or when the open chat detail is with the sender.
                MeaFragment currentFragment = ViewController.getCurrentFragment();
                boolean chatInline = type.equals(NotificationConst.eNotificationType.CHAT) &&
                        ((currentFragment instanceof ChatOverviewFragment) ||
                                (currentFragment instanceof ChatDetailFragment && ((ChatDetailFragment) currentFragment).getPartnerId().equals(fromId)));

                //Handle inline notification
                if (chatInline) {
                    // The message is broadcast as IntentDefinitions.Chat.ACTION with chat_id,
                    // from_id and message extras for the open chat screen.
                    Intent i = new Intent(IntentDefinitions.Chat.ACTION);
                    i.putExtra("chat_id", chatId);
                    i.putExtra("from_id", fromId);
                    i.putExtra("message", message);
                    activity.sendBroadcast(i);

                    // No view opens for an inline chat, so the pipe blocked for this entry is
                    // released here.
                    if (!bigMode) {
                        pipeBlocked = false;
                    } else {
                        bigPipeBlocked = false;
                    }

                    //Handle Overlay win notification
                } else {
                    // The holder's bigMode picks which of the two controller instances shows the
                    // entry.
                    if (bigMode) {
                        notificationController = NotificationController.getBigModeInstance();
                    } else {
                        notificationController = NotificationController.getInstance();
                    }

                    // A blank message is replaced by the title when the title has text. If the
                    // message is still blank or null afterwards, an error event goes to Sentry,
                    // but the entry is still shown.
                    if ((notification.getMessage() != null && notification.getMessage().trim().isEmpty()) || (notification.getMessage() == null && notification.getTitle().trim().isEmpty())) {

                        if (notification.getTitle() != null && !notification.getTitle().trim().isEmpty()) {
                            notification.setMessage(notification.getTitle());
                        }

                        if ((notification.getMessage() != null && notification.getMessage().trim().isEmpty()) || (notification.getMessage() == null)) {
                            Log.e(TAG, "!!!!!!!  Notification with empty Message  !!!!!!!");
                            Sentry.captureEvent(new Sentry.SentryEventBuilder()
                                    .setLevel(Sentry.SentryEventLevel.ERROR)
                                    .setMessage("Create notification with empty message/title - PushController \n ReferenceId " + notification.getReference_id() + "\n NotificationId " + notification.getNotification_id() + "\n ConventionId " + notification.getConvention_id() + "\n Message " + notification.getMessage() + "\n Title " + notification.getTitle() + "\n Type " + notification.getType()));
                        }
                    }
                    // The setters configure the chosen controller instance and show() displays it.
                    // This object is the view callback, and its onNotificationOpened and
                    // onNotificationClosed set and clear the pipe. A null message falls back to
                    // the title, and a null unix_ts passes an empty string to the time formatter.
                    notificationController
                            .setNotificationId(notification.getNotification_id())
                            .setMessage((notification.getMessage() == null) ? notification.getTitle() : notification.getMessage())
                            .setTitle(notification.getTitle())
                            .setDeepLink(notification.getLink())
                            .setPartner(fromId)
                            .setType(type)
                            .setImage(notification.getImage())
                            .setNotificationReference(notification)
                            .setTimestamp(Utils.changeTimeformatForToday((notification.getUnix_ts() == null) ? "" : notification.getUnix_ts().toString(), true))
                            .setViewCallback(this)
                            .show();

                    // The menu counter is refreshed only when the main menu fragment exists.
                    if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                        MainMenuFragment.getInstance().updateMenuCounter();
                    }
                }
            }
        } else {
            // Releases the pipe chosen by mode, since nothing was shown.
            Log.e(TAG, "notification is null");
            if (bigMode) {
                bigPipeBlocked = false;
            } else {
                pipeBlocked = false;
            }
        }
    }


    /**
     * Prompts a switch to the notification's convention in the Default overlay. The queue stops
     * because pending posts of notificationRunnable are removed; it continues from
     * onNotificationConventionSwitched or onConventionStateChanged. A synced convention gets a
     * message naming it, read from its Convention row; otherwise a generic message is used.
     */
    private void showSwitchConvention(Notifications notification) {
        Log.e(TAG, "showSwitchConvention");

        isInSwitchConventionProgress = true;
        notificationHandler.removeCallbacks(notificationRunnable);

        String message = "";

        L.get(LKey.ALERT_TITLE_PUSH);

        if (GlobalPreferences.getInstance().isConventionSync(String.valueOf(notification.getConvention_id()))) {
            String conventionName = DatabaseController.getDaoSession().getConventionDao().load(notification.getConvention_id()).getName();

            message = L.get(LKey.ALERT_MSG_NOTIFICATION_KNOWN_CONVENTION);
            // The %@ in the localized text is replaced by the convention name.
            message = Utils.replaceInFormat(message, "%@", conventionName);
        } else {
            message = L.get(LKey.ALERT_MSG_NOTIFICATION_UNKNOWN_CONVENTION);
        }

        // The convention id goes into the deep link as a string, and the original notification is
        // attached as reference. This object serves as both the view and the operation callback.
        NotificationController.getInstance()
                .setMessage(message)
                .setDeepLink(String.valueOf(notification.getConvention_id()))
                .setType(NotificationConst.eNotificationType.SWITCH_CONVENTION)
                .setViewCallback(this)
                .setOperationCallback(this)
                .setNotificationReference(notification)
                .show();
    }


    /**
     * Blocks the pipe of the given mode, so the queue starts nothing else in that mode while the
     * overlay is open.
     */
    @Override
    public void onNotificationOpened(NotificationConst.NotificationViewType mode) {
        Log.d(TAG, "onNotificationOpened " + mode);
        if (mode.equals(NotificationConst.NotificationViewType.Default)) {
            pipeBlocked = true;
        } else {
            bigPipeBlocked = true;
        }
    }

    /**
     * Releases the pipe of the given mode and reposts the runnable, which is what advances the
     * queue after an overlay goes away.
     */
    @Override
    public void onNotificationClosed(NotificationConst.NotificationViewType mode) {
        Log.d(TAG, "onNotificationClosed " + mode);
        if (mode.equals(NotificationConst.NotificationViewType.Default)) {
            pipeBlocked = false;
        } else {
            bigPipeBlocked = false;
        }
        notificationHandler.post(notificationRunnable);
    }

    @Override
    public void onNotificationViewAlreadyInUse(NotificationConst.NotificationViewType viewType) {
        //not add to pending
    }


    /*
     * Handles an intent delivered to the activity, e.g. by clicking on a notification
     * */
    public boolean onNewIntent(Intent intent) {
        // Returns true only when the intent is consumed directly: CHAT, REMINDER, NEWS and
        // WAYPOINT navigate, and a SYSTEM key other than gamification and passwordExpiration is
        // dropped. Queued entries, switch prompts and rejected intents return false.
        Log.d(TAG, "onNewIntent");

        // The controllers are recreated, so the big-mode listener registration made in the
        // constructor is repeated on the new instance.
        NotificationController.reCreateInstances();
        NotificationController.getBigModeInstance().addNotificationViewListener(this);

        // Without extras there is nothing to look up; the pipes are left as they were.
        if (intent.getExtras() == null) {
            Log.d(TAG, "no extras " + intent.getAction());
            return false;
        }

        // Both pipes are held while the intent is handled, so the queue cannot show anything at
        // the same time. Every return path below must release them.
        pipeBlocked = true;
        bigPipeBlocked = true;

        NotificationConst.eNotificationType notificationType = null;
        Notifications notification = null;
        Long convId = null;
        boolean switchConvention = false;
        String key = null;

        // A temp intent carries the whole notification in its extras, so a transient Notifications
        // object is built without a database lookup. Missing push_id, type or message become the
        // MEA_INVALID_CONTENT_IDENTIFIER placeholder, and a missing ux_ts becomes the current time
        // in seconds. A missing convention_id becomes null, which makes the guard below reject the
        // intent.
        if (intent.getBooleanExtra("is_temp", false)) {

            notification = new Notifications();
            notification.setNotification_id(intent.hasExtra("notification_id") ? intent.getLongExtra("notification_id", -1L) : null);
            notification.setReference_id(intent.hasExtra("push_id") ? intent.getStringExtra("push_id") : "MEA_INVALID_CONTENT_IDENTIFIER");
            notification.setConvention_id(intent.hasExtra("convention_id") ? intent.getLongExtra("convention_id", -1L) : null);
            notification.setType(intent.hasExtra("type") ? intent.getStringExtra("type") : "MEA_INVALID_CONTENT_IDENTIFIER");
            notification.setUnix_ts(intent.getLongExtra("ux_ts", (System.currentTimeMillis()) / 1000));
            notification.setMessage(intent.hasExtra("message") ? intent.getStringExtra("message") : "MEA_INVALID_CONTENT_IDENTIFIER");
            notification.setTitle(intent.hasExtra("title") ? intent.getStringExtra("title") : null);
            notification.setLink(intent.hasExtra("link") ? intent.getStringExtra("link") : null);
            notification.setImage(intent.hasExtra("image") ? intent.getStringExtra("image") : null);
            notification.setKey(intent.hasExtra("key") ? intent.getStringExtra("key") : null);

            key = notification.getKey();
            notificationType = Utils.getEnumFromString(NotificationConst.eNotificationType.class, notification.getType());
            convId = notification.getConvention_id();
        } else if (intent.hasExtra("push_id")) {
            notificationType = Utils.getEnumFromString(NotificationConst.eNotificationType.class, intent.getStringExtra("type"));
            String pushId;
            if (notificationType.equals(NotificationConst.eNotificationType.CHAT)) {
                pushId = String.valueOf(intent.getLongExtra("push_id", -1L));
            } else {
                pushId = intent.getStringExtra("push_id");
            }

            if (intent.hasExtra("key")) {
                key = intent.getStringExtra("key");
            }

            convId = intent.getLongExtra("convention_id", -1L);

            if (notificationType.equals(NotificationConst.eNotificationType.CHAT)) {
                notification = DatabaseController.getDaoSession().getNotificationsDao().queryBuilder().where(NotificationsDao.Properties.Notification_id.eq(pushId), NotificationsDao.Properties.Convention_id.eq(convId)).unique();
            } else {
                notification = NotificationQueries.getInstance().getNotificationByReferenceId(pushId, new NotificationQueries.NotificationDbFilter(null, null, convId, notificationType));
            }
        }

        // Requires a notification and both convention ids; anything else releases the pipes and
        // returns false.
        if (notification != null && notification.getConvention_id() != null && convId != null) {
            //check if the notification belongs to another convention
            if (((notification.getConvention_id() != -1L) && !notification.getConvention_id().equals(GlobalPreferences.getInstance().getCurrentConventionLong())) || ((notification.getConvention_id() != -1L) && GlobalPreferences.getInstance().getCurrentConventionString().isEmpty())) {
                // Here the switch is only flagged. The prompt is shown by the delayed runnable
                // below, after the entry is queued.
                switchConvention = true;
                //show notification with switch to convention
            } else {
                // Cases that return navigate directly and never enter the queue. BEACON, SYSTEM
                // with key gamification or passwordExpiration or no key, and types without a case
                // fall through to the queue below.
                switch (notificationType) {
                    case CHAT:
                        MeaSystemNotificationManager.clearChatNotificationResultList();
                        // With the overview flag the chat overview is opened first, and the
                        // deepLinkNavigation call below still runs with the stored link.
                        if (intent.hasExtra("overview") && intent.getBooleanExtra("overview", false)) {
                            ChatOverviewFragment chatOverviewFragment = new ChatOverviewFragment();
                            ViewController.getInstance().changeFragment(chatOverviewFragment, true, true);
                        } else {
                            // Without a stored link, one is built from the chat JSON: from_id 42
                            // with names X and Y gives "chat-detail/42/X Y". A JSON error leaves
                            // the link unset.
                            if (notification.getLink() == null || notification.getLink().isEmpty()) {
                                try {
                                    JSONObject json = new JSONObject(notification.getJson());
                                    String fromId = json.optString("from_id");
                                    String firstName = json.optString("from_firstname") + " ";
                                    // The link reads "chat-detail/<fromId>/<first> <last>".
                                    String fullName = firstName + json.optString("from_lastname");
                                    notification.setLink("chat-detail/" + fromId + "/" + fullName);
                                } catch (Exception e) {
                                    //Ignore
                                }
                            }
                        }
                        ViewController.getInstance().deepLinkNavigation(notification.getLink());

                        pipeBlocked = false;
                        bigPipeBlocked = false;
                        return true;
                    case BEACON:
                        // The hint is looked up by id within the intent's convention.
                        Long beaconLong = intent.getLongExtra("beacon_hint_id", -1L);
                        List<ContextHint> hints = DatabaseController.getDaoSession().getContextHintDao().queryBuilder().where(ContextHintDao.Properties.Id.eq(beaconLong), ContextHintDao.Properties.Convention_id.eq(convId)).list();

                        // A beacon intent with no hint is dropped.
                        if (hints.size() == 0) {
                            pipeBlocked = false;
                            bigPipeBlocked = false;
                            return false;
                        }

                        // A LEAVE intent is dropped unless its hint is marked for exit; other
                        // states go on to the queue.
                        if (Utils.getEnumFromString(BeaconTracking.Type.class, intent.getStringExtra("beacon_state")).equals(BeaconTracking.Type.LEAVE) && !hints.get(0).getExit()) {
                            pipeBlocked = false;
                            bigPipeBlocked = false;
                            return false;
                        }
                        break;
                    case SYSTEM:
                        // Only gamification rewrites the message, putting the profile's current
                        // member points in place of %@. Unknown keys release the pipes and return
                        // true without queuing, and a null key is queued unchanged.
                        if (key != null) {
                            switch (key) {
                                case "gamification":
                                    int actualPoints = UserPreferences.INSTANCE.getProfile().getMemberPoints();
                                    notification.setMessage(L.get(LKey.GAMIFICATION_LBL_INFO_NOTIFICATION).replace("%@", String.valueOf(actualPoints)));
                                    break;
                                case "passwordExpiration":
                                    // Add other system notifications here if necessary
                                    break;
                                default:
                                    pipeBlocked = false;
                                    bigPipeBlocked = false;
                                    return true;
                            }
                        }
                        break;
                    case REMINDER:
                        // A reminder opens its stored link, or without one
                        // "<conventionId>/custom-event/<referenceId>", such as
                        // "12/custom-event/abc". regularStart runs before navigating.
                        MeaSystemNotificationManager.clearReminderNotificationResultList();
                        if (notification.getLink() != null && !notification.getLink().isEmpty()) {
                            deeplink = notification.getLink();
                        } else {
                            deeplink = notification.getConvention_id() + "/custom-event/" + notification.getReference_id();
                        }
                        ViewController.getInstance().regularStart();
                        ViewController.getInstance().deepLinkNavigation(deeplink);

                        deeplink = "";
                        pipeBlocked = false;
                        bigPipeBlocked = false;
                        return true;
                    case NEWS:
                        // With the overview flag set, "<conventionId>/news-overview" becomes the
                        // first candidate target.
                        MeaSystemNotificationManager.clearNewsNotificationResultList();
                        if (intent.hasExtra("overview") && intent.getBooleanExtra("overview", false)) {
                            deeplink = notification.getConvention_id() + "/news-overview";
                        }
                        // If the news item is not stored locally, navigation waits for an offline
                        // data fetch of the current convention.
                        News news = NewsQueries.getInstance().getNewsById(notification.getReference_id(), notification.getConvention_id());

                        if (deeplink == null || deeplink.isEmpty()) {
                            deeplink = notification.getLink();
                        }

                        if (news == null) {
                            if (deeplink == null || deeplink.isEmpty()) {
                                deeplink = notification.getConvention_id() + "/news/" + notification.getReference_id();
                            }

                            // Navigation happens in the success callback, which reads the static
                            // deeplink at that time and then resets it. The failure callback does
                            // nothing, so on failure no navigation happens and deeplink is not
                            // reset.
                            OfflineDataController.INSTANCE.fetchOfflineData(GlobalPreferences.getInstance().getCurrentConventionString(), eLoadingType.VIEW, (s -> {
                                ViewController.getInstance().deepLinkNavigation(deeplink);
                                deeplink = "";
                                return null;
                            }), (i -> {
                                return null;
                            }));


                        } else {
                            if (deeplink != null && !deeplink.isEmpty()) {
                                // The stored link, when present, replaces a deeplink that is
                                // already set. That includes the overview link set above.
                                if (notification.getLink() != null && !notification.getLink().isEmpty()) {
                                    deeplink = notification.getLink();
                                }
                            } else {
                                // Fallback target when neither the overview flag nor a stored link
                                // supplied one.
                                deeplink = notification.getConvention_id() + "/news/" + notification.getReference_id();
                            }
                            ViewController.getInstance().regularStart();
                            ViewController.getInstance().deepLinkNavigation(deeplink);
                            deeplink = "";
                        }

                        pipeBlocked = false;
                        bigPipeBlocked = false;
                        return true;
                    // A waypoint tap opens "<conventionId>/geofencing" and ignores any stored
                    // link.
                    case WAYPOINT:
                        deeplink = notification.getConvention_id() + "/geofencing";
                        ViewController.getInstance().regularStart();
                        ViewController.getInstance().deepLinkNavigation(deeplink);
                        pipeBlocked = false;
                        bigPipeBlocked = false;
                        return true;
                }
            }

            //If Already available, update entry!
            if (!updatePendingEntity(notification, intent.getBooleanExtra("big_mode", false))) {
                // A matching entry already in the chosen list is replaced in place. Otherwise the
                // notification is inserted at the front of pendingList as a priority entry,
                // whatever its big_mode flag, and is_temp defaults to true here.
                Log.d(TAG, "addToPending " + notification.getType() + " | " + notification.getMessage());
                addToPending(notification, true, intent.getBooleanExtra("big_mode", false), intent.getBooleanExtra("is_temp", true));
            } else {
                Log.d(TAG, "notification was updated");
            }

            switch (notificationType) {
                case CHAT:
                    MeaSystemNotificationManager.clearChatNotificationResultList();
                    break;
                case NEWS:
                    MeaSystemNotificationManager.clearNewsNotificationResultList();
                    break;
            }

            final boolean finalSwitchConvention = switchConvention;
            final Notifications finalNotification = notification;

            // The handler uses the calling thread's Looper and polls every 250 ms until the main
            // activity has started, re-blocking both pipes on each poll so the queue cannot run
            // early. It then either shows the switch prompt, with the pipes kept blocked, or opens
            // both pipes and posts notificationRunnable.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!GlobalPreferences.getInstance().isMainStarted()) {
                        //Wait until the main activity has started
                        pipeBlocked = true;
                        bigPipeBlocked = true;
                        handler.postDelayed(this, 250);
                    } else {
                        if (finalSwitchConvention) {
                            showSwitchConvention(finalNotification);
                        } else {
                            pipeBlocked = false;
                            bigPipeBlocked = false;

                            notificationHandler.post(notificationRunnable);
                        }
                    }
                }
            };
            handler.post(runnable);
        } else {
            Log.e(TAG, "notification is null or convention id is null");

            pipeBlocked = false;
            bigPipeBlocked = false;
            return false;
        }
        // Reached after queuing or scheduling a switch prompt; false here means the intent was
        // queued, not navigated.
        return false;
    }


    /**
     * On success, a new worker thread checks whether the context is valid and no overlay of
     * viewType is showing. Once both hold, the notification goes back to the front of pendingList
     * as a Default, non-temp entry and the queue restarts after 100 ms; otherwise the check
     * repeats after 500 ms. On failure both pipes open and the queue resumes without this
     * notification.
     */
    @Override
    public void onNotificationConventionSwitched(boolean switchSuccess, final Notifications notification, final NotificationConst.NotificationViewType viewType) {

        if (switchSuccess) {
            // A fresh handler and runnable are made for each switch. They are kept in fields so
            // onConventionStateChanged can cancel the retry loop.
            conventionSwitchedHandler = new MeaHandler();
            conventionSwitchedRunnable = new Runnable() {
                @Override
                public void run() {
                    Thread conventionSwitchedThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (Looper.myLooper() == null) {
                                Looper.prepare();
                            }

                            if (validContextState() && !NotificationController.isShowing(viewType)) {
                                //Add the notification again to pending, on top
                                pendingList.add(0, new NotificationQueueHolder(notification, false));
                                if (viewType.equals(NotificationConst.NotificationViewType.BigMode)) {
                                    bigPipeBlocked = false;
                                } else {
                                    pipeBlocked = false;
                                }
                                pipeBlocked = false;
                                bigPipeBlocked = false;

                                isInSwitchConventionProgress = false;

                                notificationHandler.postDelayed(notificationRunnable, 100);
                            } else {
                                conventionSwitchedHandler.postDelayed(conventionSwitchedRunnable, 500);
                            }
                        }
                    });
                    conventionSwitchedThread.start();
                }
            };

            conventionSwitchedHandler.postDelayed(conventionSwitchedRunnable, 0);
        } else {
            Log.e(TAG, "convention switch failed");
            pipeBlocked = false;
            bigPipeBlocked = false;
            isInSwitchConventionProgress = false;

            notificationHandler.post(notificationRunnable);
        }
    }

    /**
     * While a switch is in progress, a convention change cancels the pending retry and opens both
     * pipes. The notification held by that retry is then not re-queued, and the queue is not
     * reposted here.
     */
    @Override
    public void onConventionStateChanged(Long oldId, Long newId) {
        Log.d(TAG, "onConventionStateChanged from " + oldId + " to " + newId);
        if (isInSwitchConventionProgress && conventionSwitchedHandler != null && conventionSwitchedRunnable != null) {
            conventionSwitchedHandler.removeCallbacks(conventionSwitchedRunnable);
            isInSwitchConventionProgress = false;

            pipeBlocked = false;
            bigPipeBlocked = false;
        }
    }

    /**
     * Shorthand for a Default-mode temp entry.
     */
    public static void addToPending(Notifications notification, boolean priority) {
        addToPending(notification, priority, false);
    }

    /**
     * Shorthand with isTemp set to true.
     */
    public static void addToPending(Notifications notification, boolean priority, boolean bigMode) {
        addToPending(notification, priority, bigMode, true);
    }

    /**
     * Inserts on a new thread: priority entries go to the front of pendingList and others to the
     * end of bigPendingList, each keeping the given bigMode and isTemp flags. updatePendingList is
     * held true during the edit so handleNotification skips the lists. Afterwards the current
     * activity, which must be a MainActivity, is asked to start the handler. A null notification
     * changes nothing and starts nothing.
     */
    public static void addToPending(final Notifications notification, final boolean priority, final boolean bigMode, final boolean isTemp) {
        Thread pendingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                updatePendingList = true;

                if (notification == null) {
                    updatePendingList = false;
                    return;
                }

                // Recreates a list if it has been set to null.
                if (PushController.pendingList == null) {
                    PushController.pendingList = new ArrayList<>();
                }

                if (PushController.bigPendingList == null) {
                    PushController.bigPendingList = new ArrayList<>();
                }

                if (priority) {
                    PushController.pendingList.add(0, new NotificationQueueHolder(notification, bigMode, isTemp));
                } else {
                    PushController.bigPendingList.add(new NotificationQueueHolder(notification, bigMode, isTemp));
                }

                // Released before starting the handler so that the triggered run can take entries.
                updatePendingList = false;

                ((MainActivity) Controller.getInstance().getCurrentActivity()).startNotificationHandler();
            }
        });
        pendingThread.start();
    }


    /**
     * These are static, so pausePendingQueue, resumePendingQueue and the runnable posts reach
     * whatever the latest constructor call created. A PushController must be constructed before
     * the static pause and resume methods are used, or they hit a null handler.
     */
    private static MeaHandler notificationHandler;
    private static Runnable notificationRunnable;
    private MeaHandler conventionSwitchedHandler;
    private Runnable conventionSwitchedRunnable;

    /**
     * Only pauses a running handler. While paused, the runnable starts no worker and the lists
     * keep their entries.
     */
    public static void pausePendingQueue() {
        if (!notificationHandler.isPaused()) {
            Log.d(TAG, "pause pending queue");
            notificationHandler.pauseHandler();
        }
    }

    public static void resumePendingQueue() {
        if (notificationHandler.isPaused()) {
            Log.d(TAG, "resume pending queue");
            notificationHandler.resumeHandler();
        }
    }


    /**
     * Starts Handler processing pending notifications
     */
    public void startNotificationHandler() {
        // Each post runs one pass of handleNotification over both lists. Posts also come from
        // onNotificationClosed, onNewIntent and the convention-switch paths.
        notificationHandler.post(notificationRunnable);
    }

    /**
     * Showing is allowed only when none of three conditions holds: a logged-in user with
     * incomplete setup for the current convention, an open menu, or an unsynced current
     * convention. With no current convention all three are false, so the result is true. For
     * example, synced convention "12", a closed menu and a logged-in user whose first matching
     * profile has a setup timestamp also give true.
     */
    private synchronized boolean validContextState() {

        // A logged-out user queries with an empty person id, but without login isSetup is false
        // anyway.
        String personId = UserManager.INSTANCE.isLoggedIn() ? UserPreferences.INSTANCE.getProfile().getPersonId() : "";
        String convId = GlobalPreferences.getInstance().getCurrentConventionString();

        List<ConventionProfile> profiles = DatabaseController.getDaoSession().getConventionProfileDao().queryBuilder().where(ConventionProfileDao.Properties.Person_id.eq(personId), ConventionProfileDao.Properties.Convention_id.eq(convId)).list();

        // Setup counts as incomplete when no profile row exists for the person and convention, or
        // when the first row has no setup timestamp.
        boolean isSetup = !convId.isEmpty() && UserManager.INSTANCE.isLoggedIn() && ((profiles.size() == 0) || (profiles.size() > 0 && profiles.get(0).getSetupCompleteUnixTS() == null));
        boolean isMenu = !convId.isEmpty() && ViewController.getInstance().isMenuOpen();
        boolean isSync = !convId.isEmpty() && !(GlobalPreferences.getInstance().isConventionSync(convId));

        return !isMenu && !isSync && !isSetup;

    }

    /**
     * Shorthand for the Default list.
     */
    public static boolean updatePendingEntity(Notifications notification) {
        return updatePendingEntity(notification, false);
    }

    /**
     * Replaces the first entry in the chosen list that matches by type plus equal non-null
     * reference id, or by equal non-null notification id. The replacement keeps that entry's
     * bigMode and temp flags and its position. Returns false when nothing matches.
     * updatePendingList keeps handleNotification away from the lists during the search.
     */
    public static boolean updatePendingEntity(Notifications notification, boolean bigMode) {
        updatePendingList = true;

        Iterator iter;

        if (bigMode) {
            iter = bigPendingList.iterator();
        } else {
            iter = pendingList.iterator();
        }

        while (iter.hasNext()) {
            NotificationQueueHolder entity = (NotificationQueueHolder) iter.next();
            Notifications tempNotification = entity.getNotification();

            // Because && binds tighter than ||, this reads as (same type and equal reference id)
            // or (equal notification id); either alone is a match.
            if ((tempNotification.getType().equals(notification.getType()) && (tempNotification.getReference_id() != null) && (tempNotification.getReference_id().equals(notification.getReference_id()))) || (tempNotification.getNotification_id() != null) && tempNotification.getNotification_id().equals(notification.getNotification_id())) {
                int indexList;
                if (bigMode) {
                    indexList = bigPendingList.indexOf(entity);
                } else {
                    indexList = pendingList.indexOf(entity);
                }

                // NotificationQueueHolder defines no equals, so indexOf compares holders by
                // identity and -1 means the entry left the list during the search.
                if (indexList == -1) {
                    updatePendingList = false;
                    return false;
                }

                //Replace the entry in place
                if (bigMode) {
                    // Unlike a remove followed by an add, set keeps the queue position, so an
                    // updated entry keeps its turn.
                    bigPendingList.set(indexList, new NotificationQueueHolder(notification, entity.isBigMode(), entity.isTemp()));
                } else {
                    pendingList.set(indexList, new NotificationQueueHolder(notification, entity.isBigMode(), entity.isTemp()));
                }
                updatePendingList = false;
                return true;
            }
        }

        updatePendingList = false;
        return false;
    }

    /**
     * Shorthand for the Default list.
     */
    private boolean removePendingEntity(Notifications notification) {
        return removePendingEntity(notification, false);
    }

    /**
     * Removes the first entry that matches by the same rule as updatePendingEntity and returns
     * whether one was removed.
     */
    private boolean removePendingEntity(Notifications notification, boolean bigMode) {
        updatePendingList = true;

        Iterator iter;

        if (bigMode) {
            iter = bigPendingList.iterator();
        } else {
            iter = pendingList.iterator();
        }

        while (iter.hasNext()) {
            NotificationQueueHolder entity = (NotificationQueueHolder) iter.next();
            Notifications tempNotification = entity.getNotification();

            if ((tempNotification.getType().equals(notification.getType()) && (tempNotification.getReference_id() != null) && (tempNotification.getReference_id().equals(notification.getReference_id()))) || (tempNotification.getNotification_id() != null) && tempNotification.getNotification_id().equals(notification.getNotification_id())) {
                iter.remove();
                updatePendingList = false;
                return true;
            }
        }
        updatePendingList = false;
        return false;
    }

    /**
     * Turns every queued entry into a system notification and empties both queues. Pending queue
     * runs are cancelled first, and the work runs on a minimum-priority thread. Temp entries use
     * displayTempNotification whatever their type; the others use a display method chosen by type.
     */
    public void generateSystemNotificationsFromPending(final Context context) {
        notificationHandler.removeCallbacks(notificationRunnable);

        Thread generatePending = new Thread(new Runnable() {
            @Override
            public void run() {
                //Copy reference to of notification to bigList to handle them in one strand instead of two
                bigPendingList.addAll(pendingList);
                // After the merge, bigPendingList holds both queues, with the pendingList entries
                // last.
                Log.d(TAG, "generate system notifications from pending list " + bigPendingList.size());
                Main app = (Main) Controller.getInstance().getCurrentApplication();

                for (NotificationQueueHolder notification : bigPendingList) {

                    if (notification.notification == null || (notification.notification.getReference_id() != null && notification.notification.getReference_id().equals("missedNot"))) {
                        continue;
                    }

                    if (notification.isTemp()) {
                        MeaSystemNotificationManager.displayTempNotification(notification.notification, notification.bigMode, context);
                    } else {
                        switch (Utils.getEnumFromString(NotificationConst.eNotificationType.class, notification.notification.getType())) {
                            case CHAT:
                                JSONObject json = null;
                                try {
                                    // Malformed JSON leaves json null, which is passed on as is;
                                    // the message is passed as both text arguments.
                                    json = new JSONObject(notification.notification.getJson());
                                } catch (Exception e) {
                                    //Ignore
                                }

                                MeaSystemNotificationManager.displayChatNotification(notification.notification.getNotification_id(), notification.notification.getConvention_id(), notification.notification.getMessage(), notification.notification.getMessage(), json, app);
                                break;
                            case BEACON:
                                JSONObject b_json;
                                Long beaconId = -1L;
                                BeaconTracking.Type beaconState = null;

                                try {
                                    b_json = new JSONObject(notification.notification.getJson());
                                    beaconState = Utils.getEnumFromString(BeaconTracking.Type.class, b_json.optString("beacon_state"));
                                    // optLong returns 0 when beacon_hint_id is absent, so only a
                                    // JSON parse error keeps the -1 default.
                                    beaconId = b_json.optLong("beacon_hint_id");
                                } catch (JSONException e) {
                                    //error happen
                                }

                                // A beacon notification is displayed only when parsing succeeded
                                // and beaconState is not null.
                                if (beaconId != -1L && beaconState != null) {
                                    MeaSystemNotificationManager.displayBeaconNotification(notification.notification.getReference_id(), notification.notification.getConvention_id(), beaconId, beaconState, notification.notification.getMessage(), app);
                                }
                                break;
                            case NEWS:
                                MeaSystemNotificationManager.displayNewsNotification(notification.notification.getReference_id(), notification.notification.getConvention_id(), notification.notification.getMessage(), app);
                                break;
                            case SYSTEM:
                                // With a key, only gamification is displayed, through the temp
                                // path; passwordExpiration and other keys show nothing. Without a
                                // key, displaySystemNotification runs and receives the null key.
                                if (notification.getNotification().getKey() != null) {
                                    String key = notification.getNotification().getKey();

                                    switch (key) {
                                        case "gamification":
                                            MeaSystemNotificationManager.displayTempNotification(notification.notification, notification.bigMode, app);
                                            break;
                                        case "passwordExpiration":
                                            // Add other system notifications here if necessary
                                            break;
                                    }
                                } else {
                                    MeaSystemNotificationManager.displaySystemNotification(notification.notification.getReference_id(), notification.notification.getConvention_id(), notification.notification.getMessage(), app, notification.getNotification().getKey());
                                }
                                break;
                            case REMINDER:
                                Log.e(TAG, "displayReminderNotification " + notification.notification.getMessage() + " | " + notification.notification.getTitle());
                                // A reminder shows its title, not its message.
                                MeaSystemNotificationManager.displayReminderNotification(notification.notification.getReference_id(), notification.notification.getConvention_id(), notification.notification.getTitle(), app);
                                break;
                            default:
                                MeaSystemNotificationManager.displayNotification(notification.notification.getReference_id(), notification.notification.getConvention_id(), notification.notification.getMessage(), app);
                                break;
                        }
                    }
                }

                // Both lists are emptied once every entry has been handed to the manager.
                pendingList.clear();
                bigPendingList.clear();
            }

        });
        generatePending.setPriority(Thread.MIN_PRIORITY);
        generatePending.start();
    }


    /**
     * Pairs a notification with the flags that route it. bigMode selects the pipe and
     * NotificationController instance in handleNotification, and temp selects
     * displayTempNotification in generateSystemNotificationsFromPending.
     */
    private static final class NotificationQueueHolder {
        private Notifications notification = null;
        private boolean bigMode = false;
        private boolean temp = false;

        /**
         * A holder made with this constructor is a Default, non-temp entry.
         */
        public NotificationQueueHolder(Notifications notification) {
            this.notification = notification;
        }

        NotificationQueueHolder(Notifications notification, boolean bigMode) {
            this.notification = notification;
            this.bigMode = bigMode;
        }

        NotificationQueueHolder(Notifications notification, boolean bigMode, boolean temp) {
            this.notification = notification;
            this.bigMode = bigMode;
            this.temp = temp;
        }

        public Notifications getNotification() {
            return notification;
        }

        public boolean isTemp() {
            return temp;
        }

        public boolean isBigMode() {
            return bigMode;
        }

        public void setBigMode(boolean bigMode) {
            this.bigMode = bigMode;
        }

        public void setNotification(Notifications notification) {
            this.notification = notification;
        }

        public void setTemp(boolean temp) {
            this.temp = temp;
        }
    }

}
