/*
 * Reads and updates exhibitor rows in the local greenDAO database for the current convention,
 * through a lazily created singleton whose constructor caches the ExhibitorDao. Some listings
 * build raw SQL with bound LIKE and IN arguments. Others use greenDAO QueryBuilder joins on the
 * Exhibitor_have_ExhibitorCategory and Exhibitor_have_GoodsGroups link tables, and every listing
 * is scoped by the convention id from GlobalPreferences. Favourites sync works on two flags per
 * row: getAddedExhibitorFavs and getRemovedExhibitorFavs collect ids whose favourite change still
 * needs sync. updateMyExhibitor first clears both flags for a convention through
 * resetMyExhibitorFavs, then marks the given ids as favourite and synced.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.ExhibitorCategory;
import net.caldetra.mea.model.greenDao.ExhibitorCategoryDao;
import net.caldetra.mea.model.greenDao.ExhibitorDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveExhibitorCategory;
import net.caldetra.mea.model.greenDao.ExhibitorHaveExhibitorCategoryDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveGoodsGroups;
import net.caldetra.mea.model.greenDao.ExhibitorHaveGoodsGroupsDao;
import net.caldetra.mea.model.greenDao.GoodsGroups;
import net.caldetra.mea.model.greenDao.GoodsGroupsDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.fragments.exhibitors.filter.ExhibitorsFilterFragment;
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class ExhibitorQueries extends BaseQueries {
    private static ExhibitorQueries sInstance;
    private static String sTag = "ExhibitorQueries";

    /**
     * Set only by the private constructor, so it holds a DAO only after getsInstance has run once;
     * getExhibitorForDash and deleteExhibitorsByConventionIds read it, while the other methods
     * fetch a DAO from the session each time.
     */
    private static ExhibitorDao sExhibitorDao;

    /**
     * Creates the instance on the first call, without synchronisation; every later call returns
     * the same object.
     */
    public static ExhibitorQueries getsInstance() {
        if (sInstance == null) {
            sInstance = new ExhibitorQueries();
        }
        return sInstance;
    }

    private ExhibitorQueries() {
        sExhibitorDao = DatabaseController.getDaoSession().getExhibitorDao();
    }

    /**
     * Builds one SELECT DISTINCT of exhibitor ids, ANDs up to three optional filters, always
     * restricts to the current convention, then loads each id with queryDeep. searchText and
     * exhibitorCategoryId must not be null: an empty string means no text search and an empty
     * array means no category filter. A null or 0 goodsGroupId means no goods-group filter.
     */
    public List<Exhibitor> getExhibitors(String searchText, String[] exhibitorCategoryId, Long goodsGroupId) {
        String query = "SELECT DISTINCT exhibitors." + ExhibitorDao.Properties.Id.columnName + " FROM exhibitors";
        List<String> queryArgs = new ArrayList<>();
        if (!searchText.isEmpty()) {
            // the search text is bound once for each LIKE below
            String likeSearchText = "%" + searchText + "%";
            // The four LEFT OUTER JOINs are added only with a search text, since only the LIKE on
            // goods-group and category names needs them. They can yield one row per link, which
            // the DISTINCT folds back to one id per exhibitor.
            query += " LEFT OUTER JOIN Exhibitor_have_GoodsGroups ON exhibitors." + ExhibitorDao.Properties.Id.columnName + " = Exhibitor_have_GoodsGroups." + ExhibitorHaveGoodsGroupsDao.Properties.Exhibitor_id.columnName +
                    " LEFT OUTER JOIN GOODS_GROUPS ON Exhibitor_have_GoodsGroups." + ExhibitorHaveGoodsGroupsDao.Properties.GoodsGroups_id.columnName + " = GOODS_GROUPS." + GoodsGroupsDao.Properties.Id.columnName +
                    " LEFT OUTER JOIN Exhibitor_have_ExhibitorCategory ON exhibitors." + ExhibitorDao.Properties.Id.columnName + " = Exhibitor_have_ExhibitorCategory." + ExhibitorHaveExhibitorCategoryDao.Properties.Exhibitor_id.columnName +
                    " LEFT OUTER JOIN EXHIBITOR_CATEGORY ON Exhibitor_have_ExhibitorCategory." + ExhibitorHaveExhibitorCategoryDao.Properties.ExhibitorCategory_id.columnName + " = EXHIBITOR_CATEGORY." + ExhibitorCategoryDao.Properties.Id.columnName;
            query += " WHERE" +
                    " (exhibitors." + ExhibitorDao.Properties.Name.columnName + " LIKE ?" +
                    " OR exhibitors." + ExhibitorDao.Properties.Description.columnName + " LIKE ?" +
                    " OR exhibitors." + ExhibitorDao.Properties.Address.columnName + " LIKE ?" +
                    " OR exhibitors." + ExhibitorDao.Properties.Goods.columnName + " LIKE ?" +
                    " OR GOODS_GROUPS." + GoodsGroupsDao.Properties.Name.columnName + " LIKE ?" +
                    " OR EXHIBITOR_CATEGORY." + ExhibitorCategoryDao.Properties.Name.columnName + " LIKE ?)";
            for (int i = 0; i < 6; i++) {
                queryArgs.add(likeSearchText);
            }
        }
        if (exhibitorCategoryId.length > 0) {
            // Each clause appended here ends with ")", while the bare FROM/JOIN text ends with a
            // column name, so endsWith(")") tells whether a WHERE is already open. Example: a
            // search text plus two categories gives "... LIKE ?) AND (exhibitors.id IN (... IN
            // (?,?)))".
            query += query.endsWith(")") ? " AND" : " WHERE";
            StringBuilder placeholders = new StringBuilder();
            // Writes one "?" per id, so three ids give "?,?,?", and binds the ids in the same
            // order after the six search arguments.
            for (int i = 0; i < exhibitorCategoryId.length; i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                queryArgs.add(exhibitorCategoryId[i]);
            }
            query += " (exhibitors." + ExhibitorDao.Properties.Id.columnName + " IN (SELECT Exhibitor_have_ExhibitorCategory." + ExhibitorHaveExhibitorCategoryDao.Properties.Exhibitor_id.columnName + " FROM Exhibitor_have_ExhibitorCategory WHERE Exhibitor_have_ExhibitorCategory." + ExhibitorHaveExhibitorCategoryDao.Properties.ExhibitorCategory_id.columnName + " IN (" + placeholders + ")))";
        }
        if (goodsGroupId != null && goodsGroupId != 0) {
            query += query.endsWith(")") ? " AND" : " WHERE";
            // The goods-group id is written into the SQL text as a number rather than bound,
            // unlike the search and category values.
            query += " (exhibitors." + ExhibitorDao.Properties.Id.columnName + " IN (SELECT Exhibitor_have_GoodsGroups." + ExhibitorHaveGoodsGroupsDao.Properties.Exhibitor_id.columnName + " FROM Exhibitor_have_GoodsGroups WHERE Exhibitor_have_GoodsGroups." + ExhibitorHaveGoodsGroupsDao.Properties.GoodsGroups_id.columnName + " = " + goodsGroupId + "))";
        }
        // The convention clause always comes last, so a call with no filters yields "SELECT
        // DISTINCT ... FROM exhibitors WHERE exhibitors.<convention column>=<current id>".
        if (query.endsWith(")")) {
            query += " AND ";
        } else {
            query += " WHERE ";
        }
        query += "exhibitors." + ExhibitorDao.Properties.Convention_id.columnName + "=" + mGlobalPrefs.getCurrentConventionString();
        // lower() makes the name order case-insensitive, so "apple" sorts before "Banana".
        query += " ORDER BY lower(exhibitors." + ExhibitorDao.Properties.Name.columnName + ")";

        List<Exhibitor> exhibitorList = new ArrayList<>();
        try {
            Database db = DatabaseController.getDaoSession().getDatabase();
            Cursor cursor = db.rawQuery(query, queryArgs.toArray(new String[0]));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String whereClause = "WHERE T." + ExhibitorDao.Properties.Id.columnName + " =?";
                    // Each id is loaded again with its own queryDeep call; T is greenDAO's alias
                    // for the exhibitors table in a deep query. An empty result makes get(0)
                    // throw.
                    Exhibitor exhibitor = DatabaseController.getDaoSession().getExhibitorDao().queryDeep(whereClause, String.valueOf(cursor.getLong(0))).get(0);
                    if (exhibitor != null) {
                        exhibitorList.add(exhibitor);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ex) {

        }
        // Any exception inside the try is absorbed, so the caller gets the exhibitors gathered up
        // to that point, possibly an empty list.
        return exhibitorList;
    }

    /**
     * Turns the chosen filter entries into one greenDAO query. Ids of the same type are ORed
     * through an IN list, while the favourite, goods-group and category filters are ANDed.
     * Example: two goods groups and one category return exhibitors linked to either goods group
     * and also to that category. An empty list returns all exhibitors of the convention.
     */
    public List<Exhibitor> getFilteredExhibitors(List<ExhibitorsFilterData> filterDataList) {
        QueryBuilder<Exhibitor> mapQueryExhibitor = DatabaseController.getDaoSession().getExhibitorDao().queryBuilder();
        mapQueryExhibitor.where(ExhibitorDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));

        List<Long> goodsGroupsIds = new ArrayList<>();
        List<Long> exhibitorCategoryIds = new ArrayList<>();

        boolean filterByFavorites = false;
        // One FAVORITE entry anywhere in the list turns the favourite filter on; its id is not
        // read.
        for (ExhibitorsFilterData exhibitorsFilterData : filterDataList) {
            if(exhibitorsFilterData.getType().equals(ExhibitorsFilterFragment.EType.FAVORITE)){
                filterByFavorites = true;
            }
            if(exhibitorsFilterData.getType().equals(ExhibitorsFilterFragment.EType.GOODSGROUPS)){
                goodsGroupsIds.add(exhibitorsFilterData.getId());
            }
            if(exhibitorsFilterData.getType().equals(ExhibitorsFilterFragment.EType.CATEGORY)){
                exhibitorCategoryIds.add(exhibitorsFilterData.getId());
            }
        }

        if(filterByFavorites){
            mapQueryExhibitor.where(ExhibitorDao.Properties.Favorite.eq(true));
        }

        if(goodsGroupsIds.isEmpty() == false){
            mapQueryExhibitor.join(ExhibitorDao.Properties.Id, ExhibitorHaveGoodsGroups.class, ExhibitorHaveGoodsGroupsDao.Properties.Exhibitor_id).
                    where(ExhibitorHaveGoodsGroupsDao.Properties.GoodsGroups_id.in(goodsGroupsIds));
        }

        if(exhibitorCategoryIds.isEmpty() == false){
            mapQueryExhibitor.join(ExhibitorDao.Properties.Id, ExhibitorHaveExhibitorCategory.class, ExhibitorHaveExhibitorCategoryDao.Properties.Exhibitor_id).
                    where(ExhibitorHaveExhibitorCategoryDao.Properties.ExhibitorCategory_id.in(exhibitorCategoryIds));
        }

        // Folds the duplicate rows a join produces when an exhibitor is linked to several of the
        // chosen ids.
        mapQueryExhibitor.distinct();
        mapQueryExhibitor.orderRaw("lower(" + ExhibitorDao.Properties.Name.columnName + ")");
        return mapQueryExhibitor.build().list();
    }

    /**
     * null or 0 returns every goods group of the current convention. Any other id returns at most
     * that one group, or an empty list when it belongs to another convention.
     */
    public List<GoodsGroups> getGoodsGroups(Long goodsGroupId) {
        if (goodsGroupId == null || goodsGroupId == 0) {
            QueryBuilder<GoodsGroups> query = DatabaseController.getDaoSession().getGoodsGroupsDao().queryBuilder();
            query.where(GoodsGroupsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()));
            return query.list();
        } else {
            QueryBuilder<GoodsGroups> query = DatabaseController.getDaoSession().getGoodsGroupsDao().queryBuilder();
            query.where(GoodsGroupsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()),
                    GoodsGroupsDao.Properties.Id.eq(goodsGroupId));
            return query.list();
        }
    }

    /**
     * An empty array returns every category of the convention, otherwise only the listed ids; both
     * branches sort by Position.
     */
    public List<ExhibitorCategory> getExhibitorCategories(String[] categories) {
        if (categories.length == 0) {
            QueryBuilder<ExhibitorCategory> query = DatabaseController.getDaoSession().getExhibitorCategoryDao().queryBuilder();
            query.where(ExhibitorCategoryDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()));
            query.orderAsc(ExhibitorCategoryDao.Properties.Position);
            return query.list();
        } else {
            QueryBuilder<ExhibitorCategory> query = DatabaseController.getDaoSession().getExhibitorCategoryDao().queryBuilder();
            query.where(ExhibitorCategoryDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()),
                    ExhibitorCategoryDao.Properties.Id.in(Arrays.asList(categories)));
            query.orderAsc(ExhibitorCategoryDao.Properties.Position);
            return query.list();
        }
    }

    /**
     * Joins from the category side of the link table, so each category linked to exhibitorId comes
     * back once, in Position order.
     */
    public List<ExhibitorCategory> getExhibitorCategoriesForExhibitor(long exhibitorId) {
        QueryBuilder<ExhibitorCategory> mapQueryExhibitorCategory = DatabaseController.getDaoSession().getExhibitorCategoryDao().queryBuilder();
        mapQueryExhibitorCategory.where(ExhibitorCategoryDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()));
        mapQueryExhibitorCategory.join(ExhibitorCategoryDao.Properties.Id, ExhibitorHaveExhibitorCategory.class, ExhibitorHaveExhibitorCategoryDao.Properties.ExhibitorCategory_id).
                where(ExhibitorHaveExhibitorCategoryDao.Properties.Exhibitor_id.eq(exhibitorId));
        mapQueryExhibitorCategory.distinct();
        mapQueryExhibitorCategory.orderAsc(ExhibitorCategoryDao.Properties.Position);
        return mapQueryExhibitorCategory.list();
    }

    /**
     * Applies the convention, picture, favourite and category filters, optionally caps the rows at
     * upTo, and sorts by name or at random. upTo of 0 or less means no limit and a remainingCount
     * of 0. Any order other than "name" falls to the random branch.
     */
    public DashExhibitorData getExhibitorForDash(int upTo, String order, boolean isFavorite, boolean hasPicture, String[] exhibitorCategoryId) {
        QueryBuilder<Exhibitor> query = sExhibitorDao.queryBuilder();
        query.where(ExhibitorDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));

        if(hasPicture){
            // A picture counts only when the link is not null, not empty and not the literal text
            // "null".
            query.where(ExhibitorDao.Properties.Picturelink.isNotNull(), ExhibitorDao.Properties.Picturelink.notEq(""), ExhibitorDao.Properties.Picturelink.notEq("null"));
        }

        if(isFavorite){
            query.where(ExhibitorDao.Properties.Favorite.eq(true));
        }

        if(exhibitorCategoryId.length > 0){
            List<String> exhibitorCategoryIds = Arrays.asList(exhibitorCategoryId);
            query.join(ExhibitorDao.Properties.Id, ExhibitorHaveExhibitorCategory.class, ExhibitorHaveExhibitorCategoryDao.Properties.Exhibitor_id).
                    where(ExhibitorHaveExhibitorCategoryDao.Properties.ExhibitorCategory_id.in(exhibitorCategoryIds));
        }

        // limit
        int remainingCount = 0;
        // Runs the filtered query before limit is set, so total counts all matches.
        int total = query.list().size();
        if (upTo > 0) {
            // remainingCount is set to the full match count, not total minus upTo, and only
            // when more rows exist than upTo. For example, 12 matches with upTo 5 gives 12. The
            // ">= 0" check is always true.
            if (total > upTo && query.list().size() >= 0) {
                remainingCount = query.list().size();
            }
            query.limit(upTo);
        }

        // pick order
        switch (order) {
            case "name":
                query.orderRaw("lower(" + ExhibitorDao.Properties.Name.columnName + ")");
                break;

            case "random":
            default:
                query.orderRaw("RANDOM()");
                break;
        }
        // Needed with the category join, where an exhibitor in two chosen categories would
        // otherwise appear twice.
        query.distinct();

        List<Exhibitor> exhibitors = query.list();
        return new DashExhibitorData(exhibitors, remainingCount);
    }

    /**
     * A non-static inner class, so building one needs an ExhibitorQueries instance; it only
     * carries the two results.
     */
    public class DashExhibitorData {

        public int remainingCount;

        public List<Exhibitor> exhibitorList;

        public DashExhibitorData(List<Exhibitor> exhibitorList, int remainingCount) {
            this.remainingCount = remainingCount;
            this.exhibitorList = exhibitorList;
        }

    }

    /**
     * An empty list adds no condition, so every exhibitor row is deleted. Returns 0 on success and
     * -1 when the delete throws. executeDeleteWithoutDetachingEntities leaves entities already
     * loaded in the session in place.
     */
    public int deleteExhibitorsByConventionIds(List<Long> conventionsIds) {
        sTag += " Delete";
        QueryBuilder<Exhibitor> qbExhibitor = sExhibitorDao.queryBuilder();
        if (!conventionsIds.isEmpty()) {
            qbExhibitor.where(ExhibitorDao.Properties.Convention_id.in(conventionsIds));
        }
        DeleteQuery<Exhibitor> bd = qbExhibitor.buildDelete();

        try {
            bd.executeDeleteWithoutDetachingEntities();
            return 0;
        } catch (Exception ex) {
            Log.d(sTag, ex.toString());
            // something went wrong while deleting exhibitors.
            return -1;
        }

    }

    /**
     * Get ALL added Exhibitor Favs for currentConventionId;
     * All favs -> favoriteBool = true && needSync = true
     */
    public List<String> getAddedExhibitorFavs(String currentConventionId) {

        // greenDAO stores booleans as 1 and 0, so the flags are bound as "1" and "0".
        String favoriteBool = "1";
        String needSyncBool = "1";

        // The order must match the three ? markers: favourite, needSync, convention.
        String[] selectionArgs = new String[]{
                favoriteBool,
                needSyncBool,
                currentConventionId
        };

        String selectFavoritedExhibitors = "SELECT " +
                ExhibitorDao.Properties.Id.columnName +
                " FROM exhibitors" +
                " WHERE " +
                ExhibitorDao.Properties.Favorite.columnName +
                " =? AND " +
                ExhibitorDao.Properties.NeedSync.columnName +
                " =?";

        String whereClause = selectFavoritedExhibitors + " AND " + ExhibitorDao.Properties.Convention_id.columnName + " =?";

        Database db = DatabaseController.getDaoSession().getDatabase();
        Cursor cursor = db.rawQuery(whereClause, selectionArgs);
        List<String> mAddedExhibitor = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                mAddedExhibitor.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return mAddedExhibitor;

    }

    /**
     * Get ALL Removed Exhibitors for Convention;
     * All not favs -> favoriteBool = false && needSync = true
     */
    public List<String> getRemovedExhibitorFavs(String currentConventionId) {


        /*
        *  needSync -> gibt an ob der Favoritenstatus dieses Exhibitors im Frontend geändert und im Backend noch nicht gemerkt wurde.
        *  favorite -> gibt an ob dieser Exhibitor ein Fav ist.
        * */
        String favoriteBool = "0";
        String needSyncBool = "1";

        String[] selectionArgs = new String[]{
                favoriteBool,
                needSyncBool,
                currentConventionId
        };

        String selectFavoritedExhibitors = "SELECT " +
                ExhibitorDao.Properties.Id.columnName +
                " FROM exhibitors" +
                " WHERE " +
                ExhibitorDao.Properties.Favorite.columnName +
                " =? AND " +
                ExhibitorDao.Properties.NeedSync.columnName +
                " =? AND " +
                ExhibitorDao.Properties.Convention_id.columnName +
                " =?";

        Database db = DatabaseController.getDaoSession().getDatabase();
        Cursor cursor = db.rawQuery(selectFavoritedExhibitors, selectionArgs);
        List<String> mRemovedExhibitors = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                mRemovedExhibitors.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return mRemovedExhibitors;
    }

    /**
     *  All Exhibitor Favorites are picked up by their exhibitor ids
     *  For each exhibitor id -> Pick Exhibitor -> Update Fields NeedSync and Favorite
     * @param myExhibitorFavs ids of the favorite exhibitors
     * @param currentConventionId convention the exhibitors belong to
     */
    public void updateMyExhibitor(List<String> myExhibitorFavs, long currentConventionId) {

        // reset previous exhibitor favs of the given convention
        resetMyExhibitorFavs(currentConventionId);

        // check if there are new favs
        if (myExhibitorFavs != null) {
            // A null or empty list leaves only the reset above, so the convention ends with no
            // favourites.
            if (!myExhibitorFavs.isEmpty()) {
                ExhibitorDao exhibitorDao = DatabaseController.getDaoSession().getExhibitorDao();
                List<Exhibitor> favorisedExhibitors = new ArrayList<>();
                for (String exhibitorId : myExhibitorFavs) {
                    QueryBuilder<Exhibitor> builder = exhibitorDao.queryBuilder();
                    // Each id is matched within the given convention; an id not found there is
                    // skipped.
                    builder.where(ExhibitorDao.Properties.Id.eq(exhibitorId), ExhibitorDao.Properties.Convention_id.eq(currentConventionId));
                    Exhibitor exhibitor = builder.unique();
                    if (exhibitor != null) {
                        // needSync false marks these favourites as already matching the list
                        // passed in, so they are not reported by getAddedExhibitorFavs.
                        exhibitor.setNeedSync(false);
                        exhibitor.setFavorite(true);
                        favorisedExhibitors.add(exhibitor);
                    }
                }
                if(favorisedExhibitors.isEmpty() == false){
                    // Writes all changed exhibitors in one transaction.
                    exhibitorDao.updateInTx(favorisedExhibitors);
                }
            }
        }
    }


    /**
     * Sets Favorite and NeedSync to 0 for all Exhibitors of the given convention
     */
    public void resetMyExhibitorFavs(long conventionId) {
        String query = "UPDATE exhibitors" +
                " SET " +
                ExhibitorDao.Properties.NeedSync.columnName +
                "=?," +
                ExhibitorDao.Properties.Favorite.columnName +
                "=?" +
                " WHERE " +
                ExhibitorDao.Properties.Convention_id.columnName +
                "=?";

        Database db = DatabaseController.getDaoSession().getDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{
                "0",
                "0",
                String.valueOf(conventionId)});
        // The UPDATE goes through rawQuery, whose cursor runs the statement when it is first
        // stepped; moveToFirst does that, and the empty loop has no rows to read.
        if (cursor != null && cursor.moveToFirst()) {
            do {

            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Does the same as resetMyExhibitorFavs but with no WHERE, so it clears both flags on
     * exhibitors of every convention.
     */
    public void resetAllMyExhibitorFavs() {
        String query = "UPDATE exhibitors" +
                " SET " +
                ExhibitorDao.Properties.NeedSync.columnName +
                "=?," +
                ExhibitorDao.Properties.Favorite.columnName +
                "=?";

        Database db = DatabaseController.getDaoSession().getDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{
                "0",
                "0"
        });
        if (cursor != null && cursor.moveToFirst()) {
            do {

            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
