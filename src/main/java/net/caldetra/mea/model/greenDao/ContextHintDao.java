/*
 * Maps ContextHint objects to and from the CONTEXT_HINT table through greenDAO's AbstractDao. It
 * creates and drops the table, binds entity fields to statement parameters for writes, and
 * rebuilds entities from cursor rows. Attaching an entity hands it the session so its lazy
 * relations work. Deep loads LEFT JOIN the convention table and fill each hint's Convention from
 * the same row. Two cached, parameterised queries list hints by region or by convention for the
 * other side of those relations. Column order is shared by Properties, createTable, bindValues and
 * readEntity and must stay identical across them.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CONTEXT_HINT".
*/
public class ContextHintDao extends AbstractDao<ContextHint, Long> {

    public static final String TABLENAME = "CONTEXT_HINT";

    /**
     * Properties of entity ContextHint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals are 0-based cursor positions; the matching statement parameter index in
         * bindValues is one higher, e.g. Start is ordinal 1 and parameter 2. Only Id is flagged as
         * primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Start = new Property(1, Long.class, "start", false, "START");
        public final static Property End = new Property(2, Long.class, "end", false, "END");
        public final static Property Last_access_ts = new Property(3, Long.class, "last_access_ts", false, "LAST_ACCESS_TS");
        public final static Property Cooldown = new Property(4, Integer.class, "cooldown", false, "COOLDOWN");
        public final static Property Target = new Property(5, String.class, "target", false, "TARGET");
        public final static Property Teaser = new Property(6, String.class, "teaser", false, "TEASER");
        public final static Property Sticky = new Property(7, Boolean.class, "sticky", false, "STICKY");
        public final static Property Exit = new Property(8, Boolean.class, "exit", false, "EXIT");
        public final static Property RegionID = new Property(9, long.class, "regionID", false, "REGION_ID");
        public final static Property Convention_id = new Property(10, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Needed by deep loads to reach ConventionDao and by attachEntity to hand to entities; stays
     * null when the single-argument constructor is used.
     */
    private DaoSession daoSession;


    public ContextHintDao(DaoConfig config) {
        super(config);
    }
    
