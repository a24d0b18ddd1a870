/*
 * Maps VehiclesHaveRoles entities to rows of the Vehicles_have_Roles link table through greenDAO's
 * AbstractDao; each row holds a nullable id plus vehicle, role and convention keys. Writes go
 * through bindValues and reads through readKey and readEntity. After an insert,
 * updateKeyAfterInsert writes the generated row id back into the entity. Two lazily built, cached
 * queries return the link rows that belong to a given convention or vehicle. The deep-load methods
 * join the three referenced tables in one SELECT, then split each cursor row by column offsets
 * into the link entity and its three targets. The deep paths and attachEntity need the DAO to have
 * been built with a DaoSession.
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
 * DAO for table "Vehicles_have_Roles".
*/
public class VehiclesHaveRolesDao extends AbstractDao<VehiclesHaveRoles, Long> {

    public static final String TABLENAME = "Vehicles_have_Roles";

    /**
     * Properties of entity VehiclesHaveRoles.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give each column's position in any cursor row this DAO reads, counted
         * from the read offset; the last argument is the column name used in SQL, and only id is
         * flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vehicles_id = new Property(1, Long.class, "Vehicles_id", false, "VEHICLES_ID");
        public final static Property Roles_id = new Property(2, Long.class, "Roles_id", false, "ROLES_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity, getSelectDeep and loadCurrentDeep then have no session to use.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use by the matching _query method, under the DAO's lock, and reused
     * afterwards with a new parameter value per call.
     */
    private Query<VehiclesHaveRoles> convention_VehiclesHaveRolesListQuery;
    private Query<VehiclesHaveRoles> vehicles_HaveRolesQuery;

    public VehiclesHaveRolesDao(DaoConfig config) {
        super(config);
    }
    
