/*
 * Maps Locations objects to and from the LOCATIONS table for greenDAO's AbstractDao, which calls
 * the bind and read hooks here on insert, update, load and refresh. createTable, Properties, both
 * bindValues overloads and both readEntity methods share one order of ten columns, so a change
 * must be made in all of them. It answers a convention's locations list with one cached
 * parameterised query. Its deep loads join the convention table, so each Locations comes back with
 * its Convention already set.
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
 * DAO for table "LOCATIONS".
*/
public class LocationsDao extends AbstractDao<Locations, Long> {

    public static final String TABLENAME = "LOCATIONS";

    /**
     * Properties of entity Locations.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are column ordinal, Java type, property name, primary-key flag and column
         * name; the ordinals match createTable's column order and readEntity's cursor offsets.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Popup = new Property(2, String.class, "popup", false, "POPUP");
        public final static Property Link_target = new Property(3, String.class, "link_target", false, "LINK_TARGET");
        public final static Property Beacon_region_id = new Property(4, String.class, "beacon_region_id", false, "BEACON_REGION_ID");
        public final static Property Beacon_threshold = new Property(5, Double.class, "beacon_threshold", false, "BEACON_THRESHOLD");
        public final static Property Gamification_points = new Property(6, Integer.class, "gamification_points", false, "GAMIFICATION_POINTS");
        public final static Property Visited_ts = new Property(7, Long.class, "visited_ts", false, "VISITED_TS");
        /**
         * A Boolean property kept in an INTEGER column: bindValues writes 1 or 0, and readEntity
         * reads any non-zero value as true.
         */
        public final static Property NeedSync = new Property(8, Boolean.class, "needSync", false, "NEED_SYNC");
        public final static Property Convention_id = new Property(9, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null with the config-only constructor; attached entities then act as detached, and the
     * deep loads have no way to reach ConventionDao.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and reused afterwards; only its parameter changes between calls.
     */
    private Query<Locations> convention_LocationsListQuery;

    public LocationsDao(DaoConfig config) {
        super(config);
    }
    
    public LocationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so an existing
        // table is left as it is instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is NOT NULL; every other column accepts NULL, which matches the boxed fields of
        // Locations.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"POPUP\" TEXT," + // 2: popup
                "\"LINK_TARGET\" TEXT," + // 3: link_target
                "\"BEACON_REGION_ID\" TEXT," + // 4: beacon_region_id
                "\"BEACON_THRESHOLD\" REAL," + // 5: beacon_threshold
                "\"GAMIFICATION_POINTS\" INTEGER," + // 6: gamification_points
                "\"VISITED_TS\" INTEGER," + // 7: visited_ts
                "\"NEED_SYNC\" INTEGER," + // 8: needSync
                "\"CONVENTION_ID\" INTEGER);"); // 9: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Locations entity) {
        // The statement is reused across entities; clearing first makes every field skipped below
        // bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // The bind index is the Properties ordinal plus one: _id at 1, CONVENTION_ID at 10.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String popup = entity.getPopup();
        if (popup != null) {
            stmt.bindString(3, popup);
        }
 
        String link_target = entity.getLink_target();
        if (link_target != null) {
            stmt.bindString(4, link_target);
        }
 
        String beacon_region_id = entity.getBeacon_region_id();
        if (beacon_region_id != null) {
            stmt.bindString(5, beacon_region_id);
        }
 
        Double beacon_threshold = entity.getBeacon_threshold();
        if (beacon_threshold != null) {
            stmt.bindDouble(6, beacon_threshold);
        }
 
        Integer gamification_points = entity.getGamification_points();
        if (gamification_points != null) {
            // The Integer is widened to long, because bindLong is the statement's integer bind.
            stmt.bindLong(7, gamification_points);
        }
 
