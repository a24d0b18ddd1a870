/*
 * Maps UserGroup entities to the "userGroup" SQLite table through greenDAO's AbstractDao, using
 * two columns: a long primary key and a nullable convention id. Writing binds the id to slot 1 and
 * the convention id to slot 2, and reading builds entities from cursor columns starting at a given
 * offset. Each loaded entity is attached to the session so its lazy relation getters can run. Deep
 * loading joins the convention table in one query, reads the user group columns first and the
 * convention columns after them, and sets the loaded Convention on each entity.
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
 * DAO for table "userGroup".
*/
public class UserGroupDao extends AbstractDao<UserGroup, Long> {

    public static final String TABLENAME = "userGroup";

    /**
     * Properties of entity UserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 matches the column order in createTable and the cursor position offset + 0;
         * "_id" is the primary key column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Index 1 holds a nullable Long, so the readers check isNull before calling getLong.
         */
        public final static Property Convention_id = new Property(1, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * This is set only by the two-argument constructor; otherwise it is null, and attachEntity,
     * getSelectDeep and loadCurrentDeep pass or dereference that null.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use, then shared by every later call.
     */
    private Query<UserGroup> convention_UserGroupListQuery;

    public UserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public UserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"userGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CONVENTION_ID\" INTEGER);"); // 1: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"userGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserGroup entity) {
        // Clearing first means a null convention id leaves slot 2 as NULL instead of keeping a
        // value bound for an earlier entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(2, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserGroup entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(2, convention_id);
        }
    }

    @Override
    protected final void attachEntity(UserGroup entity) {
        super.attachEntity(entity);
        // Giving the entity the session lets its relation getters run without throwing the
        // detached DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserGroup readEntity(Cursor cursor, int offset) {
        // Reading relative to offset lets the same code parse these columns when they are not
        // first in the row, as in the deep select.
        UserGroup entity = new UserGroup( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserGroup entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setConvention_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserGroup entity, long rowId) {
        // The key is a primitive long, so the row id from the insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(UserGroup entity) {
        // Every call throws, because a primitive id has no null state that could mean no key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "userGroupList" to-many relationship of Convention. */
    public List<UserGroup> _queryConvention_UserGroupList(Long convention_id) {
        synchronized (this) {
            // The check and the build sit inside the DAO lock, so two threads cannot both build
            // the query.
            if (convention_UserGroupListQuery == null) {
                QueryBuilder<UserGroup> queryBuilder = queryBuilder();
                // The null is a placeholder; setParameter(0, ...) replaces it on each call.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_UserGroupListQuery = queryBuilder.build();
            }
        }
        // A thread-bound copy lets setParameter run without racing other threads that use the
        // shared query.
        Query<UserGroup> query = convention_UserGroupListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM userGroup T");
            // With LEFT JOIN, groups whose convention id has no match still appear, and their
            // convention columns are NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected UserGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        UserGroup entity = loadCurrent(cursor, 0, lock);
        // The offset equals the user group's column count, 2, so the convention columns start at
        // cursor index 2.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id and the resolved key, so a later getConvention
        // returns this object without another load.
        entity.setConvention(convention);

        return entity;    
    }

    public UserGroup loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key fills the single placeholder that appendColumnsEqValue adds for the one primary
        // key column.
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
    
    /** Reads all available rows from the given cursor and returns a list of new UserGroup objects. */
    public List<UserGroup> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<UserGroup> list = new ArrayList<UserGroup>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, which is why loadCurrentDeep
            // is called with lock set to false.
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
    
    protected List<UserGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<UserGroup> queryDeep(String where, String... selectionArgs) {
        // The where text is appended directly after the select, which ends in a space; columns use
        // alias T for userGroup and T0 for convention.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArgs);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
