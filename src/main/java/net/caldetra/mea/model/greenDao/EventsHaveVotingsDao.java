/*
 * Maps EventsHaveVotings objects to and from the events_have_votings table on top of greenDAO's
 * AbstractDao. Writes go through bindValues, which fills statement slots 1 to 7 in the same order
 * as the Properties indexes and the table columns. Reads go through readEntity, which takes the
 * same order from a cursor, starting at an offset. Entities are attached to the session here,
 * which gives them lazy relations. The deep methods build one SELECT that LEFT JOINs the event,
 * survey and convention tables, then split each result row back into an entity and its three
 * targets using the column count of each DAO.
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
 * DAO for table "events_have_votings".
*/
public class EventsHaveVotingsDao extends AbstractDao<EventsHaveVotings, Long> {

    public static final String TABLENAME = "events_have_votings";

    /**
     * Properties of entity EventsHaveVotings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal of the column, which equals the bind slot minus one
         * and the cursor offset used in readEntity. The last argument is the SQL column name; the
         * id maps to _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Send = new Property(1, Boolean.class, "send", false, "SEND");
        public final static Property Event_voting_name = new Property(2, String.class, "event_voting_name", false, "EVENT_VOTING_NAME");
        public final static Property Voting_position = new Property(3, Integer.class, "voting_position", false, "VOTING_POSITION");
        public final static Property Event_id = new Property(4, long.class, "event_id", false, "EVENT_ID");
        public final static Property SurveyId = new Property(5, long.class, "surveyId", false, "SURVEY_ID");
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    private DaoSession daoSession;

    /**
     * Built once, on first use, by the convention to-many query, and reused after that through
     * per-thread copies.
     */
    private Query<EventsHaveVotings> convention_EventsHaveVotingsListQuery;

    public EventsHaveVotingsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is kept for attachEntity and for looking up the related DAOs in the deep
     * queries; the one-argument constructor leaves it null.
     */
    public EventsHaveVotingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column has no AUTOINCREMENT, so the id always comes from the entity. SEND stores
        // the Boolean as an INTEGER 0 or 1, and EVENT_ID and SURVEY_ID are NOT NULL to match their
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"events_have_votings\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"SEND\" INTEGER," + // 1: send
                "\"EVENT_VOTING_NAME\" TEXT," + // 2: event_voting_name
                "\"VOTING_POSITION\" INTEGER," + // 3: voting_position
                "\"EVENT_ID\" INTEGER NOT NULL ," + // 4: event_id
                "\"SURVEY_ID\" INTEGER NOT NULL ," + // 5: surveyId
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"events_have_votings\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventsHaveVotings entity) {
        // Clears earlier bindings, so a field that is null leaves its slot unbound, which SQLite
        // treats as NULL.
        stmt.clearBindings();
        // The primitive id is always bound, so an entity that still has the default id 0 is
        // written with key 0.
        stmt.bindLong(1, entity.getId());
 
        Boolean send = entity.getSend();
        if (send != null) {
            // Writes true as 1 and false as 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(2, send ? 1L: 0L);
        }
 
        String event_voting_name = entity.getEvent_voting_name();
        if (event_voting_name != null) {
            stmt.bindString(3, event_voting_name);
        }
 
