/*
 * Maps MenuItems objects to the "menu_items" SQLite table through greenDAO's AbstractDao. The
 * Properties class gives each column's ordinal and name, and createTable and dropTable manage the
 * schema. bindValues writes an entity into a prepared statement in column order, and readEntity
 * rebuilds an entity from a cursor starting at an offset. Attached entities receive the shared
 * DaoSession so they can resolve relations lazily. Two lazily built queries fetch rows by parent
 * id or by convention id. The "deep" methods join each row to its parent menu item and its
 * convention in one statement, then split the combined row by column counts.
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
 * DAO for table "menu_items".
*/
public class MenuItemsDao extends AbstractDao<MenuItems, Long> {

    /**
     * The createTable, dropTable and getSelectDeep strings spell this name out directly, so a
     * rename must change them too.
     */
    public static final String TABLENAME = "menu_items";

    /**
     * Properties of entity MenuItems.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset in
         * readEntity, and the bind index is one higher. For example, Convention_id has ordinal 16,
         * is bound at index 17 and is read at offset + 16. Only this property has the primary-key
         * flag set to true.
         */
        public final static Property MenuItemId = new Property(0, long.class, "menuItemId", true, "MENU_ITEM_ID");
        public final static Property Sort = new Property(1, int.class, "sort", false, "SORT");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Label = new Property(4, String.class, "label", false, "LABEL");
        public final static Property Visibility = new Property(5, int.class, "visibility", false, "VISIBILITY");
        public final static Property Src = new Property(6, String.class, "src", false, "SRC");
        public final static Property Extern = new Property(7, String.class, "extern", false, "EXTERN");
        public final static Property Session = new Property(8, String.class, "session", false, "SESSION");
        public final static Property Url = new Property(9, String.class, "url", false, "URL");
        public final static Property Icon = new Property(10, String.class, "icon", false, "ICON");
        /**
         * Boxed Long lets these link columns hold SQL NULL, while sort and visibility are
         * primitive int and are always written.
         */
        public final static Property RelatedId = new Property(11, Long.class, "relatedId", false, "RELATED_ID");
        public final static Property MultipleRelatedIds = new Property(12, String.class, "multipleRelatedIds", false, "MULTIPLE_RELATED_IDS");
        public final static Property Display = new Property(13, String.class, "display", false, "DISPLAY");
        public final static Property ParentId = new Property(14, Long.class, "parentId", false, "PARENT_ID");
        public final static Property Json = new Property(15, String.class, "json", false, "JSON");
        public final static Property Convention_id = new Property(16, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * This stays null when the one-argument constructor is used, yet attachEntity and the deep
     * loaders read it, so those paths need the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Both queries are built on first use and then reused, with synchronized(this) guarding the
     * build.
     */
    private Query<MenuItems> menuItems_ChildrenQuery;
    private Query<MenuItems> convention_MenuItemsListQuery;

    public MenuItemsDao(DaoConfig config) {
        super(config);
    }
    
    public MenuItemsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS, creating a table that already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SORT, TYPE, VISIBILITY and MULTIPLE_RELATED_IDS are NOT NULL, which matches bindValues
        // binding them without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"menu_items\" (" + //
                "\"MENU_ITEM_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: menuItemId
                "\"SORT\" INTEGER NOT NULL ," + // 1: sort
                "\"KEY\" TEXT," + // 2: key
                "\"TYPE\" TEXT NOT NULL ," + // 3: type
                "\"LABEL\" TEXT," + // 4: label
                "\"VISIBILITY\" INTEGER NOT NULL ," + // 5: visibility
                "\"SRC\" TEXT," + // 6: src
                "\"EXTERN\" TEXT," + // 7: extern
                "\"SESSION\" TEXT," + // 8: session
                "\"URL\" TEXT," + // 9: url
                "\"ICON\" TEXT," + // 10: icon
                "\"RELATED_ID\" INTEGER," + // 11: relatedId
                "\"MULTIPLE_RELATED_IDS\" TEXT NOT NULL ," + // 12: multipleRelatedIds
                "\"DISPLAY\" TEXT," + // 13: display
                "\"PARENT_ID\" INTEGER," + // 14: parentId
                "\"JSON\" TEXT," + // 15: json
                "\"CONVENTION_ID\" INTEGER);"); // 16: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"menu_items\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuItems entity) {
        // Clearing first matters because a statement can be reused. Any index skipped below for a
        // null field then binds as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // Statement indexes are 1-based, so each index is the property ordinal plus one.
        stmt.bindLong(1, entity.getMenuItemId());
        stmt.bindLong(2, entity.getSort());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
        // TYPE is NOT NULL, so the entity must carry a type before it is inserted or updated.
        stmt.bindString(4, entity.getType());
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(5, label);
        }
        stmt.bindLong(6, entity.getVisibility());
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(7, src);
        }
 
        String extern = entity.getExtern();
        if (extern != null) {
            stmt.bindString(8, extern);
        }
 
        String session = entity.getSession();
        if (session != null) {
            stmt.bindString(9, session);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(10, url);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(11, icon);
        }
 
        Long relatedId = entity.getRelatedId();
        if (relatedId != null) {
            stmt.bindLong(12, relatedId);
        }
        // MULTIPLE_RELATED_IDS is NOT NULL as well, so this getter must return a string.
        stmt.bindString(13, entity.getMultipleRelatedIds());
 
        String display = entity.getDisplay();
        if (display != null) {
            stmt.bindString(14, display);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(15, parentId);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(16, json);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(17, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuItems entity) {
        // This overload repeats the DatabaseStatement version for the raw SQLiteStatement type, so
        // a column change must be made in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMenuItemId());
        stmt.bindLong(2, entity.getSort());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
        stmt.bindString(4, entity.getType());
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(5, label);
        }
        stmt.bindLong(6, entity.getVisibility());
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(7, src);
        }
 
        String extern = entity.getExtern();
        if (extern != null) {
            stmt.bindString(8, extern);
        }
 
        String session = entity.getSession();
        if (session != null) {
            stmt.bindString(9, session);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(10, url);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(11, icon);
        }
 
        Long relatedId = entity.getRelatedId();
        if (relatedId != null) {
            stmt.bindLong(12, relatedId);
        }
        stmt.bindString(13, entity.getMultipleRelatedIds());
 
        String display = entity.getDisplay();
        if (display != null) {
            stmt.bindString(14, display);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(15, parentId);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(16, json);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(17, convention_id);
        }
    }

    @Override
    protected final void attachEntity(MenuItems entity) {
        super.attachEntity(entity);
        // The session gives the entity what its relation getters and its own update and delete
        // calls need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this table's block, counted from offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MenuItems readEntity(Cursor cursor, int offset) {
        // The offset lets one cursor row hold several tables. In loadCurrentDeep this table's
        // block starts at 0, and the parent copy starts at 17. Nullable columns are checked with
        // isNull so they come back as null rather than 0 or an empty value.
        MenuItems entity = new MenuItems( //
            cursor.getLong(offset + 0), // menuItemId
            cursor.getInt(offset + 1), // sort
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // label
            cursor.getInt(offset + 5), // visibility
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // src
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extern
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // session
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // url
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // icon
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // relatedId
            cursor.getString(offset + 12), // multipleRelatedIds
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // display
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // parentId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // json
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuItems entity, int offset) {
        // This fills an existing instance in place and overwrites every field, including ones the
        // row holds as NULL.
        entity.setMenuItemId(cursor.getLong(offset + 0));
        entity.setSort(cursor.getInt(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getString(offset + 3));
        entity.setLabel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVisibility(cursor.getInt(offset + 5));
        entity.setSrc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtern(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSession(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIcon(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRelatedId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setMultipleRelatedIds(cursor.getString(offset + 12));
        entity.setDisplay(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setParentId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setJson(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setConvention_id(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MenuItems entity, long rowId) {
        // MENU_ITEM_ID is an INTEGER PRIMARY KEY, so the row id SQLite returns after an insert is
        // the entity's id, and it is written back.
        entity.setMenuItemId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MenuItems entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMenuItemId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MenuItems entity) {
        // Calling this always throws. The id is a primitive long, so there is no absent-key state
        // to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update and refresh on these entities.
        return true;
    }
    
    /** Internal query to resolve the "children" to-many relationship of MenuItems. */
    public List<MenuItems> _queryMenuItems_Children(Long parentId) {
        // Locking on the DAO keeps two threads from both building the query on first use.
        synchronized (this) {
            if (menuItems_ChildrenQuery == null) {
                QueryBuilder<MenuItems> queryBuilder = queryBuilder();
                // Here eq(null) only creates the single placeholder. The real value is supplied
                // through setParameter(0, ...) on each call.
                queryBuilder.where(Properties.ParentId.eq(null));
                menuItems_ChildrenQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread copy, so setting the parameter here cannot clash
        // with another thread running the same query.
        Query<MenuItems> query = menuItems_ChildrenQuery.forCurrentThread();
        query.setParameter(0, parentId);
        return query.list();
    }

    /** Internal query to resolve the "menuItemsList" to-many relationship of Convention. */
    public List<MenuItems> _queryConvention_MenuItemsList(Long convention_id) {
        synchronized (this) {
            // This is built the same way as the children query, but it filters on CONVENTION_ID.
            if (convention_MenuItemsListQuery == null) {
                QueryBuilder<MenuItems> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_MenuItemsListQuery = queryBuilder.build();
            }
        }
        Query<MenuItems> query = convention_MenuItemsListQuery.forCurrentThread();
        // Parameter 0 is the only placeholder, the convention id in the WHERE clause.
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * This holds the joined SELECT prefix once it has been built, and later calls reuse it.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The column order T, then T0, then T1 is the order loadCurrentDeep reads back by
            // offset.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMenuItemsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM menu_items T");
            // The LEFT JOIN keeps rows that have no parent. For those rows the T0 columns come
            // back NULL.
            builder.append(" LEFT JOIN menu_items T0 ON T.\"PARENT_ID\"=T0.\"MENU_ITEM_ID\"");
            // The convention table's key column is "_id", so the join compares against that.
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            // The trailing space lets callers append "WHERE ..." or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MenuItems loadCurrentDeep(Cursor cursor, boolean lock) {
        // The row's own columns come first at offset 0. The lock flag is passed on to loadCurrent.
        MenuItems entity = loadCurrent(cursor, 0, lock);
        // With 17 MenuItems columns, the parent block starts at 17 and the convention block starts
        // at 34.
        int offset = getAllColumns().length;

        MenuItems parent = loadCurrentOther(daoSession.getMenuItemsDao(), cursor, offset);
        entity.setParent(parent);
        // The parent comes from the same table, so it advances the offset by the same column
        // count.
        offset += daoSession.getMenuItemsDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public MenuItems loadDeep(Long key) {
        // This checks that the table has exactly one primary-key column before a single-key WHERE
        // is built.
        assertSinglePk();
        // A null key returns null at once and runs no query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // This appends an equality test with a "?" placeholder on T's key column, which is filled
        // from keyArray below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null. More than one row throws, and with two rows the message reads
            // "but count was 2".
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on the return, the null path and the exception path alike.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MenuItems objects. */
    public List<MenuItems> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is sized to the row count up front, so an empty cursor yields an empty list
        // with no loop.
        List<MenuItems> list = new ArrayList<MenuItems>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope stays locked for the whole loop and is sized for count entries.
            // That is why loadCurrentDeep gets lock false: the lock is already held.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<MenuItems> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // This reads every row and then always closes the cursor, even when reading fails.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MenuItems> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the trailing space of the SELECT, so it must
        // begin with a clause keyword such as WHERE. It refers to this table as T, T0 or T1, and
        // selectionArg fills its "?" placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
