/*
 * Merges a batch of server notifications into the local table. Each response becomes a
 * Notifications entity, reworded for version, gamification, location and password-expiration keys,
 * and is then matched against stored rows by reference or notification id within its convention.
 * Matches are replaced, rows found only by primary key are updated when a field differs, and
 * unknown ones are inserted. All writes run afterwards as deletes, updates, inserts and group
 * links, in that order, and the ids of inserted and updated rows are returned. New unread
 * reminders and a new unread password-expiration notice are then handed on for display.
 */
package net.caldetra.mea.database;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.PushController;
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.greenDao.NotificationsDao;
import net.caldetra.mea.model.greenDao.NotificationsHaveUserGroup;
import net.caldetra.mea.model.refac.notification.NotificationResponseData;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationData extends DatabaseController {
    private static final String TAG = NotificationData.class.getSimpleName();

    /**
     * Reset at the start of each response. It is true only for an undeleted, unread
     * passwordExpiration notification.
     */
    private boolean isPwExpirationNotification = false;
    /**
     * Set to a new password-expiration notification found in the batch; it is shown after all
     * writes are done.
     */
    private Notifications pwExpirationNotification = null;
    /**
     * New unread reminders collected during the loop and shown after the writes.
     */
    private List<Notifications> notificationsToDisplay = new ArrayList<>();

    /**
     * Returns a DatabaseResult holding the notification ids of rows inserted, including
     * replacements, and of rows updated. Stored rows are changed only by the batch writes after
     * the loop.
     */
    public DatabaseResult insertNotifications(List<NotificationResponseData> notificationResponseDatas) {
        Sentry.addBreadcrumb("Imports", "insert notification data ");

        long startTime = System.currentTimeMillis();
        List<Notifications> dataToInsert = new ArrayList<>();
        List<Notifications> dataToUpdate = new ArrayList<>();
        List<Notifications> dataToDelete = new ArrayList<>();
        List<NotificationsHaveUserGroup> userGroups = new ArrayList<>();
        //check each entry for type & existence, based on this insert, update or delete
        for (NotificationResponseData notificationResponseData : notificationResponseDatas) {
            JSONObject metaObject = new JSONObject();
            Notifications newNotification;
            isPwExpirationNotification = false;

            // Sender data goes into meta only when a sender id is present. A JSONException is only
            // printed, which can leave meta partly filled.
            if (notificationResponseData.getFromId() != null ) {
                try {
                    metaObject.put("from_id", notificationResponseData.getFromId());
                    metaObject.put("from_firstname", notificationResponseData.getFromFirstName());
                    metaObject.put("from_lastname", notificationResponseData.getFromLastName());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The type is upper-cased, a null message becomes "", deleted is true only for "yes",
            // and a missing convention id becomes -1.
            newNotification = new Notifications(notificationResponseData.getNotificationId(),
                    notificationResponseData.getUnixTimestamp(),
                    notificationResponseData.getType().toUpperCase(),
                    notificationResponseData.getTitle(),
                    notificationResponseData.getMessage() == null ? "" : notificationResponseData.getMessage(),
                    notificationResponseData.getImage(),
                    notificationResponseData.getLink(),
                    notificationResponseData.getDeleted().equals("yes"),
                    notificationResponseData.getVersion(),
                    notificationResponseData.getReferenceId(),
                    notificationResponseData.getKey(),
                    metaObject.toString(),
                    notificationResponseData.getReadTimestamp(),
                    notificationResponseData.getConventionId() == null ? -1 : notificationResponseData.getConventionId()
            );

            // Group links are built only for notifications not marked deleted.
            if (notificationResponseData.getDeleted().equals("no")) {
                if (notificationResponseData.getGroups() != null) {
                    for (Long userGroupId : notificationResponseData.getGroups()) {
                        NotificationsHaveUserGroup notificationsHaveUserGroup = new NotificationsHaveUserGroup(null, notificationResponseData.getNotificationId(), userGroupId, notificationResponseData.getConventionId());
                        userGroups.add(notificationsHaveUserGroup);
                    }
                }
            }

            // Any version makes both title and message the localized new-version text, with the
            // first "%@" of the message replaced by the version.
            if (newNotification.getVersion() != null) {
                newNotification.setMessage(L.get(LKey.UPDATER_ALERT_TITLE_NEW_VERSION).replaceFirst("\\%@", notificationResponseData.getVersion()));
                newNotification.setTitle(L.get(LKey.UPDATER_ALERT_TITLE_NEW_VERSION));
            }

            if (newNotification.getKey() != null) {
                switch (newNotification.getKey()) {
                    case "gamification":
                        // The server meta value replaces the first %@. replaceFirst treats it as a
                        // regex replacement, so meta is quoted first; a missing meta becomes empty.
                        newNotification.setMessage(L.get(LKey.GAMIFICATION_LBL_INFO_NOTIFICATION).replaceFirst("\\%@", notificationResponseData.getMeta() == null ? "" : Matcher.quoteReplacement(notificationResponseData.getMeta())));
                        newNotification.setReference_id(newNotification.getKey());
                        newNotification.setLink(Controller.getInstance().getCurrentApplication().getResources().getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/leaderboard");
                        break;
                    case "location":
                        // The reference id is read as a location id. When that location is stored,
                        // its popup text and link target replace the message and link; otherwise
                        // they stay as sent.
                        Locations locations = getDaoSession().getLocationsDao().load(Long.valueOf(newNotification.getReference_id()));
                        if (locations != null) {
                            newNotification.setMessage(locations.getPopup());
                            newNotification.setLink(locations.getLink_target());
                        }
                        break;
                    case "passwordExpiration":
                        // Every "%@" is replaced literally with the meta value.
                        newNotification.setMessage(L.get(LKey.GENERAL_LBL_PW_NEARLY_EXPIRED).replace("%@", notificationResponseData.getMeta()));
                        newNotification.setReference_id(newNotification.getKey());

                        // A deleted or already read notice is not queued for display.
                        isPwExpirationNotification = (!newNotification.getDeleted() && !Utils.hasContent(newNotification.getRead_ts()));
                        break;
                }
            }

            // The lookup key is chosen per notification: the key "update" matches all rows with
            // reference id "appupdate"; chat and reminder types match their own notification id;
            // any other type matches the reference id if the server sent one, and the notification
            // id otherwise.
            QueryBuilder queryBuilder = getDaoSession().getNotificationsDao().queryBuilder();

            // use refId to compare db entry with the entry coming from the WS ... or, if tracking shall not be done, comp. notificationID
            if (newNotification.getKey() != null && newNotification.getKey().equals("update")) {
                queryBuilder.where(NotificationsDao.Properties.Reference_id.eq("appupdate"));
            } else {
                if (newNotification.getType().equalsIgnoreCase("chat")
                        || newNotification.getType().equalsIgnoreCase(NotificationConst.eNotificationType.REMINDER.name())) {
                    queryBuilder.where(NotificationsDao.Properties.Notification_id.eq(newNotification.getNotification_id()));
                } else {
                    if (notificationResponseData.getReferenceId() != null) {
                        queryBuilder.where(NotificationsDao.Properties.Reference_id.eq(newNotification.getReference_id()));
                    } else {
                        queryBuilder.where(NotificationsDao.Properties.Notification_id.eq(newNotification.getNotification_id()));
                    }
                }
            }

            // restrict the lookup to the notification's convention
            queryBuilder.where(NotificationsDao.Properties.Convention_id.eq(newNotification.getConvention_id()));

            List<Notifications> existingNotifications = queryBuilder.list();

            // A match is replaced by the new entity. A stored read timestamp is carried over
            // unless it is empty or the text "null", so a notice read earlier stays read.
            if (existingNotifications != null && existingNotifications.size() > 0) {
                if (existingNotifications.get(0).getRead_ts() != null
                        && !existingNotifications.get(0).getRead_ts().isEmpty()
                        && !existingNotifications.get(0).getRead_ts().equals("null")) {
                    newNotification.setRead_ts(existingNotifications.get(0).getRead_ts());
                }
                // replace the matching entries by the new one
                dataToInsert.add(newNotification);
                // Every matching row is deleted, even when there are several.
                dataToDelete.addAll(existingNotifications);

            } else {
                //check if notification with ID exists in DB. If not, add it (for example via chatService push)
                Notifications storedNotification = getDaoSession().getNotificationsDao().load(newNotification.getNotification_id());

                if (storedNotification != null) {
                    // check against all existing attributes. If one attribute differs, add to updates
                    Boolean msgContentSame = (newNotification.getMessage() == null && storedNotification.getMessage() == null) || (newNotification.getMessage() != null && storedNotification.getMessage() != null && newNotification.getMessage().equals(storedNotification.getMessage()));
                    Boolean imageSame = (newNotification.getImage() == null && storedNotification.getImage() == null) || (newNotification.getImage() != null && storedNotification.getImage() != null && newNotification.getImage().equals(storedNotification.getImage()));
                    Boolean linkSame = (newNotification.getLink() == null && storedNotification.getLink() == null) || (newNotification.getLink() != null && storedNotification.getLink() != null && newNotification.getLink().equals(storedNotification.getLink()));
                    Boolean versionSame = (newNotification.getVersion() == null && storedNotification.getVersion() == null) || (newNotification.getVersion() != null && storedNotification.getVersion() != null && newNotification.getVersion().equals(storedNotification.getVersion()));
                    Boolean keySame = (newNotification.getKey() == null && storedNotification.getKey() == null) || (newNotification.getKey() != null && storedNotification.getKey() != null && newNotification.getKey().equals(storedNotification.getKey()));
                    Boolean readSame = (newNotification.getRead_ts() == null && storedNotification.getRead_ts() == null) || (newNotification.getRead_ts() != null && storedNotification.getRead_ts() != null && newNotification.getRead_ts().equals(storedNotification.getRead_ts()));
                    Boolean titleSame = (newNotification.getTitle() == null && storedNotification.getTitle() == null) || (newNotification.getTitle() != null && storedNotification.getTitle() != null && newNotification.getTitle().equals(storedNotification.getTitle()));
                    Boolean referenceIdSame = (newNotification.getReference_id() == null && storedNotification.getReference_id() == null) || (newNotification.getReference_id() != null && storedNotification.getReference_id() != null && newNotification.getReference_id().equals(storedNotification.getReference_id()));
                    // Every listed field must be equal; only then is nothing written and the id
                    // left out of the result.
                    Boolean attributesSame = (newNotification.getUnix_ts().equals(storedNotification.getUnix_ts()) && newNotification.getType().equals(storedNotification.getType()) && newNotification.getDeleted() == storedNotification.getDeleted() && referenceIdSame && msgContentSame && imageSame && linkSame && versionSame && keySame && readSame && titleSame);

                    if (!attributesSame) {
                        dataToUpdate.add(newNotification);
                    }
                } else {
                    // Only notifications not stored at all reach this branch, so a password notice
                    // is shown once, when it first arrives.
                    if (isPwExpirationNotification) {
                        // if the new password expiration notification has not already been read
                        // only set it to the pwExpirationNotification object (to show a push on top of the application)
                        isPwExpirationNotification = false;
                        pwExpirationNotification = newNotification;
                    }

                    if (newNotification.getType().equalsIgnoreCase(NotificationConst.eNotificationType.REMINDER.name())) {
                        if (Utils.hasContent(notificationResponseData.getMeta()) && !notificationResponseData.getMeta().equals("block")) {
                            String link = "eventapp://";
                            link += newNotification.getConvention_id() + "/custom-event/";
                            link += newNotification.getReference_id();
                            newNotification.setLink(link);
                        }

                        // Only unread reminders are queued for display.
                        if (!Utils.hasContent(newNotification.getRead_ts())) {
                            notificationsToDisplay.add(newNotification);
                        }
                    }
                    dataToInsert.add(newNotification);
                }
            }

        }

        // Replaced notifications are counted as new, because they were added to the insert list.
        DatabaseResult databaseResult = new DatabaseResult();

        for (Notifications notificationResponse : dataToInsert) {
            databaseResult.addNewEntity(notificationResponse.getNotification_id());
        }
        for (Notifications notificationResponse : dataToUpdate) {
            databaseResult.addUpdateEntity(notificationResponse.getNotification_id());
        }

        // Deletes run before inserts, so a matched row with the same primary key is removed and
        // then written again as the new entity.
        getDaoSession().getNotificationsDao().deleteInTx(dataToDelete);
        getDaoSession().getNotificationsDao().updateInTx(dataToUpdate);
        getDaoSession().getNotificationsDao().insertOrReplaceInTx(dataToInsert);
        getDaoSession().getNotificationsHaveUserGroupDao().insertInTx(userGroups);

        long stopTime = System.currentTimeMillis();

        // The entity count loads the whole table just for this log line.
        Log.d(TAG, "InsertNotificationData ElapsedTime = " + (stopTime - startTime)
                + " | Entities: " + getDaoSession().getNotificationsDao().loadAll().size()
                + " | Inserted: " + dataToInsert.size()
                + " | Updated: " + dataToUpdate.size()
                + " | Deleted: " + dataToDelete.size());

        // The password notice links to the profile screen, under the current convention when one
        // is selected.
        if (pwExpirationNotification != null) {
            String link;
            if (GlobalPreferences.getInstance().getCurrentConventionLong() != null) {
                link = "eventapp://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/profile";
            } else {
                link = "eventapp://" + "profile";
            }

            pwExpirationNotification.setLink(link);

            BasicActivity currentActivity = Controller.getInstance().getCurrentActivity();
            Main mainApp = (Main) Controller.getInstance().getCurrentApplication();

            // In the foreground with an unlocked screen, it is queued in-app only if a live
            // activity exists. Otherwise it is posted as a system notification.
            if (Utils.isInForeground(mainApp) && !Utils.isScreenLocked(mainApp)) {
                if (currentActivity != null && !currentActivity.isDestroyed()) {
                    PushController.addToPending(pwExpirationNotification, true, false, false);
                }
            } else {
                MeaSystemNotificationManager.displayTempNotification(pwExpirationNotification, false, mainApp);
            }
        }


        // Reminders are shown only in-app; with no live activity, this method does not display
        // them.
        if (notificationsToDisplay.size() > 0) {
            for (Notifications notification : notificationsToDisplay) {
                BasicActivity currentActivity = Controller.getInstance().getCurrentActivity();
                if (currentActivity != null && !currentActivity.isDestroyed()) {
                    PushController.addToPending(notification, true, false, false);
                }
            }
        }


        return databaseResult;
    }
}
