/*
 * Maps LeadQuestion objects to the LEAD_QUESTION table with the same shape as LanguagesDao:
 * per-field binding and reading, a session handed to each attached entity, a cached query by
 * convention id for Convention's question list, and deep loads that left-join the convention row.
 * The difference is the primitive id. It is always bound and read without a null check, the _id
 * column is NOT NULL without AUTOINCREMENT, and hasKey cannot be used.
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
 * DAO for table "LEAD_QUESTION".
*/
public class LeadQuestionDao extends AbstractDao<LeadQuestion, Long> {

    public static final String TABLENAME = "LEAD_QUESTION";

    /**
     * Properties of entity LeadQuestion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * long.class marks the key as primitive, so it is never null in the entity.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Sort = new Property(3, Integer.class, "sort", false, "SORT");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Null when built with the one-argument constructor; attachEntity and the deep methods read
     * it.
     */
    private DaoSession daoSession;

    private Query<LeadQuestion> convention_LeadQuestionListQuery;

    public LeadQuestionDao(DaoConfig config) {
        super(config);
    }
    
    public LeadQuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY that may not be NULL, matching the primitive id.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAD_QUESTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" TEXT," + // 2: type
                "\"SORT\" INTEGER," + // 3: sort
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAD_QUESTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeadQuestion entity) {
        stmt.clearBindings();
        // The id is always bound, so the entity's value, including the default 0 of a new object,
        // is what gets written.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            // The Integer sort is widened to long for binding; null stays NULL after
            // clearBindings.
            stmt.bindLong(4, sort);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload; keep the two identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LeadQuestion entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(4, sort);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void attachEntity(LeadQuestion entity) {
        super.attachEntity(entity);
        // Attached entities get the session their relationship getters and delete, update and
        // refresh need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check: _id is NOT NULL and the key is primitive.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public LeadQuestion readEntity(Cursor cursor, int offset) {
        // sort is read with getInt and convention_id with getLong; NULL in either becomes null.
        LeadQuestion entity = new LeadQuestion( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sort
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LeadQuestion entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LeadQuestion entity, long rowId) {
        // Writes the row id SQLite reports for the insert back into the primitive id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LeadQuestion entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeadQuestion entity) {
        // Always throws UnsupportedOperationException; a primitive id cannot show whether the
        // entity has been inserted.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "leadQuestionList" to-many relationship of Convention. */
    public List<LeadQuestion> _queryConvention_LeadQuestionList(Long convention_id) {
        synchronized (this) {
            if (convention_LeadQuestionListQuery == null) {
                QueryBuilder<LeadQuestion> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which each call fills with its convention_id.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_LeadQuestionListQuery = queryBuilder.build();
            }
        }
        // Per-thread copy, so setting the parameter here does not affect another thread's query.
        Query<LeadQuestion> query = convention_LeadQuestionListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached without a lock; concurrent first calls may each assign the same
        // string.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // T holds all LEAD_QUESTION columns, then T0 all convention columns, the order
            // loadCurrentDeep relies on.
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM LEAD_QUESTION T");
            // LEFT JOIN keeps questions without a matching convention row; their T0 columns come
            // back NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected LeadQuestion loadCurrentDeep(Cursor cursor, boolean lock) {
        LeadQuestion entity = loadCurrent(cursor, 0, lock);
        // Convention columns start right after the 5 LeadQuestion columns, at offset 5.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // Also sets convention_id from the loaded object and marks it resolved.
        entity.setConvention(convention);

        return entity;    
    }

    public LeadQuestion loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as its decimal string to the ? that appendColumnsEqValue added.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows gives null and two or more throw IllegalStateException reporting the
            // count.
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
    
    /** Reads all available rows from the given cursor and returns a list of new LeadQuestion objects. */
    public List<LeadQuestion> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<LeadQuestion> list = new ArrayList<LeadQuestion>(count);
        
        // An empty cursor skips the loop and returns the empty list.
        if (cursor.moveToFirst()) {
            // One lock covers the whole batch, so rows are read with lock false; finally releases
            // it even when a row throws.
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
    
    protected List<LeadQuestion> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor whether or not loading succeeds.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LeadQuestion> queryDeep(String where, String... selectionArg) {
        // where follows the select's trailing space and needs its own keyword, e.g. "WHERE
        // T.SORT>?" with "2".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
