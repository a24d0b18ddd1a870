/*
 * Reads and writes ExhibitorHaveGoodsGroups link rows, each tying an exhibitor, a goods group and
 * a convention by id, in one SQLite table through greenDAO's AbstractDao. The base class drives
 * the row mapping: it binds values for writes, reads keys and entities from cursors, and takes
 * back the rowid after an insert. Two queries built on first use list the rows for one convention
 * or one goods group. For deep loads a single SELECT LEFT JOINs exhibitors, GOODS_GROUPS and
 * convention, and the joined columns are read back in that same order by stepping an offset. Deep
 * loading and attachEntity need the DaoSession that only the two-argument constructor stores.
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
 * DAO for table "Exhibitor_have_GoodsGroups".
*/
public class ExhibitorHaveGoodsGroupsDao extends AbstractDao<ExhibitorHaveGoodsGroups, Long> {

    /**
     * Has to match the quoted table name in createTable, dropTable and the FROM clause of
     * getSelectDeep.
     */
    public static final String TABLENAME = "Exhibitor_have_GoodsGroups";

    /**
     * Properties of entity ExhibitorHaveGoodsGroups.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column index: cursor offset n and statement bind index n+1. Only Id
         * is marked as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Exhibitor_id = new Property(1, Long.class, "Exhibitor_id", false, "EXHIBITOR_ID");
        public final static Property GoodsGroups_id = new Property(2, Long.class, "GoodsGroups_id", false, "GOODS_GROUPS_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Null when built through the config-only constructor, but attachEntity and the deep methods
     * dereference it.
     */
    private DaoSession daoSession;

    /**
     * Both queries start out null and are filled in on the first relation lookup.
     */
    private Query<ExhibitorHaveGoodsGroups> convention_ExhibitorHaveGoodsGroupsListQuery;
    private Query<ExhibitorHaveGoodsGroups> goodsGroups_HasExhibitorQuery;

    public ExhibitorHaveGoodsGroupsDao(DaoConfig config) {
        super(config);
    }
    
    public ExhibitorHaveGoodsGroupsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "IF NOT EXISTS " is prepended only when asked for, so a repeated create either does
        // nothing or fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT means deleted keys are not reused. The other three columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"Exhibitor_have_GoodsGroups\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EXHIBITOR_ID\" INTEGER," + // 1: Exhibitor_id
                "\"GOODS_GROUPS_ID\" INTEGER," + // 2: GoodsGroups_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Exhibitor_have_GoodsGroups\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExhibitorHaveGoodsGroups entity) {
        // Clearing first matters because a null field is skipped rather than bound. Without the
        // clear it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Exhibitor_id = entity.getExhibitor_id();
        if (Exhibitor_id != null) {
            // Exhibitor_id is position 1 in Properties, hence bind index 2.
            stmt.bindLong(2, Exhibitor_id);
        }
 
