/*
 * Maps rows of the Block_have_UserGroup link table to BlockHaveUserGroup entities and back; each
 * row ties together a block id, a user group id and a convention id. The Property ordinals set one
 * column order (id, block, user group, convention), and createTable, both bindValues overloads and
 * both readEntity methods must all follow it. Plain loads go through the AbstractDao base class.
 * The deep methods build one SELECT that left-joins blocks, userGroup and convention, then fill
 * the entity's three relations from that single cursor row. The DaoSession passed to the
 * two-argument constructor supplies the other DAOs and is handed to every entity this DAO
 * attaches.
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
 * DAO for table "Block_have_UserGroup".
*/
public class BlockHaveUserGroupDao extends AbstractDao<BlockHaveUserGroup, Long> {

    public static final String TABLENAME = "Block_have_UserGroup";

    /**
     * Properties of entity BlockHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal here is the cursor offset that readEntity uses, and it is one less than the
         * bind index that bindValues uses. Reordering one of these without the others misaligns
         * the columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Block_id = new Property(1, Long.class, "Block_id", false, "BLOCK_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Only the two-argument constructor sets this field. getSelectDeep and loadCurrentDeep
     * dereference it, so deep loads need that constructor.
     */
    private DaoSession daoSession;

    /**
     * These queries are built once, on first use, while holding the DAO's lock, and are then
     * reused. Each call works on a per-thread instance of the query.
     */
    private Query<BlockHaveUserGroup> convention_BlockHaveUserGroupListQuery;
    private Query<BlockHaveUserGroup> userGroup_HasBlockQuery;

    public BlockHaveUserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public BlockHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so running
        // it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"Block_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BLOCK_ID\" INTEGER," + // 1: Block_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Block_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlockHaveUserGroup entity) {
        // The statement is reused from one entity to the next, and a null field skips its bind.
        // Without clearBindings, that slot would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite bind parameters start at 1, so each index is the Property ordinal plus one. A
            // null id leaves the slot NULL, and the AUTOINCREMENT key then receives a new value.
            stmt.bindLong(1, id);
        }
 
        Long Block_id = entity.getBlock_id();
        if (Block_id != null) {
            stmt.bindLong(2, Block_id);
        }
 
        Long UserGroup_id = entity.getUserGroup_id();
        if (UserGroup_id != null) {
            stmt.bindLong(3, UserGroup_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BlockHaveUserGroup entity) {
        // This binds the same values as the DatabaseStatement overload above, but on the platform
        // SQLiteStatement. The two overloads must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Block_id = entity.getBlock_id();
        if (Block_id != null) {
            stmt.bindLong(2, Block_id);
        }
 
        Long UserGroup_id = entity.getUserGroup_id();
        if (UserGroup_id != null) {
            stmt.bindLong(3, UserGroup_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(BlockHaveUserGroup entity) {
        super.attachEntity(entity);
        // Giving the entity the session lets it resolve its relations after a load or an insert.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. It is 0 for a plain query
        // and larger inside a joined deep select.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BlockHaveUserGroup readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field, so a missing foreign id stays null rather than
        // turning into 0.
        BlockHaveUserGroup entity = new BlockHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Block_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BlockHaveUserGroup entity, int offset) {
        // Refills an existing instance in place, using the same column order as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBlock_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BlockHaveUserGroup entity, long rowId) {
        // rowId is the key SQLite assigned to the new row. Writing it back makes hasKey return
        // true, so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BlockHaveUserGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BlockHaveUserGroup entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "blockHaveUserGroupList" to-many relationship of Convention. */
    public List<BlockHaveUserGroup> _queryConvention_BlockHaveUserGroupList(Long convention_id) {
        // Only the lazy build is synchronized, which stops two threads from building the query
        // twice. The eq(null) is a placeholder that setParameter fills in below.
        synchronized (this) {
            if (convention_BlockHaveUserGroupListQuery == null) {
                QueryBuilder<BlockHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_BlockHaveUserGroupListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting parameter 0 here
        // does not disturb another thread's call.
        Query<BlockHaveUserGroup> query = convention_BlockHaveUserGroupListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "hasBlock" to-many relationship of UserGroup. */
    public List<BlockHaveUserGroup> _queryUserGroup_HasBlock(Long UserGroup_id) {
        // Same pattern as above, but on USER_GROUP_ID. It returns every link row that carries the
        // given user group id.
        synchronized (this) {
            if (userGroup_HasBlockQuery == null) {
                QueryBuilder<BlockHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasBlockQuery = queryBuilder.build();
            }
        }
        Query<BlockHaveUserGroup> query = userGroup_HasBlockQuery.forCurrentThread();
        query.setParameter(0, UserGroup_id);
        return query.list();
    }

    private String selectDeep;

    /**
     * The string is built on the first call and cached. It lists the T columns, then T0 (blocks),
     * T1 (userGroup) and T2 (convention), which is exactly the order loadCurrentDeep reads them.
     * Because these are LEFT JOINs, a link row whose referenced row is missing is still returned,
     * with NULLs in that table's columns. The trailing space lets a WHERE clause be appended
     * directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getBlockDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUserGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Block_have_UserGroup T");
            builder.append(" LEFT JOIN blocks T0 ON T.\"BLOCK_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN userGroup T1 ON T.\"USER_GROUP_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected BlockHaveUserGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        BlockHaveUserGroup entity = loadCurrent(cursor, 0, lock);
        // offset walks along the joined row. The link table has 4 columns, so the block columns
        // start at 4. If Block had 5 columns, the user group columns would start at 9.
        int offset = getAllColumns().length;

        Block Block = loadCurrentOther(daoSession.getBlockDao(), cursor, offset);
        entity.setBlock(Block);
        offset += daoSession.getBlockDao().getAllColumns().length;

        UserGroup UserGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        entity.setUserGroup(UserGroup);
        offset += daoSession.getUserGroupDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public BlockHaveUserGroup loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without running any query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // This appends T."_id"=?, so the key goes in as a bound string argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // If moveToFirst fails, no row matched and the result is null. If the first row is not
            // also the last, more than one row matched and an exception reports the count.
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
    
    /** Reads all available rows from the given cursor and returns a list of new BlockHaveUserGroup objects. */
    public List<BlockHaveUserGroup> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count. The identity scope is locked once for the whole loop
        // and released in finally, even if a row fails to load. Because that outer lock is held,
        // each row loads with lock set to false. An empty cursor returns an empty list without
        // taking the lock.
        int count = cursor.getCount();
        List<BlockHaveUserGroup> list = new ArrayList<BlockHaveUserGroup>(count);
        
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
    
    protected List<BlockHaveUserGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed even if loading throws, so callers must not use it afterwards.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<BlockHaveUserGroup> queryDeep(String where, String... selectionArg) {
        // where is appended right after the trailing space of the select, so it must start with
        // its own keyword, for example WHERE T."BLOCK_ID"=?. Columns must be qualified with T, T0,
        // T1 or T2, because the joined tables all have an _id column.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
