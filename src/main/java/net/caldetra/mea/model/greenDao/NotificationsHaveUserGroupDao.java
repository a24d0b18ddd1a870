/*
 * Maps rows of the Notifications_have_UserGroup link table to NotificationsHaveUserGroup entities
 * through greenDAO's AbstractDao. Each row holds three foreign ids, which are joined to the
 * notification, userGroup and convention tables. Writes go through bindValues, which fills
 * statement slots 1 to 4 from the entity's four Long fields. Reads turn cursor columns offset to
 * offset+3 back into an entity, and the row id assigned on insert is copied into the entity's id.
 * The three _query methods back the to-many lists of the related entities. The deep-load methods
 * use one joined SELECT and fill all three related objects from each cursor row.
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
 * DAO for table "Notifications_have_UserGroup".
*/
public class NotificationsHaveUserGroupDao extends AbstractDao<NotificationsHaveUserGroup, Long> {

    public static final String TABLENAME = "Notifications_have_UserGroup";

    /**
     * Properties of entity NotificationsHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position. It matches the cursor offset in readEntity,
         * and one less than the bind slot in bindValues, so reordering these properties means
         * changing both methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Notifications_id = new Property(1, Long.class, "Notifications_id", false, "NOTIFICATIONS_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null when the config-only constructor is used. getSelectDeep and loadCurrentDeep call
     * it unguarded, and attachEntity passes it on to each entity.
     */
    private DaoSession daoSession;

    /**
     * Each of these three queries is built once, on first use, and reused on every later call of
     * its _query method.
     */
    private Query<NotificationsHaveUserGroup> notifications_HaveUserGroupQuery;
    private Query<NotificationsHaveUserGroup> userGroup_HasNotificationsQuery;
    private Query<NotificationsHaveUserGroup> convention_NotificationsHaveUserGroupListQuery;

