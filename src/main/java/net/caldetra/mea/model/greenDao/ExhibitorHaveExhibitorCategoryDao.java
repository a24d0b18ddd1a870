/*
 * Maps ExhibitorHaveExhibitorCategory rows to entities for greenDAO. It creates and drops the
 * four-column link table, binds entity fields to insert and update statements, and reads them back
 * from cursors by column position. Three lazily built, cached queries return the link rows for a
 * given exhibitor, category or convention id. The deep-load methods build one cached SELECT that
 * left-joins the exhibitor, category and convention tables, then split each cursor row into
 * consecutive column blocks, one per DAO. Column order in createTable, Properties, the bind
 * indices and the cursor offsets must stay identical, because all of them are positional.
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
 * DAO for table "Exhibitor_have_ExhibitorCategory".
*/
public class ExhibitorHaveExhibitorCategoryDao extends AbstractDao<ExhibitorHaveExhibitorCategory, Long> {

    public static final String TABLENAME = "Exhibitor_have_ExhibitorCategory";

    /**
     * Properties of entity ExhibitorHaveExhibitorCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the cursor offsets used by readEntity and are one less than the bind
         * indices in bindValues. The last argument is the SQL column name, so renaming a column
         * here must be mirrored in createTable and in the deep-join SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Exhibitor_id = new Property(1, Long.class, "Exhibitor_id", false, "EXHIBITOR_ID");
        public final static Property ExhibitorCategory_id = new Property(2, Long.class, "ExhibitorCategory_id", false, "EXHIBITOR_CATEGORY_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * yet getSelectDeep and loadCurrentDeep call methods on it.
     */
    private DaoSession daoSession;

    /**
     * Each of these three queries is built once on first use and then reused; they differ only in
     * the foreign-key column they filter on.
     */
    private Query<ExhibitorHaveExhibitorCategory> exhibitor_HaveExhibitorCategoryQuery;
    private Query<ExhibitorHaveExhibitorCategory> exhibitorCategory_HasExhibitorQuery;
    private Query<ExhibitorHaveExhibitorCategory> convention_ExhibitorHaveExhibitorCategoryListQuery;

    public ExhibitorHaveExhibitorCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public ExhibitorHaveExhibitorCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the CREATE does nothing when the table already exists, so schema setup
        // can be repeated without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"Exhibitor_have_ExhibitorCategory\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EXHIBITOR_ID\" INTEGER," + // 1: Exhibitor_id
                "\"EXHIBITOR_CATEGORY_ID\" INTEGER," + // 2: ExhibitorCategory_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Exhibitor_have_ExhibitorCategory\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExhibitorHaveExhibitorCategory entity) {
        // Statements are reused, so clearing first matters: a null field below is simply left
        // unbound and is written as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT key on insert,
        // and updateKeyAfterInsert then copies it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Exhibitor_id = entity.getExhibitor_id();
        if (Exhibitor_id != null) {
            stmt.bindLong(2, Exhibitor_id);
        }
 
