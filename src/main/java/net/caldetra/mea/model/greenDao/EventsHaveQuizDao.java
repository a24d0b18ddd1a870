/*
 * Maps EventsHaveQuiz entities to and from the "events_have_quiz" SQLite table through greenDAO's
 * AbstractDao, keyed by the Long "_id" column. Writes go through bindValues, which fills statement
 * slots 1 to 6. Reads go through readEntity, which takes cursor columns offset+0 to offset+5 in
 * the same order that Properties and createTable declare, so all four must change together. Deep
 * reads build one LEFT JOIN query in getSelectDeep, and loadCurrentDeep splits each joined row
 * into this entity plus its Event, Quiz and Convention. The DaoSession from the two-argument
 * constructor is shared state: it is handed to every attached entity and supplies the other DAOs
 * whose column lists shape the join.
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
 * DAO for table "events_have_quiz".
*/
public class EventsHaveQuizDao extends AbstractDao<EventsHaveQuiz, Long> {

    public static final String TABLENAME = "events_have_quiz";

    /**
     * Properties of entity EventsHaveQuiz.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal and must match the createTable order
         * and the readEntity offsets; only Id is flagged as primary key, and it maps to "_id"
         * while the rest use upper-case column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Event_id = new Property(1, Long.class, "event_id", false, "EVENT_ID");
        public final static Property Quiz_id = new Property(2, Long.class, "quiz_id", false, "QUIZ_ID");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Convention_id = new Property(5, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; the deep-load methods call methods on
     * it, so they need the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Prepared queries for the two to-many relations, built once on first use and then reused,
     * with each thread getting its own copy through forCurrentThread.
     */
    private Query<EventsHaveQuiz> convention_EventsHaveQuizListQuery;
    private Query<EventsHaveQuiz> event_EventsHaveQuizListQuery;

    public EventsHaveQuizDao(DaoConfig config) {
        super(config);
    }
    
