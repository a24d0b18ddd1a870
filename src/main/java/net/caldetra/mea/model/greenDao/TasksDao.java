/*
 * Maps Tasks entities to and from the TASKS table through greenDao's AbstractDao. Properties fixes
 * each field's ordinal and column, and createTable lays the columns out in that same order.
 * bindValues writes an entity into a statement and readEntity reads one back from a cursor, so all
 * four must change together when a column is added or moved. Entities attached here receive the
 * DaoSession so they can resolve their relations. The _query methods serve the task lists of
 * Convention, Geofences and Vehicles, and the deep methods load a task with its vehicle, geofence
 * and convention through one joined SELECT.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;
import java.util.ArrayList;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "TASKS".
*/
public class TasksDao extends AbstractDao<Tasks, Long> {

    /**
     * Matches the table name quoted in createTable, dropTable and the FROM clause of the deep
     * select.
     */
    public static final String TABLENAME = "TASKS";

    /**
     * Properties of entity Tasks.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor offset in readEntity and one less than the bind index in
         * bindValues: Title is ordinal 2, read at offset+2 and bound at index 3. Id is the only
         * primary key and is typed as primitive long.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Info = new Property(3, String.class, "info", false, "INFO");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        public final static Property Position = new Property(5, Long.class, "position", false, "POSITION");
        public final static Property Reference_id = new Property(6, Long.class, "reference_id", false, "REFERENCE_ID");
        /**
         * Done and NeedSync are Booleans kept in INTEGER columns as 1 or 0.
         */
        public final static Property Done = new Property(7, Boolean.class, "done", false, "DONE");
        public final static Property NeedSync = new Property(8, Boolean.class, "needSync", false, "NEED_SYNC");
        /**
         * These three foreign-key columns are joined on each related table's _id in getSelectDeep.
         */
        public final static Property Vehicles_id = new Property(9, Long.class, "Vehicles_id", false, "VEHICLES_ID");
        public final static Property Geofences_id = new Property(10, Long.class, "Geofences_id", false, "GEOFENCES_ID");
        public final static Property Convention_id = new Property(11, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor and stays null with the one-argument one.
     * attachEntity, getSelectDeep and loadCurrentDeep all use it, so the deep methods depend on
     * the session constructor.
     */
    private DaoSession daoSession;

    /**
     * Each of these is built on first use by its _query method and reused after that; only the
     * bound parameter changes per call.
     */
    private Query<Tasks> convention_TasksListQuery;
    private Query<Tasks> geofences_TasksListQuery;
    private Query<Tasks> vehicles_TasksListQuery;

    public TasksDao(DaoConfig config) {
        super(config);
    }
    
    public TasksDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "TASKS" (...), so
        // running it against a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY NOT NULL without AUTOINCREMENT, so it aliases SQLite's rowid.
        // The column order here must match the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"TASKS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"TITLE\" TEXT," + // 2: title
                "\"INFO\" TEXT," + // 3: info
                "\"IMAGE\" TEXT," + // 4: image
                "\"POSITION\" INTEGER," + // 5: position
                "\"REFERENCE_ID\" INTEGER," + // 6: reference_id
                "\"DONE\" INTEGER," + // 7: done
                "\"NEED_SYNC\" INTEGER," + // 8: needSync
                "\"VEHICLES_ID\" INTEGER," + // 9: Vehicles_id
                "\"GEOFENCES_ID\" INTEGER," + // 10: Geofences_id
                "\"CONVENTION_ID\" INTEGER);"); // 11: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does nothing instead of raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASKS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Tasks entity) {
        // Clearing first resets every parameter to NULL, so a field whose getter returns null is
        // stored as NULL just by skipping its bind. Without this, a reused statement would keep
        // the previous entity's value in that slot.
        stmt.clearBindings();
        // The id is bound with no null check, unlike every other column.
        stmt.bindLong(1, entity.getId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(6, position);
        }
 
        Long reference_id = entity.getReference_id();
        if (reference_id != null) {
            stmt.bindLong(7, reference_id);
        }
 
        Boolean done = entity.getDone();
        if (done != null) {
            // Writes true as 1 and false as 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(8, done ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(9, needSync ? 1L: 0L);
        }
 
        Long Vehicles_id = entity.getVehicles_id();
        if (Vehicles_id != null) {
            stmt.bindLong(10, Vehicles_id);
        }
 
