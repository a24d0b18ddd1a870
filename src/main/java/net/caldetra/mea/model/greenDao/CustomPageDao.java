/*
 * Maps the CustomPage entity to its SQLite table and back. It creates and drops the table, binds
 * entity fields to statement parameters in column order, and rebuilds entities from cursor rows by
 * the same column positions. Besides the usual key-based loads from the base class, it offers deep
 * loads: one SELECT that LEFT JOINs the convention table, so each CustomPage comes back with its
 * Convention already set. It also offers a cached, parameterised query that lists the pages of one
 * convention. The DaoSession given at construction is shared by entity attachment, the join SQL
 * and the deep loads.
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

public class CustomPageDao extends AbstractDao<CustomPage, String> {

    /**
     * Unquoted table name; the SQL built in this class quotes "CustomPage" or uses it bare in the
     * deep join.
     */
    public static final String TABLENAME = "CustomPage";

    /**
     * Properties of entity CustomPage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal, 0 to 4, is the column's position in createTable, in bindValues (plus one)
         * and in the cursor offsets of readEntity. Page_key is the only property flagged as
         * primary key.
         */
        public final static Property Page_id = new Property(0, long.class, "page_id", false, "PAGE_ID");
        public final static Property Page_key = new Property(1, String.class, "page_key", true, "PAGE_KEY");
        public final static Property Page_name = new Property(2, String.class, "page_name", false, "PAGE_NAME");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor. attachEntity, getSelectDeep and loadCurrentDeep
     * all read it, so deep loads need a DAO built with a session.
     */
    private DaoSession daoSession;


    public CustomPageDao(DaoConfig config) {
        super(config);
    }
    
    public CustomPageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS, creating a table that already exists does nothing; without it SQLite
        // rejects the statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CustomPage\" (" + //
                "\"PAGE_ID\" INTEGER NOT NULL ," + // 0: page_id
                "\"PAGE_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 1: page_key
                "\"PAGE_NAME\" TEXT NOT NULL ," + // 2: page_name
                "\"DATA\" TEXT NOT NULL ," + // 3: data
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CustomPage\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomPage entity) {
        // Clearing first matters when the statement is reused. An entity with a null convention_id
        // leaves parameter 5 unbound, so it goes in as NULL rather than the previous entity's
        // value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPage_id());
        stmt.bindString(2, entity.getPage_key());
        stmt.bindString(3, entity.getPage_name());
        stmt.bindString(4, entity.getData());
 
        Long convention_id = entity.getConvention_id();
        // A null convention_id is skipped on purpose: the column is the only nullable one, and an
        // unbound parameter stores NULL.
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for Android's own statement type; a column
     * change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomPage entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPage_id());
        stmt.bindString(2, entity.getPage_key());
        stmt.bindString(3, entity.getPage_name());
        stmt.bindString(4, entity.getData());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void attachEntity(CustomPage entity) {
        super.attachEntity(entity);
        // Every entity this DAO attaches carries the session that owns this DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // page_key is column 1 of this entity's block. offset is non-zero when these columns
        // follow others in a joined row.
        return cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public CustomPage readEntity(Cursor cursor, int offset) {
        CustomPage entity = new CustomPage( //
            cursor.getLong(offset + 0), // page_id
            cursor.getString(offset + 1), // page_key
            cursor.getString(offset + 2), // page_name
            cursor.getString(offset + 3), // data
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomPage entity, int offset) {
        entity.setPage_id(cursor.getLong(offset + 0));
        entity.setPage_key(cursor.getString(offset + 1));
        entity.setPage_name(cursor.getString(offset + 2));
        entity.setData(cursor.getString(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CustomPage entity, long rowId) {
        // The key is the text page_key, not SQLite's rowid, so rowId is ignored and the entity's
        // own key is returned.
        return entity.getPage_key();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CustomPage entity) {
        if(entity != null) {
            return entity.getPage_key();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CustomPage entity) {
        // Any call throws, so callers cannot ask this DAO whether an entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "customPageList" to-many relationship of Convention. */
    public List<CustomPage> _queryConvention_CustomPageList(Long convention_id) {
        // The lock makes sure the shared query is built once, even when several threads arrive at
        // the same time.
        synchronized (this) {
            if (convention_CustomPageListQuery == null) {
                QueryBuilder<CustomPage> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call fills it with the real
                // convention_id at setParameter.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_CustomPageListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so one thread's setParameter does not
        // change another thread's query.
        Query<CustomPage> query = convention_CustomPageListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }
    private Query<CustomPage> convention_CustomPageListQuery;

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Built once and cached. It lists CustomPage columns under alias T, then Convention
            // columns under alias T0. The trailing space lets callers append a WHERE clause
            // directly.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM CustomPage T");
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected CustomPage loadCurrentDeep(Cursor cursor, boolean lock) {
        CustomPage entity = loadCurrent(cursor, 0, lock);
        // Convention columns start right after this entity's own columns. With five CustomPage
        // columns, the Convention block begins at cursor index 5.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public CustomPage loadDeep(Long key) {
        // The key is passed as text through key.toString() and compared with the primary-key
        // column of T.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null. More than one row throws IllegalStateException with the row
            // count. The finally block closes the cursor in every case.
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
    

    /** Reads all available rows from the given cursor and returns a list of new CustomPage objects. */
    public List<CustomPage> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<CustomPage> list = new ArrayList<CustomPage>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for count
            // rows. loadCurrentDeep is then called with lock false because the lock is already
            // held. An empty cursor returns an empty list without locking.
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
    
    protected List<CustomPage> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<CustomPage> queryDeep(String where, String... selectionArg) {
        // where is appended right after the trailing space of the SELECT, so it must start with a
        // clause keyword such as WHERE. Its ? placeholders are filled from selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
