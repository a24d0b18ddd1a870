/*
 * Maps Geofences objects to the GEOFENCES SQLite table. Properties fixes each column's ordinal,
 * createTable declares the columns in that order, bindValues writes fields at ordinal plus one,
 * and readEntity reads them at cursor offset plus ordinal. Entities read through this DAO are
 * attached to the DaoSession so their lazy relations work. Cached parameterised queries list
 * geofences by route or convention, and the deep-load methods fetch a geofence with its route and
 * convention in one joined query whose column order loadCurrentDeep depends on.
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
 * DAO for table "GEOFENCES".
*/
public class GeofencesDao extends AbstractDao<Geofences, Long> {

    public static final String TABLENAME = "GEOFENCES";

    /**
     * Properties of entity Geofences.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 must stay in step with createTable's column order, the bind indexes and
         * the readEntity offsets; adding a column means changing all four.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Longitude = new Property(1, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(2, Double.class, "latitude", false, "LATITUDE");
        public final static Property Position = new Property(3, Long.class, "position", false, "POSITION");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Radius = new Property(5, Long.class, "radius", false, "RADIUS");
        public final static Property Selected_role_id = new Property(6, Long.class, "selected_role_id", false, "SELECTED_ROLE_ID");
        public final static Property Selected_vehicle_id = new Property(7, Long.class, "selected_vehicle_id", false, "SELECTED_VEHICLE_ID");
        public final static Property Visited = new Property(8, Boolean.class, "visited", false, "VISITED");
        public final static Property Routes_id = new Property(9, Long.class, "Routes_id", false, "ROUTES_ID");
        public final static Property Convention_id = new Property(10, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity passes it to every entity, so an
     * instance built with config alone hands entities a null session and leaves them detached.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and then reused for every call.
     */
    private Query<Geofences> routes_GeofencesListQuery;
    private Query<Geofences> convention_GeofencesListQuery;

    public GeofencesDao(DaoConfig config) {
        super(config);
    }
    
