/*
 * Maps Quiz objects to rows of the quiz table and back, on top of greenDAO's AbstractDao.
 * Properties fixes each column's position. bindValues writes an entity's fields into a statement
 * at that position plus one, and readEntity reads them from a cursor at that position plus an
 * offset, so both must follow the column order of the CREATE TABLE statement. attachEntity hands
 * the DaoSession to each entity so its lazy relation and active methods work. The deep loaders
 * join the convention table, read the quiz columns first and the convention columns right after
 * them, and fill in the relation without a second query; _queryConvention_QuizList serves the
 * reverse list for a Convention.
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
 * DAO for table "quiz".
*/
public class QuizDao extends AbstractDao<Quiz, Long> {

    public static final String TABLENAME = "quiz";

    /**
     * Properties of entity Quiz.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column position used by bindValues and readEntity;
         * Id is the primary key and maps to column _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Desciption = new Property(2, String.class, "desciption", false, "DESCIPTION");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property Timer = new Property(4, Integer.class, "timer", false, "TIMER");
        public final static Property Image = new Property(5, String.class, "image", false, "IMAGE");
        public final static Property Visibility = new Property(6, Integer.class, "visibility", false, "VISIBILITY");
        public final static Property QuestionCounter = new Property(7, Integer.class, "questionCounter", false, "QUESTION_COUNTER");
        public final static Property QuestionGamificationPoints = new Property(8, Integer.class, "questionGamificationPoints", false, "QUESTION_GAMIFICATION_POINTS");
        public final static Property Starttime = new Property(9, Integer.class, "starttime", false, "STARTTIME");
        public final static Property Endtime = new Property(10, Integer.class, "endtime", false, "ENDTIME");
        public final static Property Userdata = new Property(11, String.class, "userdata", false, "USERDATA");
        public final static Property Finished = new Property(12, Boolean.class, "finished", false, "FINISHED");
        /**
         * Foreign key that getSelectDeep joins against the convention table's _id.
         */
        public final static Property Convention_id = new Property(13, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * all read it.
     */
    private DaoSession daoSession;

    /**
     * Built once by _queryConvention_QuizList and reused afterwards; creation is guarded by this
     * DAO's monitor.
     */
    private Query<Quiz> convention_QuizListQuery;

    public QuizDao(DaoConfig config) {
        super(config);
    }
    
    public QuizDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY NOT NULL, so SQLite uses it as the row id that
        // updateKeyAfterInsert copies back. Every other column accepts NULL, matching the nullable
        // wrapper fields.
        db.execSQL("CREATE TABLE " + constraint + "\"quiz\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCIPTION\" TEXT," + // 2: desciption
                "\"POSITION\" INTEGER," + // 3: position
                "\"TIMER\" INTEGER," + // 4: timer
                "\"IMAGE\" TEXT," + // 5: image
                "\"VISIBILITY\" INTEGER," + // 6: visibility
                "\"QUESTION_COUNTER\" INTEGER," + // 7: questionCounter
                "\"QUESTION_GAMIFICATION_POINTS\" INTEGER," + // 8: questionGamificationPoints
                "\"STARTTIME\" INTEGER," + // 9: starttime
                "\"ENDTIME\" INTEGER," + // 10: endtime
                "\"USERDATA\" TEXT," + // 11: userdata
                "\"FINISHED\" INTEGER," + // 12: finished
                "\"CONVENTION_ID\" INTEGER);"); // 13: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"quiz\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Quiz entity) {
        // Null fields are skipped rather than bound, so clearing first is what leaves them NULL.
        // Without it, a value bound for a previous entity on a reused statement would stay in that
        // slot.
        stmt.clearBindings();
        // Bind positions are 1-based while property positions are 0-based, so property n goes to
        // index n+1; for example, Name at position 1 binds at index 2.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String desciption = entity.getDesciption();
        if (desciption != null) {
            stmt.bindString(3, desciption);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        Integer timer = entity.getTimer();
        if (timer != null) {
            stmt.bindLong(5, timer);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        Integer visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindLong(7, visibility);
        }
 
        Integer questionCounter = entity.getQuestionCounter();
        if (questionCounter != null) {
            stmt.bindLong(8, questionCounter);
        }
 
        Integer questionGamificationPoints = entity.getQuestionGamificationPoints();
        if (questionGamificationPoints != null) {
            stmt.bindLong(9, questionGamificationPoints);
        }
 
        Integer starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindLong(10, starttime);
        }
 
        Integer endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindLong(11, endtime);
        }
 
        String userdata = entity.getUserdata();
        if (userdata != null) {
            stmt.bindString(12, userdata);
        }
 