    public ContextHintDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left untouched instead of making the statement
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid. Only _id and REGION_ID are
        // NOT NULL, matching the two primitive long fields.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTEXT_HINT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"START\" INTEGER," + // 1: start
                "\"END\" INTEGER," + // 2: end
                "\"LAST_ACCESS_TS\" INTEGER," + // 3: last_access_ts
                "\"COOLDOWN\" INTEGER," + // 4: cooldown
                "\"TARGET\" TEXT," + // 5: target
                "\"TEASER\" TEXT," + // 6: teaser
                "\"STICKY\" INTEGER," + // 7: sticky
                "\"EXIT\" INTEGER," + // 8: exit
                "\"REGION_ID\" INTEGER NOT NULL ," + // 9: regionID
                "\"CONVENTION_ID\" INTEGER);"); // 10: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTEXT_HINT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContextHint entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Clearing first makes those parameters NULL instead of keeping the previous
        // entity's values.
        stmt.clearBindings();
 
        // id is primitive and is always bound, never left NULL.
        stmt.bindLong(1, entity.getId());
 
        Long start = entity.getStart();
        if (start != null) {
            stmt.bindLong(2, start);
        }
 
        Long end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(3, end);
        }
 
        Long last_access_ts = entity.getLast_access_ts();
        if (last_access_ts != null) {
            stmt.bindLong(4, last_access_ts);
        }
 
        Integer cooldown = entity.getCooldown();
        if (cooldown != null) {
            stmt.bindLong(5, cooldown);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(6, target);
        }
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(7, teaser);
        }
 
        Boolean sticky = entity.getSticky();
        if (sticky != null) {
            // Booleans are stored as 1 or 0; readEntity maps any non-zero value back to true.
            stmt.bindLong(8, sticky ? 1L: 0L);
        }
 
        Boolean exit = entity.getExit();
        if (exit != null) {
            stmt.bindLong(9, exit ? 1L: 0L);
        }
        // regionID is primitive and always bound, matching its NOT NULL column.
        stmt.bindLong(10, entity.getRegionID());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(11, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContextHint entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        Long start = entity.getStart();
        if (start != null) {
            stmt.bindLong(2, start);
        }
 
        Long end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(3, end);
        }
 
        Long last_access_ts = entity.getLast_access_ts();
        if (last_access_ts != null) {
            stmt.bindLong(4, last_access_ts);
        }
 
        Integer cooldown = entity.getCooldown();
        if (cooldown != null) {
            stmt.bindLong(5, cooldown);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(6, target);
        }
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(7, teaser);
        }
 
        Boolean sticky = entity.getSticky();
        if (sticky != null) {
            stmt.bindLong(8, sticky ? 1L: 0L);
        }
 
        Boolean exit = entity.getExit();
        if (exit != null) {
            stmt.bindLong(9, exit ? 1L: 0L);
        }
        stmt.bindLong(10, entity.getRegionID());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(11, convention_id);
        }
    }

    @Override
    protected final void attachEntity(ContextHint entity) {
        // Lets the superclass do its attach work first, then gives the entity the session so its
        // relation getters, delete, update and refresh work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the block that starts at offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContextHint readEntity(Cursor cursor, int offset) {
        // offset lets this reader handle a row whose ContextHint columns do not start at column 0.
        // Nullable columns become null where the cursor holds SQL NULL, while id and regionID are
        // read directly because their columns are NOT NULL.
        ContextHint entity = new ContextHint( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // start
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // end
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // last_access_ts
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // cooldown
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // target
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // teaser
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // sticky
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // exit
            cursor.getLong(offset + 9), // regionID
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContextHint entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column layout as
        // the constructing overload. If convention_id changes here, the next getConvention on that
        // entity reloads.
        entity.setId(cursor.getLong(offset + 0));
        entity.setStart(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEnd(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLast_access_ts(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCooldown(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTarget(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTeaser(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSticky(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setExit(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setRegionID(cursor.getLong(offset + 9));
        entity.setConvention_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ContextHint entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the inserted row's rowid is its _id value, and it
        // becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContextHint entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContextHint entity) {
        // id is a primitive long with no null state, so this method cannot tell whether a key is
        // set and always throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Cached SELECT prefix for deep loads, built on first use by getSelectDeep.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // ContextHint columns come first under alias T, and Convention columns follow under
            // T0; loadCurrentDeep reads them back in this layout.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM CONTEXT_HINT T");
            // LEFT JOIN keeps hints without a matching convention row, with NULL in the T0
            // columns.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ContextHint loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed on to loadCurrent; batch loaders that already hold the identity scope
        // lock pass false.
        ContextHint entity = loadCurrent(cursor, 0, lock);
        // Convention columns start right after the 11 ContextHint columns, so offset is 11 here.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id and the resolved key, so a later getConvention
        // returns this object without another query.
        entity.setConvention(convention);

        return entity;    
    }

    public ContextHint loadDeep(Long key) {
        // Deep loading supports only a single-column primary key, checked before any query work.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument for the _id placeholder appended above.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row for the key raises IllegalStateException;
            // the finally block closes the cursor on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true because a single-row load takes the identity scope lock itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ContextHint objects. */
    public List<ContextHint> loadAllDeepFromCursor(Cursor cursor) {
        // Presizes the list to the row count. An empty cursor returns an empty list without
        // touching the identity scope. This method leaves the cursor open.
        int count = cursor.getCount();
        List<ContextHint> list = new ArrayList<ContextHint>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole batch and room is reserved for count
            // entities, which is why each row is loaded with lock false. The finally block unlocks
            // even if a row fails.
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
    
    protected List<ContextHint> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor even when reading throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ContextHint> queryDeep(String where, String... selectionArg) {
        // where is appended right after the SELECT and join, so it must begin with a clause
        // keyword and name columns through the aliases, e.g. WHERE T."REGION_ID"=? with one
        // selection argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    /** Internal query to resolve the to-many relationship of BeaconRegion. */
    public List<ContextHint> _queryBeaconRegion_ContextHintList(long regionID) {
        synchronized (this) {
            // Built once under the DAO lock, with null as a placeholder value for REGION_ID; every
            // call then sets the real value.
            if (beaconRegion_ContextHintListQuery == null) {
                QueryBuilder<ContextHint> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.RegionID.eq(null));
                beaconRegion_ContextHintListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance for the calling thread, so setting parameter 0 does
        // not disturb other threads using the shared query.
        Query<ContextHint> query = beaconRegion_ContextHintListQuery.forCurrentThread();
        query.setParameter(0, regionID);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Convention. */
    public List<ContextHint> _queryConvention_ContextHintList(Long convention_id) {
        synchronized (this) {
            // Same build-once pattern as the region query, with the placeholder on CONVENTION_ID.
            if (convention_ContextHintListQuery == null) {
                QueryBuilder<ContextHint> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_ContextHintListQuery = queryBuilder.build();
            }
        }
        Query<ContextHint> query = convention_ContextHintListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Built lazily by the two methods above, then reused for the life of this DAO.
     */
    private Query<ContextHint> beaconRegion_ContextHintListQuery;
    private Query<ContextHint> convention_ContextHintListQuery;

}
