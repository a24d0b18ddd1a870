/*
 * Maps BlockHaveBlockCategory link rows to a four-column SQLite table through greenDAO's
 * AbstractDao. The table holds an autoincrement id and three nullable foreign keys: block, block
 * category and convention. Rows are written through the two bindValues overloads and read back
 * through readKey and readEntity, and the generated row id is copied into the entity after insert.
 * Three cached queries return the link rows for one foreign-key value. A "deep" path joins the
 * three referenced tables in one SELECT so that loadCurrentDeep can fill the related objects from
 * a single cursor row. The deep path and attachEntity depend on the DaoSession given to the second
 * constructor.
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
 * DAO for table "Block_have_BlockCategory".
*/
public class BlockHaveBlockCategoryDao extends AbstractDao<BlockHaveBlockCategory, Long> {

    public static final String TABLENAME = "Block_have_BlockCategory";

    /**
     * Properties of entity BlockHaveBlockCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position. bindValues binds each column at ordinal + 1 and
         * readEntity reads it at offset + ordinal, so these four lines, createTable and both of
         * those methods must keep the same order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Block_id = new Property(1, Long.class, "Block_id", false, "BLOCK_ID");
        public final static Property BlockCategory_id = new Property(2, Long.class, "BlockCategory_id", false, "BLOCK_CATEGORY_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor and left null by the other; getSelectDeep,
     * loadCurrentDeep and attachEntity all read it.
     */
    private DaoSession daoSession;

    /**
     * Holds the deep SELECT text once getSelectDeep first builds it, and is reused afterwards.
     */
    private String selectDeep;

    /**
     * Each of the three queries is built on first use of its method and kept for later calls; each
     * has a single parameter at index 0.
     */
    private Query<BlockHaveBlockCategory> block_HaveBlockCategoryQuery;
    private Query<BlockHaveBlockCategory> blockCategory_HasBlockQuery;
    private Query<BlockHaveBlockCategory> convention_BlockHaveBlockCategoryListQuery;

    public BlockHaveBlockCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public BlockHaveBlockCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here matches the Properties ordinals; _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so inserting a NULL id makes SQLite assign a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"Block_have_BlockCategory\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BLOCK_ID\" INTEGER," + // 1: Block_id
                "\"BLOCK_CATEGORY_ID\" INTEGER," + // 2: BlockCategory_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Block_have_BlockCategory\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlockHaveBlockCategory entity) {
        // Clearing first matters for a reused statement: a field that is null is skipped below, so
        // its parameter is left cleared (NULL) instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Block_id = entity.getBlock_id();
        if (Block_id != null) {
            stmt.bindLong(2, Block_id);
        }
 
