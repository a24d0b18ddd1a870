/*
 * Maps BlockCategory objects to and from rows of the BLOCK_CATEGORY table for greenDAO.
 * createTable and dropTable manage the schema, bindValues writes the five fields into a statement
 * in column order, and readEntity and readKey rebuild entities from cursor columns at an offset.
 * attachEntity injects the shared DaoSession into every entity it handles. The deep methods read a
 * category and its joined convention from one row split by column offset, and
 * _queryConvention_BlockCategoryList returns categories whose CONVENTION_ID equals a given
 * convention key.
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
 * DAO for table "BLOCK_CATEGORY".
*/
public class BlockCategoryDao extends AbstractDao<BlockCategory, Long> {

    public static final String TABLENAME = "BLOCK_CATEGORY";

    /**
     * Properties of entity BlockCategory.<br/>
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
        public final static Property Position = new Property(2, String.class, "position", false, "POSITION");
        public final static Property Color = new Property(3, String.class, "color", false, "COLOR");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Null with the one-argument constructor, yet the deep methods dereference it, so deep loading
     * needs the session-aware constructor.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryConvention_BlockCategoryList and reused afterwards; only its
     * parameter changes per call.
     */
    private Query<BlockCategory> convention_BlockCategoryListQuery;

    public BlockCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public BlockCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so an existing
        // table is left as it is instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BLOCK_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"POSITION\" TEXT," + // 2: position
                "\"COLOR\" TEXT," + // 3: color
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOCK_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlockCategory entity) {
        // Statements are reused; clearing first makes every column skipped below bind as NULL
        // rather than keep an earlier entity's value.
        stmt.clearBindings();
        // One-based bind index: 1 is _id, and each later index is the property ordinal plus one.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(3, position);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(4, color);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BlockCategory entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; both must
        // change together when columns change.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(3, position);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(4, color);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void attachEntity(BlockCategory entity) {
        super.attachEntity(entity);
        // Gives the entity the session its lazy getters and delete, update and refresh calls
        // depend on.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; in a deep query the category part starts
        // at offset 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public BlockCategory readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, with SQL NULL mapped to Java null; the
        // primitive id is read without a null check.
        BlockCategory entity = new BlockCategory( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // color
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BlockCategory entity, int offset) {
        // Same column mapping as the constructing overload, but overwrites an existing entity's
        // fields.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BlockCategory entity, long rowId) {
        // _id is INTEGER PRIMARY KEY and so the SQLite rowid; copying rowId keeps the in-memory id
        // equal to the stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BlockCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BlockCategory entity) {
        // Always throws, for any entity including null.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "blockCategoryList" to-many relationship of Convention. */
    public List<BlockCategory> _queryConvention_BlockCategoryList(Long convention_id) {
        // Created under the DAO's lock so concurrent first calls build the shared query only once.
        synchronized (this) {
            if (convention_BlockCategoryListQuery == null) {
                QueryBuilder<BlockCategory> queryBuilder = queryBuilder();
                // The null is a placeholder filled on every call by setParameter(0, ...), index 0
                // being this only where-condition.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_BlockCategoryListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a per-thread query instance, so setting its parameter does not
        // disturb other threads.
        Query<BlockCategory> query = convention_BlockCategoryListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Category columns come first under alias T and convention columns after them under
            // T0; loadCurrentDeep relies on this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM BLOCK_CATEGORY T");
            // LEFT JOIN keeps categories without a matching convention; their T0 columns come back
            // NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected BlockCategory loadCurrentDeep(Cursor cursor, boolean lock) {
        BlockCategory entity = loadCurrent(cursor, 0, lock);
        // With five category columns, the convention's columns start at index 5.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public BlockCategory loadDeep(Long key) {
        // Deep loading by key works only with exactly one primary-key column.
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
            // No row yields null; more than one row ends in IllegalStateException, and the finally
            // block closes the cursor on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock true because this single load holds no identity-scope lock yet.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new BlockCategory objects. */
    public List<BlockCategory> loadAllDeepFromCursor(Cursor cursor) {
        // Presizes the list to the row count; an empty cursor returns an empty list without
        // locking the identity scope.
        int count = cursor.getCount();
        List<BlockCategory> list = new ArrayList<BlockCategory>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock covers the whole batch, so each row is read with lock false; the
                // finally block always unlocks.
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
    
    protected List<BlockCategory> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed even when reading throws, so callers must not use it afterwards.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<BlockCategory> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the cached prefix, so it must begin with a
        // clause keyword such as WHERE, and values belong in selectionArg as ? arguments.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