        Integer voting_position = entity.getVoting_position();
        if (voting_position != null) {
            stmt.bindLong(4, voting_position);
        }
        stmt.bindLong(5, entity.getEvent_id());
        stmt.bindLong(6, entity.getSurveyId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    /**
     * Same slot order and null handling as the DatabaseStatement overload, for Android's
     * SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EventsHaveVotings entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Boolean send = entity.getSend();
        if (send != null) {
            stmt.bindLong(2, send ? 1L: 0L);
        }
 
        String event_voting_name = entity.getEvent_voting_name();
        if (event_voting_name != null) {
            stmt.bindString(3, event_voting_name);
        }
 
        Integer voting_position = entity.getVoting_position();
        if (voting_position != null) {
            stmt.bindLong(4, voting_position);
        }
        stmt.bindLong(5, entity.getEvent_id());
        stmt.bindLong(6, entity.getSurveyId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void attachEntity(EventsHaveVotings entity) {
        super.attachEntity(entity);
        // Hands the session to the entity, so its relation getters and its delete, update and
        // refresh can reach the DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read without an isNull check.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public EventsHaveVotings readEntity(Cursor cursor, int offset) {
        EventsHaveVotings entity = new EventsHaveVotings( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // send
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // event_voting_name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // voting_position
            cursor.getLong(offset + 4), // event_id
            cursor.getLong(offset + 5), // surveyId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EventsHaveVotings entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setSend(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setEvent_voting_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVoting_position(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setEvent_id(cursor.getLong(offset + 4));
        entity.setSurveyId(cursor.getLong(offset + 5));
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EventsHaveVotings entity, long rowId) {
        // Writes the SQLite row id back into the entity; for an INTEGER PRIMARY KEY column, the
        // row id is the _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EventsHaveVotings entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventsHaveVotings entity) {
        // Always throws: with a primitive id there is no null value to tell a new entity from a
        // stored one.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "eventsHaveVotingsList" to-many relationship of Convention. */
    public List<EventsHaveVotings> _queryConvention_EventsHaveVotingsList(Long convention_id) {
        // The lock only guards building the shared query once. forCurrentThread then gives each
        // thread its own copy, so setParameter calls from different threads do not interfere.
        synchronized (this) {
            if (convention_EventsHaveVotingsListQuery == null) {
                QueryBuilder<EventsHaveVotings> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real convention id is set before each
                // run.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_EventsHaveVotingsListQuery = queryBuilder.build();
            }
        }
        Query<EventsHaveVotings> query = convention_EventsHaveVotingsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // The text is cached after the first call; it depends only on the column lists of the four
        // DAOs.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This table's columns come first under alias T, then the event, survey and convention
            // columns under T0, T1 and T2. loadCurrentDeep reads the blocks in exactly this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getEventDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getSurveyDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            // A LEFT JOIN keeps the link row even when a target row is missing; the columns of the
            // missing block then read as NULL.
            builder.append(" FROM events_have_votings T");
            builder.append(" LEFT JOIN events T0 ON T.\"EVENT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN surveys T1 ON T.\"SURVEY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected EventsHaveVotings loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the base columns from offset 0. The lock flag is passed on to loadCurrent:
        // loadDeep passes true for its single row, and the list loader passes false because it
        // already holds the scope lock.
        EventsHaveVotings entity = loadCurrent(cursor, 0, lock);
        // The event block starts right after this table's 7 columns. For example, with E event
        // columns, the survey block starts at 7 + E.
        int offset = getAllColumns().length;

        Event event = loadCurrentOther(daoSession.getEventDao(), cursor, offset);
         // setEvent rejects null, so when no event row joined, event_id and the lazy cache are
         // left as they were.
         if(event != null) {
            entity.setEvent(event);
        }
        offset += daoSession.getEventDao().getAllColumns().length;

        Survey survey = loadCurrentOther(daoSession.getSurveyDao(), cursor, offset);
         // Same guard as for the event, because setSurvey also rejects null.
         if(survey != null) {
            entity.setSurvey(survey);
        }
        offset += daoSession.getSurveyDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // The convention result is passed on even when it is null, so setConvention(null) sets
        // convention_id to null on the entity.
        entity.setConvention(convention);

        return entity;    
    }

    public EventsHaveVotings loadDeep(Long key) {
        // Deep loading works only when the table has a single primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's key column with a placeholder; the key is then bound as a
        // string argument.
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
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new EventsHaveVotings objects. */
    public List<EventsHaveVotings> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front; an empty cursor returns an empty list
        // without touching the identity scope.
        int count = cursor.getCount();
        List<EventsHaveVotings> list = new ArrayList<EventsHaveVotings>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope stays locked for the whole loop and is unlocked in finally, even if a
                // row fails to load. reserveRoom prepares the scope for count entries.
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
    
    protected List<EventsHaveVotings> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed whether or not loading succeeds.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<EventsHaveVotings> queryDeep(String where, String... selectionArg) {
        // The where string is appended as it is after the deep SELECT, so it must bring its own
        // keyword, for example "WHERE T.SEND=?". Columns need the T, T0, T1 or T2 prefix because
        // the joined tables share names such as _id.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