    public VehiclesHaveRolesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is AUTOINCREMENT, so a row inserted with no id gets one from SQLite; the three key
        // columns carry no NOT NULL constraint and may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"Vehicles_have_Roles\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VEHICLES_ID\" INTEGER," + // 1: Vehicles_id
                "\"ROLES_ID\" INTEGER," + // 2: Roles_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Vehicles_have_Roles\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VehiclesHaveRoles entity) {
        // The statement is reused across entities, so earlier bindings are cleared first; any
        // field skipped below because it is null is then written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement indexes are 1-based, one above the Property ordinals; a null id stays
            // unbound so SQLite assigns the key on insert.
            stmt.bindLong(1, id);
        }
 
        Long Vehicles_id = entity.getVehicles_id();
        if (Vehicles_id != null) {
            stmt.bindLong(2, Vehicles_id);
        }
 
        Long Roles_id = entity.getRoles_id();
        if (Roles_id != null) {
            stmt.bindLong(3, Roles_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VehiclesHaveRoles entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; both
        // must change together if a column is added or reordered.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Vehicles_id = entity.getVehicles_id();
        if (Vehicles_id != null) {
            stmt.bindLong(2, Vehicles_id);
        }
 
        Long Roles_id = entity.getRoles_id();
        if (Roles_id != null) {
            stmt.bindLong(3, Roles_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(VehiclesHaveRoles entity) {
        super.attachEntity(entity);
        // Hands the DAO's session to the entity after the base class has attached it, so the
        // entity can reach the other DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block at offset; a NULL there reads back as
        // a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VehiclesHaveRoles readEntity(Cursor cursor, int offset) {
        // Columns are read in ordinal order starting at offset, so offset 0 reads a plain row and
        // a larger offset reads this entity's block inside a joined row.
        VehiclesHaveRoles entity = new VehiclesHaveRoles( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Vehicles_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // Roles_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VehiclesHaveRoles entity, int offset) {
        // Overwrites every field of an existing instance, using the same null handling as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVehicles_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRoles_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VehiclesHaveRoles entity, long rowId) {
        // Copies SQLite's generated row id into the entity so it holds its key after insert; for
        // example, a row stored as id 57 leaves getId() returning 57.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VehiclesHaveRoles entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VehiclesHaveRoles entity) {
        // True once an id has been set or written back after insert; a fresh entity with a null id
        // reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "vehiclesHaveRolesList" to-many relationship of Convention. */
    public List<VehiclesHaveRoles> _queryConvention_VehiclesHaveRolesList(Long convention_id) {
        // Only building the shared query is guarded; each caller then gets its own thread-bound
        // copy below, so the parameter set next does not leak between threads.
        synchronized (this) {
            if (convention_VehiclesHaveRolesListQuery == null) {
                QueryBuilder<VehiclesHaveRoles> queryBuilder = queryBuilder();
                // eq(null) only declares the placeholder; the actual convention id is set into
                // parameter 0 on each call.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_VehiclesHaveRolesListQuery = queryBuilder.build();
            }
        }
        Query<VehiclesHaveRoles> query = convention_VehiclesHaveRolesListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "haveRoles" to-many relationship of Vehicles. */
    public List<VehiclesHaveRoles> _queryVehicles_HaveRoles(Long Vehicles_id) {
        synchronized (this) {
            if (vehicles_HaveRolesQuery == null) {
                QueryBuilder<VehiclesHaveRoles> queryBuilder = queryBuilder();
                // Same placeholder pattern, filled with the vehicle id per call.
                queryBuilder.where(Properties.Vehicles_id.eq(null));
                vehicles_HaveRolesQuery = queryBuilder.build();
            }
        }
        Query<VehiclesHaveRoles> query = vehicles_HaveRolesQuery.forCurrentThread();
        query.setParameter(0, Vehicles_id);
        return query.list();
    }

    /**
     * Caches the joined SELECT text after its first build; its column order fixes the offsets that
     * loadCurrentDeep relies on.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Aliases T, T0, T1 and T2 cover this table, vehicles, roles and convention in that
            // order, which must match the order in which loadCurrentDeep reads them.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getVehiclesDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getRolesDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Vehicles_have_Roles T");
            // LEFT JOIN keeps a link row even when a key is NULL or matches nothing; that target's
            // columns then come back NULL.
            builder.append(" LEFT JOIN VEHICLES T0 ON T.\"VEHICLES_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN ROLES T1 ON T.\"ROLES_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected VehiclesHaveRoles loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed through so that loadAllDeepFromCursor can take the identity-scope lock
        // once for the whole batch instead of once per row.
        VehiclesHaveRoles entity = loadCurrent(cursor, 0, lock);
        // Target columns begin right after this table's four, so vehicles is read from offset 4
        // and each later target starts after the previous target's column count.
        int offset = getAllColumns().length;

        // loadCurrentOther reads the target from its own block of columns; offset then advances by
        // that DAO's column count.
        Vehicles vehicles = loadCurrentOther(daoSession.getVehiclesDao(), cursor, offset);
        entity.setVehicles(vehicles);
        offset += daoSession.getVehiclesDao().getAllColumns().length;

        Roles roles = loadCurrentOther(daoSession.getRolesDao(), cursor, offset);
        entity.setRoles(roles);
        offset += daoSession.getRolesDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public VehiclesHaveRoles loadDeep(Long key) {
        // Deep load by key needs a single primary-key column, because the key is bound as one
        // string argument.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound in its string form, for example 42 as "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row yields null; more than one row for a primary key raises IllegalStateException
            // carrying the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load holds no identity-scope lock of its own.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the exception above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new VehiclesHaveRoles objects. */
    public List<VehiclesHaveRoles> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor skips the lock entirely and returns an empty list.
        int count = cursor.getCount();
        List<VehiclesHaveRoles> list = new ArrayList<VehiclesHaveRoles>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for all rows, with room reserved for count entries; the
                // finally block releases it even if a row fails to load.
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
     * Takes ownership of the cursor: it is closed whether reading succeeds or throws.
     */
    protected List<VehiclesHaveRoles> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<VehiclesHaveRoles> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the joined SELECT, so it must carry its own keyword and
        // use the T, T0, T1 or T2 aliases, for example "WHERE T.ROLES_ID=?", with one selectionArg
        // per placeholder.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
