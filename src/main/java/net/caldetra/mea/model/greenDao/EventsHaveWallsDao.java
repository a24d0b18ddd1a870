/*
 * Maps EventsHaveWalls objects to the events_have_walls table through greenDAO's AbstractDao. Bind
 * slots 1 to 6, Properties indexes 0 to 5 and cursor offsets all follow one column order. The key
 * is a nullable Long backed by an AUTOINCREMENT column: an entity without an id gets its key from
 * SQLite on insert, and hasKey reports whether an entity has one. Two prepared to-many queries
 * return the rows that belong to one convention or one event. The deep methods join the event,
 * wallOfIdea and convention tables into one row, then split it back into an entity with its three
 * related objects by column counts.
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
 * DAO for table "events_have_walls".
*/
public class EventsHaveWallsDao extends AbstractDao<EventsHaveWalls, Long> {

    public static final String TABLENAME = "events_have_walls";

    /**
     * Properties of entity EventsHaveWalls.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which equals the bind slot minus one and the
         * cursor offset in readEntity; the last is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Event_id = new Property(1, Long.class, "event_id", false, "EVENT_ID");
        public final static Property WallOfIdea_id = new Property(2, Long.class, "wallOfIdea_id", false, "WALL_OF_IDEA_ID");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Convention_id = new Property(5, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    private DaoSession daoSession;

    /**
     * Each query is built on first use and then shared; callers run a per-thread copy of it.
     */
    private Query<EventsHaveWalls> convention_EventsHaveWallsListQuery;
    private Query<EventsHaveWalls> event_EventsHaveWallsListQuery;

    public EventsHaveWallsDao(DaoConfig config) {
        super(config);
    }
    