        Boolean finished = entity.getFinished();
        if (finished != null) {
            // A Boolean is stored as INTEGER: true binds 1 and false binds 0, and readEntity maps
            // any non-zero value back to true.
            stmt.bindLong(13, finished ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Quiz entity) {
        // Same binding as the DatabaseStatement overload for the Android SQLiteStatement path;
        // both overloads must change together when a column is added.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String desciption = entity.getDesciption();
        if (desciption != null) {
            stmt.bindString(3, desciption);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        Integer timer = entity.getTimer();
        if (timer != null) {
            stmt.bindLong(5, timer);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        Integer visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindLong(7, visibility);
        }
 
        Integer questionCounter = entity.getQuestionCounter();
        if (questionCounter != null) {
            stmt.bindLong(8, questionCounter);
        }
 
        Integer questionGamificationPoints = entity.getQuestionGamificationPoints();
        if (questionGamificationPoints != null) {
            stmt.bindLong(9, questionGamificationPoints);
        }
 
        Integer starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindLong(10, starttime);
        }
 
        Integer endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindLong(11, endtime);
        }
 
        String userdata = entity.getUserdata();
        if (userdata != null) {
            stmt.bindString(12, userdata);
        }
 
        Boolean finished = entity.getFinished();
        if (finished != null) {
            stmt.bindLong(13, finished ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Quiz entity) {
        // Runs the base behaviour first, then gives the entity the session. That also sets the
        // entity's own QuizDao, so its lazy getter and delete, update and refresh work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row section that begins at offset, which lets the
        // same reader work on a row where these columns do not start at 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Quiz readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its property position. A SQL NULL becomes a Java null
        // only because isNull is checked first, since getInt and getLong return primitives. The id
        // is read directly because its column is NOT NULL.
        Quiz entity = new Quiz( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desciption
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // timer
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // visibility
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // questionCounter
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // questionGamificationPoints
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // starttime
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // endtime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userdata
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // finished
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Quiz entity, int offset) {
        // Overwrites every field of an existing entity in place; a NULL column sets the field to
        // null rather than leaving its old value.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesciption(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTimer(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVisibility(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setQuestionCounter(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setQuestionGamificationPoints(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setStarttime(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setEndtime(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setUserdata(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Reading a short and testing for non-zero maps the 1 or 0 written by bindValues back to
        // true or false.
        entity.setFinished(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setConvention_id(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Quiz entity, long rowId) {
        // The SQLite row id becomes the quiz id; for example, an insert that produced row 42
        // leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Quiz entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Quiz entity) {
        // Always throws; id is a primitive long, so this entity has no absent-key state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that quiz rows may be updated in place.
        return true;
    }
    
    /** Internal query to resolve the "quizList" to-many relationship of Convention. */
    public List<Quiz> _queryConvention_QuizList(Long convention_id) {
        // The query is built lazily on the first call under this DAO's lock, so concurrent first
        // calls build it only once.
        synchronized (this) {
            if (convention_QuizListQuery == null) {
                QueryBuilder<Quiz> queryBuilder = queryBuilder();
                // Filters on CONVENTION_ID equal to a single query parameter, whose value is set
                // at index 0 on every call below.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_QuizListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb the same query used on another thread.
        Query<Quiz> query = convention_QuizListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        // Returns every quiz whose convention_id equals the argument; for example, 3 returns the
        // quizzes linked to convention 3.
        return query.list();
    }

    /**
     * Cached SELECT prefix for the deep queries, built on first use.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Quiz columns take alias T and come first, followed by the convention columns under
            // alias T0, which is the order loadCurrentDeep expects.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM quiz T");
            // The LEFT JOIN keeps quizzes that have no matching convention; their T0 columns come
            // back as NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Quiz loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed through to loadCurrent; loadAllDeepFromCursor passes false because it
        // already holds the identity scope lock.
        Quiz entity = loadCurrent(cursor, 0, lock);
        // Convention columns start right after the quiz columns; with the 14 quiz columns they
        // begin at index 14.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id and marks the relation resolved, so getConvention
        // does not query again.
        entity.setConvention(convention);

        return entity;    
    }

    public Quiz loadDeep(Long key) {
        // Fails unless the table has exactly one primary key column.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's primary key column with one bound argument, which the
        // key fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes string arguments, so the key is passed as decimal text; for example, 42
        // becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row for one key is treated as an error rather than silently taking
                // the first.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on every exit, including the null return and
            // the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Quiz objects. */
    public List<Quiz> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is sized to the row count up front.
        List<Quiz> list = new ArrayList<Quiz>(count);
        
        if (cursor.moveToFirst()) {
            // When an identity scope exists, it is locked once for the whole batch and given room
            // for count entries, instead of being locked per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally frees the scope even when reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor returns an empty list without touching the identity scope.
        return list;
    }
    
    protected List<Quiz> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor even when reading fails, whereas loadAllDeepFromCursor leaves closing
        // to its caller.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Quiz> queryDeep(String where, String... selectionArg) {
        // where is appended as raw SQL after the join, so it must begin with a clause such as
        // WHERE and refer to columns through T or T0. Values belong in selectionArg, where they
        // are bound rather than concatenated.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
