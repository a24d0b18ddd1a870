/*
 * Maps rows of the MenuItems_have_UserGroup link table (row id plus three nullable foreign keys:
 * menu item, user group and convention) to and from MenuItemsHaveUserGroup entities through
 * greenDAO's AbstractDao. Writes go through bindValues, which fills statement slots 1 to 4. Reads
 * go through readKey and readEntity, which take columns 0 to 3 after a cursor offset. Three lazily
 * built, cached queries fetch rows by one foreign key each. Deep loading joins the three
 * referenced tables into one SELECT, then walks the result columns in the same order. It therefore
 * needs the constructor that supplies a DaoSession.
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
 * DAO for table "MenuItems_have_UserGroup".
*/
public class MenuItemsHaveUserGroupDao extends AbstractDao<MenuItemsHaveUserGroup, Long> {

    /**
     * The same table name is also hard-coded in createTable, dropTable and getSelectDeep, so a
     * rename must touch all of them.
     */
    public static final String TABLENAME = "MenuItems_have_UserGroup";

    /**
     * Properties of entity MenuItemsHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column position used everywhere else: readEntity reads offset plus
         * ordinal, bindValues binds ordinal plus 1 because statement slots start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MenuItems_id = new Property(1, Long.class, "MenuItems_id", false, "MENU_ITEMS_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor and null otherwise; attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and shared by all threads; each call works on a per-thread copy, so
     * the shared instance is never given parameters directly.
     */
    private Query<MenuItemsHaveUserGroup> menuItems_HaveUserGroupQuery;
    private Query<MenuItemsHaveUserGroup> userGroup_HasMenuItemsQuery;
    private Query<MenuItemsHaveUserGroup> convention_MenuItemsHaveUserGroupListQuery;

    /**
     * Deep SELECT text, built on first call to getSelectDeep and reused afterwards.
     */
    private String selectDeep;


