/*
 * Maps BeaconRegion objects to and from rows of the BEACON_REGION table for greenDAO. createTable
 * and dropTable manage the schema, bindValues writes an entity's fields into a statement in column
 * order, and readEntity and readKey rebuild entities from cursor columns starting at a given
 * offset. attachEntity hands each entity the shared DaoSession so its own relation getters can
 * reach other DAOs. The deep methods select the region's columns followed by the joined
 * convention's columns in one row, then split that row by column offset into a region and its
 * Convention. _queryConvention_BeaconRegionList returns the regions whose CONVENTION_ID equals a
 * given convention key.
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
 * DAO for table "BEACON_REGION".
*/
public class BeaconRegionDao extends AbstractDao<BeaconRegion, Long> {

    public static final String TABLENAME = "BEACON_REGION";

    /**
     * Properties of entity BeaconRegion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which is the column's position in each
         * cursor row and one less than its bind index; only id is the primary key, stored as
         * "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property Major = new Property(3, Integer.class, "major", false, "MAJOR");
        public final static Property Minor = new Property(4, Integer.class, "minor", false, "MINOR");
        public final static Property Trackable = new Property(5, Boolean.class, "trackable", false, "TRACKABLE");
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null with the one-argument constructor, but getSelectDeep and loadCurrentDeep
     * dereference it, so deep loading needs the session-aware constructor.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryConvention_BeaconRegionList and reused afterwards; only its
     * parameter changes per call.
     */
    private Query<BeaconRegion> convention_BeaconRegionListQuery;

    public BeaconRegionDao(DaoConfig config) {
        super(config);
    }
    
    public BeaconRegionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BEACON_REGION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"UUID\" TEXT," + // 2: uuid
                "\"MAJOR\" INTEGER," + // 3: major
                "\"MINOR\" INTEGER," + // 4: minor
                "\"TRACKABLE\" INTEGER," + // 5: trackable
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BEACON_REGION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BeaconRegion entity) {
        // Statements are reused across entities; clearing first makes every column skipped below
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // Bind indexes are one-based, so index 1 is _id and each later index is the property
        // ordinal plus one.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        Integer major = entity.getMajor();
        if (major != null) {
            stmt.bindLong(4, major);
        }
 
        Integer minor = entity.getMinor();
        if (minor != null) {
            stmt.bindLong(5, minor);
        }
 
        Boolean trackable = entity.getTrackable();
        if (trackable != null) {
            // Booleans are stored as INTEGER 1 or 0; a null trackable leaves the column NULL,
            // which readEntity turns back into null.
            stmt.bindLong(6, trackable ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BeaconRegion entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; both must
        // change together when columns change.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        Integer major = entity.getMajor();
        if (major != null) {
            stmt.bindLong(4, major);
        }
 
        Integer minor = entity.getMinor();
        if (minor != null) {
            stmt.bindLong(5, minor);
        }
 
        Boolean trackable = entity.getTrackable();
        if (trackable != null) {
            stmt.bindLong(6, trackable ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void attachEntity(BeaconRegion entity) {
        super.attachEntity(entity);
        // Gives the entity the session its lazy getters and delete, update and refresh calls
        // depend on.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; in a deep query the region part starts at
        // offset 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public BeaconRegion readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, with SQL NULL mapped to Java null; id is
        // primitive and read without a null check. For trackable, a stored 1 gives getShort 1, and
        // 1 != 0 yields true.
        BeaconRegion entity = new BeaconRegion( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // major
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // minor
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // trackable
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BeaconRegion entity, int offset) {
        // Same column mapping as the constructing overload, but overwrites an existing entity's
        // fields.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMajor(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMinor(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTrackable(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BeaconRegion entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, so it is the SQLite rowid; copying rowId keeps the
        // in-memory id equal to the stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BeaconRegion entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BeaconRegion entity) {
        // Always throws, for any entity including null.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "beaconRegionList" to-many relationship of Convention. */
    public List<BeaconRegion> _queryConvention_BeaconRegionList(Long convention_id) {
        // The shared query is created under the DAO's lock so concurrent first calls build it only
        // once.
        synchronized (this) {
            if (convention_BeaconRegionListQuery == null) {
                QueryBuilder<BeaconRegion> queryBuilder = queryBuilder();
                // The null is a placeholder parameter filled on every call by setParameter(0,
                // ...), index 0 being this only where-condition.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_BeaconRegionListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance tied to this thread, so setting its parameter
        // does not disturb other threads using the shared query.
        Query<BeaconRegion> query = convention_BeaconRegionListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Region columns come first under alias T and convention columns after them under T0;
            // loadCurrentDeep relies on this order to find where the convention starts.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM BEACON_REGION T");
            // LEFT JOIN keeps regions with no matching convention; their T0 columns come back
            // NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected BeaconRegion loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the region from column 0, then the convention right after it; with seven region
        // columns the convention's _id sits at index 7.
        BeaconRegion entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public BeaconRegion loadDeep(Long key) {
        // Deep loading by key works only when the entity has exactly one primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key condition for alias T with a ? placeholder, filled by the key
        // string below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row yields null; more than one row for a single key ends in
            // IllegalStateException, and the finally block closes the cursor on every path.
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
    
    /** Reads all available rows from the given cursor and returns a list of new BeaconRegion objects. */
    public List<BeaconRegion> loadAllDeepFromCursor(Cursor cursor) {
        // Presizes the list to the row count; an empty cursor skips the loop and returns an empty
        // list without touching the identity scope.
        int count = cursor.getCount();
        List<BeaconRegion> list = new ArrayList<BeaconRegion>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One identity-scope lock covers the whole batch, so each row is read with lock
                // false; the finally block always releases it.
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
     * The cursor is closed even when reading a row throws, so callers must not use it afterwards.
     */
    protected List<BeaconRegion> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<BeaconRegion> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the cached prefix, so it must begin with a
        // clause keyword such as WHERE, and values belong in selectionArg as ? arguments.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
