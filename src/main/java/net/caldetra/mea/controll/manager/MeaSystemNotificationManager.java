/*
 * Posts Android status-bar notifications that open MainActivity, each carrying an intent whose
 * extras describe the event and whose flags depend on whether the main screen has already started.
 * Temporary, push and system messages are posted one by one through createNotification under a
 * growing counter. Beacon hints get their own counter, and a map from hint id to notification id,
 * so a repeated hint replaces its own notification. Reminders, chats and news are built as
 * ResultNotification items and appended to a static list per type, and multipleNotifications then
 * posts one inbox-style group summary for the whole list under a fixed id for that type.
 */
package net.caldetra.mea.controll.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.constants.IntentDefinitions;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.ContextHint;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.refac.beacon.BeaconTracking;
import net.caldetra.mea.services.CleanUpService;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class MeaSystemNotificationManager {

    private static final String TAG = MeaSystemNotificationManager.class.getSimpleName();
    /**
     * Group keys shared by the individual items and the summary of the same type, so the system
     * bundles them together.
     */
    private static final String GROUP_MEA_NEWS = "group_mea_news";
    private static final String GROUP_MEA_CHAT = "group_mea_chat";
    private static final String GROUP_MEA_REMINDER = "group_mea_reminder";

    /**
     * Fixed ids for the three group summaries; each new message of a type replaces that type's
     * summary in place. They are negative, so they stay apart from the two counters, which start
     * at 1 and only grow.
     */
    private static final int multipleNewsNotificationsId = -2;
    private static final int multipleChatNotificationsId = -1;
    private static final int multipleReminderNotificationsId = -3;

    /**
     * Read as the intent action before it is incremented in the create methods, so consecutive
     * intents carry different actions and resolve to different PendingIntents even though they
     * share request code 0.
     */
    private static int notificationId = 1;
    /**
     * Its parity follows the hint kind: sticky hints get odd values and non-sticky hints even
     * ones, as traced in displayBeaconNotification.
     */
    private static int beaconNotificationId = 1;


    /**
     * The device's default notification sound, set on every builder in this class.
     */
    public static Uri sAlarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    /**
     * Hint id to the notification id it was first posted under; lets a repeated hint replace its
     * notification and lets removeBeaconNotification find it.
     */
    private static Map<Long, Integer> beaconsNotificationHM = new HashMap<>();
    /**
     * volatile only covers the list reference; the synchronized clear methods lock on the class,
     * while the display methods add to the lists without taking that lock.
     */
    private static volatile List<ResultNotification> chatListNotifications = new LinkedList<ResultNotification>();
    private static volatile List<ResultNotification> newsListNotifications = new LinkedList<ResultNotification>();
    private static volatile List<ResultNotification> reminderListNotifications = new LinkedList<ResultNotification>();

    /**
     * Copies every field of the stored notification into extras and marks it with is_temp, then
     * posts it with the title as expanded text and the message as collapsed text.
     */
    public static void displayTempNotification(Notifications notifications, boolean isBigText, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(String.valueOf(notificationId));

        intent.putExtra("type", notifications.getType());
        intent.putExtra("big_mode", isBigText);
        intent.putExtra("is_temp", true);
        intent.putExtra("push_id", notifications.getReference_id());
        intent.putExtra("convention_id", notifications.getConvention_id());
        intent.putExtra("ux_ts", notifications.getUnix_ts());
        intent.putExtra("message", notifications.getMessage());
        intent.putExtra("title", notifications.getTitle());
        intent.putExtra("link", notifications.getLink());
        intent.putExtra("image", notifications.getImage());
        intent.putExtra("key", notifications.getKey());
        intent.putExtra("notification_id", notifications.getNotification_id());

        // When the main screen has not started, CLEAR_TOP with NEW_TASK is used; otherwise
        // CLEAR_TASK is added as well, so the task is cleared before MainActivity starts. The same
        // choice recurs in every display method.
        if(!GlobalPreferences.getInstance().isMainStarted()){
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        createNotification(intent, context, notifications.getTitle(), notifications.getMessage());
    }

    public static void displaySystemNotification(String pushId, Long conventionId, String message, Context context, String... key) {
        displayNotification(pushId, conventionId, message, context, NotificationConst.eNotificationType.SYSTEM.name(), key);
    }

    public static void displayNotification(String pushId, Long conventionId, String message, Context context, String... key) {
        displayNotification(pushId, conventionId, message, context, NotificationConst.eNotificationType.PUSH.name(), key);
    }

    /**
     * Shared by the SYSTEM and PUSH wrappers above; only the type extra differs between them.
     */
    private static void displayNotification(String pushId, Long conventionId, String message, Context context, String type, String... key) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(String.valueOf(notificationId));

        intent.putExtra("push_id", pushId);
        intent.putExtra("convention_id", conventionId);
        intent.putExtra("type", type);

        // The key is optional: only the first vararg is used, and only when it is non-null and
        // non-empty; further values are ignored.
        if(key != null && key.length > 0 && key[0] != null && !key[0].isEmpty()) {
            intent.putExtra("key", key[0]);
        }

        if(!GlobalPreferences.getInstance().isMainStarted()){
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // The message serves as both the expanded text and the collapsed content text.
        createNotification(intent, context, message, message);
    }

    /**
     * Uses the application from Controller, not a passed context. An unmapped hint is a no-op.
     * Removing the entry makes the next display of that hint post under a fresh id.
     */
    public static void removeBeaconNotification(long hintId){
        NotificationManager mNotificationManger = (NotificationManager) Controller.getInstance().getCurrentApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        if(mNotificationManger != null){
            if(beaconsNotificationHM.containsKey(hintId)){
                mNotificationManger.cancel(beaconsNotificationHM.get(hintId));
                beaconsNotificationHM.remove(hintId);
            }
        }
    }

    /**
     * A hint that is missing from the database returns here, before the counter moves, so no
     * notification is posted.
     */
    public static void displayBeaconNotification(String pushId, Long conventionId, long hintId, BeaconTracking.Type type, String message, Context context) {
        ContextHint contextHint = DatabaseController.getDaoSession().getContextHintDao().load(hintId);

        if(contextHint == null) return;

        // sticky hints use even ids, the others odd ids
        if(contextHint.getSticky()){
            // Sticky path: an odd counter moves by 2 and an even one by 1, so the result is always
            // odd, e.g. 1 becomes 3 and 4 becomes 5.
            if(beaconNotificationId % 2 == 1){
                beaconNotificationId = beaconNotificationId + 2;
            } else {
                beaconNotificationId = beaconNotificationId + 1;
            }
        } else {
            // Non-sticky path: an even counter moves by 2 and an odd one by 1, so the result is
            // always even, e.g. 1 becomes 2 and 2 becomes 4. The counter advances even when the
            // hint is already mapped.
            if(beaconNotificationId % 2 == 0){
                beaconNotificationId = beaconNotificationId + 2;
            } else {
                beaconNotificationId = beaconNotificationId + 1;
            }
        }

        Intent intent = new Intent(context, MainActivity.class);
        // The action comes from the general counter, which is not incremented on this path.
        intent.setAction(String.valueOf(notificationId));

        intent.putExtra("push_id", pushId);
        intent.putExtra("convention_id", conventionId);
        intent.putExtra("beacon_hint_id", hintId);
        intent.putExtra("beacon_state", type.name());
        intent.putExtra("type", NotificationConst.eNotificationType.BEACON.name());

        if(!GlobalPreferences.getInstance().isMainStarted()){
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        Log.d(TAG, "create beacon notification with id "+beaconNotificationId);
        createBeaconNotification(intent, context, message, hintId);
    }

    /**
     * Posts plain text, with no HTML conversion. The hint id decides whether an existing
     * notification is replaced or a new one is recorded.
     */
    private static void createBeaconNotification(Intent intent, Context context, String message, long hint){
        NotificationManager mNotificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The action is not per beacon, so the beacon counter serves as the request code. Each
        // beacon notification thus keeps its own pending intent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, beaconNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = null;
        // setOnlyAlertOnce keeps a replaced beacon notification from sounding again while it is
        // still showing.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, Main.getContext().getString(R.string.custom_schema) + ".2")
                        .setSound(sAlarmSound)
                        .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setOnlyAlertOnce(true)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                        .setLights(Color.BLUE, 1000, 1000)
                        .setContentText(message);

        builder.setContentIntent(pendingIntent);

        // From API 26 on, a notification needs its channel to exist, so the channel is registered
        // before notify; the same channel id appears in the other builders.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(Main.getContext().getString(R.string.custom_schema) + ".2",
                    "MeaNotification", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManger.createNotificationChannel(notificationChannel);
        }

        notification = builder.build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // A known hint reuses the id it was first posted under. Otherwise the current counter
        // value is used and stored, e.g. hint 7 first shown as 3 keeps id 3 on later updates.
        if(beaconsNotificationHM.containsKey(hint)){
            mNotificationManger.notify(beaconsNotificationHM.get(hint), notification);
        } else {
            mNotificationManger.notify(beaconNotificationId, notification);
            beaconsNotificationHM.put(hint, beaconNotificationId);
        }

    }

    /**
     * The single reminder is only built and stored in the list here; what is posted is the summary
     * covering every stored reminder.
     */
    public static void displayReminderNotification(String pushId, Long conventionId, String message, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(String.valueOf(notificationId));

        intent.putExtra("push_id", pushId);
        intent.putExtra("convention_id", conventionId);
        intent.putExtra("type", NotificationConst.eNotificationType.REMINDER.name());

        if(!GlobalPreferences.getInstance().isMainStarted()){
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // The item must be appended first: multipleNotifications reads the last element for its
        // collapsed text and would fail on an empty list.
        reminderListNotifications.add(createReminderNotification(intent, context, message));
        multipleNotifications(intent, context, reminderListNotifications, NotificationConst.eNotificationType.REMINDER);
    }

    /**
     * The push id, not the counter, becomes the action, so each chat push gets its own
     * PendingIntent.
     */
    public static void displayChatNotification(Long pushId, Long conventionId, String title, String message, JSONObject data, Context context){
        Intent intent = new Intent(context, MainActivity.class);
        // String.valueOf on a null pushId yields the text "null" rather than throwing.
        intent.setAction(String.valueOf(pushId));

        intent.putExtra("push_id", pushId);
        intent.putExtra("convention_id", conventionId);
        intent.putExtra("type", NotificationConst.eNotificationType.CHAT.name());

        // The list is checked before this message is added, so overview is set for the second and
        // later unread chats, e.g. with one stored chat the next intent carries overview=true.
        if(!chatListNotifications.isEmpty()){
            intent.putExtra("overview", true);
        }

        if(!GlobalPreferences.getInstance().isMainStarted()){
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        chatListNotifications.add(createChatNotification(intent, context, title, message, data));
        multipleNotifications(intent, context, chatListNotifications, NotificationConst.eNotificationType.CHAT);
    }

    /**
     * Same flow as chat, keyed by the counter. The message is passed as both title and body.
     */
    public static void displayNewsNotification(String pushId, Long conventionId, String message, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(String.valueOf(notificationId));

        intent.putExtra("push_id", pushId);
        intent.putExtra("convention_id", conventionId);
        intent.putExtra("type", NotificationConst.eNotificationType.NEWS.name());

        // Set only when earlier news is still listed, that is, from the second stored item on.
        if(!newsListNotifications.isEmpty()){
            intent.putExtra("overview", true);
        }

        if(!GlobalPreferences.getInstance().isMainStarted()){
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        newsListNotifications.add(createNewsNotification(intent, context, message, message));
        multipleNotifications(intent, context, newsListNotifications, NotificationConst.eNotificationType.NEWS);
    }

    /**
     * The counter is incremented before notify, so the first notification posted this way uses id
     * 2.
     */
    private static void createNotification(Intent intent, Context context, String title, String message) {
        notificationId++;
        NotificationManager mNotificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 is shared; the per-call action keeps the PendingIntents apart. ONE_SHOT
        // lets each be used once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        Notification notification = null;
        // The content text goes through Utils.transformHtmlTags and then Html.fromHtml, while the
        // title is shown unparsed as the expanded text.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, Main.getContext().getString(R.string.custom_schema) + ".2")
                        .setSound(sAlarmSound)
                        .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(Html.fromHtml(Utils.transformHtmlTags(message)))
                        .setColor(MeaColor.getInstance().getCorporateLinkColor())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                        .setLights(Color.BLUE, 1000, 1000)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));

        builder.setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(Main.getContext().getString(R.string.custom_schema) + ".2",
                    "MeaNotification", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManger.createNotificationChannel(notificationChannel);
        }

        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManger.notify(notificationId, notification);

    }

    /**
     * Built but not posted here, so this id increment only serves to give the next intent a new
     * action value.
     */
    private static ResultNotification createReminderNotification(Intent intent, Context context, String message){

        // Advances the counter that the next display call reads for its action.
        notificationId++;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        Notification notification = null;
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, Main.getContext().getString(R.string.custom_schema) + ".2")
                        .setSound(sAlarmSound)
                        .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(Html.fromHtml(message))
                        .setColor(MeaColor.getInstance().getCorporateLinkColor())
                        .setGroup(GROUP_MEA_REMINDER)
                        .setLights(Color.BLUE, 1000, 1000)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));

        builder.setContentIntent(pendingIntent);
        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The stored content is the HTML-stripped text, which later becomes one inbox line of the
        // summary.
        return new ResultNotification(notification, Html.fromHtml(message).toString());
    }

    /**
     * The builder here takes no channel id, unlike the one in createNotification. The title
     * becomes the expanded text and the HTML message the collapsed text.
     */
    private static ResultNotification createNewsNotification(Intent intent, Context context, String title, String message) {

        notificationId++;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        Notification notification = null;
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSound(sAlarmSound)
                        .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(Html.fromHtml(message))
                        .setColor(MeaColor.getInstance().getCorporateLinkColor())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                        .setGroup(GROUP_MEA_NEWS)
                        .setLights(Color.BLUE, 1000, 1000)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));

        builder.setContentIntent(pendingIntent);

        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return new ResultNotification(notification, Html.fromHtml(message).toString());
    }

    /**
     * Builds the sender name from the data object; the message itself is stored as given, without
     * HTML stripping.
     */
    private static ResultNotification createChatNotification(Intent intent, Context context, String title, String message, JSONObject data) {

        String name = "";
        notificationId++;
        // With null data the name stays empty. If the JSON lacks a field, the parts read so far
        // are kept, e.g. a missing last name leaves the first name followed by a space.
        if(data != null){
            try {
                name += data.getString("from_firstname");
                name += " ";
                name += data.getString("from_lastname");
            } catch (JSONException e) {
            }
        }
        // Shares request code 0 with every other PendingIntent here; the distinct push-id actions
        // keep them separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        Notification notification = null;
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSound(sAlarmSound)
                        .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(message)
                        .setColor(MeaColor.getInstance().getCorporateLinkColor())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                        .setGroup(GROUP_MEA_CHAT)
                        .setLights(Color.BLUE, 1000, 1000)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));

        builder.setContentIntent(pendingIntent);

        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Only chat items carry a name; the two-argument constructor stores an empty one.
        return new ResultNotification(notification, message, name);
    }

    /**
     * Precondition: resultList is non-empty, because its last element supplies the collapsed text.
     * Each call rebuilds the whole summary from the current list and posts it under the fixed id
     * for the type.
     */
    private static void multipleNotifications(Intent intent, Context context, List<ResultNotification> resultList, NotificationConst.eNotificationType type){

        String mGroup;

        // Any type other than NEWS or CHAT falls back to the reminder group.
        if(type.equals(NotificationConst.eNotificationType.NEWS)){
            mGroup = GROUP_MEA_NEWS;
        } else if (type.equals(NotificationConst.eNotificationType.CHAT)){
            mGroup = GROUP_MEA_CHAT;
        } else {
            mGroup = GROUP_MEA_REMINDER;
        }

        // This count drives the title, the inbox lines and the index of the newest item (messages
        // - 1).
        int messages = resultList.size();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        Notification notification = null;
        // The collapsed text is the newest item's content, parsed again with Html.fromHtml.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, Main.getContext().getString(R.string.custom_schema) + ".2")
                        .setSound(sAlarmSound)
                        .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                        .setContentText(Html.fromHtml(resultList.get(messages - 1).getContent()))
                        .setColor(MeaColor.getInstance().getCorporateLinkColor())
                        .setGroup(mGroup)
                        .setGroupSummary(true)
                        .setLights(Color.BLUE, 1000, 1000)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                        .setVibrate(new long[] {0, 500});

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(Main.getContext().getString(R.string.custom_schema) + ".2",
                    "MeaNotification", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
        }

        // The singular title is used only for exactly one item; e.g. three items give the app
        // name, " : 3 " and the plural string.
        if (messages > 1) {
            builder.setContentTitle(context.getString(R.string.app_name) + " : " + String.valueOf(messages) + " " + context.getString(R.string.newMessages));
        } else {
            builder.setContentTitle(context.getString(R.string.app_name) + " : " + context.getString(R.string.newMessage));
        }

        // Inbox lines are added oldest first, in list order.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        int counter = messages;
        int i = 0;
        // Walks i from 0 to messages - 1; the counter only limits the number of passes.
        while (counter != 0) {
            inboxStyle.addLine(resultList.get(i).getContent());
            counter--;
            i++;
        }

        // The expanded title always uses the plural form and the count, even when there is one
        // item.
        inboxStyle.setBigContentTitle(context.getString(R.string.app_name) + " : " + String.valueOf(messages) + " " + context.getString(R.string.newMessages));
        builder.setStyle(inboxStyle);
        builder.setContentIntent(pendingIntent);

        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The delete intent starts CleanUpService with a type-specific action when the user
        // dismisses the summary. Its PendingIntent also uses request code 0, so the action is what
        // keeps the three types apart, and CANCEL_CURRENT replaces any earlier one.
        Intent cleanUpIntent = new Intent(context, CleanUpService.class);
        cleanUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each case sets the cleanup action and posts under that type's fixed summary id.
        switch (type){
            case NEWS:
                cleanUpIntent.setAction(IntentDefinitions.CleanUp.NEWS_NOTIFICATION_ACTION);
                notification.deleteIntent = PendingIntent.getService(context, 0, cleanUpIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                manager.notify(multipleNewsNotificationsId, notification);
                break;

            case CHAT:
                cleanUpIntent.setAction(IntentDefinitions.CleanUp.CHAT_NOTIFICATION_ACTION);
                notification.deleteIntent = PendingIntent.getService(context, 0, cleanUpIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                manager.notify(multipleChatNotificationsId, notification);
                break;

            case REMINDER:
                cleanUpIntent.setAction(IntentDefinitions.CleanUp.REMINDER_NOTIFICATION_ACTiON);
                notification.deleteIntent = PendingIntent.getService(context, 0, cleanUpIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                manager.notify(multipleReminderNotificationsId, notification);
                break;

            // Types outside these three, such as PUSH, reach this branch: they get the reminder
            // group above, but no summary is posted.
            default:
                Log.e(TAG, "type not found");
                break;
        }
    }

    /**
     * Cancels only the three group summaries. Beacon and single notifications stay, and the stored
     * lists are not cleared; the clear methods below handle that. A current activity is required
     * to reach the system service.
     */
    public static void clearStatusBarNotification() {
        Activity currentActivity = Controller.getInstance().getCurrentActivity();
        NotificationManager notificationManager = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(multipleChatNotificationsId);
        notificationManager.cancel(multipleNewsNotificationsId);
        notificationManager.cancel(multipleReminderNotificationsId);
    }

    /**
     * Pairs a built notification with the text shown for it in the summary, plus a sender name
     * that only chat items fill in.
     */
    public static final class ResultNotification{

        private final Notification notification;
        private final String content;
        private final String name;

        /**
         * Non-chat items use this constructor, so their name is an empty string, not null.
         */
        public ResultNotification(Notification notification, String content) {
            this.notification = notification;
            this.content = content;
            this.name = "";
        }

        public ResultNotification(Notification notification, String content, String name) {
            this.notification = notification;
            this.content = content;
            this.name = name;
        }

        public Notification getNotification() {
            return notification;
        }

        public String getContent() {
            return content;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * These three methods lock on the class, so clearing the same list from several threads is
     * serialized.
     */
    public synchronized static void clearNewsNotificationResultList(){
        newsListNotifications.clear();
    }

    public synchronized static void clearChatNotificationResultList(){
        chatListNotifications.clear();
    }

    public synchronized static void clearReminderNotificationResultList(){
        reminderListNotifications.clear();
    }

}
