/*
 * Maps Event objects to rows of the SQLite table "events" through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, the two bindValues overloads write an entity into
 * statement parameters 1 to 18, and the readEntity overloads read a row back from a cursor
 * starting at a column offset. Column order in Properties, the CREATE TABLE text, the bind indexes
 * and the cursor offsets must all agree, so adding a column means editing each of them. Deep
 * loading builds one SELECT that left-joins the Note and convention tables and splits each row
 * into an Event plus its Note and Convention, which needs the DaoSession given to the two-argument
 * constructor.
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
 * DAO for table "events".
*/
public class EventDao extends AbstractDao<Event, Long> {

    /**
     * Table name constant; the SQL in createTable, dropTable and getSelectDeep spells "events"
     * literally instead of reading this field, so a rename has to change those strings too.
     */
    public static final String TABLENAME = "events";

    /**
     * Properties of entity Event.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the property's ordinal, which equals the cursor column offset used
         * in readEntity and is one less than the parameter index in bindValues; Id is the primary
         * key and lives in column "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property HasDetail = new Property(3, String.class, "hasDetail", false, "HAS_DETAIL");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        /**
         * A Float stored in a REAL column; bindValues widens it to double.
         */
        public final static Property UserRating = new Property(5, Float.class, "userRating", false, "USER_RATING");
        /**
         * Boolean flags from here to ShowTime are stored as INTEGER 0 or 1, and a null Boolean
         * stays SQL NULL rather than becoming false.
         */
        public final static Property IsInPlanner = new Property(6, Boolean.class, "isInPlanner", false, "IS_IN_PLANNER");
        public final static Property Livevoting = new Property(7, Boolean.class, "livevoting", false, "LIVEVOTING");
        public final static Property Eventrating = new Property(8, Boolean.class, "eventrating", false, "EVENTRATING");
        public final static Property Eventsurvey = new Property(9, Boolean.class, "eventsurvey", false, "EVENTSURVEY");
        public final static Property Notes = new Property(10, Boolean.class, "notes", false, "NOTES");
        public final static Property Question = new Property(11, Boolean.class, "question", false, "QUESTION");
        public final static Property Planner = new Property(12, Boolean.class, "planner", false, "PLANNER");
        public final static Property Detail = new Property(13, Boolean.class, "detail", false, "DETAIL");
        public final static Property Documents = new Property(14, Boolean.class, "documents", false, "DOCUMENTS");
        public final static Property ShowTime = new Property(15, Boolean.class, "showTime", false, "SHOW_TIME");
        /**
         * Note_id and Convention_id are the foreign keys joined in getSelectDeep; Convention_id is
         * also the filter of _queryConvention_EventList.
         */
        public final static Property Note_id = new Property(16, Long.class, "Note_id", false, "NOTE_ID");
        public final static Property Convention_id = new Property(17, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, while attachEntity, getSelectDeep and
     * loadCurrentDeep read it, so deep loading requires the session constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once, lazily, inside _queryConvention_EventList under a lock on this DAO, then copied
     * per thread on every call.
     */
    private Query<Event> convention_EventListQuery;

    public EventDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attached entities receive it and deep queries can reach NoteDao and
     * ConventionDao.
     */
    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes table creation a no-op when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid; NAME is NOT NULL and
        // every other column accepts NULL, matching the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"events\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"DESC\" TEXT," + // 2: desc
                "\"HAS_DETAIL\" TEXT," + // 3: hasDetail
                "\"TYPE\" TEXT," + // 4: type
                "\"USER_RATING\" REAL," + // 5: userRating
                "\"IS_IN_PLANNER\" INTEGER," + // 6: isInPlanner
                "\"LIVEVOTING\" INTEGER," + // 7: livevoting
                "\"EVENTRATING\" INTEGER," + // 8: eventrating
                "\"EVENTSURVEY\" INTEGER," + // 9: eventsurvey
                "\"NOTES\" INTEGER," + // 10: notes
                "\"QUESTION\" INTEGER," + // 11: question
                "\"PLANNER\" INTEGER," + // 12: planner
                "\"DETAIL\" INTEGER," + // 13: detail
                "\"DOCUMENTS\" INTEGER," + // 14: documents
                "\"SHOW_TIME\" INTEGER," + // 15: showTime
                "\"NOTE_ID\" INTEGER," + // 16: Note_id
                "\"CONVENTION_ID\" INTEGER);"); // 17: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing true avoids an SQL error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"events\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Event entity) {
        // The statement is reused across entities; clearing first resets every parameter to NULL,
        // so a field skipped because it is null cannot keep the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // Name is bound without a null check, matching its NOT NULL column, so an Event must carry
        // a name before it is written.
        stmt.bindString(2, entity.getName());
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String hasDetail = entity.getHasDetail();
        if (hasDetail != null) {
            stmt.bindString(4, hasDetail);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        Float userRating = entity.getUserRating();
        if (userRating != null) {
            // The float is widened to double for the REAL column, e.g. 4.5f binds as 4.5.
            stmt.bindDouble(6, userRating);
        }
 
        Boolean isInPlanner = entity.getIsInPlanner();
        if (isInPlanner != null) {
            // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(7, isInPlanner ? 1L: 0L);
        }
 
        Boolean livevoting = entity.getLivevoting();
        if (livevoting != null) {
            stmt.bindLong(8, livevoting ? 1L: 0L);
        }
 
        Boolean eventrating = entity.getEventrating();
        if (eventrating != null) {
            stmt.bindLong(9, eventrating ? 1L: 0L);
        }
 
        Boolean eventsurvey = entity.getEventsurvey();
        if (eventsurvey != null) {
            stmt.bindLong(10, eventsurvey ? 1L: 0L);
        }
 
        Boolean notes = entity.getNotes();
        if (notes != null) {
            stmt.bindLong(11, notes ? 1L: 0L);
        }
 
        Boolean question = entity.getQuestion();
        if (question != null) {
            stmt.bindLong(12, question ? 1L: 0L);
        }
 
        Boolean planner = entity.getPlanner();
        if (planner != null) {
            stmt.bindLong(13, planner ? 1L: 0L);
        }
 
        Boolean detail = entity.getDetail();
        if (detail != null) {
            stmt.bindLong(14, detail ? 1L: 0L);
        }
 
        Boolean documents = entity.getDocuments();
        if (documents != null) {
            stmt.bindLong(15, documents ? 1L: 0L);
        }
 
        Boolean showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindLong(16, showTime ? 1L: 0L);
        }
 
