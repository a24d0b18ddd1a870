/*
 * Maps SponsorCategory objects to rows of the sponsorcategory SQLite table and back for greenDAO's
 * AbstractDao, which drives inserts, updates and loads through the bind, read and key methods
 * here. Column positions are fixed in four places that must change together: the Properties
 * ordinals, the CREATE TABLE order, the bind indexes (ordinal plus one) and the cursor offsets.
 * attachEntity gives each loaded or saved entity the session its relation getters need. The deep
 * loaders join the convention table into the same SELECT and fill each category's Convention from
 * the extra columns, saving a later lazy load. _queryConvention_SponsorCategoryList lists the
 * categories of one convention through a cached, per-thread query.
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
 * DAO for table "sponsorcategory".
*/
public class SponsorCategoryDao extends AbstractDao<SponsorCategory, Long> {

    public static final String TABLENAME = "sponsorcategory";

    /**
     * Properties of entity SponsorCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index used for cursor offsets; true marks _id as the
         * primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property CategoryName = new Property(1, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property CategoryPosition = new Property(2, long.class, "categoryPosition", false, "CATEGORY_POSITION");
        public final static Property Display = new Property(3, String.class, "display", false, "DISPLAY");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity passes it on and getSelectDeep
     * and loadCurrentDeep call it, so those paths rely on the session constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and reused; only its single parameter changes per call.
     */
    private Query<SponsorCategory> convention_SponsorCategoryListQuery;

    public SponsorCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public SponsorCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the call succeeds on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields map to NOT NULL columns and wrapper or String fields to nullable ones,
        // which is why readEntity reads columns 0 and 2 without an isNull check.
        db.execSQL("CREATE TABLE " + constraint + "\"sponsorcategory\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CATEGORY_NAME\" TEXT," + // 1: categoryName
                "\"CATEGORY_POSITION\" INTEGER NOT NULL ," + // 2: categoryPosition
                "\"DISPLAY\" TEXT," + // 3: display
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sponsorcategory\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SponsorCategory entity) {
        // Statements are reused for many rows, so clearing first makes every field skipped below
        // bind as SQL NULL instead of keeping the previous row's value.
        stmt.clearBindings();
        // Bind indexes are one-based: index n carries the property with ordinal n-1, so
        // convention_id (ordinal 4) binds at 5.
        stmt.bindLong(1, entity.getId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
        stmt.bindLong(3, entity.getCategoryPosition());
 
        String display = entity.getDisplay();
        if (display != null) {
            stmt.bindString(4, display);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SponsorCategory entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
        stmt.bindLong(3, entity.getCategoryPosition());
 
        String display = entity.getDisplay();
        if (display != null) {
            stmt.bindString(4, display);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void attachEntity(SponsorCategory entity) {
        super.attachEntity(entity);
        // Gives the entity its session so getConvention, getSponsorList, delete, update and
        // refresh stop throwing the detached DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block, read relative to offset so the same code
        // works inside a joined row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public SponsorCategory readEntity(Cursor cursor, int offset) {
        // offset lets a category be read from the middle of a joined row, for example starting at
        // column 7 in SponsorDao's deep select, after the seven sponsor columns.
        SponsorCategory entity = new SponsorCategory( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryName
            cursor.getLong(offset + 2), // categoryPosition
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // display
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SponsorCategory entity, int offset) {
        // Overwrites every field of an existing object from the cursor, for refreshing an entity
        // in place.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCategoryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryPosition(cursor.getLong(offset + 2));
        entity.setDisplay(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SponsorCategory entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so SQLite's row id is the key; writing it back keeps the
        // object in line with its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SponsorCategory entity) {
        // Null only for a null entity; otherwise the primitive id is returned boxed, 0 when never
        // set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SponsorCategory entity) {
        // The key is a primitive long that always has a value, so this question is rejected rather
        // than answered.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "sponsorCategoryList" to-many relationship of Convention. */
    public List<SponsorCategory> _queryConvention_SponsorCategoryList(Long convention_id) {
        synchronized (this) {
            if (convention_SponsorCategoryListQuery == null) {
                QueryBuilder<SponsorCategory> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 in the built query; the real
                // convention_id is set on every call.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_SponsorCategoryListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not disturb a query another thread is running.
        Query<SponsorCategory> query = convention_SponsorCategoryListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached; the column order, T then T0, must match the offsets
        // loadCurrentDeep reads.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM sponsorcategory T");
            // LEFT JOIN keeps categories whose CONVENTION_ID is null or has no matching convention
            // row; their T0 columns then come back NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected SponsorCategory loadCurrentDeep(Cursor cursor, boolean lock) {
        // The category's own columns start at 0; the Convention columns follow at offset 5,
        // because Properties defines five columns.
        SponsorCategory entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id and the remembered key from the loaded object, so
        // getConvention on the result returns it without another query.
        entity.setConvention(convention);

        return entity;    
    }

    public SponsorCategory loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as the bound argument for the ? that appendColumnsEqValue writes after
        // T."_id".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true so the identity scope is locked for this single row, unlike the batch
            // path, which holds one lock for all rows.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally so the cursor is released on the empty, failing and successful
            // paths alike.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new SponsorCategory objects. */
    public List<SponsorCategory> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<SponsorCategory> list = new ArrayList<SponsorCategory>(count);
        
        // An empty cursor skips both the lock and the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock for the whole batch, with room reserved for count entries, instead of a
                // lock per row; that is why loadCurrentDeep gets lock false below.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocked in finally so a row that throws does not leave the identity scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<SponsorCategory> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<SponsorCategory> queryDeep(String where, String... selectionArg) {
        // where is appended right after the join, so columns that both tables have, such as _id,
        // must be qualified with T or T0; values go in selectionArg, one per ? mark.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
