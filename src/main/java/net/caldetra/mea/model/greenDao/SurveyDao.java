/*
 * Maps Survey objects to rows of the surveys table for greenDAO's AbstractDao base class. It
 * creates and drops the table, binds entity fields to statement parameters in column order, and
 * rebuilds entities from cursor columns starting at a given offset. Entities read through it are
 * attached to the DaoSession so their relation getters and active operations work. Besides the
 * base-class loads, it offers deep loads that join the convention table, so each Survey comes back
 * with its Convention already cached, and a reusable parameterised query that lists the surveys of
 * one convention.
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
 * DAO for table "surveys".
*/
public class SurveyDao extends AbstractDao<Survey, Long> {

    public static final String TABLENAME = "surveys";

    /**
     * Properties of entity Survey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 give each column's position in cursors and in the SQL built below;
         * statement bind indexes are these ordinals plus one.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Voting_name = new Property(1, String.class, "voting_name", false, "VOTING_NAME");
        public final static Property Start_time = new Property(2, Long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(3, Long.class, "end_time", false, "END_TIME");
        public final static Property Send = new Property(4, Boolean.class, "send", false, "SEND");
        public final static Property Participation = new Property(5, String.class, "participation", false, "PARTICIPATION");
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; getSelectDeep and loadCurrentDeep dereference it,
     * and attachEntity hands it to every entity read.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use by _queryConvention_SurveyList and then shared, with a per-thread
     * copy taken for each call.
     */
    private Query<Survey> convention_SurveyListQuery;

    public SurveyDao(DaoConfig config) {
        super(config);
    }
    
    public SurveyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"surveys\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"VOTING_NAME\" TEXT," + // 1: voting_name
                "\"START_TIME\" INTEGER," + // 2: start_time
                "\"END_TIME\" INTEGER," + // 3: end_time
                "\"SEND\" INTEGER," + // 4: send
                "\"PARTICIPATION\" TEXT," + // 5: participation
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"surveys\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Survey entity) {
        // Clearing first resets every parameter to NULL, so a null field skipped below is stored
        // as NULL rather than a value left over from the last use of this reused statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String voting_name = entity.getVoting_name();
        if (voting_name != null) {
            stmt.bindString(2, voting_name);
        }
 
        Long start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindLong(3, start_time);
        }
 
        Long end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindLong(4, end_time);
        }
 
        Boolean send = entity.getSend();
        if (send != null) {
            // The Boolean is stored as INTEGER 1 or 0; readEntity turns any non-zero value back
            // into true.
            stmt.bindLong(5, send ? 1L: 0L);
        }
 
        String participation = entity.getParticipation();
        if (participation != null) {
            stmt.bindString(6, participation);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; both must
     * keep the same column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Survey entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String voting_name = entity.getVoting_name();
        if (voting_name != null) {
            stmt.bindString(2, voting_name);
        }
 
        Long start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindLong(3, start_time);
        }
 
        Long end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindLong(4, end_time);
        }
 
        Boolean send = entity.getSend();
        if (send != null) {
            stmt.bindLong(5, send ? 1L: 0L);
        }
 
        String participation = entity.getParticipation();
        if (participation != null) {
            stmt.bindString(6, participation);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Survey entity) {
        super.attachEntity(entity);
        // Gives each entity the DAO tracks the session, which enables its lazy relation getters
        // and delete, update and refresh.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Survey readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+6 in Properties order, and the offset lets the same
        // code read a Survey placed after other columns in a joined row. The isNull checks turn
        // SQL NULL into Java null instead of a default value.
        Survey entity = new Survey( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // voting_name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // start_time
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // end_time
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // send
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // participation
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Survey entity, int offset) {
        // Fills an existing instance in place; it uses the same column layout as the constructing
        // version above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setVoting_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStart_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setEnd_time(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSend(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setParticipation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Survey entity, long rowId) {
        // The _id column is INTEGER PRIMARY KEY, so SQLite's row id is the key and is copied into
        // the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Survey entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Survey entity) {
        // Always throws: whether a Survey has a key cannot be asked, because id is a primitive
        // long that is never null.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "surveyList" to-many relationship of Convention. */
    public List<Survey> _queryConvention_SurveyList(Long convention_id) {
        synchronized (this) {
            if (convention_SurveyListQuery == null) {
                QueryBuilder<Survey> queryBuilder = queryBuilder();
                // eq(null) only sets up the placeholder for parameter 0; the real convention id is
                // supplied with setParameter on each call.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_SurveyListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb other threads using the shared query.
        Query<Survey> query = convention_SurveyListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    /**
     * Builds once and caches a SELECT of all surveys columns (alias T) followed by all convention
     * columns (alias T0). The LEFT JOIN keeps surveys that have no matching convention, and the
     * trailing space lets callers append a WHERE clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM surveys T");
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Survey loadCurrentDeep(Cursor cursor, boolean lock) {
        Survey entity = loadCurrent(cursor, 0, lock);
        // The Convention columns start right after the Survey ones: surveys has 7 columns, so they
        // begin at cursor index 7.
        int offset = getAllColumns().length;

        // setConvention caches the joined Convention together with its key, so a later
        // getConvention needs no second query.
        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Survey loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key goes in as a bound string argument for the ? placeholder in the WHERE clause
        // built above.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no identity-scope lock is held for this single row, unlike the
            // batch path below.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Survey objects. */
    public List<Survey> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Survey> list = new ArrayList<Survey>(count);
        
        // An empty cursor skips all of this and returns an empty list without touching the
        // identity scope.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count entries,
            // which is why each row is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocked in finally, so a failure on one row does not leave the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Survey> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Survey> queryDeep(String where, String... selectionArg) {
        // where is appended after the trailing space of the deep SELECT, so it must bring its own
        // clause keyword such as WHERE and name columns through T or T0; selectionArg fills its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
