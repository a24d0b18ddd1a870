/*
 * Maps Question objects to and from the QUESTION table in SQLite. The Properties class fixes the
 * column order: createTable declares the columns that way, bindValues binds parameter ordinal+1,
 * and readEntity reads cursor column offset+ordinal. The Boolean answer_required is stored as the
 * integer 1 or 0. Entities are attached to the DaoSession so that they can resolve relations and
 * run delete, update and refresh. Two cached, parameterized queries return the questions belonging
 * to a convention or to a survey. The deep methods LEFT JOIN the convention columns so that each
 * Question arrives with its Convention already set.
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
 * DAO for table "QUESTION".
*/
public class QuestionDao extends AbstractDao<Question, Long> {

    public static final String TABLENAME = "QUESTION";

    /**
     * Properties of entity Question.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 must agree with the column order in createTable and with the bind and
         * read positions below.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Answer_required = new Property(3, Boolean.class, "answer_required", false, "ANSWER_REQUIRED");
        public final static Property Position = new Property(4, Integer.class, "position", false, "POSITION");
        public final static Property SurveyId = new Property(5, long.class, "surveyId", false, "SURVEY_ID");
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Only the two-argument constructor sets this field. attachEntity and the deep-query methods
     * need it.
     */
    private DaoSession daoSession;

    /**
     * Both relation queries are built once, on first use, and shared between threads. Each call
     * works on a per-thread copy.
     */
    private Query<Question> convention_QuestionListQuery;
    private Query<Question> survey_QuestionListQuery;

    public QuestionDao(DaoConfig config) {
        super(config);
    }
    
    public QuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement adds IF NOT EXISTS, so running it against an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" TEXT," + // 2: type
                "\"ANSWER_REQUIRED\" INTEGER," + // 3: answer_required
                "\"POSITION\" INTEGER," + // 4: position
                "\"SURVEY_ID\" INTEGER NOT NULL ," + // 5: surveyId
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op rather than an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Question entity) {
        // The statement is reused, so clearing is required. Null fields skip their bind and must
        // be left NULL, not carry over the previous question's values.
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
 
        Boolean answer_required = entity.getAnswer_required();
        if (answer_required != null) {
            // A Boolean is stored as an integer: true binds 1 and false binds 0.
            stmt.bindLong(4, answer_required ? 1L: 0L);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(5, position);
        }
        // surveyId is bound unconditionally because the field is primitive and its column is NOT
        // NULL.
        stmt.bindLong(6, entity.getSurveyId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Question entity) {
        // These bindings repeat the DatabaseStatement overload for a raw SQLiteStatement. Any
        // change to the column mapping must be made in both overloads.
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
 
        Boolean answer_required = entity.getAnswer_required();
        if (answer_required != null) {
            stmt.bindLong(4, answer_required ? 1L: 0L);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(5, position);
        }
        stmt.bindLong(6, entity.getSurveyId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Question entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, this step gives it the session and this DAO,
        // which its relation getters and active operations rely on.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Question readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, so a NULL becomes null. answer_required
        // is rebuilt by comparing the stored number with zero: 1 reads as true, 0 as false, and
        // any other non-zero value also as true.
        Question entity = new Question( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // answer_required
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // position
            cursor.getLong(offset + 5), // surveyId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Question entity, int offset) {
        // Refreshes an existing object in place, field by field, with the same conversions as the
        // constructing readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnswer_required(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setPosition(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSurveyId(cursor.getLong(offset + 5));
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Question entity, long rowId) {
        // Copies the SQLite row id into the entity, so its id matches the stored key after the
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Question entity) {
        // Returns the boxed id. For a non-null entity this is never null, because the field is a
        // primitive.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Question entity) {
        // Always throws, so nothing can ask this DAO whether a Question has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "questionList" to-many relationship of Convention. */
    public List<Question> _queryConvention_QuestionList(Long convention_id) {
        synchronized (this) {
            // The lock covers only the one-time build. The eq(null) condition declares query
            // parameter 0, which each call fills in.
            if (convention_QuestionListQuery == null) {
                QueryBuilder<Question> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_QuestionListQuery = queryBuilder.build();
            }
        }
        // The per-thread instance keeps this parameter separate from the same query running on
        // another thread. For example, passing 8 lists the questions whose CONVENTION_ID is 8.
        Query<Question> query = convention_QuestionListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "questionList" to-many relationship of Survey. */
    public List<Question> _querySurvey_QuestionList(long surveyId) {
        synchronized (this) {
            // Built the same way as the convention query, but on SURVEY_ID. The primitive surveyId
            // is boxed when it is set as parameter 0.
            if (survey_QuestionListQuery == null) {
                QueryBuilder<Question> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SurveyId.eq(null));
                survey_QuestionListQuery = queryBuilder.build();
            }
        }
        Query<Question> query = survey_QuestionListQuery.forCurrentThread();
        query.setParameter(0, surveyId);
        return query.list();
    }

    /**
     * The cached SQL prefix shared by loadDeep and queryDeep, built once per DAO instance.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Builds a SELECT with the Question columns under alias T followed by the Convention
            // columns under T0, so each row starts with the question. The trailing space lets a
            // WHERE clause be appended directly.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM QUESTION T");
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Question loadCurrentDeep(Cursor cursor, boolean lock) {
        Question entity = loadCurrent(cursor, 0, lock);
        // The Convention columns start right after the Question columns, so the offset here is 7.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id and the resolved key, so getConvention on this
        // entity needs no further query.
        entity.setConvention(convention);

        return entity;    
    }

    public Question loadDeep(Long key) {
        // Deep loading is defined only for a primary key made of a single column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's key column with a ? parameter, bound from keyArray as a
        // string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row yields null. More than one row for one key throws instead of returning an
            // arbitrary row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not already hold the identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Question objects. */
    public List<Question> loadAllDeepFromCursor(Cursor cursor) {
        // The count presizes the list and tells the identity scope how many entries to reserve.
        int count = cursor.getCount();
        List<Question> list = new ArrayList<Question>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once around the whole loop, so each row is loaded with
            // lock false. The finally block always unlocks it. An empty cursor skips both the lock
            // and the loop.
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
    
    protected List<Question> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed even when loading a row throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Question> queryDeep(String where, String... selectionArg) {
        // The where argument is appended verbatim after the SELECT ... LEFT JOIN prefix, so it
        // must be a clause valid there and may use the aliases T and T0. selectionArg fills its ?
        // parameters in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