    public EventsHaveWallsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // The session is kept for attachEntity and for the related DAOs in the deep queries; the
        // one-argument constructor leaves it null.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite choose the id when _id is given as NULL; every other column
        // here accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"events_have_walls\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: event_id
                "\"WALL_OF_IDEA_ID\" INTEGER," + // 2: wallOfIdea_id
                "\"POSITION\" INTEGER," + // 3: position
                "\"NAME\" TEXT," + // 4: name
                "\"CONVENTION_ID\" INTEGER);"); // 5: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"events_have_walls\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventsHaveWalls entity) {
        // Clears earlier bindings, so a field that is null leaves its slot unbound, which SQLite
        // reads as NULL.
        stmt.clearBindings();
 
        // An id that is still null is not bound, so an insert sends NULL for _id and SQLite
        // assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long event_id = entity.getEvent_id();
        if (event_id != null) {
            stmt.bindLong(2, event_id);
        }
 
        Long wallOfIdea_id = entity.getWallOfIdea_id();
        if (wallOfIdea_id != null) {
            stmt.bindLong(3, wallOfIdea_id);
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
    protected final void bindValues(SQLiteStatement stmt, EventsHaveWalls entity) {
        // Same slot order and null handling as the DatabaseStatement overload, for Android's
        // SQLiteStatement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long event_id = entity.getEvent_id();
        if (event_id != null) {
            stmt.bindLong(2, event_id);
        }
 
        Long wallOfIdea_id = entity.getWallOfIdea_id();
        if (wallOfIdea_id != null) {
            stmt.bindLong(3, wallOfIdea_id);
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
    protected final void attachEntity(EventsHaveWalls entity) {
        super.attachEntity(entity);
        // Hands the session to the entity, so its lazy relations and its delete, update and
        // refresh can work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Unlike the votings table, the key column can come back null, so it is checked first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EventsHaveWalls readEntity(Cursor cursor, int offset) {
        EventsHaveWalls entity = new EventsHaveWalls( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // event_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // wallOfIdea_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EventsHaveWalls entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEvent_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWallOfIdea_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConvention_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EventsHaveWalls entity, long rowId) {
        // Stores the row id that SQLite chose, which equals _id here, so a later update or delete
        // finds the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EventsHaveWalls entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventsHaveWalls entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "eventsHaveWallsList" to-many relationship of Convention. */
    public List<EventsHaveWalls> _queryConvention_EventsHaveWallsList(Long convention_id) {
        // The lock only guards building the query once; forCurrentThread then isolates the
        // parameter for each thread.
        synchronized (this) {
            if (convention_EventsHaveWallsListQuery == null) {
                QueryBuilder<EventsHaveWalls> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, which is set to the convention id on each
                // call.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_EventsHaveWallsListQuery = queryBuilder.build();
            }
        }
        Query<EventsHaveWalls> query = convention_EventsHaveWallsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "eventsHaveWallsList" to-many relationship of Event. */
    public List<EventsHaveWalls> _queryEvent_EventsHaveWallsList(Long event_id) {
        synchronized (this) {
            if (event_EventsHaveWallsListQuery == null) {
                QueryBuilder<EventsHaveWalls> queryBuilder = queryBuilder();
                // Same pattern as the convention query; parameter 0 receives the event id.
                queryBuilder.where(Properties.Event_id.eq(null));
                event_EventsHaveWallsListQuery = queryBuilder.build();
            }
        }
        Query<EventsHaveWalls> query = event_EventsHaveWallsListQuery.forCurrentThread();
        query.setParameter(0, event_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // The text is cached after the first call; it depends only on the column lists of the four
        // DAOs.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This table's columns come first under T, then the event, wallOfIdea and convention
            // columns under T0, T1 and T2. loadCurrentDeep reads the blocks in this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getEventDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getWallOfIdeaDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM events_have_walls T");
            builder.append(" LEFT JOIN events T0 ON T.\"EVENT_ID\"=T0.\"_id\"");
            // The LEFT JOINs keep wall links whose target rows are missing; the missing block then
            // reads as NULLs.
            builder.append(" LEFT JOIN wallOfIdea T1 ON T.\"WALL_OF_IDEA_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected EventsHaveWalls loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the base columns from offset 0 and passes the lock flag on to loadCurrent. The
        // list loader passes false because it already holds the scope lock.
        EventsHaveWalls entity = loadCurrent(cursor, 0, lock);
        // The event block starts after this table's 6 columns. For example, with E event columns
        // and W wall columns, the wall block starts at 6 + E and the convention block at 6 + E +
        // W.
        int offset = getAllColumns().length;

        Event event = loadCurrentOther(daoSession.getEventDao(), cursor, offset);
        // Unlike the votings DAO, a null result is passed on as well, so a missing event row sets
        // event_id to null on the entity.
        entity.setEvent(event);
        offset += daoSession.getEventDao().getAllColumns().length;

        WallOfIdea wallOfIdea = loadCurrentOther(daoSession.getWallOfIdeaDao(), cursor, offset);
        entity.setWallOfIdea(wallOfIdea);
        offset += daoSession.getWallOfIdeaDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public EventsHaveWalls loadDeep(Long key) {
        // Deep loading works only when the table has a single primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument for the placeholder on T's key column.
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
    
    /** Reads all available rows from the given cursor and returns a list of new EventsHaveWalls objects. */
    public List<EventsHaveWalls> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front; an empty cursor returns an empty list
        // without locking the identity scope.
        int count = cursor.getCount();
        List<EventsHaveWalls> list = new ArrayList<EventsHaveWalls>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope stays locked across the whole loop and is unlocked in finally, even if
                // a row fails to load.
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
    
    protected List<EventsHaveWalls> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed whether or not loading succeeds.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<EventsHaveWalls> queryDeep(String where, String... selectionArg) {
        // The where string is appended as it is after the deep SELECT, so it needs its own
        // keyword, for example "WHERE T.POSITION=?". Columns need the T, T0, T1 or T2 prefix
        // because the joined tables share names such as _id.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