        Long Note_id = entity.getNote_id();
        if (Note_id != null) {
            stmt.bindLong(17, Note_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(18, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Event entity) {
        // Same parameter order and null handling as the DatabaseStatement overload above; the two
        // must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String hasDetail = entity.getHasDetail();
        if (hasDetail != null) {
            stmt.bindString(4, hasDetail);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        Float userRating = entity.getUserRating();
        if (userRating != null) {
            stmt.bindDouble(6, userRating);
        }
 
        Boolean isInPlanner = entity.getIsInPlanner();
        if (isInPlanner != null) {
            stmt.bindLong(7, isInPlanner ? 1L: 0L);
        }
 
        Boolean livevoting = entity.getLivevoting();
        if (livevoting != null) {
            stmt.bindLong(8, livevoting ? 1L: 0L);
        }
 
        Boolean eventrating = entity.getEventrating();
        if (eventrating != null) {
            stmt.bindLong(9, eventrating ? 1L: 0L);
        }
 
        Boolean eventsurvey = entity.getEventsurvey();
        if (eventsurvey != null) {
            stmt.bindLong(10, eventsurvey ? 1L: 0L);
        }
 
        Boolean notes = entity.getNotes();
        if (notes != null) {
            stmt.bindLong(11, notes ? 1L: 0L);
        }
 
        Boolean question = entity.getQuestion();
        if (question != null) {
            stmt.bindLong(12, question ? 1L: 0L);
        }
 
        Boolean planner = entity.getPlanner();
        if (planner != null) {
            stmt.bindLong(13, planner ? 1L: 0L);
        }
 
        Boolean detail = entity.getDetail();
        if (detail != null) {
            stmt.bindLong(14, detail ? 1L: 0L);
        }
 
        Boolean documents = entity.getDocuments();
        if (documents != null) {
            stmt.bindLong(15, documents ? 1L: 0L);
        }
 
        Boolean showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindLong(16, showTime ? 1L: 0L);
        }
 
        Long Note_id = entity.getNote_id();
        if (Note_id != null) {
            stmt.bindLong(17, Note_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(18, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Event entity) {
        // The base class registers the entity first, then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the Event block, i.e. the column at offset itself.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Event readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order starting at offset; id and name are read
        // without isNull checks because their columns are NOT NULL.
        Event entity = new Event( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hasDetail
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // userRating
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isInPlanner
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // livevoting
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // eventrating
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // eventsurvey
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // notes
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // question
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // planner
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // detail
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // documents
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // showTime
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // Note_id
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        // Refreshes an existing object in place with the same column mapping as the constructor
        // overload above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHasDetail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserRating(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setIsInPlanner(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setLivevoting(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setEventrating(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setEventsurvey(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setNotes(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setQuestion(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setPlanner(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setDetail(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setDocuments(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setShowTime(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setNote_id(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setConvention_id(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Event entity, long rowId) {
        // Because _id is the rowid, the id SQLite returns from an insert is the key: an insert
        // returning 42 leaves the entity with id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Event entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Event entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the events of a Convention. */
    public List<Event> _queryConvention_EventList(Long convention_id) {
        // The lock stops two threads from building the shared query at once; eq(null) only
        // reserves parameter 0, which each call fills in.
        synchronized (this) {
            if (convention_EventListQuery == null) {
                QueryBuilder<Event> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_EventListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here cannot
        // disturb another thread's query.
        Query<Event> query = convention_EventListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Deep SELECT prefix cached by getSelectDeep after its first build.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Columns come in the order T (Event), T0 (Note), T1 (Convention); loadCurrentDeep
            // relies on this, reading Event at 0, Note at 18 and Convention after Note's columns.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getNoteDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM events T");
            // LEFT JOIN keeps events that have no note or convention; their joined columns come
            // back NULL.
            builder.append(" LEFT JOIN Note T0 ON T.\"NOTE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Event loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the Event block at offset 0; lock is passed on to the identity scope handling in
        // loadCurrent.
        Event entity = loadCurrent(cursor, 0, lock);
        // Event has 18 columns, so the Note block starts at offset 18.
        int offset = getAllColumns().length;

        Note Note = loadCurrentOther(daoSession.getNoteDao(), cursor, offset);
        entity.setNote(Note);
        // Advancing past Note's column count puts the offset at the start of the Convention block.
        offset += daoSession.getNoteDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Event loadDeep(Long key) {
        // Requires exactly one primary key column, since a single key value is bound below.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the key-equality condition on table alias T, with the key passed as the single
        // string argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row yields null, more than one row throws with the row count, and exactly one row
            // is deep-loaded with locking.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Event objects. */
    public List<Event> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is sized to the row count; an empty cursor returns it empty without touching
        // the identity scope.
        List<Event> list = new ArrayList<Event>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized ahead of time, which
            // is why each row is loaded with lock set to false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even when a row fails to load.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Unlike loadAllDeepFromCursor, this closes the cursor, also when loading throws.
     */
    protected List<Event> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Event> queryDeep(String where, String... selectionArg) {
        // where is appended right after the deep SELECT, so it must begin with a keyword such as
        // "WHERE " and name columns through the aliases T, T0 and T1; selectionArg fills its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