        Long visited_ts = entity.getVisited_ts();
        if (visited_ts != null) {
            stmt.bindLong(8, visited_ts);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            // true binds 1 and false binds 0; null leaves slot 9 unbound, so it is stored as NULL.
            stmt.bindLong(9, needSync ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(10, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Locations entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String popup = entity.getPopup();
        if (popup != null) {
            stmt.bindString(3, popup);
        }
 
        String link_target = entity.getLink_target();
        if (link_target != null) {
            stmt.bindString(4, link_target);
        }
 
        String beacon_region_id = entity.getBeacon_region_id();
        if (beacon_region_id != null) {
            stmt.bindString(5, beacon_region_id);
        }
 
        Double beacon_threshold = entity.getBeacon_threshold();
        if (beacon_threshold != null) {
            stmt.bindDouble(6, beacon_threshold);
        }
 
        Integer gamification_points = entity.getGamification_points();
        if (gamification_points != null) {
            stmt.bindLong(7, gamification_points);
        }
 
        Long visited_ts = entity.getVisited_ts();
        if (visited_ts != null) {
            stmt.bindLong(8, visited_ts);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(9, needSync ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(10, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Locations entity) {
        // Besides greenDAO's own bookkeeping, hands the session to the entity so its relation and
        // active-entity calls work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Locations readEntity(Cursor cursor, int offset) {
        // offset is where this object's ten columns begin: 0 for plain loads and also in the deep
        // join, where the convention columns follow from 10. For needSync, getShort(...) != 0
        // turns a stored 1 or 0 into a Boolean.
        Locations entity = new Locations( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // popup
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // link_target
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // beacon_region_id
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // beacon_threshold
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // gamification_points
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // visited_ts
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // needSync
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Locations entity, int offset) {
        // Overwrites every field of an existing instance in place with the same column layout;
        // NULL columns set the field to null.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPopup(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLink_target(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBeacon_region_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBeacon_threshold(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setGamification_points(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setVisited_ts(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setNeedSync(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setConvention_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Locations entity, long rowId) {
        // Copies the SQLite row id back into the entity after an insert; with _id as INTEGER
        // PRIMARY KEY, the row id and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Locations entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Locations entity) {
        // Always throws: the id is a primitive long and has no unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "locationsList" to-many relationship of Convention. */
    public List<Locations> _queryConvention_LocationsList(Long convention_id) {
        // The lock keeps two threads from both building the query on first use; after that the
        // field is only read.
        synchronized (this) {
            if (convention_LocationsListQuery == null) {
                QueryBuilder<Locations> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the actual convention id is set on each
                // call below.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_LocationsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so the parameter set here cannot affect
        // a query running on another thread.
        Query<Locations> query = convention_LocationsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Built once and cached: the ten Locations columns under alias T, then the convention
            // columns under T0, in that order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM LOCATIONS T");
            // LEFT JOIN keeps locations with no matching convention; their T0 columns come back
            // NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Locations loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the location from column 0 onward; lock says whether greenDAO takes the
        // identity-scope lock for this single row.
        Locations entity = loadCurrent(cursor, 0, lock);
        // Here 10, so the convention is read starting at column 10.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also rewrites convention_id from the loaded object and marks it resolved,
        // so getConvention will not query again.
        entity.setConvention(convention);

        return entity;    
    }

    public Locations loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null before any SQL is built.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? for the single key column; the key below fills that placeholder as a
        // string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Locations objects. */
    public List<Locations> loadAllDeepFromCursor(Cursor cursor) {
        // Leaves the cursor open; loadDeepAllAndCloseCursor is the variant that closes it.
        int count = cursor.getCount();
        List<Locations> list = new ArrayList<Locations>(count);
        
        // An empty cursor gives an empty list and never locks the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locks the identity scope once for the whole batch and reserves room for count
                // entries, which is why each row is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks even if reading a row throws, so the scope is not left locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Locations> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Locations> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must begin with WHERE or another
        // clause and use the T and T0 aliases. For example, queryDeep("WHERE T.NEED_SYNC=?", "1")
        // returns every location stored with 1 there, each with its Convention set.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