        Long GoodsGroups_id = entity.getGoodsGroups_id();
        if (GoodsGroups_id != null) {
            stmt.bindLong(3, GoodsGroups_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    /**
     * Mirrors the DatabaseStatement version for the plain Android statement. Both must bind the
     * same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExhibitorHaveGoodsGroups entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Exhibitor_id = entity.getExhibitor_id();
        if (Exhibitor_id != null) {
            stmt.bindLong(2, Exhibitor_id);
        }
 
        Long GoodsGroups_id = entity.getGoodsGroups_id();
        if (GoodsGroups_id != null) {
            stmt.bindLong(3, GoodsGroups_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(ExhibitorHaveGoodsGroups entity) {
        super.attachEntity(entity);
        // Without this step the entity stays detached, and its relation getters and active
        // operations throw.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, which is also where this table sits in the deep
        // SELECT.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ExhibitorHaveGoodsGroups readEntity(Cursor cursor, int offset) {
        // The arguments follow the same order as Properties: id, Exhibitor_id, GoodsGroups_id,
        // convention_id.
        ExhibitorHaveGoodsGroups entity = new ExhibitorHaveGoodsGroups( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Exhibitor_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // GoodsGroups_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ExhibitorHaveGoodsGroups entity, int offset) {
        // A NULL column sets the matching field to null, so no stale value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExhibitor_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGoodsGroups_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ExhibitorHaveGoodsGroups entity, long rowId) {
        // Writes the rowid from the insert back into the entity and also returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ExhibitorHaveGoodsGroups entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExhibitorHaveGoodsGroups entity) {
        // An unsaved entity has no id, so the base class treats it as keyless.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows update and refresh calls on these entities.
        return true;
    }
    
    /** Internal query to resolve the "exhibitorHaveGoodsGroupsList" to-many relationship of Convention. */
    public List<ExhibitorHaveGoodsGroups> _queryConvention_ExhibitorHaveGoodsGroupsList(Long convention_id) {
        // The check and the build happen under one lock, so two threads cannot both build the
        // query. The null in eq(null) is only a placeholder.
        synchronized (this) {
            if (convention_ExhibitorHaveGoodsGroupsListQuery == null) {
                QueryBuilder<ExhibitorHaveGoodsGroups> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_ExhibitorHaveGoodsGroupsListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy, so the setParameter call below only affects this thread's
        // query.
        Query<ExhibitorHaveGoodsGroups> query = convention_ExhibitorHaveGoodsGroupsListQuery.forCurrentThread();
        // The id fills the placeholder. Passing null compares against NULL, which SQL never treats
        // as equal, so the list is empty.
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "hasExhibitor" to-many relationship of GoodsGroups. */
    public List<ExhibitorHaveGoodsGroups> _queryGoodsGroups_HasExhibitor(Long GoodsGroups_id) {
        synchronized (this) {
            if (goodsGroups_HasExhibitorQuery == null) {
                QueryBuilder<ExhibitorHaveGoodsGroups> queryBuilder = queryBuilder();
                // Same placeholder approach as above, filtering on GOODS_GROUPS_ID.
                queryBuilder.where(Properties.GoodsGroups_id.eq(null));
                goodsGroups_HasExhibitorQuery = queryBuilder.build();
            }
        }
        Query<ExhibitorHaveGoodsGroups> query = goodsGroups_HasExhibitorQuery.forCurrentThread();
        query.setParameter(0, GoodsGroups_id);
        return query.list();
    }

    /**
     * Filled by getSelectDeep on first use and never rebuilt.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The column lists are written in the order T, T0, T1, T2. loadCurrentDeep assumes
            // this order when it steps its offset.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getExhibitorDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGoodsGroupsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Exhibitor_have_GoodsGroups T");
            builder.append(" LEFT JOIN exhibitors T0 ON T.\"EXHIBITOR_ID\"=T0.\"_id\"");
            // LEFT JOIN returns the link row even when its goods group is absent. The T1 columns
            // are then NULL.
            builder.append(" LEFT JOIN GOODS_GROUPS T1 ON T.\"GOODS_GROUPS_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // Ends with a space so a WHERE clause can follow without extra spacing.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ExhibitorHaveGoodsGroups loadCurrentDeep(Cursor cursor, boolean lock) {
        ExhibitorHaveGoodsGroups entity = loadCurrent(cursor, 0, lock);
        // The offset starts at this table's 4 columns. With n exhibitor columns, goods-group
        // columns begin at 4+n.
        int offset = getAllColumns().length;

        Exhibitor Exhibitor = loadCurrentOther(daoSession.getExhibitorDao(), cursor, offset);
        entity.setExhibitor(Exhibitor);
        offset += daoSession.getExhibitorDao().getAllColumns().length;

        GoodsGroups GoodsGroups = loadCurrentOther(daoSession.getGoodsGroupsDao(), cursor, offset);
        entity.setGoodsGroups(GoodsGroups);
        // Advances past the goods-group columns so the convention read starts at the T2 columns.
        offset += daoSession.getGoodsGroupsDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public ExhibitorHaveGoodsGroups loadDeep(Long key) {
        // Deep load by key is only supported for a single-column primary key; otherwise this
        // throws.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Produces the condition T."_id"=?, and the key is passed as its string form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null. A second row throws IllegalStateException, since the key should
            // match at most one row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no surrounding identity-scope lock is held.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The finally block closes the cursor whether the method returns or throws.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ExhibitorHaveGoodsGroups objects. */
    public List<ExhibitorHaveGoodsGroups> loadAllDeepFromCursor(Cursor cursor) {
        // Presizes the list and the identity scope from the cursor's row count.
        int count = cursor.getCount();
        List<ExhibitorHaveGoodsGroups> list = new ArrayList<ExhibitorHaveGoodsGroups>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once before the loop and rows are read without per-row locking.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Released in finally, so a failure on any row still unlocks the scope.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // Returns an empty list when the cursor has no rows.
        return list;
    }
    
    /**
     * Owns the cursor and closes it after reading, even on failure.
     */
    protected List<ExhibitorHaveGoodsGroups> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ExhibitorHaveGoodsGroups> queryDeep(String where, String... selectionArg) {
        // The caller's text is appended directly, so it must be a full clause such as WHERE
        // T."GOODS_GROUPS_ID"=? using the T/T0/T1/T2 aliases, with one selectionArg for each ?.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