        Long ExhibitorCategory_id = entity.getExhibitorCategory_id();
        if (ExhibitorCategory_id != null) {
            stmt.bindLong(3, ExhibitorCategory_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExhibitorHaveExhibitorCategory entity) {
        // Same binding as the DatabaseStatement overload above, for the platform SQLiteStatement;
        // the two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Exhibitor_id = entity.getExhibitor_id();
        if (Exhibitor_id != null) {
            stmt.bindLong(2, Exhibitor_id);
        }
 
        Long ExhibitorCategory_id = entity.getExhibitorCategory_id();
        if (ExhibitorCategory_id != null) {
            stmt.bindLong(3, ExhibitorCategory_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(ExhibitorHaveExhibitorCategory entity) {
        super.attachEntity(entity);
        // Gives the entity the session, so its lazy relation getters and its delete, update and
        // refresh calls work after it is loaded or inserted.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column, the first of this entity's columns counted from offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExhibitorHaveExhibitorCategory readEntity(Cursor cursor, int offset) {
        // Each column is read as null when it is SQL NULL and as a long otherwise, so a missing
        // foreign key stays null instead of becoming 0.
        ExhibitorHaveExhibitorCategory entity = new ExhibitorHaveExhibitorCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Exhibitor_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // ExhibitorCategory_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExhibitorHaveExhibitorCategory entity, int offset) {
        // Refills an existing instance in place, in the same column order as the constructor
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExhibitor_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setExhibitorCategory_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExhibitorHaveExhibitorCategory entity, long rowId) {
        // rowId is the SQLite row id of the new row, which for an INTEGER PRIMARY KEY column is
        // the _id value itself.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExhibitorHaveExhibitorCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExhibitorHaveExhibitorCategory entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }
    
    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the to-many relationship of Exhibitor. */
    public List<ExhibitorHaveExhibitorCategory> _queryExhibitor_HaveExhibitorCategory(Long Exhibitor_id) {
        // The lock guards only the one-time build. The placeholder set by eq(null) is filled on
        // each call on the thread-local copy from forCurrentThread, so concurrent callers do not
        // overwrite each other's parameter.
        synchronized (this) {
            if (exhibitor_HaveExhibitorCategoryQuery == null) {
                QueryBuilder<ExhibitorHaveExhibitorCategory> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Exhibitor_id.eq(null));
                exhibitor_HaveExhibitorCategoryQuery = queryBuilder.build();
            }
        }
        Query<ExhibitorHaveExhibitorCategory> query = exhibitor_HaveExhibitorCategoryQuery.forCurrentThread();
        // Parameter 0 is the single placeholder from the where clause above; for example, passing
        // 7 returns every link row whose EXHIBITOR_ID is 7.
        query.setParameter(0, Exhibitor_id);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of ExhibitorCategory. */
    public List<ExhibitorHaveExhibitorCategory> _queryExhibitorCategory_HasExhibitor(Long ExhibitorCategory_id) {
        // Same lazy build and per-thread parameter pattern, filtering on EXHIBITOR_CATEGORY_ID.
        synchronized (this) {
            if (exhibitorCategory_HasExhibitorQuery == null) {
                QueryBuilder<ExhibitorHaveExhibitorCategory> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ExhibitorCategory_id.eq(null));
                exhibitorCategory_HasExhibitorQuery = queryBuilder.build();
            }
        }
        Query<ExhibitorHaveExhibitorCategory> query = exhibitorCategory_HasExhibitorQuery.forCurrentThread();
        query.setParameter(0, ExhibitorCategory_id);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Convention. */
    public List<ExhibitorHaveExhibitorCategory> _queryConvention_ExhibitorHaveExhibitorCategoryList(Long convention_id) {
        // Same lazy build and per-thread parameter pattern, filtering on CONVENTION_ID.
        synchronized (this) {
            if (convention_ExhibitorHaveExhibitorCategoryListQuery == null) {
                QueryBuilder<ExhibitorHaveExhibitorCategory> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_ExhibitorHaveExhibitorCategoryListQuery = queryBuilder.build();
            }
        }
        Query<ExhibitorHaveExhibitorCategory> query = convention_ExhibitorHaveExhibitorCategoryListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Cached deep SELECT text, built by getSelectDeep on its first call and reused afterwards.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column blocks are emitted in the order T, T0, T1, T2. loadCurrentDeep reads them
            // back in that same order using each DAO's column count, so adding or reordering a
            // join means changing both methods.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getExhibitorDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getExhibitorCategoryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Exhibitor_have_ExhibitorCategory T");
            // LEFT JOIN keeps link rows whose referenced exhibitor, category or convention row is
            // absent; the target columns for those rows come back NULL.
            builder.append(" LEFT JOIN exhibitors T0 ON T.\"EXHIBITOR_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN EXHIBITOR_CATEGORY T1 ON T.\"EXHIBITOR_CATEGORY_ID\"=T1.\"ID\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ExhibitorHaveExhibitorCategory loadCurrentDeep(Cursor cursor, boolean lock) {
        // This entity's own columns start at 0. With lock true the identity scope is locked for
        // this single row, while bulk loads pass false because they already hold the lock.
        ExhibitorHaveExhibitorCategory entity = loadCurrent(cursor, 0, lock);
        // Offsets advance by each DAO's column count: the exhibitor block starts at 4 because this
        // table has four columns, and the category block starts at 4 plus the exhibitor column
        // count.
        int offset = getAllColumns().length;

        Exhibitor exhibitor = loadCurrentOther(daoSession.getExhibitorDao(), cursor, offset);
        entity.setExhibitor(exhibitor);
        offset += daoSession.getExhibitorDao().getAllColumns().length;

        ExhibitorCategory exhibitorCategory = loadCurrentOther(daoSession.getExhibitorCategoryDao(), cursor, offset);
        entity.setExhibitorCategory(exhibitorCategory);
        offset += daoSession.getExhibitorCategoryDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public ExhibitorHaveExhibitorCategory loadDeep(Long key) {
        // Deep loading by key needs exactly one primary-key column, which here is _id.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a placeholder on alias T's key column; the key is bound as
        // the single string argument below.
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
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new entities. */
    public List<ExhibitorHaveExhibitorCategory> loadAllDeepFromCursor(Cursor cursor) {
        // The cursor is not closed here; loadDeepAllAndCloseCursor does that.
        int count = cursor.getCount();
        // Presized to the row count. An empty cursor returns this empty list without touching the
        // identity scope.
        List<ExhibitorHaveExhibitorCategory> list = new ArrayList<ExhibitorHaveExhibitorCategory>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole loop and room for count entries is
                // reserved up front, which is why each row is loaded with lock false. The finally
                // block releases the lock even if a row fails to load.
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
    
    protected List<ExhibitorHaveExhibitorCategory> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ExhibitorHaveExhibitorCategory> queryDeep(String where, String... selectionArg) {
        // where is appended right after the trailing space of the deep SELECT, so it must be a
        // complete clause such as WHERE T."EXHIBITOR_ID"=?, using alias T for this table and T0 to
        // T2 for the joined tables. selectionArg fills its placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
