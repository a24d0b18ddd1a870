/*
 * Maps DefaultScheduleEntry to the two-column DEFAULT_SCHEDULE_ENTRY table for greenDAO's
 * AbstractDao. It creates and drops the table, binds entity fields to statement parameters, and
 * reads cursor rows back by column position. It also serves the Convention to-many lookup with a
 * query that is built once and cached. The "deep" methods join the convention table so that each
 * entry comes back with its Convention already set. Column order in Properties, in bindValues, in
 * readEntity and in the deep SELECT must all agree.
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
 * DAO for table "DEFAULT_SCHEDULE_ENTRY".
*/
public class DefaultScheduleEntryDao extends AbstractDao<DefaultScheduleEntry, Long> {

    public static final String TABLENAME = "DEFAULT_SCHEDULE_ENTRY";

    /**
     * Properties of entity DefaultScheduleEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column index used by readEntity and readKey (offset + 0). The bind
         * index is the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Convention_id = new Property(1, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    private DaoSession daoSession;

    /**
     * Built on first use by _queryConvention_DefaultScheduleEntryList and then reused, guarded by
     * this DAO's monitor.
     */
    private Query<DefaultScheduleEntry> convention_DefaultScheduleEntryListQuery;

    public DefaultScheduleEntryDao(DaoConfig config) {
        super(config);
    }
    
    public DefaultScheduleEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept here because attachEntity and the deep loaders need access to the other DAOs.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is a plain INTEGER PRIMARY KEY, so an insert without an id gets a rowid from SQLite
        // and a deleted rowid may be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"DEFAULT_SCHEDULE_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONVENTION_ID\" INTEGER);"); // 1: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEFAULT_SCHEDULE_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DefaultScheduleEntry entity) {
        // Compiled statements are reused between entities, so old values must be cleared. Any
        // field left null then stays unbound, and SQLite stores it as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(2, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DefaultScheduleEntry entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(2, convention_id);
        }
    }

    @Override
    protected final void attachEntity(DefaultScheduleEntry entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, starting at offset, and a NULL maps
        // to a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DefaultScheduleEntry readEntity(Cursor cursor, int offset) {
        DefaultScheduleEntry entity = new DefaultScheduleEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DefaultScheduleEntry entity, int offset) {
        // Overwrites both fields in place, with the same column order and null handling as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConvention_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DefaultScheduleEntry entity, long rowId) {
        // SQLite's rowid is the value of an INTEGER PRIMARY KEY column. Inserting an entry with a
        // null id that gets rowId 7 therefore sets id to 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DefaultScheduleEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DefaultScheduleEntry entity) {
        // An id that is still null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "defaultScheduleEntryList" to-many relationship of Convention. */
    public List<DefaultScheduleEntry> _queryConvention_DefaultScheduleEntryList(Long convention_id) {
        synchronized (this) {
            // The where clause is built with a placeholder value that setParameter(0, …) replaces
            // on every call, so one compiled query serves every convention id.
            if (convention_DefaultScheduleEntryListQuery == null) {
                QueryBuilder<DefaultScheduleEntry> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_DefaultScheduleEntryListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the shared query, so setting the
        // parameter here does not race with other threads.
        Query<DefaultScheduleEntry> query = convention_DefaultScheduleEntryListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and then cached. The trailing space lets callers append "WHERE …" straight
        // after it.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM DEFAULT_SCHEDULE_ENTRY T");
            // LEFT JOIN keeps entries whose CONVENTION_ID is NULL or matches no row. The
            // convention columns for those entries come back NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DefaultScheduleEntry loadCurrentDeep(Cursor cursor, boolean lock) {
        DefaultScheduleEntry entity = loadCurrent(cursor, 0, lock);
        // The convention columns follow the entity's own columns in the deep SELECT, so they start
        // at index 2 here, after _id and CONVENTION_ID.
        int offset = getAllColumns().length;

        // setConvention also rewrites convention_id from the loaded object and marks it resolved,
        // so a later getConvention does not query.
        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public DefaultScheduleEntry loadDeep(Long key) {
        // Returns null for a null key before any SQL runs. The key is bound as its decimal string,
        // for example 42 becomes "42".
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        // appendColumnsEqValue produced a T-qualified primary-key equality with one placeholder,
        // which keyArray fills.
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
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DefaultScheduleEntry objects. */
    public List<DefaultScheduleEntry> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<DefaultScheduleEntry> list = new ArrayList<DefaultScheduleEntry>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, so each row is loaded with
            // lock false. The finally block unlocks it even if reading a row throws. An empty
            // cursor returns an empty list and takes no lock.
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
     * Owns the cursor: it is closed whether loading succeeds or throws.
     */
    protected List<DefaultScheduleEntry> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DefaultScheduleEntry> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it has to start with its own
        // keyword and refer to the aliases T and T0. An example is "WHERE T.\"CONVENTION_ID\"=?"
        // with the argument "5".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
