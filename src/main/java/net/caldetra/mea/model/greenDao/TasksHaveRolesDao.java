/*
 * Maps TasksHaveRoles link rows to and from the Tasks_have_Roles table. Properties fixes ordinals
 * and columns, createTable lays them out in that order, and bindValues and readEntity write and
 * read them, so all four must change together. The key is a nullable Long with AUTOINCREMENT: a
 * new row gets its id from SQLite, and updateKeyAfterInsert copies it back. A cached parameterised
 * query resolves Convention's list of link rows. The deep methods load a link row with its task,
 * role and convention through one LEFT JOIN select, and loadCurrentDeep walks that select's column
 * offsets in order.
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
 * DAO for table "Tasks_have_Roles".
*/
public class TasksHaveRolesDao extends AbstractDao<TasksHaveRoles, Long> {

    public static final String TABLENAME = "Tasks_have_Roles";

    /**
     * Properties of entity TasksHaveRoles.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal N is read at cursor offset+N and bound at index N+1; for example, Roles_id is
         * offset+2 and index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tasks_id = new Property(1, Long.class, "Tasks_id", false, "TASKS_ID");
        public final static Property Roles_id = new Property(2, Long.class, "Roles_id", false, "ROLES_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and the deep methods rely on it being
     * non-null.
     */
    private DaoSession daoSession;

    /**
     * Built once by _queryConvention_TasksHaveRolesList and reused with a new parameter on each
     * call.
     */
    private Query<TasksHaveRoles> convention_TasksHaveRolesListQuery;

    public TasksHaveRolesDao(DaoConfig config) {
        super(config);
    }
    
    public TasksHaveRolesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite give each new row an id larger than any this table has used
        // before, even after deletions.
        db.execSQL("CREATE TABLE " + constraint + "\"Tasks_have_Roles\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASKS_ID\" INTEGER," + // 1: Tasks_id
                "\"ROLES_ID\" INTEGER," + // 2: Roles_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Tasks_have_Roles\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TasksHaveRoles entity) {
        // Clearing sets every parameter to NULL. A null id therefore stays unbound, and on insert
        // SQLite assigns the next key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Tasks_id = entity.getTasks_id();
        if (Tasks_id != null) {
            stmt.bindLong(2, Tasks_id);
        }
 
        Long Roles_id = entity.getRoles_id();
        if (Roles_id != null) {
            stmt.bindLong(3, Roles_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TasksHaveRoles entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement; both must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Tasks_id = entity.getTasks_id();
        if (Tasks_id != null) {
            stmt.bindLong(2, Tasks_id);
        }
 
        Long Roles_id = entity.getRoles_id();
        if (Roles_id != null) {
            stmt.bindLong(3, Roles_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(TasksHaveRoles entity) {
        super.attachEntity(entity);
        // Gives the attached link row the session so its relation getters and delete, update and
        // refresh work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column is returned as null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TasksHaveRoles readEntity(Cursor cursor, int offset) {
        // Every column, including _id, goes through isNull, so a NULL foreign key comes back as
        // null rather than 0.
        TasksHaveRoles entity = new TasksHaveRoles( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Tasks_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // Roles_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TasksHaveRoles entity, int offset) {
        // Refills an existing object in place, in the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTasks_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRoles_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TasksHaveRoles entity, long rowId) {
        // Copies the row id SQLite chose into the entity. For example, inserting with a null id
        // when the highest id ever used is 9 sets id to 10.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TasksHaveRoles entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TasksHaveRoles entity) {
        // An entity whose id is still null counts as having no key, for example one that has not
        // been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "tasksHaveRolesList" to-many relationship of Convention. */
    public List<TasksHaveRoles> _queryConvention_TasksHaveRolesList(Long convention_id) {
        // The DAO's lock ensures the shared query is built only once across threads.
        synchronized (this) {
            if (convention_TasksHaveRolesListQuery == null) {
                QueryBuilder<TasksHaveRoles> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0 as a placeholder that each call fills with its
                // convention id.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_TasksHaveRolesListQuery = queryBuilder.build();
            }
        }
        // The per-thread instance keeps this call's parameter from changing a query another thread
        // is running.
        Query<TasksHaveRoles> query = convention_TasksHaveRolesListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    /**
     * Columns go in the order T (this table, 4 columns), T0 TASKS, T1 ROLES, T2 convention, and
     * loadCurrentDeep's offsets must follow that order. The result is cached and ends with a space
     * so a WHERE clause can be appended.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTasksDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getRolesDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Tasks_have_Roles T");
            // LEFT JOIN keeps a link row even when its task, role or convention id is null or
            // matches no row; those columns are then NULL.
            builder.append(" LEFT JOIN TASKS T0 ON T.\"TASKS_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN ROLES T1 ON T.\"ROLES_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected TasksHaveRoles loadCurrentDeep(Cursor cursor, boolean lock) {
        TasksHaveRoles entity = loadCurrent(cursor, 0, lock);
        // Own columns number 4, so task columns start at offset 4. The 12 TASKS columns then put
        // role columns at offset 16.
        int offset = getAllColumns().length;

        Tasks tasks = loadCurrentOther(daoSession.getTasksDao(), cursor, offset);
        // setTasks also rewrites Tasks_id from the loaded task and marks it resolved, so getTasks
        // does not query again; the same holds for roles and convention below.
        entity.setTasks(tasks);
        offset += daoSession.getTasksDao().getAllColumns().length;

        Roles roles = loadCurrentOther(daoSession.getRolesDao(), cursor, offset);
        entity.setRoles(roles);
        offset += daoSession.getRolesDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public TasksHaveRoles loadDeep(Long key) {
        // Fails for entity types without a single primary-key column; a null key returns null
        // without querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the key string binds there; key 42 becomes the argument array
        // {"42"}.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null and more than one row throws IllegalStateException; the finally
            // block closes the cursor on every path.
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
    
    /** Reads all available rows from the given cursor and returns a list of new TasksHaveRoles objects. */
    public List<TasksHaveRoles> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor returns an empty presized list without locking the identity scope.
        int count = cursor.getCount();
        List<TasksHaveRoles> list = new ArrayList<TasksHaveRoles>(count);
        
        if (cursor.moveToFirst()) {
            // Locks once and reserves room for all rows, so each row loads with lock false; the
            // finally block releases the lock even if a row read throws.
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
     * Closes the cursor whether reading succeeds or throws.
     */
    protected List<TasksHaveRoles> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<TasksHaveRoles> queryDeep(String where, String... selectionArg) {
        // where follows the cached select's trailing space, so it should start with a clause such
        // as WHERE T."ROLES_ID"=? and use the aliases T, T0, T1 and T2; selectionArg fills the
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
