/*
 * Maps Routes entities to the ROUTES table through AbstractDao. bindValues writes an entity into
 * statement parameters 1 to 7, and readEntity reads the same seven columns back from a cursor. The
 * Properties ordinals, the CREATE TABLE order, the cursor offsets and the bind positions (ordinal
 * plus one) must match. The session from the two-argument constructor is given to each attached
 * Routes for its relations. It also drives the deep queries, which join the convention table so
 * each route comes back with its Convention set.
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
 * DAO for table "ROUTES".
*/
public class RoutesDao extends AbstractDao<Routes, Long> {

    /**
     * Table name for reference; the SQL below writes ROUTES out literally, so changing this
     * constant alone alters none of it.
     */
    public static final String TABLENAME = "ROUTES";

    /**
     * Properties of entity Routes.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primitive long key mapped to _id, so it is never null and always written explicitly.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Info_title = new Property(2, String.class, "info_title", false, "INFO_TITLE");
        public final static Property Info_title_short = new Property(3, String.class, "info_title_short", false, "INFO_TITLE_SHORT");
        public final static Property Info = new Property(4, String.class, "info", false, "INFO");
        /**
         * Stored as INTEGER 1 or 0; any nonzero value reads as true and NULL reads as null.
         */
        public final static Property Finished = new Property(5, Boolean.class, "finished", false, "FINISHED");
        /**
         * Links a route to its Convention; used by both the to-many query and the deep join.
         */
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Present only after the two-argument constructor; attachEntity and the deep select both read
     * it.
     */
    private DaoSession daoSession;

    /**
     * Shared template for the convention-to-routes lookup, built on the first call and reused
     * afterwards.
     */
    private Query<Routes> convention_RoutesListQuery;

    public RoutesDao(DaoConfig config) {
        super(config);
    }
    
    public RoutesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty prefix the CREATE TABLE fails if ROUTES already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"INFO_TITLE\" TEXT," + // 2: info_title
                "\"INFO_TITLE_SHORT\" TEXT," + // 3: info_title_short
                "\"INFO\" TEXT," + // 4: info
                "\"FINISHED\" INTEGER," + // 5: finished
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Routes entity) {
        // Clearing matters because the statement is reused: any null field below skips its bind
        // and must execute as NULL, not as the last entity's value.
        stmt.clearBindings();
        // The id is bound unconditionally, so an insert stores exactly this id instead of a rowid
        // SQLite would pick.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String info_title = entity.getInfo_title();
        if (info_title != null) {
            stmt.bindString(3, info_title);
        }
 
        String info_title_short = entity.getInfo_title_short();
        if (info_title_short != null) {
            stmt.bindString(4, info_title_short);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(5, info);
        }
 
        Boolean finished = entity.getFinished();
        if (finished != null) {
            // Example: finished TRUE binds 1, FALSE binds 0, and null leaves slot 6 unbound,
            // giving NULL.
            stmt.bindLong(6, finished ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for a raw SQLiteStatement; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Routes entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String info_title = entity.getInfo_title();
        if (info_title != null) {
            stmt.bindString(3, info_title);
        }
 
        String info_title_short = entity.getInfo_title_short();
        if (info_title_short != null) {
            stmt.bindString(4, info_title_short);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(5, info);
        }
 
        Boolean finished = entity.getFinished();
        if (finished != null) {
            stmt.bindLong(6, finished ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Routes entity) {
        // Base registration comes first, then the entity receives the session its getConvention
        // and getGeofencesList rely on.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the slice that starts at offset, which is nonzero inside a joined
        // row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Routes readEntity(Cursor cursor, int offset) {
        Routes entity = new Routes( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // info_title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // info_title_short
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // info
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // finished
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Routes entity, int offset) {
        // Refreshes an existing object with the same offsets as the constructor-based readEntity
        // above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInfo_title(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInfo_title_short(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFinished(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Routes entity, long rowId) {
        // Copies the row id SQLite reports back into the entity; with the id always bound this
        // equals the id that was inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Routes entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Routes entity) {
        // Always throws; the key is a primitive long, so there is no unset state to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "routesList" to-many relationship of Convention. */
    public List<Routes> _queryConvention_RoutesList(Long convention_id) {
        // Locking on the DAO lets the shared query be built only once when several threads resolve
        // relations together.
        synchronized (this) {
            if (convention_RoutesListQuery == null) {
                QueryBuilder<Routes> queryBuilder = queryBuilder();
                // null here only reserves parameter 0; each call sets it to the convention id
                // being resolved.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_RoutesListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own instance from forCurrentThread, so setParameter does not leak
        // between threads.
        Query<Routes> query = convention_RoutesListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Route columns under alias T come before the convention columns under T0, so
            // loadCurrentDeep reads the convention starting at offset 7, the route column count.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM ROUTES T");
            // Using LEFT JOIN keeps routes without a matching convention row, with their T0
            // columns all NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // Ends with a space so WHERE text can be appended directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Routes loadCurrentDeep(Cursor cursor, boolean lock) {
        // The route is read from the first seven columns, then the convention from the rest, and
        // the two are linked through setConvention, which also marks the relation resolved.
        Routes entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Routes loadDeep(Long key) {
        // The WHERE clause assumes exactly one primary-key column, which this check enforces.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's key column with a ? placeholder rather than inserting the
        // key into the SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery binds strings, so a key of 42 is passed as "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because a single load must lock the identity scope itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Routes objects. */
    public List<Routes> loadAllDeepFromCursor(Cursor cursor) {
        // Sizing to count avoids regrowth; an empty cursor returns an empty list and never locks
        // the scope.
        int count = cursor.getCount();
        List<Routes> list = new ArrayList<Routes>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock covers every row and room for count entries is reserved, so rows load
                // with lock false; finally releases it even on failure.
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
     * The cursor is closed in all cases, including when a row fails to load.
     */
    protected List<Routes> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Routes> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must begin with WHERE or similar
        // and use the aliases T and T0; its ? marks take selectionArg in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
