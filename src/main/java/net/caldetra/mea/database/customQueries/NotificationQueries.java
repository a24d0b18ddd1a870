/*
 * Stores incoming push data as Notifications rows and answers the app's notification queries
 * against the greenDAO database. The raw SQL methods share one pattern. They left-join the
 * notification table with Notifications_have_UserGroup and keep non-deleted rows of the current
 * convention or of convention -1 whose group link is either in getUserGroupsForQueries or absent.
 * They then select the distinct ids and reload each id through NotificationsDao. Read state lives
 * in Read_ts: null means unread, markAllAsRead writes the marker "needsync" that
 * getNeedSyncNotifications looks for, and setNotifcationReadTimestamp and
 * getGamificationNotification write a timestamp in seconds. NotificationDbFilter turns optional
 * criteria into greenDAO WhereConditions for the QueryBuilder-based lookups.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.NotificationConst.eNotificationType;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.dataStructures.PushData;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.greenDao.NotificationsDao;
import net.caldetra.mea.model.greenDao.NotificationsHaveUserGroupDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Utils;

import org.greenrobot.greendao.query.WhereCondition;

public class NotificationQueries extends BaseQueries{

    private final static String TAG = NotificationQueries.class.getSimpleName();

    /**
     * Lazily created shared instance; the private constructor below means getInstance is the only
     * way to obtain one.
     */
    private static NotificationQueries instance;

    private NotificationQueries(){

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NotificationQueries getInstance(){
        if(instance == null){
            instance = new NotificationQueries();
        }

        return instance;
    }

    /**
     * Upserts the notification described by a push and returns it reloaded with its relations. An
     * existing row is reused so that a repeated push overwrites it instead of adding a duplicate.
     * Chat pushes are matched on their notification id plus convention. Every other type is
     * matched on reference id, convention and type.
     */
    public Notifications insertTempNotification(PushData pushData){

        Notifications notification;
        // unique() returns null when nothing matches; greenDAO throws if more than one row matches
        // the id and convention pair.
        if (pushData.mType.equals(eNotificationType.CHAT)) {
            //query by notification_id for chat
            notification = DatabaseController.getDaoSession().getNotificationsDao().queryBuilder()
                    .where(NotificationsDao.Properties.Notification_id.eq(pushData.mNotificationId),
                            NotificationsDao.Properties.Convention_id.eq(pushData.mConventionId)).unique();
        } else {
            //query by reference_id for all other types
            NotificationDbFilter filter
                    = new NotificationDbFilter(null, null, pushData.mConventionId, pushData.mType);
            // The filter leaves the deleted and read conditions unrestricted, so a deleted or
            // already read row with the same reference id is found and revived. A null
            // mConventionId makes the filter match convention -1 only.
            notification = getNotificationByReferenceId(pushData.mReferenceId, filter);
        }

        // No match: a fresh entity whose primary key is still unset until the insert below.
        if(notification == null){
            notification = new Notifications();
        }

        boolean isChat = pushData.mType.equals(eNotificationType.CHAT);

        //set for chat push only
        if (isChat) {
            // Only chat pushes carry their own id; for other types an existing row keeps its id
            // and a new row gets one from the insert.
            notification.setNotification_id(pushData.mNotificationId);
        }

        notification.setTitle(pushData.mTitle);
        notification.setReference_id(pushData.mReferenceId);
        notification.setConvention_id(pushData.mConventionId);

        // Clearing Read_ts here, together with setDeleted(false) below, makes a re-sent push show
        // up again as unread and visible even if the user had read or deleted the earlier copy.
        notification.setRead_ts(null);
        // Chat pushes take their body from mText, all other types from mMessage, both run through
        // Utils.prepareContent before storing.
        notification.setMessage(isChat ? String.valueOf(Utils.prepareContent(pushData.mText))
                                       : String.valueOf(Utils.prepareContent(pushData.mMessage)));
        notification.setLink(pushData.mLink);
        notification.setJson(String.valueOf(pushData.mExtraPushDataJson));
        notification.setType(String.valueOf(pushData.mType));
        notification.setDeleted(false);
        notification.setUnix_ts(pushData.timeStamp);
        notification.setImage(pushData.mImagePath);

        // insertOrReplace either overwrites the row with the same key or inserts a new one; for a
        // new row greenDAO writes the generated key back into the entity, which the reload on the
        // next line depends on.
        DatabaseController.getDaoSession().getNotificationsDao().insertOrReplace(notification);

        // loadDeep re-reads the row by its key together with its related entities, so the caller
        // gets the stored state rather than the in-memory object that was built above.
        return DatabaseController.getDaoSession().getNotificationsDao().loadDeep(notification.getNotification_id());
    }

    /**
     * Returns all visible notifications of the current convention plus the global ones (convention
     * -1), newest first, including read ones.
     */
    public List<Notifications> getNotificationList(){
        List<Notifications> notificationsList = new ArrayList<>();

        // The group test sits in WHERE, after the LEFT JOIN. A notification with no group links
        // joins to one row with a NULL group and is kept. One linked only to groups outside the
        // user's set yields only non-matching rows and is dropped. DISTINCT collapses the
        // duplicates that appear when a notification is linked to two of the user's groups.
        // Example: links to groups 3 and 5, user in both, gives two joined rows but one id.
        String queryString = "SELECT DISTINCT notification." + NotificationsDao.Properties.Notification_id.columnName +
                " FROM notification LEFT JOIN Notifications_have_UserGroup" +
                " ON notification." + NotificationsDao.Properties.Notification_id.columnName +
                " = Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +
                " WHERE (notification." + NotificationsDao.Properties.Convention_id.columnName + " =? OR" +
                " notification." + NotificationsDao.Properties.Convention_id.columnName + " =? ) AND" +
                " notification." + NotificationsDao.Properties.Deleted.columnName + " =0 AND" +
                " (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IN (" + getUserGroupsForQueries() + ") OR" +
                " Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IS NULL" +
                " ) ORDER BY notification." + NotificationsDao.Properties.Unix_ts.columnName + " DESC";
        // The two bound values fill the two convention placeholders in order: the current
        // convention, then "-1" for notifications that belong to no convention.
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(queryString, new String[]{GlobalPreferences.getInstance().getCurrentConventionString(), "-1"});

        // The query returns only ids; each one is loaded through the DAO to get a full entity, and
        // the list keeps the SQL ordering.
        if (cursor != null && cursor.moveToFirst()){
            do {
                Notifications notification = DatabaseController.getDaoSession().getNotificationsDao().load(cursor.getLong(0));
                notificationsList.add(notification);

            } while (cursor.moveToNext());
        }

        // The cursor is closed after the loop whatever it returned; an empty result skips the loop
        // and yields an empty list.
        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }

        return notificationsList;
    }

    /**
     * Same selection as getNotificationList, narrowed to the notification types whose stored names
     * are in filterList.
     */
    public List<Notifications> getFilteredNotificationList(List<String> filterList){
        List<Notifications> notificationsList = new ArrayList<>();

        StringBuilder filters = new StringBuilder();
        List<String> queryArgs = new ArrayList<>();
        queryArgs.add(GlobalPreferences.getInstance().getCurrentConventionString());
        queryArgs.add("-1");

        // One placeholder per filter entry, with commas only between them. Example: ["CHAT",
        // "NEWS"] gives "?,?" and adds both values after the two convention arguments. An empty
        // list gives no placeholders, so the type clause becomes IN ().
        for(int i = 0; i < filterList.size(); i++){
            filters.append("?");
            queryArgs.add(String.valueOf(filterList.get(i)));

            if(i < filterList.size() - 1){
                filters.append(",");
            }
        }


        /**
         * only get notifications, which are owned by correct usergroup, if notification has no usergroup, show it anyway
         */
        String queryString = "SELECT DISTINCT notification." + NotificationsDao.Properties.Notification_id.columnName +
                " FROM notification LEFT JOIN Notifications_have_UserGroup" +
                " ON notification." + NotificationsDao.Properties.Notification_id.columnName +
                " = Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +
                " WHERE (notification." + NotificationsDao.Properties.Convention_id.columnName + " =? OR" +
                " notification." + NotificationsDao.Properties.Convention_id.columnName + " =?)" +
                " AND notification." + NotificationsDao.Properties.Type.columnName + " IN (" + filters + ") AND" +
                " notification." + NotificationsDao.Properties.Deleted.columnName + " =0 AND" +
                " (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IN (" + getUserGroupsForQueries() + ") OR" +
                " Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IS NULL)" +
                " ORDER BY notification." + NotificationsDao.Properties.Unix_ts.columnName + " DESC";
        // The arguments must stay in placeholder order: the two convention values come first, then
        // the type values, because the user-group list is inlined into the SQL and binds nothing.
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(queryString, queryArgs.toArray(new String[0]));

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Notifications notification = DatabaseController.getDaoSession().getNotificationsDao().load(cursor.getLong(0));
                notificationsList.add(notification);

            } while (cursor.moveToNext());
        }

        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }

        return notificationsList;
    }

    /**
     * Returns the first row with the given reference id that passes the filter, or null when none
     * does.
     */
    public Notifications getNotificationByReferenceId(String referenceId, NotificationDbFilter ... filters){
        NotificationsDao mNotificationsDao = DatabaseController.getDaoSession().getNotificationsDao();

        NotificationDbFilter nFilter;

        // Only the first filter is used and any further ones are ignored. Without a filter, the
        // default one matches the current convention and any deleted state, read state and
        // non-null type.
        if (filters.length > 0) {
            nFilter = filters[0];
        }else {
            nFilter = new NotificationDbFilter();
        }

        // greenDAO joins all five conditions with AND; the filter supplies an always-true
        // condition for each criterion it leaves open, so the argument count stays fixed.
        List<Notifications> notifications = mNotificationsDao.queryBuilder()
                .where(
                        NotificationsDao.Properties.Reference_id.eq(referenceId)
                        ,nFilter.whereDeleted()
                        ,nFilter.whereRead()
                        ,nFilter.whereType()
                        ,nFilter.whereConventionId()).list();

        // The query has no ORDER BY, so when several rows match, which one comes first depends on
        // the database.
        if(notifications == null || notifications.size() == 0){
            return null;
        }else {
            return notifications.get(0);
        }

    }

    /**
     * Counts the unread, non-deleted notifications visible to the user's groups in the current or
     * global convention.
     */
    public int getNotificationCounter(){
        int count = 0;

        // The same selection as getUnreadNotifications without the ORDER BY; DISTINCT makes each
        // notification count once however many of the user's groups it is linked to.
        String queryString = "SELECT DISTINCT notification." + NotificationsDao.Properties.Notification_id.columnName +
                " FROM notification LEFT JOIN Notifications_have_UserGroup" +
                " ON notification." + NotificationsDao.Properties.Notification_id.columnName +
                " = Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +
                " WHERE (notification." + NotificationsDao.Properties.Convention_id.columnName + " =? OR" +
                " notification." + NotificationsDao.Properties.Convention_id.columnName + " =? ) AND" +
                " notification." + NotificationsDao.Properties.Read_ts.columnName + " IS NULL AND" +
                " notification." + NotificationsDao.Properties.Deleted.columnName + " =0 AND" +
                " (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IN (" + getUserGroupsForQueries() + ") OR" +
                " Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IS NULL" +
                " )";
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(queryString, new String[]{GlobalPreferences.getInstance().getCurrentConventionString(), "-1"});

        // The count is taken by stepping through every returned row; with no rows moveToFirst
        // fails and the count stays 0.
        if (cursor != null && cursor.moveToFirst()){
            do {

                count++;
            } while (cursor.moveToNext());
        }

        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }


        return count;
    }
    /**
     * Returns the notifications that getNotificationCounter counts, as entities ordered newest
     * first.
     */
    public List<Notifications> getUnreadNotifications(){
        List<Notifications> notificationsList = new ArrayList<>();
        String queryString = "SELECT DISTINCT notification." + NotificationsDao.Properties.Notification_id.columnName +
                " FROM notification LEFT JOIN Notifications_have_UserGroup" +
                " ON notification." + NotificationsDao.Properties.Notification_id.columnName +
                " = Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +
                " WHERE (notification." + NotificationsDao.Properties.Convention_id.columnName + " =? OR" +
                " notification." + NotificationsDao.Properties.Convention_id.columnName + " =? ) AND" +
                " notification." + NotificationsDao.Properties.Read_ts.columnName + " IS NULL AND" +
                " notification." + NotificationsDao.Properties.Deleted.columnName + " =0 AND" +
                " (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IN (" + getUserGroupsForQueries() + ") OR" +
                " Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IS NULL )" +
                " ORDER BY notification." + NotificationsDao.Properties.Unix_ts.columnName + " DESC";
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(queryString, new String[]{GlobalPreferences.getInstance().getCurrentConventionString(), "-1"});

        if (cursor != null && cursor.moveToFirst()){
            do {
                Notifications notification = DatabaseController.getDaoSession().getNotificationsDao().load(cursor.getLong(0));
                notificationsList.add(notification);

            } while (cursor.moveToNext());
        }

        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }



        return notificationsList;
    }

    /**
     * Marks every unread notification that getNotificationCounter would count and returns the
     * changed entities. After this call those rows no longer match the unread queries but do match
     * getNeedSyncNotifications.
     */
    public List<Notifications> markAllAsRead() {
        List<Notifications> notificationsList = new ArrayList<>();
        String queryString = "SELECT DISTINCT notification." + NotificationsDao.Properties.Notification_id.columnName +
                " FROM notification LEFT JOIN Notifications_have_UserGroup" +
                " ON notification." + NotificationsDao.Properties.Notification_id.columnName +
                " = Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +
                " WHERE (notification." + NotificationsDao.Properties.Convention_id.columnName + " =? OR" +
                " notification." + NotificationsDao.Properties.Convention_id.columnName + " =? ) AND" +
                " notification." + NotificationsDao.Properties.Read_ts.columnName + " IS NULL AND" +
                " notification." + NotificationsDao.Properties.Deleted.columnName + " =0 AND" +
                " (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IN (" + getUserGroupsForQueries() + ") OR" +
                " Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IS NULL )";
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(queryString, new String[]{GlobalPreferences.getInstance().getCurrentConventionString(), "-1"});

        if (cursor != null && cursor.moveToFirst()){
            do {
                Notifications notification = DatabaseController.getDaoSession().getNotificationsDao().load(cursor.getLong(0));
                notificationsList.add(notification);

            } while (cursor.moveToNext());
        }

        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }

        // The marker "needsync" is written instead of a timestamp, so these rows stay non-null for
        // the unread queries and can be found again by the exact string match in
        // getNeedSyncNotifications.
        for (Notifications notification : notificationsList){
            notification.setRead_ts("needsync");
        }

        // All updated rows are written in one transaction.
        DatabaseController.getDaoSession().getNotificationsDao().insertOrReplaceInTx(notificationsList);


        return notificationsList;
    }

    /**
     * Returns the visible, non-deleted notifications whose Read_ts holds the marker written by
     * markAllAsRead.
     */
    public List<Notifications> getNeedSyncNotifications(){
        List<Notifications> notificationsList = new ArrayList<>();
        String queryString = "SELECT DISTINCT notification." + NotificationsDao.Properties.Notification_id.columnName +
                " FROM notification LEFT JOIN Notifications_have_UserGroup" +
                " ON notification." + NotificationsDao.Properties.Notification_id.columnName +
                " = Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +
                " WHERE (notification." + NotificationsDao.Properties.Convention_id.columnName + " =? OR" +
                " notification." + NotificationsDao.Properties.Convention_id.columnName + " =? ) AND" +
                " notification." + NotificationsDao.Properties.Read_ts.columnName + " =? AND" +
                " notification." + NotificationsDao.Properties.Deleted.columnName + " =0 AND" +
                " (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IN (" + getUserGroupsForQueries() + ") OR" +
                " Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IS NULL )";
        // The third argument binds the Read_ts =? placeholder, so it must match the marker string
        // used in markAllAsRead exactly.
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(queryString, new String[]{GlobalPreferences.getInstance().getCurrentConventionString(), "-1", "needsync"});

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Notifications notification = DatabaseController.getDaoSession().getNotificationsDao().load(cursor.getLong(0));
                notificationsList.add(notification);
            } while (cursor.moveToNext());
        }

        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }

        return notificationsList;
    }


    /**
     * Counts unread, visible notifications, optionally only those newer than lastUnixTimestamp.
     * The argument must not be null, because isEmpty is called on it; an empty string means no
     * lower bound.
     */
    public int getMissedNotificationCounter(String lastUnixTimestamp) {
        List<Notifications> notificationsList = new ArrayList<>();

        List<String> queryArgs = new ArrayList<>();
        queryArgs.add(GlobalPreferences.getInstance().getCurrentConventionString());
        queryArgs.add("-1");

        String queryString =
                "SELECT DISTINCT notification." + NotificationsDao.Properties.Notification_id.columnName +
                        " FROM notification LEFT JOIN Notifications_have_UserGroup" +
                        " ON notification." + NotificationsDao.Properties.Notification_id.columnName +
                        " = Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +
                        " WHERE (notification." + NotificationsDao.Properties.Convention_id.columnName + " =? OR" +
                        " notification." + NotificationsDao.Properties.Convention_id.columnName + " =? ) AND";

        // The SQL text and the argument list grow together. Example: "1000" appends Unix_ts > ?
        // and the arguments become [convention, "-1", "1000"]. An empty string adds only an IS NOT
        // NULL test and no argument, so the placeholder count still matches.
        if (!lastUnixTimestamp.isEmpty()) {
            // only notifications newer than the given timestamp
            queryString +=
                    " notification." + NotificationsDao.Properties.Unix_ts.columnName + " > ? AND";
            queryArgs.add(lastUnixTimestamp);
        } else {
            // no timestamp given: all notifications with a timestamp
            queryString += " notification." + NotificationsDao.Properties.Unix_ts.columnName + " IS NOT NULL AND";
        }
        // The rest of the clause binds nothing, so the argument list built above is complete at
        // this point.
        queryString +=     " notification." + NotificationsDao.Properties.Read_ts.columnName + " IS NULL AND" +
                " notification." + NotificationsDao.Properties.Deleted.columnName + " =0 AND" +
                " (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IN (" + getUserGroupsForQueries() + ") OR" +
                " Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IS NULL )" +
                " ORDER BY notification." + NotificationsDao.Properties.Unix_ts.columnName + " DESC";
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(queryString,
                queryArgs.toArray(new String[0]));

        if (cursor != null && cursor.moveToFirst()){
            do {
                Notifications notification = DatabaseController.getDaoSession().getNotificationsDao().load(cursor.getLong(0));
                notificationsList.add(notification);

            } while (cursor.moveToNext());
        }

        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }
        // Only the number of loaded entities is returned; the ORDER BY has no effect on it.
        return notificationsList.size();
    }

    /**
     * Loads the notifications whose ids are in notification_ids and that also pass the first given
     * filter, or the default filter (current convention) when none is given.
     */
    public List<Notifications> getNotifications(List<Long> notification_ids, NotificationDbFilter ... filters){
        NotificationDbFilter nFilter;

        if (filters.length > 0) {
            nFilter = filters[0];
        }else {
            nFilter = new NotificationDbFilter();
        }

        return DatabaseController.getDaoSession()
                                 .getNotificationsDao()
                                 .queryBuilder()
                                 .where(
                                                 NotificationsDao.Properties.Notification_id.in(notification_ids)
                                                 ,nFilter.whereDeleted()
                                                 ,nFilter.whereRead()
                                                 ,nFilter.whereType()
                                                 ,nFilter.whereConventionId()).list();
    }

    /**
     * Lists every notification that passes the first given filter. With no filter this is every
     * row of the current convention with a non-null type, including deleted and read ones.
     */
    public List<Notifications> getNotifications(NotificationDbFilter ... filters){
        NotificationDbFilter nFilter;

        if (filters.length > 0) {
            nFilter = filters[0];
        }else {
            nFilter = new NotificationDbFilter();
        }

        return DatabaseController.getDaoSession()
                                 .getNotificationsDao()
                                 .queryBuilder()
                                 .where(
                                                 nFilter.whereDeleted()
                                                 ,nFilter.whereRead()
                                                 ,nFilter.whereType()
                                                 ,nFilter.whereConventionId())
                                 .list();
    }

    /**
     * Stamps the read time on the one non-deleted notification of the current convention with this
     * reference id and type; nothing happens when there is none.
     */
    public void setNotifcationReadTimestamp(Long pReferenceId, eNotificationType pNotifType){

        // The type is compared with pNotifType.toString(); unique() returns null for no match and
        // throws if several rows match.
        Notifications mNotification = DatabaseController.getDaoSession().getNotificationsDao().queryBuilder().where(
                NotificationsDao.Properties.Reference_id.eq(pReferenceId),
                NotificationsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),
                NotificationsDao.Properties.Type.eq(pNotifType.toString()),
                NotificationsDao.Properties.Deleted.eq(false)
        ).unique();

        if(mNotification != null) {
            // Seconds since the epoch as a string, e.g. 1234567 ms becomes "1234"; this also
            // overwrites a "needsync" marker.
            mNotification.setRead_ts(String.valueOf(System.currentTimeMillis() / 1000));
            DatabaseController.getDaoSession().getNotificationsDao().update(mNotification);
        }
    }

    /**
     * Empties the whole notification table for all conventions, then resets the stored
     * notification timestamps and the missed counter to 0.
     */
    public void deleteNotifications() {
        DatabaseController.getDaoSession().getNotificationsDao().deleteAll();
        GlobalPreferences.getInstance().resetAllNotificationTimestamps();
        GlobalPreferences.getInstance().setNotificationMissedCounter(0);

    }

    /**
     * Returns the newest unread notification of the current convention whose key is
     * "gamification", or null. Reading it also marks it read, so each such notification is handed
     * out once and the next call returns the next older one. Deleted rows are not excluded.
     */
    public Notifications getGamificationNotification() {
        Notifications gamificationNotification = null;
        List<Notifications> gamificationList =
                DatabaseController.getDaoSession()
                                  .getNotificationsDao()
                                  .queryBuilder()
                                  .where(
                                          NotificationsDao.Properties.Key.eq("gamification"),
                                          NotificationsDao.Properties.Read_ts.isNull(),
                                          NotificationsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString())).orderDesc(NotificationsDao.Properties.Unix_ts)
                                  .list();
        if(gamificationList != null && gamificationList.size() > 0){
            gamificationNotification = gamificationList.get(0);
            //set read timestamp on query
            gamificationNotification.setRead_ts(String.valueOf(System.currentTimeMillis() / 1000));
            // The read stamp is persisted before returning, so the entity the caller receives
            // already has Read_ts set.
            DatabaseController.getDaoSession().getNotificationsDao().insertOrReplace(gamificationNotification);
        }
        return gamificationNotification;
    }

    /**
     * Returns an unread, non-deleted notification with key "passwordExpiration" from convention
     * -1, or null. It is not marked read here, so it keeps being returned until Read_ts is set
     * elsewhere. With several matches, the unordered list decides which one is returned.
     */
    public Notifications getPasswordNearlyExpiredNotification() {
        Notifications passwordNotification = null;
        List<Notifications> passwordList =
                DatabaseController.getDaoSession()
                        .getNotificationsDao()
                        .queryBuilder()
                        .where(
                                NotificationsDao.Properties.Key.eq("passwordExpiration"),
                                NotificationsDao.Properties.Deleted.eq(false),
                                NotificationsDao.Properties.Convention_id.eq(-1),
                                NotificationsDao.Properties.Read_ts.isNull()).list();
        if(passwordList != null && passwordList.size() > 0){
            passwordNotification = passwordList.get(0);
        }
        return passwordNotification;
    }

    /**
     * Optional criteria for the QueryBuilder lookups. A null flag means no restriction. A null
     * type means any non-null type. A null conventionId means convention -1 rather than any
     * convention.
     */
    public static final class NotificationDbFilter {
        private Long conventionId;
        private Boolean onlyDeleted;
        private Boolean onlyUnread;
        private eNotificationType type;

        /**
         * The default filter matches the current convention and leaves the deleted, read and type
         * criteria open.
         */
        public NotificationDbFilter() {
            this.conventionId = GlobalPreferences.getInstance().getCurrentConventionLong();
            this.onlyDeleted = null;
            this.onlyUnread  = null;
            this.type        = null;
        }

        /**
         * Every argument may be null; see the null rules of the where methods below.
         */
        public NotificationDbFilter(Boolean onlyDeleted, Boolean onlyUnread, Long conventionId, eNotificationType type) {
            this.conventionId = conventionId;
            this.onlyDeleted = onlyDeleted;
            this.onlyUnread  = onlyUnread;
            this.type        = type;
        }

        /**
         * true selects only deleted rows and false only non-deleted rows; null gives a condition
         * on the primary key that every stored row meets.
         */
        private WhereCondition whereDeleted(){
            if (this.onlyDeleted != null) {
                if(this.onlyDeleted){
                    return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Deleted, " =? ", true);
                }else {
                    return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Deleted, " =? ", false);
                }

            }else {
                // A non-null id condition serves as an always-true placeholder, so callers can
                // always pass four conditions to where().
                return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Notification_id, " IS NOT NULL");
            }
        }

        /**
         * true selects rows with no Read_ts (unread); false selects rows with any Read_ts, which
         * includes the "needsync" marker.
         */
        private WhereCondition whereRead(){
            if (this.onlyUnread != null) {
                if(this.onlyUnread){
                    return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Read_ts, " IS NULL");
                }else {
                    return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Read_ts, " IS NOT NULL");
                }

            }else {
                return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Notification_id, " IS NOT NULL");
            }
        }

        /**
         * The type is compared with its enum name(). A null type still excludes rows whose Type
         * column is null.
         */
        private WhereCondition whereType(){
            if (this.type == null) {
                return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Type, " IS NOT NULL");
            }else {
                return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Type, " =? ", this.type.name());
            }
        }

        /**
         * A null conventionId inlines =-1 with no bound value, so only notifications of convention
         * -1 match. Otherwise the given id is bound.
         */
        private WhereCondition whereConventionId(){

            if (this.conventionId == null) {
                return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Convention_id, " =-1");

            }else {
                return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Convention_id, " =? ", this.conventionId);
            }
        }

    }

}