    public NotificationsHaveUserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public NotificationsHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"Notifications_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOTIFICATIONS_ID\" INTEGER," + // 1: Notifications_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Notifications_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationsHaveUserGroup entity) {
        // Clearing first matters because slots for null fields are skipped. Without it, a reused
        // statement would keep the previous entity's value in those slots, where now they bind as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, slot 1 stays NULL and the AUTOINCREMENT primary key gives the row a
            // new id.
            stmt.bindLong(1, id);
        }
 
        Long Notifications_id = entity.getNotifications_id();
        if (Notifications_id != null) {
            stmt.bindLong(2, Notifications_id);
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

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement. Keep the
     * two in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationsHaveUserGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Notifications_id = entity.getNotifications_id();
        if (Notifications_id != null) {
            stmt.bindLong(2, Notifications_id);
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
    protected final void attachEntity(NotificationsHaveUserGroup entity) {
        super.attachEntity(entity);
        // Hands the session to the entity, so that its relation getters and active operations can
        // reach the other DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column, which sits at position 0 of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NotificationsHaveUserGroup readEntity(Cursor cursor, int offset) {
        NotificationsHaveUserGroup entity = new NotificationsHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Notifications_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotificationsHaveUserGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNotifications_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NotificationsHaveUserGroup entity, long rowId) {
        // Copies the SQLite row id into the entity after insert, so a later update or delete on
        // the same object finds the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NotificationsHaveUserGroup entity) {
        // Null-safe, unlike hasKey, which dereferences the entity directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NotificationsHaveUserGroup entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "notifications_HaveUserGroup" to-many relationship of Notifications. */
    public List<NotificationsHaveUserGroup> _queryNotifications_HaveUserGroup(Long Notifications_id) {
        // Locking only the lazy build ensures the shared query is built by one thread. eq(null) is
        // a placeholder that setParameter replaces on each call.
        synchronized (this) {
            if (notifications_HaveUserGroupQuery == null) {
                QueryBuilder<NotificationsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Notifications_id.eq(null));
                notifications_HaveUserGroupQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own query instance, so setting the parameter does
        // not race with other threads using the shared query.
        Query<NotificationsHaveUserGroup> query = notifications_HaveUserGroupQuery.forCurrentThread();
        query.setParameter(0, Notifications_id);
        return query.list();
    }

    /** Internal query to resolve the "userGroup_HasNotifications" to-many relationship of UserGroup. */
    public List<NotificationsHaveUserGroup> _queryUserGroup_HasNotifications(Long UserGroup_id) {
        synchronized (this) {
            if (userGroup_HasNotificationsQuery == null) {
                QueryBuilder<NotificationsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasNotificationsQuery = queryBuilder.build();
            }
        }
        Query<NotificationsHaveUserGroup> query = userGroup_HasNotificationsQuery.forCurrentThread();
        query.setParameter(0, UserGroup_id);
        return query.list();
    }

    /** Internal query to resolve the "convention_NotificationsHaveUserGroupList" to-many relationship of Convention. */
    public List<NotificationsHaveUserGroup> _queryConvention_NotificationsHaveUserGroupList(Long convention_id) {
        synchronized (this) {
            if (convention_NotificationsHaveUserGroupListQuery == null) {
                QueryBuilder<NotificationsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_NotificationsHaveUserGroupListQuery = queryBuilder.build();
            }
        }
        Query<NotificationsHaveUserGroup> query = convention_NotificationsHaveUserGroupListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    /**
     * Built once and cached. The alias order is T (this table), then T0 notification, T1
     * userGroup, T2 convention. loadCurrentDeep reads the columns in exactly that order.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getNotificationsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUserGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Notifications_have_UserGroup T");
            // LEFT JOIN keeps a link row even when its notification, group or convention is
            // missing; the joined columns then come back NULL. The notification join matches on
            // NOTIFICATION_ID, the other two on _id.
            builder.append(" LEFT JOIN notification T0 ON T.\"NOTIFICATIONS_ID\"=T0.\"NOTIFICATION_ID\"");
            builder.append(" LEFT JOIN userGroup T1 ON T.\"USER_GROUP_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected NotificationsHaveUserGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        NotificationsHaveUserGroup entity = loadCurrent(cursor, 0, lock);
        // This table has four columns, so the notification columns start at offset 4. If the
        // Notifications DAO has n columns, the user group columns start at 4+n, and the convention
        // columns follow them.
        int offset = getAllColumns().length;

        Notifications notifications = loadCurrentOther(daoSession.getNotificationsDao(), cursor, offset);
        entity.setNotifications(notifications);
        offset += daoSession.getNotificationsDao().getAllColumns().length;

        UserGroup userGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        entity.setUserGroup(userGroup);
        offset += daoSession.getUserGroupDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public NotificationsHaveUserGroup loadDeep(Long key) {
        // The WHERE clause built below assumes the primary key is a single column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key condition for alias T with a ? placeholder, which is filled from
        // keyArray. rawQuery takes string arguments, hence key.toString().
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // A key lookup must match at most one row. Two or more rows raise an error instead
                // of silently returning the first.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because this single load does not hold the identity-scope lock
            // already.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new NotificationsHaveUserGroup objects. */
    public List<NotificationsHaveUserGroup> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front. For an empty cursor, moveToFirst fails and
        // an empty list is returned without touching the identity scope.
        int count = cursor.getCount();
        List<NotificationsHaveUserGroup> list = new ArrayList<NotificationsHaveUserGroup>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locks the identity scope once for the whole batch and reserves room for count
                // entries. Each row is then loaded with lock false, and the finally block releases
                // the lock even if a row fails.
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
    
    protected List<NotificationsHaveUserGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed whether loading succeeds or throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<NotificationsHaveUserGroup> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the SELECT and its joins. It must therefore start
        // with WHERE (or another clause) and qualify columns with the aliases T, T0, T1 or T2.
        // selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
