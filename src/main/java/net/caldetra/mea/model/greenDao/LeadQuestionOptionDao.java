/*
 * Maps LeadQuestionOption objects to and from the LEAD_QUESTION_OPTION table for greenDAO's
 * AbstractDao, which drives inserts, loads and updates through the bind and read hooks here.
 * createTable, Properties, bindValues and readEntity share one column order and must be changed
 * together. The class also answers the to-many lookups of options per convention and per question
 * with cached parameterised queries. Its deep loads join the convention table, so each option
 * arrives with its Convention already set.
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
 * DAO for table "LEAD_QUESTION_OPTION".
*/
public class LeadQuestionOptionDao extends AbstractDao<LeadQuestionOption, Long> {

    public static final String TABLENAME = "LEAD_QUESTION_OPTION";

    /**
     * Properties of entity LeadQuestionOption.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are column ordinal, Java type, property name, primary-key flag and column
         * name; the ordinals match the column order in createTable and the cursor offsets in
         * readEntity.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property QuestionId = new Property(2, long.class, "questionId", false, "QUESTION_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null with the config-only constructor; attached entities then get no session and act
     * as detached, and the deep loads have no way to reach ConventionDao.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and reused; each call only swaps the parameter value.
     */
    private Query<LeadQuestionOption> convention_LeadQuestionOptionListQuery;
    private Query<LeadQuestionOption> leadQuestion_LeadQuestionOptionListQuery;

    public LeadQuestionOptionDao(DaoConfig config) {
        super(config);
    }
    
    public LeadQuestionOptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LEAD_QUESTION_OPTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"QUESTION_ID\" INTEGER NOT NULL ," + // 2: questionId
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAD_QUESTION_OPTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeadQuestionOption entity) {
        // The statement is reused across entities; clearing first makes any field skipped below
        // bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // Bind indexes are 1-based, so each column is bound at its Properties ordinal plus one:
        // _id at 1, CONVENTION_ID at 4.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getQuestionId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LeadQuestionOption entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getQuestionId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(LeadQuestionOption entity) {
        // Besides greenDAO's own bookkeeping, hands the session to the entity so that its relation
        // and active-entity calls work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public LeadQuestionOption readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row. It is 0 for plain loads, and it
        // can be larger when these columns sit inside a wider joined row.
        LeadQuestionOption entity = new LeadQuestionOption( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // questionId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LeadQuestionOption entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuestionId(cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LeadQuestionOption entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LeadQuestionOption entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeadQuestionOption entity) {
        // Always throws: the id is a primitive long, which has no unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "leadQuestionOptionList" to-many relationship of Convention. */
    public List<LeadQuestionOption> _queryConvention_LeadQuestionOptionList(Long convention_id) {
        // The lock keeps two threads from both building the query on first use; after that the
        // field is only read.
        synchronized (this) {
            if (convention_LeadQuestionOptionListQuery == null) {
                QueryBuilder<LeadQuestionOption> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real value is set on each call
                // below.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_LeadQuestionOptionListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here cannot
        // change a query running on another thread.
        Query<LeadQuestionOption> query = convention_LeadQuestionOptionListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "leadQuestionOptionList" to-many relationship of LeadQuestion. */
    public List<LeadQuestionOption> _queryLeadQuestion_LeadQuestionOptionList(long questionId) {
        // Same lazy caching as the convention lookup, filtering on QUESTION_ID instead.
        synchronized (this) {
            if (leadQuestion_LeadQuestionOptionListQuery == null) {
                QueryBuilder<LeadQuestionOption> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.QuestionId.eq(null));
                leadQuestion_LeadQuestionOptionListQuery = queryBuilder.build();
            }
        }
        Query<LeadQuestionOption> query = leadQuestion_LeadQuestionOptionListQuery.forCurrentThread();
        query.setParameter(0, questionId);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Built once and cached: all option columns under alias T, then all convention columns
            // under T0, so the convention columns start right after the option's own.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM LEAD_QUESTION_OPTION T");
            // LEFT JOIN keeps options that have no matching convention; their T0 columns come back
            // NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected LeadQuestionOption loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the option from column 0 onward; lock says whether greenDAO should take the
        // identity-scope lock for this single row.
        LeadQuestionOption entity = loadCurrent(cursor, 0, lock);
        // Here 4, the number of option columns, so the convention is read from column 4 onward.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id from the loaded object and marks it resolved, so
        // getConvention will not query again.
        entity.setConvention(convention);

        return entity;    
    }

    public LeadQuestionOption loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null before any SQL is built.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? for the single key column; the key is then passed as a string
        // argument.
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
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed on every path, including the early null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new LeadQuestionOption objects. */
    public List<LeadQuestionOption> loadAllDeepFromCursor(Cursor cursor) {
        // Leaves the cursor open; closing it is the caller's job, as loadDeepAllAndCloseCursor
        // does.
        int count = cursor.getCount();
        List<LeadQuestionOption> list = new ArrayList<LeadQuestionOption>(count);
        
        // An empty cursor gives an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locks the identity scope once for the whole batch and reserves room for count
                // entries, which is why each row is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks even if reading a row throws, so the scope is not left locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<LeadQuestionOption> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LeadQuestionOption> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must begin with WHERE or another
        // clause and must name columns through the T and T0 aliases. For example, queryDeep("WHERE
        // T.QUESTION_ID=?", "5") returns the options of question 5, each with its Convention set.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