    public EventsHaveQuizDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means SQLite does not reuse the id of a deleted row; no column is
        // NOT NULL, so every field, including the foreign keys, may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"events_have_quiz\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: event_id
                "\"QUIZ_ID\" INTEGER," + // 2: quiz_id
                "\"POSITION\" INTEGER," + // 3: position
                "\"NAME\" TEXT," + // 4: name
                "\"CONVENTION_ID\" INTEGER);"); // 5: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"events_have_quiz\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventsHaveQuiz entity) {
        // The statement is reused across entities and a null field skips its bind, so clearing
        // first is what makes that slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so on insert SQLite assigns a fresh _id, which
            // updateKeyAfterInsert then copies back.
            stmt.bindLong(1, id);
        }
 
        Long event_id = entity.getEvent_id();
        if (event_id != null) {
            stmt.bindLong(2, event_id);
        }
 
        Long quiz_id = entity.getQuiz_id();
        if (quiz_id != null) {
            stmt.bindLong(3, quiz_id);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer position is bound as a long; readEntity reads it back with getInt.
            stmt.bindLong(4, position);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventsHaveQuiz entity) {
        // Same slot mapping as the DatabaseStatement overload above, for Android's SQLiteStatement
        // type; the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long event_id = entity.getEvent_id();
        if (event_id != null) {
            stmt.bindLong(2, event_id);
        }
 
        Long quiz_id = entity.getQuiz_id();
        if (quiz_id != null) {
            stmt.bindLong(3, quiz_id);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void attachEntity(EventsHaveQuiz entity) {
        // The base class attaches the entity first; then the entity gets the session so that its
        // relation getters and active update, delete and refresh calls can reach the DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; offset is nonzero when these columns
        // follow others in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EventsHaveQuiz readEntity(Cursor cursor, int offset) {
        // Each isNull check turns SQL NULL into a Java null rather than the 0 that getLong or
        // getInt would return.
        EventsHaveQuiz entity = new EventsHaveQuiz( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // event_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // quiz_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EventsHaveQuiz entity, int offset) {
        // Fills an existing instance in place, overwriting every field, including with nulls,
        // instead of allocating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEvent_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setQuiz_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConvention_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EventsHaveQuiz entity, long rowId) {
        // The rowId returned by the insert becomes the entity's id, so an entity inserted with id
        // null and given rowId 42 afterwards returns 42 from getId.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EventsHaveQuiz entity) {
        // A null entity yields a null key instead of throwing; hasKey below has no such check and
        // needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventsHaveQuiz entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to update existing rows and refresh loaded entities
        // in place.
        return true;
    }
    
    /** Internal query to resolve the "eventsHaveQuizList" to-many relationship of Convention. */
    public List<EventsHaveQuiz> _queryConvention_EventsHaveQuizList(Long convention_id) {
        // The lock only covers the one-time build; eq(null) only creates the parameter slot, and
        // each call fills that slot with setParameter(0, ...).
        synchronized (this) {
            if (convention_EventsHaveQuizListQuery == null) {
                QueryBuilder<EventsHaveQuiz> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_EventsHaveQuizListQuery = queryBuilder.build();
            }
        }
        // Setting parameter 0 on this thread's copy cannot disturb another thread's query; for
        // example, convention_id 7 returns every row whose CONVENTION_ID is 7.
        Query<EventsHaveQuiz> query = convention_EventsHaveQuizListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "eventsHaveQuizList" to-many relationship of Event. */
    public List<EventsHaveQuiz> _queryEvent_EventsHaveQuizList(Long event_id) {
        // Same lazy build as above, here filtering on EVENT_ID.
        synchronized (this) {
            if (event_EventsHaveQuizListQuery == null) {
                QueryBuilder<EventsHaveQuiz> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Event_id.eq(null));
                event_EventsHaveQuizListQuery = queryBuilder.build();
            }
        }
        Query<EventsHaveQuiz> query = event_EventsHaveQuizListQuery.forCurrentThread();
        query.setParameter(0, event_id);
        return query.list();
    }

    /**
     * The cached SELECT ... FROM ... LEFT JOIN prefix that every deep read starts with, built on
     * the first call to getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns are listed as this table under alias T, then events T0, quiz T1 and
            // convention T2; loadCurrentDeep walks the cursor in exactly this order, so the two
            // must stay aligned.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getEventDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getQuizDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM events_have_quiz T");
            // LEFT JOIN keeps the row even when a referenced event, quiz or convention is missing
            // or its foreign key is NULL; that table's columns then come back NULL.
            builder.append(" LEFT JOIN events T0 ON T.\"EVENT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN quiz T1 ON T.\"QUIZ_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected EventsHaveQuiz loadCurrentDeep(Cursor cursor, boolean lock) {
        EventsHaveQuiz entity = loadCurrent(cursor, 0, lock);
        // offset counts the columns already consumed; with the six columns of this table, the
        // event block starts at cursor index 6 and the quiz block starts after the event's
        // columns.
        int offset = getAllColumns().length;

        // Each related entity is read from its own block of columns starting at offset and passed
        // to the matching setter on this entity.
        Event event = loadCurrentOther(daoSession.getEventDao(), cursor, offset);
        entity.setEvent(event);
        offset += daoSession.getEventDao().getAllColumns().length;

        Quiz quiz = loadCurrentOther(daoSession.getQuizDao(), cursor, offset);
        entity.setQuiz(quiz);
        offset += daoSession.getQuizDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public EventsHaveQuiz loadDeep(Long key) {
        // A deep load by key needs exactly one primary-key column, which here is _id.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // This appends an equality test on T's _id column with a placeholder, and the key is bound
        // as text; for example, key 5 is passed as "5".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row means no entity with this key, so the method returns null; more than one row
            // is treated as an error that reports the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because only one row is read; loadAllDeepFromCursor passes false
            // because it already holds the identity scope lock for its whole loop.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including when an exception is thrown.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new EventsHaveQuiz objects. */
    public List<EventsHaveQuiz> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and lets the identity scope reserve room for every row before
        // the loop.
        int count = cursor.getCount();
        List<EventsHaveQuiz> list = new ArrayList<EventsHaveQuiz>(count);
        
        if (cursor.moveToFirst()) {
            // When the DAO has no identity scope, rows are read without any locking.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps the scope from staying locked when a row fails to
                // load.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor gives an empty list, not null; this method leaves the cursor open, and
        // loadDeepAllAndCloseCursor is the variant that closes it.
        return list;
    }
    
    protected List<EventsHaveQuiz> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<EventsHaveQuiz> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the prefix, so it must start with a clause such as
        // "WHERE", use the T, T0, T1 or T2 aliases because names like _id occur in several joined
        // tables, and use ? placeholders filled from selectionArg, for example queryDeep("WHERE
        // T.\"QUIZ_ID\"=?", "3").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