        Long Geofences_id = entity.getGeofences_id();
        if (Geofences_id != null) {
            stmt.bindLong(11, Geofences_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(12, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Tasks entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; a
        // change to one must be copied to the other.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(6, position);
        }
 
        Long reference_id = entity.getReference_id();
        if (reference_id != null) {
            stmt.bindLong(7, reference_id);
        }
 
        Boolean done = entity.getDone();
        if (done != null) {
            stmt.bindLong(8, done ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(9, needSync ? 1L: 0L);
        }
 
        Long Vehicles_id = entity.getVehicles_id();
        if (Vehicles_id != null) {
            stmt.bindLong(10, Vehicles_id);
        }
 
        Long Geofences_id = entity.getGeofences_id();
        if (Geofences_id != null) {
            stmt.bindLong(11, Geofences_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(12, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Tasks entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, handing it the session lets its relation
        // getters load related rows.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because _id is declared NOT NULL, so the key column always holds
        // a value.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Tasks readEntity(Cursor cursor, int offset) {
        // offset lets this reader start mid-row, as loadCurrentDeep does with the wider joined
        // row. Each nullable column is tested with isNull first, so NULL becomes null rather than
        // a number, and flags are read as getShort != 0.
        Tasks entity = new Tasks( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // info
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // position
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // reference_id
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // done
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // needSync
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // Vehicles_id
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // Geofences_id
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Tasks entity, int offset) {
        // Refills an existing object in place, reading the columns in the same order as the
        // constructor call above, so the caller keeps the same instance.
        entity.setId(cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPosition(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setReference_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDone(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setNeedSync(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setVehicles_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setGeofences_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setConvention_id(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Tasks entity, long rowId) {
        // Copies the new SQLite row id into the entity after an insert; because _id is INTEGER
        // PRIMARY KEY, the row id is the _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Tasks entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Tasks entity) {
        // Always throws, whatever entity is passed.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "tasksList" to-many relationship of Convention. */
    public List<Tasks> _queryConvention_TasksList(Long convention_id) {
        // The DAO's own lock ensures the shared query is built once, so two threads cannot both
        // build it and overwrite each other's result.
        synchronized (this) {
            if (convention_TasksListQuery == null) {
                QueryBuilder<Tasks> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 as a placeholder; the real id is set below on
                // every call.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_TasksListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting parameter 0 here cannot
        // change the value another thread is about to run. For example, passing 5L returns every
        // task whose CONVENTION_ID is 5.
        Query<Tasks> query = convention_TasksListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "tasksList" to-many relationship of Geofences. */
    public List<Tasks> _queryGeofences_TasksList(Long Geofences_id) {
        // Same build-once, per-thread pattern as _queryConvention_TasksList, filtering on
        // GEOFENCES_ID.
        synchronized (this) {
            if (geofences_TasksListQuery == null) {
                QueryBuilder<Tasks> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Geofences_id.eq(null));
                geofences_TasksListQuery = queryBuilder.build();
            }
        }
        Query<Tasks> query = geofences_TasksListQuery.forCurrentThread();
        query.setParameter(0, Geofences_id);
        return query.list();
    }

    /** Internal query to resolve the "tasksList" to-many relationship of Vehicles. */
    public List<Tasks> _queryVehicles_TasksList(Long Vehicles_id) {
        // Same pattern again, filtering on VEHICLES_ID.
        synchronized (this) {
            if (vehicles_TasksListQuery == null) {
                QueryBuilder<Tasks> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Vehicles_id.eq(null));
                vehicles_TasksListQuery = queryBuilder.build();
            }
        }
        Query<Tasks> query = vehicles_TasksListQuery.forCurrentThread();
        query.setParameter(0, Vehicles_id);
        return query.list();
    }

    /**
     * Cached text of the joined SELECT, filled on first call to getSelectDeep.
     */
    private String selectDeep;

    /**
     * Lists every TASKS column under alias T, then the VEHICLES, GEOFENCES and convention columns
     * under T0, T1 and T2. loadCurrentDeep walks the row by those same counts, so this order must
     * match it.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getVehiclesDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGeofencesDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM TASKS T");
            // LEFT JOIN keeps each task even when its foreign key is null or matches no row; the
            // joined columns are then NULL.
            builder.append(" LEFT JOIN VEHICLES T0 ON T.\"VEHICLES_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN GEOFENCES T1 ON T.\"GEOFENCES_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Tasks loadCurrentDeep(Cursor cursor, boolean lock) {
        // Task columns start at offset 0. A lock value of true makes loadCurrent take the
        // identity-scope lock itself; false means the caller already holds it.
        Tasks entity = loadCurrent(cursor, 0, lock);
        // For example, TASKS has 12 columns, so vehicle columns start at offset 12 and geofence
        // columns start at 12 plus the vehicle column count.
        int offset = getAllColumns().length;

        Vehicles vehicles = loadCurrentOther(daoSession.getVehiclesDao(), cursor, offset);
        entity.setVehicles(vehicles);
        offset += daoSession.getVehiclesDao().getAllColumns().length;

        Geofences geofences = loadCurrentOther(daoSession.getGeofencesDao(), cursor, offset);
        entity.setGeofences(geofences);
        offset += daoSession.getGeofencesDao().getAllColumns().length;

        // Convention is the last block in the row, so offset is not advanced after it.
        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Tasks loadDeep(Long key) {
        // Rejects entity types without a single primary-key column before any SQL runs; a null key
        // returns null without querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the key string binds to that placeholder; key 42 becomes the
        // argument array {"42"}.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null, and more than one row throws IllegalStateException with the row
            // count. The finally block closes the cursor on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Tasks objects. */
    public List<Tasks> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count. An empty cursor returns an empty list without
        // touching the identity scope.
        int count = cursor.getCount();
        List<Tasks> list = new ArrayList<Tasks>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop and given room for every row, which is
            // why each row loads with lock false. The finally block releases the lock even if
            // reading a row throws.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether reading succeeds or throws, since loadAllDeepFromCursor leaves
     * closing to its caller.
     */
    protected List<Tasks> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Tasks> queryDeep(String where, String... selectionArg) {
        // where is appended right after the cached select's trailing space, so it should begin
        // with a clause such as WHERE T."DONE"=? and use the aliases T, T0, T1 and T2.
        // selectionArg fills its placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
