/*
 * Keeps shared greenDAO sessions for two databases: the main one from AppSettings.db and the
 * market one from AppSettings.marketDb. It also gives subclasses routines that sync one table with
 * JSON data. The init methods create each master and session lazily and only once, while the renew
 * methods replace them outright. Each sync loads the ids already stored, builds entities from the
 * JSON through an ObjectInsert callback and sorts them into inserts and updates. It then deletes
 * stored rows of the given convention whose ids turn up in the difference against the incoming
 * ids, and writes both batches in transactions, reporting ids and an error flag in a
 * DatabaseResult.
 */
package net.caldetra.mea.controll;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.interfaces.Id;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseController {
    private static final String TAG = "Database";

    /**
     * These four static fields are shared by every instance and every caller of the static
     * getters, so creating another DatabaseController does not open new sessions once they exist.
     */
    public static DaoMaster mDaoMaster;
    public static DaoSession mDaoSession;
    public static net.caldetra.mea.model.marketDao.DaoMaster marketDbMaster;
    public static net.caldetra.mea.model.marketDao.DaoSession marketDbSession;

    /**
     * Singleton preferences fetched once per instance and visible to subclasses.
     */
    protected GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

    /**
     * Initialises the market database first, then the main one; both calls do nothing for parts
     * that are already set.
     */
    public DatabaseController(){
        initMarketDb();
        initDaoSession();
    }

    /**
     * Creates the master only if absent, and the session only if absent, so a later change to
     * AppSettings.db is ignored until renewSession is called.
     */
    public static void initDaoSession(){
        if(mDaoMaster == null){
            mDaoMaster = new DaoMaster(AppSettings.db);
        }

        if(mDaoSession == null){
            // IdentityScopeType.None turns off greenDAO's identity cache, so each dao.load builds
            // a fresh entity from the row instead of returning a shared instance; the compare
            // steps below rely on loading the stored state this way.
            mDaoSession = mDaoMaster.newSession(IdentityScopeType.None);
        }
    }

    public static void initMarketDb(){
        if(marketDbMaster == null){
            marketDbMaster = new net.caldetra.mea.model.marketDao.DaoMaster(AppSettings.marketDb);
        }

        if(marketDbSession == null){
            marketDbSession = marketDbMaster.newSession(IdentityScopeType.None);
        }
    }

    /**
     * Lazily creates the market session on first use, so callers never receive null as long as
     * AppSettings.marketDb can open a master.
     */
    public static net.caldetra.mea.model.marketDao.DaoSession getMarketDbSession(){
        if(marketDbSession == null){
            initMarketDb();
        }
        return marketDbSession;
    }

    /**
     * @return DaoSession
     */
    public static DaoSession getDaoSession() {
        if(mDaoSession == null){
            initDaoSession();
        }
        return mDaoSession;
    }

    /**
     * Unlike initMarketDb, this always replaces both objects, so later getMarketDbSession calls
     * work on whatever AppSettings.marketDb holds now.
     */
    public static void renewMarketSession(){
        marketDbMaster = new net.caldetra.mea.model.marketDao.DaoMaster(AppSettings.marketDb);
        marketDbSession = marketDbMaster.newSession(IdentityScopeType.None);
    }

    /**
     * Always rebuilds the main master and session from the current AppSettings.db, even when both
     * already exist.
     */
    public static void renewSession(){
        mDaoMaster = new DaoMaster(AppSettings.db);
        mDaoSession = mDaoMaster.newSession(IdentityScopeType.None);
    }

    /**
     * Syncs a single JSON object into the table: one entity is built and inserted or updated, and
     * stored rows of the same convention that the id difference reports are deleted. Only a
     * JSONException is caught and turned into the error flag; other runtime exceptions leave the
     * method.
     */
    protected <T extends Id> DatabaseResult insertJSONObject(JSONObject json, AbstractDao<T, Long> dao, ObjectInsert<T> insert, Comparable<T> compare, Long conventionID){
        long startTime = System.currentTimeMillis();

        DatabaseResult databaseResult = new DatabaseResult();
        // The count is taken before loading so the fallback loop below can index
        // allDatabaseEntries from 0 to dbSize - 1.
        long dbSize = dao.count();
        List<T> allDatabaseEntries = null;
        List<Long> entityIdList = new ArrayList<Long>();
        List<Long> newEntitiesList = new ArrayList<Long>();

        try{
            boolean conventionIDfound = false;
            allDatabaseEntries = dao.loadAll();

            // With a convention id, only the ids stored for that convention become the comparison
            // set; otherwise every stored id is used.
            if(conventionID != null){
                for(Property property : dao.getProperties()){
                    // Column names are matched case-insensitively against two spellings, and the
                    // loop stops at the first match.
                    if(property.name.equalsIgnoreCase("convention_id") || property.name.equalsIgnoreCase("CONVENTIONID") ){
                        conventionIDfound = true;
                        Cursor cursor = null;
                        String names[];
                        String rawQuery;


                        names = new String[] { String.valueOf(conventionID )};
                        // The primary key column and table name come from the DAO, and the
                        // convention value is bound as a parameter.
                        rawQuery = "SELECT " + dao.getPkProperty().columnName + " FROM " + dao.getTablename() + " WHERE " + property.name + "=?";

                        try{
                            // A failure here is swallowed by the empty catch, which leaves
                            // entityIdList empty for this convention while conventionIDfound stays
                            // true.
                            cursor = getDaoSession().getDatabase().rawQuery(rawQuery, names);

                            if(cursor.moveToFirst()){
                                do {
                                    entityIdList.add(cursor.getLong(0));
                                } while (cursor.moveToNext());
                            }
                        }catch(Exception e){

                        }finally{
                            if(cursor != null)
                                cursor.close();
                        }

                        break;
                    }
                }
            }

            // Fallback when no convention id is given or the table lacks a convention column:
            // every loaded entity's id enters the comparison set.
            if(!conventionIDfound){
                for(int i = 0; i < dbSize; i++){
                    entityIdList.add(allDatabaseEntries.get(i).getId());
                }
            }

            List<T> insertList = new ArrayList<T>();
            List<T> updateList = new ArrayList<T>();

            // Seeds the incoming-id list with 0 before the callback runs, so 0 is part of what the
            // stored ids are compared against.
            newEntitiesList.add(0L);
            // The callback parses the JSON into an entity and receives newEntitiesList, so any ids
            // it appends count as incoming and are compared against the stored ids.
            T buffer = insert.insert(newEntitiesList, json);

            // A missing stored row means insert; a stored row that the Comparable reports as
            // different means update; an equal row is left untouched.
            T cmpBuffer = dao.load(buffer.getId());
            if(cmpBuffer == null){
                insertList.add(buffer);
            }else if (!compare.equals(buffer, cmpBuffer)) {
                updateList.add(buffer);
            }

            List<Long> diffList = new ArrayList<Long>();

            // Every id in the returned difference is a deletion candidate. Example: stored ids
            // 1,2,3 for convention 7 and incoming 2,3,4; if the difference yields 1, row 1 of
            // convention 7 is deleted.
            diffList.addAll(Utils.getDifferencesListLong(entityIdList, newEntitiesList, ""));

            String internalConventionId = "";

            // Unlike the first lookup, this loop has no break, so if several columns match, the
            // last one wins.
            for(Property property : dao.getProperties()){
                if(property.name.equalsIgnoreCase("convention_id") || property.name.equalsIgnoreCase("conventionid") ){
                    internalConventionId = property.name;
                }
            }

            long deleted = 0;

            for(Long localId : diffList){
                Cursor cursor = null;
                String names[];
                String rawQuery;

                // Tables without a convention column never have rows deleted; each candidate is
                // logged and skipped.
                if(!internalConventionId.isEmpty()){
                    // The same two-value array binds both the SELECT and the DELETE: the
                    // convention value first, then the primary key.
                    names = new String[] { String.valueOf(conventionID), localId.toString()};
                    rawQuery = "SELECT " + dao.getPkProperty().columnName + " FROM " + dao.getTablename() + " WHERE " + internalConventionId + "=? AND " + dao.getPkProperty().columnName +"=?";
                }else{
                    Log.e(TAG,"convention property is empty");
                    continue;
                }

                try{
                    // The SELECT confirms the candidate still exists under this convention before
                    // anything is removed.
                    cursor = getDaoSession().getDatabase().rawQuery(rawQuery, names);

                    if(cursor.moveToFirst()){
                        do {
                            // localId is unboxed here, so this compares numeric values rather than
                            // object references.
                            if(localId == cursor.getLong(0)){
                                String rawQuery2 = "DELETE FROM " + dao.getTablename() + " WHERE "  + internalConventionId+ "=? AND " + dao.getPkProperty().columnName +"=?";
                                // The statement is run through rawQuery and moveToFirst is called
                                // on the returned cursor before it is closed.
                                Cursor cursor2 = getDaoSession().getDatabase().rawQuery(rawQuery2,names);
                                cursor2.moveToFirst();
                                cursor2.close();
                                deleted++;
                            }
                        } while (cursor.moveToNext());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    if(cursor != null)
                        cursor.close();
                }
            }

            // Ids are recorded before the batch writes, so they reflect what was queued, not what
            // the database later confirms.
            for(T insertEntity : insertList){
                databaseResult.addNewEntity(insertEntity.getId());
            }

            for(T updateEntity : updateList){
                databaseResult.addUpdateEntity(updateEntity.getId());
            }

            // Deletions have already run at this point, and inserts go in before updates, each
            // batch in its own transaction.
            dao.insertInTx(insertList);
            dao.updateInTx(updateList);

            long dbSize2 = dao.count();
            long endTime = System.currentTimeMillis();

            // The log reports the post-write row count, the elapsed milliseconds and the sizes of
            // each batch.
            Log.d(TAG, "Insert" + dao.getClass().getSimpleName() + " ElapsedTime = " + (endTime - startTime ) + " | Entities: " + dbSize2 + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deleted);
        }catch(JSONException e){
            // The callback is the only step that throws JSONException and it runs before any
            // delete or batch write, so an error here leaves the table unchanged and the result
            // empty except for the flag.
            databaseResult.errorOccurred();
        }

        return databaseResult;
    }

    /**
     * Array version of the Comparable sync: each element goes through the callback and is sorted
     * into insert or update. Unlike the single-object version, candidates are skipped silently
     * when there is no convention column.
     */
    protected <T extends Id> DatabaseResult insertJSONArray(JSONArray json, AbstractDao<T, Long> dao, ObjectInsert<T> insert, Comparable<T> compare, Long conventionID){
        long startTime = System.currentTimeMillis();


        DatabaseResult databaseResult = new DatabaseResult();
        // The returned count is discarded here; the fallback below iterates the loaded list
        // directly instead of indexing by count.
        dao.count();
        List<T> allDatabaseEntries = null;
        List<Long> entityIdList = new ArrayList<Long>();
        List<Long> newEntitiesList = new ArrayList<Long>();

        try{
            boolean conventionIDfound = false;
            allDatabaseEntries = dao.loadAll();

            if(conventionID != null){
                for(Property property : dao.getProperties()){
                    if(property.name.equalsIgnoreCase("convention_id") || property.name.equalsIgnoreCase("conventionid") ){
                        conventionIDfound = true;
                        Cursor cursor = null;
                        String names[];
                        String rawQuery;


                        names = new String[] { String.valueOf(conventionID )};
                        rawQuery = "SELECT " + dao.getPkProperty().columnName + " FROM " + dao.getTablename() + " WHERE " + property.name + "=?";

                        try{
                            cursor = getDaoSession().getDatabase().rawQuery(rawQuery, names);

                            if(cursor.moveToFirst()){
                                do {
                                    entityIdList.add(cursor.getLong(0));
                                } while (cursor.moveToNext());
                            }
                        }catch(Exception e){

                        }finally{
                            if(cursor != null)
                                cursor.close();
                        }

                        break;
                    }
                }
            }

            if(!conventionIDfound){
                // Without a usable convention filter, every stored id is a comparison candidate.
                for(T buffer : allDatabaseEntries){
                    entityIdList.add(buffer.getId());
                }
            }

            List<T> insertList = new ArrayList<T>();
            List<T> updateList = new ArrayList<T>();

            // Each element is parsed and checked against the stored row separately, so one bad
            // element throws JSONException and skips all deletes and writes for the whole array.
            for(int i = 0; i < json.length(); i++){
                T buffer = insert.insert(newEntitiesList, json.getJSONObject(i));
                T cmpBuffer = dao.load(buffer.getId());

                if(cmpBuffer == null){
                    insertList.add(buffer);
                }else if (!compare.equals(buffer, cmpBuffer)) {
                    updateList.add(buffer);
                }
            }

            List<Long> diffList = new ArrayList<Long>();

            // newEntitiesList starts empty here and holds only what the callback appended across
            // all elements.
            diffList.addAll(Utils.getDifferencesListLong(entityIdList, newEntitiesList, ""));

            String internalConventionId = "";

            for(Property property : dao.getProperties()){
                if(property.name.equalsIgnoreCase("convention_id") || property.name.equalsIgnoreCase("conventionid") ){
                    internalConventionId = property.name;
                }
            }

            long deleted = 0;

            for(Long localId : diffList){
                Cursor cursor = null;
                String names[];
                String rawQuery;

                if(!internalConventionId.isEmpty()){
                    names = new String[] { String.valueOf(conventionID), localId.toString()};
                    rawQuery = "SELECT " + dao.getPkProperty().columnName + " FROM " + dao.getTablename() + " WHERE " + internalConventionId + "=? AND " + dao.getPkProperty().columnName +"=?";
                }else{
                    // No log line here, unlike the other two sync methods.
                    continue;
                }

                try{
                    cursor = getDaoSession().getDatabase().rawQuery(rawQuery, names);

                    if(cursor.moveToFirst()){
                        do {
                            if(localId == cursor.getLong(0)){
                                String rawQuery2 = "DELETE FROM " + dao.getTablename() + " WHERE "  + internalConventionId+ "=? AND " + dao.getPkProperty().columnName +"=?";
                                Cursor cursor2 = getDaoSession().getDatabase().rawQuery(rawQuery2,names);
                                cursor2.moveToFirst();
                                cursor2.close();
                                deleted++;
                            }
                        } while (cursor.moveToNext());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    if(cursor != null)
                        cursor.close();
                }
            }

            for(T insertEntity : insertList){
                databaseResult.addNewEntity(insertEntity.getId());
            }

            for(T updateEntity : updateList){
                databaseResult.addUpdateEntity(updateEntity.getId());
            }

            // Both batches go in after all deletions, each in its own transaction.
            dao.insertInTx(insertList);
            dao.updateInTx(updateList);

            long dbSize2 = dao.count();
            long endTime = System.currentTimeMillis();

            Log.d(TAG, "Insert" + dao.getClass().getSimpleName() + " ElapsedTime = " + (endTime - startTime ) + " | Entities: " + dbSize2 + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deleted);
        }catch(JSONException e){
            databaseResult.errorOccurred();
        }

        return databaseResult;
    }

    /**
     * Same sync as the Comparable overload, but an existing row is handed to the Updater, which
     * alone decides whether and what to add to updateList. Note this method matches "CONVENTIONID"
     * in its first lookup; case-insensitive matching makes that the same as "conventionid".
     */
    protected <T extends Id> DatabaseResult insertJSONArray(JSONArray json, AbstractDao<T, Long> dao, ObjectInsert<T> insert, Updater<T> modify, Long conventionID){
        long startTime = System.currentTimeMillis();

        DatabaseResult databaseResult = new DatabaseResult();
        dao.count();
        List<T> allDatabaseEntries = null;
        List<Long> entityIdList = new ArrayList<>();
        List<Long> newEntitiesList = new ArrayList<>();

        try{
            boolean conventionIDfound = false;
            allDatabaseEntries = dao.loadAll();

            if(conventionID != null){
                for(Property property : dao.getProperties()){
                    if(property.name.equalsIgnoreCase("convention_id") || property.name.equalsIgnoreCase("CONVENTIONID") ){
                        conventionIDfound = true;
                        Cursor cursor = null;
                        String names[];
                        String rawQuery;


                        names = new String[] { String.valueOf(conventionID )};
                        rawQuery = "SELECT " + dao.getPkProperty().columnName + " FROM " + dao.getTablename() + " WHERE " + property.name + "=?";

                        try{
                            cursor = getDaoSession().getDatabase().rawQuery(rawQuery, names);

                            if(cursor.moveToFirst()){
                                do {
                                    entityIdList.add(cursor.getLong(0));
                                } while (cursor.moveToNext());
                            }
                        }catch(Exception e){

                        }finally{
                            if(cursor != null)
                                cursor.close();
                        }

                        break;
                    }
                }
            }

            if(!conventionIDfound){
                for(T buffer : allDatabaseEntries){
                    entityIdList.add(buffer.getId());
                }
            }

            List<T> insertList = new ArrayList<>();
            List<T> updateList = new ArrayList<>();

            for(int i = 0; i < json.length(); i++){
                T buffer = insert.insert(newEntitiesList, json.getJSONObject(i));
                T cmpBuffer = dao.load(buffer.getId());

                if(cmpBuffer == null){
                    insertList.add(buffer);
                }else  {
                    // Nothing is updated for this element unless the Updater adds an entity;
                    // whatever it adds is what gets written and reported.
                    modify.update(buffer, cmpBuffer, updateList);
                }
            }

            List<Long> diffList = new ArrayList<>();

            diffList.addAll(Utils.getDifferencesListLong(entityIdList, newEntitiesList, ""));

            String internalConventionId = "";

            for(Property property : dao.getProperties()){
                if(property.name.equalsIgnoreCase("convention_id") || property.name.equalsIgnoreCase("conventionid") ){
                    internalConventionId = property.name;
                }
            }

            long deleted = 0;

            for(Long localId : diffList){
                Cursor cursor = null;
                String names[];
                String rawQuery;

                if(!internalConventionId.isEmpty()){
                    names = new String[] { String.valueOf(conventionID), localId.toString()};
                    rawQuery = "SELECT " + dao.getPkProperty().columnName + " FROM " + dao.getTablename() + " WHERE " + internalConventionId + "=? AND " + dao.getPkProperty().columnName +"=?";
                }else{
                    Log.e(TAG,"convention property is empty");
                    continue;
                }

                try{
                    cursor = getDaoSession().getDatabase().rawQuery(rawQuery, names);

                    if(cursor.moveToFirst()){
                        do {
                            if(localId == cursor.getLong(0)){
                                String rawQuery2 = "DELETE FROM " + dao.getTablename() + " WHERE "  + internalConventionId+ "=? AND " + dao.getPkProperty().columnName +"=?";
                                Cursor cursor2 = getDaoSession().getDatabase().rawQuery(rawQuery2,names);
                                cursor2.moveToFirst();
                                cursor2.close();
                                deleted++;
                            }
                        } while (cursor.moveToNext());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    if(cursor != null)
                        cursor.close();
                }
            }

            for(T insertEntity : insertList){
                databaseResult.addNewEntity(insertEntity.getId());
            }

            // The reported update ids come from the entities the Updater placed in the list, which
            // may be either the new or the stored object.
            for(T updateEntity : updateList){
                databaseResult.addUpdateEntity(updateEntity.getId());
            }

            dao.insertInTx(insertList);
            dao.updateInTx(updateList);

            long dbSize2 = dao.count();
            long endTime = System.currentTimeMillis();

            Log.d(TAG, "Insert" + dao.getClass().getSimpleName() + " ElapsedTime = " + (endTime - startTime ) + " | Entities: " + dbSize2 + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deleted);
        }catch(JSONException e){
            databaseResult.errorOccurred();
        }

        return databaseResult;
    }
    /**
     * Returns 0 when the label is missing or cannot be read as a long, so a stored 0 and an absent
     * value look the same to callers.
     */
    protected long getLongValue(JSONObject object, String label){
        long result = 0;
        try{
            result = object.getLong(label);
        }catch(JSONException e){

        }
        return result;

    }
    /**
     * Receives the freshly parsed entity, the stored one and the update batch; adding to toUpdate
     * is how an implementation requests a write.
     */
    public interface Updater<T> {
        void update(T entity, T cmpBuffer, List<T> toUpdate);
    }
    /**
     * Builds one entity from a JSON object; may throw JSONException, which the sync methods turn
     * into the error flag.
     */
    public interface ObjectInsert<T>{
        T insert(List<Long> newEntitiesList, JSONObject json) throws JSONException;
    }

    /**
     * Declared inside this class, this name hides java.lang.Comparable for code here; equals
     * returning false is what puts an entity into the update batch.
     */
    public interface Comparable<T>{
        boolean equals(T entity1, T entity2);
    }

    /**
     * Non-static inner class, so instances exist only through a DatabaseController, which is how
     * the sync methods create them.
     */
    public final class DatabaseResult {
        private final String TAG = DatabaseResult.class.getSimpleName();
        private List<Long> insertedEntitiesList = new ArrayList<Long>();
        private List<Long> updatedEntitiesList = new ArrayList<Long>();
        /**
         * Set only by the outer class's JSON error handling; the private setter is still reachable
         * from the enclosing class.
         */
        private boolean errorOccurred = false;

        public void addNewEntity(Long id){
            insertedEntitiesList.add(id);
        }

        public void addUpdateEntity(Long id){
            updatedEntitiesList.add(id);
        }

        private void errorOccurred(){
            this.errorOccurred = true;
        }

        public boolean isErrorOccurred(){
            return this.errorOccurred;
        }

        /**
         * Returns the live internal list, so callers that modify it change this result.
         */
        public List<Long> getInsertedEntitiesList(){
            return insertedEntitiesList;
        }

        public List<Long> getUpdatedEntitiesList(){
            return updatedEntitiesList;
        }

    }
}
