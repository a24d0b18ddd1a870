/*
 * Reads and updates news rows of the local database for the current or a given convention, mostly
 * through raw SQL built from the greenDAO column names. The listing, counting and restricted
 * lookup queries share one join with News_have_UserGroup, so a news item is visible when it has no
 * group rows or when one of its groups is in the list from getUserGroupsForQueries; the matching
 * ids are then loaded as full entities with queryDeep. Read state moves in steps:
 * initialNewsReadStatus marks older unread items read and pending sync, getReadNews returns those
 * pending ids, and markNewsAsRead sets rows read with the sync flag cleared. One shared instance
 * holds a flag that the three-argument getNewsById sets for the next lookup.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.NewsDao;
import net.caldetra.mea.model.greenDao.NewsHaveUserGroupDao;
import net.caldetra.mea.util.Log;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class NewsQueries extends BaseQueries {

    private static final String TAG = "NewsQueries";

    private static NewsQueries sInstance;
    /**
     * Set by the three-argument getNewsById and cleared at the end of a restricted lookup, so the
     * restriction is meant to cover that one call.
     */
    private boolean useGrpRestriction = false;

    /**
     * Creates the single instance on the first call and returns the same object afterwards, so
     * useGrpRestriction is shared by every caller.
     */
    public static NewsQueries getInstance() {
        if (sInstance == null){
            sInstance = new NewsQueries();
        }
        return sInstance;
    }

    private NewsQueries(){
    }

    /**
     * Stores the flag in the shared field and then delegates, so the choice of query is made
     * inside the two-argument method.
     */
    public News getNewsById(String id, Long conventinId, boolean useGroupRestriction){
        useGrpRestriction = useGroupRestriction;
        return getNewsById(id, conventinId);
    }

    public News getNewsById(String id, Long conventionId) {

        // Restricted path finds the id through the group join and then loads the entity; the
        // unrestricted path asks greenDAO for the row matching both id and convention.
        if (useGrpRestriction) {
            News lNews = null;

            // The LEFT JOIN yields one row per group link, or one row with a null group for news
            // without links; DISTINCT collapses these to a single id, and the OR keeps items that
            // are ungrouped or linked to one of the user's groups.
            String lQueryString = "SELECT DISTINCT news." + NewsDao.Properties.Id.columnName + " FROM news LEFT JOIN News_have_UserGroup ON news." + NewsDao.Properties.Id.columnName + " = News_have_UserGroup." + NewsHaveUserGroupDao.Properties.News_id.columnName + " WHERE news." + NewsDao.Properties.Id.columnName + " =? AND news." + NewsDao.Properties.Convention_id.columnName + " =? AND (News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries() + ") OR News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL ) ORDER BY news." + NewsDao.Properties.IsSticky.columnName + " DESC, news." + NewsDao.Properties.Unix_ts.columnName + " DESC, news." + NewsDao.Properties.Title.columnName + " ASC";
            Cursor lCursor = DatabaseController.getDaoSession().getDatabase().rawQuery(lQueryString, new String[]{id, String.valueOf(conventionId)});

            // Only the first matching id is used; when the cursor is empty lNews stays null and
            // null is returned.
            if (lCursor != null && lCursor.moveToFirst()){

                // queryDeep loads the news together with its related entities; the id is passed
                // back as the string form of the long read from column 0.
                lNews = DatabaseController.getDaoSession().getNewsDao().queryDeep("WHERE T." + NewsDao.Properties.Convention_id.columnName + " =? AND T." + NewsDao.Properties.Id.columnName + " =?", String.valueOf(conventionId), String.valueOf(lCursor.getLong(0))).get(0);
            }

            if (lCursor != null && !lCursor.isClosed()) {
                lCursor.close();
            }

            // Reset so that a later plain two-argument call runs without the group restriction.
            useGrpRestriction = false;
            return lNews;

        }
        else {
            // unique returns null when no row matches.
            return DatabaseController.getDaoSession().getNewsDao().queryBuilder().where(NewsDao.Properties.Id.eq(id), NewsDao.Properties.Convention_id.eq(conventionId)).unique();
        }
    }

    /**
     * Deletes news of the given conventions and returns 0, or -1 if the delete throws; the
     * exception is only logged at debug level.
     */
    public int deleteNewsByConventionIds(List<Long> conventionIds){

        QueryBuilder<News> lQuery = DatabaseController.getDaoSession().getNewsDao().queryBuilder();

        // With an empty list no condition is added, so the delete covers every row in the news
        // table.
        if (!conventionIds.isEmpty()) {
            lQuery.where(NewsDao.Properties.Convention_id.in(conventionIds));
        }

        DeleteQuery<News> lQuerySet =lQuery.buildDelete();

        int res = 0;
        try {
            // Rows are removed in the database, while entities already loaded in the greenDAO
            // session are left as they are.
            lQuerySet.executeDeleteWithoutDetachingEntities();
        } catch (Exception e){
            Log.d(TAG, e.toString());
            res = -1;
        }

        return res;
    }

    /**
     * Builds the visible news list for the current convention ordered sticky first, then newest
     * Unix_ts, then title A to Z; each id from the join query is loaded with its own queryDeep
     * call, so the list keeps the cursor order.
     */
    public List<News> getNewsList(){
        List<News> lResNewsList = new ArrayList<>();

        String lQueryString = "SELECT DISTINCT news." + NewsDao.Properties.Id.columnName + " FROM news LEFT JOIN News_have_UserGroup ON news." + NewsDao.Properties.Id.columnName + " = News_have_UserGroup." + NewsHaveUserGroupDao.Properties.News_id.columnName + " WHERE news." + NewsDao.Properties.Convention_id.columnName + " =? AND (News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries() + ") OR News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL ) ORDER BY news." + NewsDao.Properties.IsSticky.columnName + " DESC, news." + NewsDao.Properties.Unix_ts.columnName + " DESC, news." + NewsDao.Properties.Title.columnName + " ASC";
        Cursor lCursor = DatabaseController.getDaoSession().getDatabase().rawQuery(lQueryString, new String[]{mGlobalPrefs.getCurrentConventionString()});

        if (lCursor != null && lCursor.moveToFirst()){
            do {
                lResNewsList.add(DatabaseController.getDaoSession().getNewsDao().queryDeep("WHERE T." + NewsDao.Properties.Convention_id.columnName + " =? AND T." + NewsDao.Properties.Id.columnName + " =?", mGlobalPrefs.getCurrentConventionString(), String.valueOf(lCursor.getLong(0))).get(0));
            } while (lCursor.moveToNext());
        }

        if (lCursor != null && !lCursor.isClosed()) {
            lCursor.close();
        }

        return lResNewsList;
    }

    /**
     * Counts unread visible news of the current convention: IsRead is bound to 0 and the result is
     * the number of distinct ids, so an item linked to several of the user's groups counts once;
     * the ORDER BY does not change the count.
     */
    public int getUnreadMessages(){
        String lCountQuery = "SELECT DISTINCT news." + NewsDao.Properties.Id.columnName + " FROM news LEFT JOIN News_have_UserGroup ON news." + NewsDao.Properties.Id.columnName + " = News_have_UserGroup." + NewsHaveUserGroupDao.Properties.News_id.columnName + " WHERE news." + NewsDao.Properties.IsRead.columnName + " =? AND news." + NewsDao.Properties.Convention_id.columnName + " =? AND (News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries() + ") OR News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL ) ORDER BY news." + NewsDao.Properties.IsSticky.columnName + " DESC, news." + NewsDao.Properties.Unix_ts.columnName + " DESC, news." + NewsDao.Properties.Title.columnName + " ASC";
        Cursor lCountCursor = DatabaseController.getDaoSession().getDatabase().rawQuery(lCountQuery, new String[]{"0", mGlobalPrefs.getCurrentConventionString()});
        int lCount = lCountCursor.getCount();
        lCountCursor.close();
        return lCount;
    }

    /**
     * Returns ids of news in the given convention with IsRead and NeedSync both 1, the state
     * markNewsAsNeedSyncAndRead sets and markNewsAsRead clears; the list is empty when nothing
     * matches.
     */
    public List<Long> getReadNews(String iConventionId){

        String [] iArgs = new String[]{"1", "1", iConventionId};

        List<Long> lReadNewsList = new ArrayList<>();

        String lSQL = "SELECT " + NewsDao.Properties.Id.columnName + " FROM news WHERE " + NewsDao.Properties.IsRead.columnName + " =? AND " + NewsDao.Properties.NeedSync.columnName + " =? AND " + NewsDao.Properties.Convention_id.columnName + " =?";

        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(lSQL, iArgs);

        if (cursor != null && cursor.moveToFirst()){
            do {
                lReadNewsList.add(cursor.getLong(0));
            }while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return lReadNewsList;
    }

    /*
     * mark unread news with unix ts < iUnixTs as read and needing sync
     */

    public void initialNewsReadStatus(String iUnixTs){

        // Without a cut-off timestamp nothing is marked.
        if (iUnixTs == null) {
            return;
        }

        List<String> lNeedSyncNewsIdList = new ArrayList<>();

        // Same visibility join as getNewsList, limited to unread rows of the current convention
        // whose Unix_ts is strictly below iUnixTs.
        String lQuery = "SELECT DISTINCT news." + NewsDao.Properties.Id.columnName + " FROM news LEFT JOIN News_have_UserGroup ON news." + NewsDao.Properties.Id.columnName + " = News_have_UserGroup." + NewsHaveUserGroupDao.Properties.News_id.columnName + " WHERE news." + NewsDao.Properties.IsRead.columnName + " =? AND news." + NewsDao.Properties.Unix_ts.columnName + " <? AND news." + NewsDao.Properties.Convention_id.columnName + " =? AND (News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries() + ") OR News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )";
        Cursor lCursor = DatabaseController.getDaoSession().getDatabase().rawQuery(lQuery, new String[]{"0", iUnixTs, mGlobalPrefs.getCurrentConventionString()});

        if (lCursor != null && lCursor.moveToFirst()){
            do {
                lNeedSyncNewsIdList.add(lCursor.getString(0));
            } while (lCursor.moveToNext());
        }

        if (lCursor != null && !lCursor.isClosed()) {
            lCursor.close();
        }

        // The update runs only when at least one id was found, and then for the current
        // convention.
        if (lNeedSyncNewsIdList.size() > 0) {
            markNewsAsNeedSyncAndRead(lNeedSyncNewsIdList, mGlobalPrefs.getCurrentConventionString());
        }
    }

    /*
     * set news as read
     */

    public void markNewsAsRead(List<String> iNewsIdList, long iConventionId){

        // The ids are joined into a comma-separated list written straight into the IN clause: for
        // ["4","9"] the loop builds "4,9," and the trailing comma is cut to give "4,9". NeedSync
        // is bound to 0 and IsRead to 1, so the rows end up read with no pending sync.
        String lNewsIdList = "";

        for(String id : iNewsIdList) {
            lNewsIdList += id + ",";
        }

        if (lNewsIdList.endsWith(",")){
            lNewsIdList = lNewsIdList.substring(0, (lNewsIdList.length() - 1));
        }

        String lSQL = "UPDATE news SET " + NewsDao.Properties.NeedSync.columnName + "=?," + NewsDao.Properties.IsRead.columnName + "=? WHERE " + NewsDao.Properties.Convention_id.columnName + "=? AND " + NewsDao.Properties.Id.columnName + " IN (" + lNewsIdList + ")";

        // the update only runs once the cursor is stepped through
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(lSQL, new String[]{"0", "1", String.valueOf(iConventionId)});

        // moveToFirst steps the statement once; the empty loop only walks any remaining rows
        // before the cursor is closed.
        if (cursor != null && cursor.moveToFirst()){

            while (cursor.moveToNext()){

            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Works like markNewsAsRead but binds NeedSync and IsRead both to 1, so the rows become read
     * and are returned by getReadNews until markNewsAsRead clears the sync flag; the convention id
     * arrives already as a string.
     */
    public void markNewsAsNeedSyncAndRead(List<String> iNewsIdList, String iConventionId){

        String lNewsIdList = "";

        for(String id : iNewsIdList) {
            lNewsIdList += id + ",";
        }

        if (lNewsIdList.endsWith(",")){
            lNewsIdList = lNewsIdList.substring(0, (lNewsIdList.length() - 1));
        }

        String lSQL = "UPDATE news SET " + NewsDao.Properties.NeedSync.columnName + "=?," + NewsDao.Properties.IsRead.columnName + "=? WHERE " + NewsDao.Properties.Convention_id.columnName + "=? AND " + NewsDao.Properties.Id.columnName + " IN (" + lNewsIdList + ")";

        // As in markNewsAsRead, the update takes effect by stepping the returned cursor below.
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(lSQL, new String[]{"1", "1", iConventionId});

        if (cursor != null && cursor.moveToFirst()){

            while (cursor.moveToNext()){

            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
