/*
 * Maps EventsHaveSpeakers entities to and from the "events_have_speakers" table through greenDAO's
 * AbstractDao, keyed by the Long "_id" column. It works like the quiz link DAO above, but with
 * five columns and with SPEAKER_ID stored as TEXT. bindValues writes slots 1 to 5 and readEntity
 * reads offsets 0 to 4, in the order that Properties and createTable declare. Deep reads left-join
 * events, person and convention, and loadCurrentDeep splits each joined row into four entities.
 * The DaoSession from the two-argument constructor is handed to attached entities and supplies the
 * other DAOs used by the join.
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
 * DAO for table "events_have_speakers".
*/
public class EventsHaveSpeakersDao extends AbstractDao<EventsHaveSpeakers, Long> {

    public static final String TABLENAME = "events_have_speakers";

    /**
     * Properties of entity EventsHaveSpeakers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column ordinals here must match the createTable order, the bind slots (ordinal + 1) and
         * the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Event_id = new Property(1, Long.class, "event_id", false, "EVENT_ID");
        public final static Property Speaker_id = new Property(2, String.class, "speaker_id", false, "SPEAKER_ID");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null with the one-argument constructor; getSelectDeep and loadCurrentDeep call methods
     * on it, so deep reads need the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Lazily built per-relation queries, shared by all threads as templates and copied per thread
     * by forCurrentThread.
     */
    private Query<EventsHaveSpeakers> event_EventsHaveSpeakersListQuery;
    private Query<EventsHaveSpeakers> person_EventsHaveSpeakersListQuery;

    public EventsHaveSpeakersDao(DaoConfig config) {
        super(config);
    }
    