        Long BlockCategory_id = entity.getBlockCategory_id();
        if (BlockCategory_id != null) {
            stmt.bindLong(3, BlockCategory_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BlockHaveBlockCategory entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; the
        // two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Block_id = entity.getBlock_id();
        if (Block_id != null) {
            stmt.bindLong(2, Block_id);
        }
 
        Long BlockCategory_id = entity.getBlockCategory_id();
        if (BlockCategory_id != null) {
            stmt.bindLong(3, BlockCategory_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(BlockHaveBlockCategory entity) {
        // After the base class attaches the entity, the session is handed to it so that the entity
        // can reach other DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor; a NULL column gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BlockHaveBlockCategory readEntity(Cursor cursor, int offset) {
        // offset lets the entity be read from any position in a row. The plain load uses 0, and
        // loadCurrentDeep reads the joined tables' columns that follow.
        BlockHaveBlockCategory entity = new BlockHaveBlockCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Block_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // BlockCategory_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BlockHaveBlockCategory entity, int offset) {
        // Overwrites all four fields of an existing instance, so a NULL column sets the field to
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBlock_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBlockCategory_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BlockHaveBlockCategory entity, long rowId) {
        // rowId is the value SQLite assigned on insert; it becomes the entity's id and the
        // returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BlockHaveBlockCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BlockHaveBlockCategory entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "Block_HaveBlockCategory" to-many relationship of Block. */
    public List<BlockHaveBlockCategory> _queryBlock_HaveBlockCategory(Long Block_id) {
        // The lock only guards building the query once. forCurrentThread gives each thread its own
        // instance, so setParameter on it does not disturb other threads. For example, a Block_id
        // of 7 lists the rows whose BLOCK_ID is 7.
        synchronized (this) {
            if (block_HaveBlockCategoryQuery == null) {
                QueryBuilder<BlockHaveBlockCategory> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Block_id.eq(null));
                block_HaveBlockCategoryQuery = queryBuilder.build();
            }
        }
        Query<BlockHaveBlockCategory> query = block_HaveBlockCategoryQuery.forCurrentThread();
        query.setParameter(0, Block_id);
        return query.list();
    }

    /** Internal query to resolve the "BlockCategory_HasBlock" to-many relationship of BlockCategory. */
    public List<BlockHaveBlockCategory> _queryBlockCategory_HasBlock(Long BlockCategory_id) {
        // Same lazy build and per-thread parameter binding as _queryBlock_HaveBlockCategory,
        // filtering on BLOCK_CATEGORY_ID.
        synchronized (this) {
            if (blockCategory_HasBlockQuery == null) {
                QueryBuilder<BlockHaveBlockCategory> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.BlockCategory_id.eq(null));
                blockCategory_HasBlockQuery = queryBuilder.build();
            }
        }
        Query<BlockHaveBlockCategory> query = blockCategory_HasBlockQuery.forCurrentThread();
        query.setParameter(0, BlockCategory_id);
        return query.list();
    }

    /** Internal query to resolve the "convention_BlockHaveBlockCategoryList" to-many relationship of Convention. */
    public List<BlockHaveBlockCategory> _queryConvention_BlockHaveBlockCategoryList(Long convention_id) {
        // Same pattern again, filtering on CONVENTION_ID.
        synchronized (this) {
            if (convention_BlockHaveBlockCategoryListQuery == null) {
                QueryBuilder<BlockHaveBlockCategory> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_BlockHaveBlockCategoryListQuery = queryBuilder.build();
            }
        }
        Query<BlockHaveBlockCategory> query = convention_BlockHaveBlockCategoryListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The column groups are appended in the order T, T0, T1, T2, and loadCurrentDeep reads
            // them back in that same order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getBlockDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getBlockCategoryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Block_have_BlockCategory T");
            // LEFT JOIN keeps link rows whose foreign key is null or has no matching row; the
            // joined table's columns then come back NULL.
            builder.append(" LEFT JOIN blocks T0 ON T.\"BLOCK_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN BLOCK_CATEGORY T1 ON T.\"BLOCK_CATEGORY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly to the cached text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected BlockHaveBlockCategory loadCurrentDeep(Cursor cursor, boolean lock) {
        // The main entity occupies columns 0 to 3, so the Block columns start at offset 4. With a
        // Block of n columns, the BlockCategory columns start at 4 + n.
        BlockHaveBlockCategory entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Block Block = loadCurrentOther(daoSession.getBlockDao(), cursor, offset);
        entity.setBlock(Block);
        offset += daoSession.getBlockDao().getAllColumns().length;

        BlockCategory BlockCategory = loadCurrentOther(daoSession.getBlockCategoryDao(), cursor, offset);
        entity.setBlockCategory(BlockCategory);
        offset += daoSession.getBlockCategoryDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public BlockHaveBlockCategory loadDeep(Long key) {
        // This path binds exactly one key value, so it requires a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Produces a condition of the form T."_id"=?, which is filled by the key's string form in
        // keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows returns null, and more than one row throws; the cursor is closed in the
            // finally block either way.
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
    
    /** Reads all available rows from the given cursor and returns a list of new BlockHaveBlockCategory objects. */
    public List<BlockHaveBlockCategory> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count. The identity scope is locked once for the whole
        // batch, which is why each row is loaded with lock false. The unlock sits in finally, so
        // it also runs if a row fails to load.
        int count = cursor.getCount();
        List<BlockHaveBlockCategory> list = new ArrayList<BlockHaveBlockCategory>(count);
        
        if (cursor.moveToFirst()) {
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
     * Closes the cursor even if reading throws, so callers of queryDeep never hold an open cursor.
     */
    protected List<BlockHaveBlockCategory> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<BlockHaveBlockCategory> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim to the deep SELECT and may use the aliases T, T0, T1 and T2,
        // for example "WHERE T.\"BLOCK_ID\"=?" with the argument "7".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
