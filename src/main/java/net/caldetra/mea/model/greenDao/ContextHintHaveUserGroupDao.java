/*
 * Maps ContextHintHaveUserGroup rows to and from the ContextHint_have_UserGroup table, whose
 * columns are an id plus three nullable links to ContextHint, UserGroup and Convention. Column
 * order 0 to 3 is shared by Properties, CREATE TABLE, bind indexes 1 to 4 and the cursor reads, so
 * these must change together. Three cached queries return the rows for one ContextHint, UserGroup
 * or Convention key. The deep methods left-join all three target tables in one SELECT. They read
 * each target's columns at a running offset and set all three relations on the returned entity.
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
 * DAO for table "ContextHint_have_UserGroup".
*/
public class ContextHintHaveUserGroupDao extends AbstractDao<ContextHintHaveUserGroup, Long> {

    public static final String TABLENAME = "ContextHint_have_UserGroup";

    /**
     * Properties of entity ContextHintHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used by cursor reads; the last is the database
         * column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContextHint_id = new Property(1, Long.class, "ContextHint_id", false, "CONTEXT_HINT_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    private DaoSession daoSession;

    /**
     * Each cached query is built on the first call to its matching _query method and reused
     * afterwards.
     */
    private Query<ContextHintHaveUserGroup> contextHint_HaveUserGroupQuery;
    private Query<ContextHintHaveUserGroup> convention_ContextHintHaveUserGroupListQuery;
    private Query<ContextHintHaveUserGroup> userGroup_HasContextHintQuery;

    public ContextHintHaveUserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public ContextHintHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before, so a deleted row's
        // id is not reused for a new insert.
        db.execSQL("CREATE TABLE " + constraint + "\"ContextHint_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTEXT_HINT_ID\" INTEGER," + // 1: ContextHint_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ContextHint_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContextHintHaveUserGroup entity) {
        // Clearing first matters because nulls are written by skipping the bind: any null id or
        // link leaves its placeholder unbound and stored as NULL, never the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ContextHint_id = entity.getContextHint_id();
        if (ContextHint_id != null) {
            stmt.bindLong(2, ContextHint_id);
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
    protected final void bindValues(SQLiteStatement stmt, ContextHintHaveUserGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ContextHint_id = entity.getContextHint_id();
        if (ContextHint_id != null) {
            stmt.bindLong(2, ContextHint_id);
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
    protected final void attachEntity(ContextHintHaveUserGroup entity) {
        super.attachEntity(entity);
        // The session is handed over after the base attach so the entity can resolve its relations
        // and use delete, update and refresh.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; it is nonzero when they
        // follow another table's columns in a joined select.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ContextHintHaveUserGroup readEntity(Cursor cursor, int offset) {
        ContextHintHaveUserGroup entity = new ContextHintHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ContextHint_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContextHintHaveUserGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContextHint_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ContextHintHaveUserGroup entity, long rowId) {
        // Writes the SQLite row id back so an entity inserted with a null id carries its assigned
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ContextHintHaveUserGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContextHintHaveUserGroup entity) {
        // A null id means the entity has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "haveUserGroup" to-many relationship of ContextHint. */
    public List<ContextHintHaveUserGroup> _queryContextHint_HaveUserGroup(Long ContextHint_id) {
        // The lock only ensures the shared query is built once; the parameter is then set on a
        // per-thread copy, so concurrent callers do not overwrite each other's value.
        synchronized (this) {
            if (contextHint_HaveUserGroupQuery == null) {
                QueryBuilder<ContextHintHaveUserGroup> queryBuilder = queryBuilder();
                // eq(null) only creates the placeholder; each call supplies the real
                // ContextHint_id through setParameter(0, ...).
                queryBuilder.where(Properties.ContextHint_id.eq(null));
                contextHint_HaveUserGroupQuery = queryBuilder.build();
            }
        }
        Query<ContextHintHaveUserGroup> query = contextHint_HaveUserGroupQuery.forCurrentThread();
        query.setParameter(0, ContextHint_id);
        return query.list();
    }

    /** Internal query to resolve the "contextHintHaveUserGroupList" to-many relationship of Convention. */
    public List<ContextHintHaveUserGroup> _queryConvention_ContextHintHaveUserGroupList(Long convention_id) {
        synchronized (this) {
            if (convention_ContextHintHaveUserGroupListQuery == null) {
                QueryBuilder<ContextHintHaveUserGroup> queryBuilder = queryBuilder();
                // Same pattern as above, filtered on the convention link.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_ContextHintHaveUserGroupListQuery = queryBuilder.build();
            }
        }
        Query<ContextHintHaveUserGroup> query = convention_ContextHintHaveUserGroupListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "hasContextHint" to-many relationship of UserGroup. */
    public List<ContextHintHaveUserGroup> _queryUserGroup_HasContextHint(Long UserGroup_id) {
        synchronized (this) {
            if (userGroup_HasContextHintQuery == null) {
                QueryBuilder<ContextHintHaveUserGroup> queryBuilder = queryBuilder();
                // Same pattern as above, filtered on the user-group link.
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasContextHintQuery = queryBuilder.build();
            }
        }
        Query<ContextHintHaveUserGroup> query = userGroup_HasContextHintQuery.forCurrentThread();
        query.setParameter(0, UserGroup_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached. It reads three other DAOs' column lists through daoSession, so
        // this DAO must have been created with a session.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column order here (this table, then ContextHint, then UserGroup, then Convention) is
            // the order loadCurrentDeep reads them in.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getContextHintDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUserGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM ContextHint_have_UserGroup T");
            // LEFT JOINs keep a link row even when some or all of its targets are missing.
            builder.append(" LEFT JOIN CONTEXT_HINT T0 ON T.\"CONTEXT_HINT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN userGroup T1 ON T.\"USER_GROUP_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ContextHintHaveUserGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        ContextHintHaveUserGroup entity = loadCurrent(cursor, 0, lock);
        // Offsets run in the select's column order: with 4 columns here and c ContextHint columns,
        // ContextHint starts at 4, UserGroup at 4 + c, and Convention after the UserGroup columns.
        int offset = getAllColumns().length;

        ContextHint ContextHint = loadCurrentOther(daoSession.getContextHintDao(), cursor, offset);
        // Each setter also rewrites its link id from the loaded object, so a target that is not
        // read here leaves that link id null.
        entity.setContextHint(ContextHint);
        // Moves past the ContextHint columns; the order of these additions must match the join
        // order in getSelectDeep.
        offset += daoSession.getContextHintDao().getAllColumns().length;

        UserGroup UserGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        entity.setUserGroup(UserGroup);
        offset += daoSession.getUserGroupDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public ContextHintHaveUserGroup loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the primary-key comparison with a placeholder, which is filled from key.toString()
        // below.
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
            // Passes true because no identity-scope lock is held here, unlike
            // loadAllDeepFromCursor, which locks once and passes false.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ContextHintHaveUserGroup objects. */
    public List<ContextHintHaveUserGroup> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<ContextHintHaveUserGroup> list = new ArrayList<ContextHintHaveUserGroup>(count);
        
        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop and unlocked in finally, even if reading
            // a row throws.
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
    
    protected List<ContextHintHaveUserGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ContextHintHaveUserGroup> queryDeep(String where, String... selectionArg) {
        // where is appended as raw SQL after the deep select, so it must carry its own keyword
        // such as WHERE; its placeholders are filled from selectionArg, and the cursor is always
        // closed.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