    public GeofencesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "GEOFENCES" and
        // does nothing when the table is present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GEOFENCES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"LONGITUDE\" REAL," + // 1: longitude
                "\"LATITUDE\" REAL," + // 2: latitude
                "\"POSITION\" INTEGER," + // 3: position
                "\"TYPE\" TEXT," + // 4: type
                "\"RADIUS\" INTEGER," + // 5: radius
                "\"SELECTED_ROLE_ID\" INTEGER," + // 6: selected_role_id
                "\"SELECTED_VEHICLE_ID\" INTEGER," + // 7: selected_vehicle_id
                "\"VISITED\" INTEGER," + // 8: visited
                "\"ROUTES_ID\" INTEGER," + // 9: Routes_id
                "\"CONVENTION_ID\" INTEGER);"); // 10: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GEOFENCES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Geofences entity) {
        // Bindings are cleared first because the statement is reused; a null field is then left
        // unbound and stored as NULL instead of keeping the previous row's value.
        stmt.clearBindings();
 
        // Bind positions are the property ordinal plus one, since SQL parameters count from 1.
        stmt.bindLong(1, entity.getId());
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(2, longitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        Long radius = entity.getRadius();
        if (radius != null) {
            stmt.bindLong(6, radius);
        }
 
        Long selected_role_id = entity.getSelected_role_id();
        if (selected_role_id != null) {
            stmt.bindLong(7, selected_role_id);
        }
 
        Long selected_vehicle_id = entity.getSelected_vehicle_id();
        if (selected_vehicle_id != null) {
            stmt.bindLong(8, selected_vehicle_id);
        }
 
        Boolean visited = entity.getVisited();
        if (visited != null) {
            // Booleans are stored as INTEGER 1 or 0, which readEntity turns back with getShort !=
            // 0.
            stmt.bindLong(9, visited ? 1L: 0L);
        }
 
        Long Routes_id = entity.getRoutes_id();
        if (Routes_id != null) {
            stmt.bindLong(10, Routes_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(11, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Geofences entity) {
        // Same binding as the DatabaseStatement overload above; both must be changed together.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(2, longitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        Long radius = entity.getRadius();
        if (radius != null) {
            stmt.bindLong(6, radius);
        }
 
        Long selected_role_id = entity.getSelected_role_id();
        if (selected_role_id != null) {
            stmt.bindLong(7, selected_role_id);
        }
 
        Long selected_vehicle_id = entity.getSelected_vehicle_id();
        if (selected_vehicle_id != null) {
            stmt.bindLong(8, selected_vehicle_id);
        }
 
        Boolean visited = entity.getVisited();
        if (visited != null) {
            stmt.bindLong(9, visited ? 1L: 0L);
        }
 
        Long Routes_id = entity.getRoutes_id();
        if (Routes_id != null) {
            stmt.bindLong(10, Routes_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(11, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Geofences entity) {
        super.attachEntity(entity);
        // Gives the entity the session so its relation getters and delete, update and refresh can
        // run.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row segment starting at offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Geofences readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, because the primitive cursor getters
        // cannot return null; id skips the check as _id is declared NOT NULL.
        Geofences entity = new Geofences( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // longitude
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // radius
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // selected_role_id
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // selected_vehicle_id
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // visited
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // Routes_id
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Geofences entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, including id, with the
        // same null handling as the constructor path.
        entity.setId(cursor.getLong(offset + 0));
        entity.setLongitude(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRadius(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSelected_role_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSelected_vehicle_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setVisited(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setRoutes_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setConvention_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Geofences entity, long rowId) {
        // Copies the database row id into the entity; since _id is an INTEGER PRIMARY KEY, SQLite
        // uses it as the row id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Geofences entity) {
        // Returns the id boxed; an entity never given an id reports 0, not null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Geofences entity) {
        // Any call throws UnsupportedOperationException; because id is a primitive long, whether a
        // key is present cannot be told from its value.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @return List of Geofences to attach to daoSession cache after reading.*/
    public List<Geofences> _queryRoutes_GeofencesList(Long Routes_id) {
        // Building happens under the DAO's lock so only one Query is created even if threads race.
        synchronized (this) {
            if (routes_GeofencesListQuery == null) {
                QueryBuilder<Geofences> queryBuilder = queryBuilder();
                // eq(null) creates the ROUTES_ID = ? placeholder; the real value is supplied per
                // call with setParameter(0, ...).
                queryBuilder.where(Properties.Routes_id.eq(null));
                routes_GeofencesListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting its
        // parameter does not interfere with other threads using the shared query.
        Query<Geofences> query = routes_GeofencesListQuery.forCurrentThread();
        query.setParameter(0, Routes_id);
        return query.list();
    }

    /** @return List of Geofences to attach to daoSession cache after reading.*/
    public List<Geofences> _queryConvention_GeofencesList(Long Convention_id) {
        synchronized (this) {
            if (convention_GeofencesListQuery == null) {
                QueryBuilder<Geofences> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_GeofencesListQuery = queryBuilder.build();
            }
        }
        // Same lazy build and per-thread parameter binding as the route query, keyed on
        // CONVENTION_ID.
        Query<Geofences> query = convention_GeofencesListQuery.forCurrentThread();
        query.setParameter(0, Convention_id);
        return query.list();
    }

    /**
     * Cached SELECT text for deep loads, built once by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns are listed as geofence, route, convention under aliases T, T0 and T1;
            // loadCurrentDeep reads them back by offset in that same order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getRoutesDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM GEOFENCES T");
            // LEFT JOINs keep a geofence row even when its route or convention id is null or
            // matches no row; those joined columns then come back NULL.
            builder.append(" LEFT JOIN ROUTES T0 ON T.\"ROUTES_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Geofences loadCurrentDeep(Cursor cursor, boolean lock) {
        Geofences entity = loadCurrent(cursor, 0, lock);
        // Offsets follow getSelectDeep: geofence columns come first, so route columns start at
        // index 11 and convention columns at 11 plus the number of route columns.
        int offset = getAllColumns().length;

        Routes routes = loadCurrentOther(daoSession.getRoutesDao(), cursor, offset);
        // setRoutes also records the resolved key, so a later getRoutes returns this object
        // without another query.
        entity.setRoutes(routes);
        offset += daoSession.getRoutesDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Geofences loadDeep(Long key) {
        // Deep loading by key needs a single-column primary key, which _id is.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key equality for alias T, giving a condition on T._id with one ?
        // that receives the key as a string.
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
            // Passing lock true has loadCurrent lock the identity scope for this single entity.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Geofences objects. */
    public List<Geofences> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Sized from the cursor's row count; an empty cursor yields an empty list without touching
        // the identity scope.
        List<Geofences> list = new ArrayList<Geofences>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole batch with room reserved for
                // count entries, which is why each loadCurrentDeep call below passes lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor in every case, including when reading fails.
     */
    protected List<Geofences> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Geofences> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly after the deep SELECT, so it must start with its own
        // keyword such as WHERE, refer to the aliases T, T0 and T1, and use ? for each value in
        // selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