    public MenuItemsHaveUserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public MenuItemsHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this yields "CREATE TABLE IF NOT EXISTS ..."; _id is
        // AUTOINCREMENT, so an insert with a null id lets SQLite assign the key.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MenuItems_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MENU_ITEMS_ID\" INTEGER," + // 1: MenuItems_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "MenuItems_have_UserGroup".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MenuItems_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuItemsHaveUserGroup entity) {
        // Statements are reused, so clearing first makes every null field bind as SQL NULL instead
        // of keeping the previous entity's value; a null id therefore leaves _id to be assigned on
        // insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long MenuItems_id = entity.getMenuItems_id();
        if (MenuItems_id != null) {
            stmt.bindLong(2, MenuItems_id);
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
    protected final void bindValues(SQLiteStatement stmt, MenuItemsHaveUserGroup entity) {
        // Same binding as the DatabaseStatement overload, for raw SQLiteStatement; slot numbers
        // and null handling must stay identical in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long MenuItems_id = entity.getMenuItems_id();
        if (MenuItems_id != null) {
            stmt.bindLong(2, MenuItems_id);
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
    protected final void attachEntity(MenuItemsHaveUserGroup entity) {
        super.attachEntity(entity);
        // Handing the session to the entity lets its lazy relation getters and its own update,
        // delete and refresh calls reach the DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column after the offset; a NULL column gives a null key rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MenuItemsHaveUserGroup readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow column order 0 to 3; each NULL column becomes a null
        // Long.
        MenuItemsHaveUserGroup entity = new MenuItemsHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // MenuItems_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MenuItemsHaveUserGroup entity, int offset) {
        // Refreshes an existing instance in place with the same column-to-field mapping as the
        // constructor-based read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMenuItems_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MenuItemsHaveUserGroup entity, long rowId) {
        // After insert, the SQLite row id becomes the entity id, because _id is declared INTEGER
        // PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MenuItemsHaveUserGroup entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MenuItemsHaveUserGroup entity) {
        // A null id marks an entity that has no database key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets callers use update on these rows.
        return true;
    }
        
    /** Internal query to resolve the "menuItems_HaveUserGroup" to-many relationship of MenuItems. */
    public List<MenuItemsHaveUserGroup> _queryMenuItems_HaveUserGroup(Long MenuItems_id) {
        // The lock makes sure only one thread builds the cached query; eq(null) only reserves
        // parameter 0, which each call then fills, so calling with 5 returns rows whose
        // MENU_ITEMS_ID is 5.
        synchronized (this) {
            if (menuItems_HaveUserGroupQuery == null) {
                QueryBuilder<MenuItemsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MenuItems_id.eq(null));
                menuItems_HaveUserGroupQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query copy, so setting the parameter here
        // cannot change a query running on another thread.
        Query<MenuItemsHaveUserGroup> query = menuItems_HaveUserGroupQuery.forCurrentThread();
        query.setParameter(0, MenuItems_id);
        return query.list();
    }

    /** Internal query to resolve the "userGroup_HasMenuItems" to-many relationship of UserGroup. */
    public List<MenuItemsHaveUserGroup> _queryUserGroup_HasMenuItems(Long UserGroup_id) {
        // Same lazy build-then-parameterize pattern as the menu-item lookup, filtering on
        // USER_GROUP_ID.
        synchronized (this) {
            if (userGroup_HasMenuItemsQuery == null) {
                QueryBuilder<MenuItemsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasMenuItemsQuery = queryBuilder.build();
            }
        }
        Query<MenuItemsHaveUserGroup> query = userGroup_HasMenuItemsQuery.forCurrentThread();
        query.setParameter(0, UserGroup_id);
        return query.list();
    }

    /** Internal query to resolve the "convention_MenuItemsHaveUserGroupList" to-many relationship of Convention. */
    public List<MenuItemsHaveUserGroup> _queryConvention_MenuItemsHaveUserGroupList(Long convention_id) {
        // Same pattern again, filtering on CONVENTION_ID.
        synchronized (this) {
            if (convention_MenuItemsHaveUserGroupListQuery == null) {
                QueryBuilder<MenuItemsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_MenuItemsHaveUserGroupListQuery = queryBuilder.build();
            }
        }
        Query<MenuItemsHaveUserGroup> query = convention_MenuItemsHaveUserGroupListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Produces SELECT of T, T0, T1 and T2 columns in that order. LEFT JOIN keeps each link
            // row even when its referenced row is missing. The menu_items table is joined on
            // MENU_ITEM_ID, while the other two are joined on _id.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMenuItemsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUserGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM MenuItems_have_UserGroup T");
            builder.append(" LEFT JOIN menu_items T0 ON T.\"MENU_ITEMS_ID\"=T0.\"MENU_ITEM_ID\"");
            builder.append(" LEFT JOIN userGroup T1 ON T.\"USER_GROUP_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MenuItemsHaveUserGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        // The offset advances by each DAO's column count in the join order of getSelectDeep. This
        // table has 4 columns, so MenuItems starts at 4. If MenuItems had 6 columns, UserGroup
        // would start at 10.
        MenuItemsHaveUserGroup entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Object menuItems = loadCurrentOther(daoSession.getMenuItemsDao(), cursor, offset);
        entity.setMenuItems((MenuItems) menuItems);
        offset += daoSession.getMenuItemsDao().getAllColumns().length;

        Object userGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        entity.setUserGroup((UserGroup) userGroup);
        offset += daoSession.getUserGroupDao().getAllColumns().length;

        Object convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention((Convention) convention);

        return entity;    
    }

    public MenuItemsHaveUserGroup loadDeep(Long key) {
        // Only a single-column key is supported; a null key returns null without touching the
        // database.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        // With key 7 this becomes the deep select plus WHERE T."_id"=? bound to the string "7".
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row throws IllegalStateException; the finally
            // block closes the cursor in every case.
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
    
    /** Reads all available rows from the given cursor and returns a list of new MenuItemsHaveUserGroup objects. */
    public List<MenuItemsHaveUserGroup> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is presized to the row count. An empty cursor returns an empty list without
        // locking.
        List<MenuItemsHaveUserGroup> list = new ArrayList<MenuItemsHaveUserGroup>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole batch, so each row is loaded
                // with lock false; unlock runs in finally even if a row fails.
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
    
    protected List<MenuItemsHaveUserGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Takes ownership of the cursor and closes it even when loading throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MenuItemsHaveUserGroup> queryDeep(String where, String... selectionArg) {
        // The where text is appended unchanged, so it must include the WHERE keyword and use the
        // T/T0/T1/T2 aliases, e.g. queryDeep("WHERE T.\"CONVENTION_ID\"=?", "3").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