    public EventsHaveSpeakersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SPEAKER_ID is TEXT, not INTEGER, because it holds the String key that links to person;
        // every column except _id accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"events_have_speakers\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: event_id
                "\"SPEAKER_ID\" TEXT," + // 2: speaker_id
                "\"POSITION\" INTEGER," + // 3: position
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"events_have_speakers\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventsHaveSpeakers entity) {
        // Clearing first matters because null fields skip their bind; without it a reused
        // statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL so SQLite assigns the _id on insert.
            stmt.bindLong(1, id);
        }
 
        Long event_id = entity.getEvent_id();
        if (event_id != null) {
            stmt.bindLong(2, event_id);
        }
 
        String speaker_id = entity.getSpeaker_id();
        if (speaker_id != null) {
            // The string speaker id is bound with bindString, matching the TEXT column.
            stmt.bindString(3, speaker_id);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventsHaveSpeakers entity) {
        // Mirrors the DatabaseStatement overload slot for slot; change both together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long event_id = entity.getEvent_id();
        if (event_id != null) {
            stmt.bindLong(2, event_id);
        }
 
        String speaker_id = entity.getSpeaker_id();
        if (speaker_id != null) {
            stmt.bindString(3, speaker_id);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void attachEntity(EventsHaveSpeakers entity) {
        super.attachEntity(entity);
        // Giving the entity the session lets its lazy getters and active operations reach the
        // DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is _id, the first column of this entity's block within a possibly joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EventsHaveSpeakers readEntity(Cursor cursor, int offset) {
        // Reads offsets 0 to 4 in constructor order, mapping SQL NULL to Java null rather than to
        // 0 or an empty value.
        EventsHaveSpeakers entity = new EventsHaveSpeakers( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // event_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // speaker_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EventsHaveSpeakers entity, int offset) {
        // Overwrites every field of an existing instance in place, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEvent_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSpeaker_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EventsHaveSpeakers entity, long rowId) {
        // The new row's id is written back so the entity can later be updated or deleted; for
        // example, rowId 12 sets id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EventsHaveSpeakers entity) {
        // A null entity yields a null key; hasKey below needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventsHaveSpeakers entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class run updates and in-place refreshes for this entity type.
        return true;
    }
    
    /** Internal query to resolve the "eventsHaveSpeakersList" to-many relationship of Event. */
    public List<EventsHaveSpeakers> _queryEvent_EventsHaveSpeakersList(Long event_id) {
        // The lock makes the one-time build happen once; the null in eq(null) is only a parameter
        // slot that each call fills.
        synchronized (this) {
            if (event_EventsHaveSpeakersListQuery == null) {
                QueryBuilder<EventsHaveSpeakers> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Event_id.eq(null));
                event_EventsHaveSpeakersListQuery = queryBuilder.build();
            }
        }
        // Each thread sets parameter 0 on its own copy; a given event_id returns every link row
        // with that EVENT_ID.
        Query<EventsHaveSpeakers> query = event_EventsHaveSpeakersListQuery.forCurrentThread();
        query.setParameter(0, event_id);
        return query.list();
    }

    /** Internal query to resolve the "eventsHaveSpeakersList" to-many relationship of Person. */
    public List<EventsHaveSpeakers> _queryPerson_EventsHaveSpeakersList(String speaker_id) {
        // Same pattern keyed on the TEXT SPEAKER_ID column.
        synchronized (this) {
            if (person_EventsHaveSpeakersListQuery == null) {
                QueryBuilder<EventsHaveSpeakers> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Speaker_id.eq(null));
                person_EventsHaveSpeakersListQuery = queryBuilder.build();
            }
        }
        // A given speaker_id returns every link row whose SPEAKER_ID equals it.
        Query<EventsHaveSpeakers> query = person_EventsHaveSpeakersListQuery.forCurrentThread();
        query.setParameter(0, speaker_id);
        return query.list();
    }

    /**
     * The cached deep-select prefix, built on the first call to getSelectDeep and reused
     * afterwards.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The column blocks appear in the order T, T0 events, T1 person, T2 convention, which
            // loadCurrentDeep relies on when it advances its offset.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getEventDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPersonDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM events_have_speakers T");
            builder.append(" LEFT JOIN events T0 ON T.\"EVENT_ID\"=T0.\"_id\"");
            // Person is joined on its "ID" column rather than "_id", matching the text speaker
            // key.
            builder.append(" LEFT JOIN person T1 ON T.\"SPEAKER_ID\"=T1.\"ID\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets a "WHERE ..." clause be appended directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected EventsHaveSpeakers loadCurrentDeep(Cursor cursor, boolean lock) {
        EventsHaveSpeakers entity = loadCurrent(cursor, 0, lock);
        // This table has five columns, so the event block begins at cursor index 5, and the person
        // block begins after the event columns.
        int offset = getAllColumns().length;

        Event event = loadCurrentOther(daoSession.getEventDao(), cursor, offset);
        entity.setEvent(event);
        offset += daoSession.getEventDao().getAllColumns().length;

        // Each related entity is read from its block of the same row and passed to its setter;
        // setPerson also copies the Person's getID value into speaker_id.
        Person person = loadCurrentOther(daoSession.getPersonDao(), cursor, offset);
        entity.setPerson(person);
        offset += daoSession.getPersonDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public EventsHaveSpeakers loadDeep(Long key) {
        // Requires a single primary-key column; a null key then returns null with no query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's _id column with one placeholder, filled with
        // key.toString(); for example, 9 becomes "9".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row throws with the actual count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock true because this single load does not already hold the identity scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new EventsHaveSpeakers objects. */
    public List<EventsHaveSpeakers> loadAllDeepFromCursor(Cursor cursor) {
        // count presizes the list and the identity scope reservation.
        int count = cursor.getCount();
        List<EventsHaveSpeakers> list = new ArrayList<EventsHaveSpeakers>(count);
        
        if (cursor.moveToFirst()) {
            // Without an identity scope, rows are loaded with no locking.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The unlock in finally runs even if loading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // Returns an empty list for an empty cursor; closing the cursor is left to the caller or
        // to loadDeepAllAndCloseCursor.
        return list;
    }
    
    protected List<EventsHaveSpeakers> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<EventsHaveSpeakers> queryDeep(String where, String... selectionArg) {
        // where follows the prefix verbatim, so it must start with a clause such as "WHERE", use
        // the T, T0, T1 or T2 aliases, and supply one selectionArg for each ?, for example
        // queryDeep("WHERE T.\"EVENT_ID\"=?", "4").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
