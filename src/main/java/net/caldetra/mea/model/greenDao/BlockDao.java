/*
 * Maps Block entities to and from rows of the "blocks" table through greenDAO, converting each
 * field to a SQL column and back at fixed positions. The column order set by createTable is shared
 * by Properties, both bindValues methods and both readEntity methods, so all of them must change
 * together. Three lazily built queries fetch the blocks of one event, day or convention. The
 * deep-load methods use the session's Event, Day and Convention DAOs to read a block and its three
 * parents from one LEFT JOIN cursor, with column offsets that must follow the join order.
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
 * DAO for table "blocks".
*/
public class BlockDao extends AbstractDao<Block, Long> {

    public static final String TABLENAME = "blocks";

    /**
     * Properties of entity Block.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    
    public static class Properties {
		/**
		 * Each property's ordinal is its column index in the table and in a cursor row read at
		 * offset 0. It is also one less than its bind index in bindValues, so Start (ordinal 1) is
		 * bound at index 2.
		 */
		public final static Property Id = new Property(0, long.class, "id", true, "_id");
		public final static Property Start = new Property(1, String.class, "start", false, "START");
		public final static Property End = new Property(2, String.class, "end", false, "END");
		public final static Property Room = new Property(3, String.class, "room", false, "ROOM");
		public final static Property InPlaner = new Property(4, Boolean.class, "inPlaner", false, "IN_PLANER");
		public final static Property NeedPlannerSync = new Property(5, Boolean.class, "needPlannerSync", false, "NEED_PLANNER_SYNC");
		public final static Property Parent_id = new Property(6, String.class, "parent_id", false, "PARENT_ID");
		public final static Property RoomLink = new Property(7, String.class, "roomLink", false, "ROOM_LINK");
		public final static Property Booking = new Property(8, String.class, "booking", false, "BOOKING");
		public final static Property IsBooked = new Property(9, Boolean.class, "isBooked", false, "IS_BOOKED");
		public final static Property StartUnix = new Property(10, Long.class, "startUnix", false, "START_UNIX");
		public final static Property EndUnix = new Property(11, Long.class, "endUnix", false, "END_UNIX");
		public final static Property IsBookingFull = new Property(12, Boolean.class, "isBookingFull", false, "IS_BOOKING_FULL");
		public final static Property Route_id = new Property(13, Long.class, "route_id", false, "ROUTE_ID");
		public final static Property Event_id = new Property(14, Long.class, "Event_id", false, "EVENT_ID");
		public final static Property Day_id = new Property(15, Long.class, "Day_id", false, "DAY_ID");
		public final static Property Convention_id = new Property(16, Long.class, "convention_id", false, "CONVENTION_ID");
    };

    /**
     * Only the two-argument constructor sets this. attachEntity, getSelectDeep and loadCurrentDeep
     * read it to reach the session and the other DAOs.
     */
    private DaoSession daoSession;

    /**
     * These start null and are each built once, on the first call to the matching _query method.
     * After that they are reused as templates.
     */
    private Query<Block> event_BlockListQuery;
    private Query<Block> day_BlockListQuery;
    private Query<Block> convention_BlockListQuery;

    public BlockDao(DaoConfig config) {
        super(config);
    }
    
    public BlockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The column order here is the index order used by every bind and read method in this
        // class. Only _id and START are NOT NULL; every other column accepts NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"blocks\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"START\" TEXT NOT NULL ," + // 1: start
                "\"END\" TEXT," + // 2: end
                "\"ROOM\" TEXT," + // 3: room
                "\"IN_PLANER\" INTEGER," + // 4: inPlaner
                "\"NEED_PLANNER_SYNC\" INTEGER," + // 5: needPlannerSync
                "\"PARENT_ID\" TEXT," + // 6: parent_id
                "\"ROOM_LINK\" TEXT," + // 7: roomLink
                "\"BOOKING\" TEXT," + // 8: booking
                "\"IS_BOOKED\" INTEGER," + // 9: isBooked
                "\"START_UNIX\" INTEGER," + // 10: startUnix
                "\"END_UNIX\" INTEGER," + // 11: endUnix
                "\"IS_BOOKING_FULL\" INTEGER," + // 12: isBookingFull
                "\"ROUTE_ID\" INTEGER," + // 13: route_id
                "\"EVENT_ID\" INTEGER," + // 14: Event_id
                "\"DAY_ID\" INTEGER," + // 15: Day_id
                "\"CONVENTION_ID\" INTEGER);"); // 16: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail rather than
        // do nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"blocks\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Block entity) {
        // Clearing first means any column skipped below because its field is null is inserted as
        // SQL NULL, not as a value left over from the previous entity bound to this statement.
        stmt.clearBindings();
 
        // id and start are bound without a null check, so start must be set; its column is NOT
        // NULL.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getStart());
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(3, end);
        }
 
        String room = entity.getRoom();
        if (room != null) {
            stmt.bindString(4, room);
        }
 
        Boolean inPlaner = entity.getInPlaner();
        if (inPlaner != null) {
            // Booleans are stored as integers: true binds 1 and false binds 0, while a null
            // Boolean leaves the column NULL.
            stmt.bindLong(5, inPlaner ? 1L: 0L);
        }
 
        Boolean needPlannerSync = entity.getNeedPlannerSync();
        if (needPlannerSync != null) {
            stmt.bindLong(6, needPlannerSync ? 1L: 0L);
        }
 
        String parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindString(7, parent_id);
        }
 
        String roomLink = entity.getRoomLink();
        if (roomLink != null) {
            stmt.bindString(8, roomLink);
        }
 
        String booking = entity.getBooking();
        if (booking != null) {
            stmt.bindString(9, booking);
        }
 
        Boolean isBooked = entity.getIsBooked();
        if (isBooked != null) {
            stmt.bindLong(10, isBooked ? 1L: 0L);
        }
 
        Long startUnix = entity.getStartUnix();
        if (startUnix != null) {
            stmt.bindLong(11, startUnix);
        }
 
        Long endUnix = entity.getEndUnix();
        if (endUnix != null) {
            stmt.bindLong(12, endUnix);
        }
 
        Boolean isBookingFull = entity.getIsBookingFull();
        if (isBookingFull != null) {
            stmt.bindLong(13, isBookingFull ? 1L: 0L);
        }
 
        Long route_id = entity.getRoute_id();
        if (route_id != null) {
            stmt.bindLong(14, route_id);
        }
 
        Long event_id = entity.getEvent_id();
        if (event_id != null) {
            stmt.bindLong(15, event_id);
        }
 
        Long day_id = entity.getDay_id();
        if (day_id != null) {
            stmt.bindLong(16, day_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(17, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Block entity) {
        // This is the same binding as the DatabaseStatement version, for a plain Android
        // statement. The indexes and null rules must stay identical in both.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getStart());
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(3, end);
        }
 
        String room = entity.getRoom();
        if (room != null) {
            stmt.bindString(4, room);
        }
 
        Boolean inPlaner = entity.getInPlaner();
        if (inPlaner != null) {
            stmt.bindLong(5, inPlaner ? 1L: 0L);
        }
 
        Boolean needPlannerSync = entity.getNeedPlannerSync();
        if (needPlannerSync != null) {
            stmt.bindLong(6, needPlannerSync ? 1L: 0L);
        }
 
        String parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindString(7, parent_id);
        }
 
        String roomLink = entity.getRoomLink();
        if (roomLink != null) {
            stmt.bindString(8, roomLink);
        }
 
        String booking = entity.getBooking();
        if (booking != null) {
            stmt.bindString(9, booking);
        }
 
        Boolean isBooked = entity.getIsBooked();
        if (isBooked != null) {
            stmt.bindLong(10, isBooked ? 1L: 0L);
        }
 
        Long startUnix = entity.getStartUnix();
        if (startUnix != null) {
            stmt.bindLong(11, startUnix);
        }
 
        Long endUnix = entity.getEndUnix();
        if (endUnix != null) {
            stmt.bindLong(12, endUnix);
        }
 
        Boolean isBookingFull = entity.getIsBookingFull();
        if (isBookingFull != null) {
            stmt.bindLong(13, isBookingFull ? 1L: 0L);
        }
 
        Long route_id = entity.getRoute_id();
        if (route_id != null) {
            stmt.bindLong(14, route_id);
        }
 
        Long event_id = entity.getEvent_id();
        if (event_id != null) {
            stmt.bindLong(15, event_id);
        }
 
        Long day_id = entity.getDay_id();
        if (day_id != null) {
            stmt.bindLong(16, day_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(17, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Block entity) {
        super.attachEntity(entity);
        // Giving the entity the session lets it resolve its relations and run its own update or
        // delete later.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the block's slice of the row, so offset must point at the
        // block's first column.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Block readEntity(Cursor cursor, int offset) {
        // offset lets the same reader work on joined rows, where block columns need not start at
        // 0. Each nullable column is checked with isNull first, so NULL stays null instead of
        // becoming 0 or false. Boolean columns read as getShort != 0, so a stored 1 gives true and
        // NULL gives null.
        Block entity = new Block( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // start
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // end
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // room
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // inPlaner
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // needPlannerSync
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // parent_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // roomLink
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // booking
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isBooked
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // startUnix
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // endUnix
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isBookingFull
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // route_id
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // event_id
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // day_id
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Block entity, int offset) {
        // This overwrites every field of an existing entity from the row, including setting
        // nullable fields back to null, using the same offsets as the constructor form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setStart(cursor.getString(offset + 1));
        entity.setEnd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoom(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInPlaner(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setNeedPlannerSync(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setParent_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRoomLink(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBooking(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsBooked(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setStartUnix(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setEndUnix(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setIsBookingFull(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setRoute_id(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setEvent_id(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setDay_id(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setConvention_id(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Block entity, long rowId) {
        // After an insert, the SQLite row id becomes the entity's id, so the in-memory object
        // matches its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Block entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Block entity) {
        // This always throws, so callers cannot use it to test whether a Block has been assigned a
        // key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the to-many relationship of Event. */
    public List<Block> _queryEvent_BlockList(Long event_id) {
        // The lock makes sure only one thread builds the shared query. eq(null) is a placeholder
        // for parameter 0, which setParameter fills on each call.
        synchronized (this) {
            if (event_BlockListQuery == null) {
                QueryBuilder<Block> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Event_id.eq(null));
                event_BlockListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not disturb another thread using the same template.
        Query<Block> query = event_BlockListQuery.forCurrentThread();
        query.setParameter(0, event_id);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Day. */
    public List<Block> _queryDay_BlockList(Long day_id) {
        synchronized (this) {
            if (day_BlockListQuery == null) {
                QueryBuilder<Block> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Day_id.eq(null));
                day_BlockListQuery = queryBuilder.build();
            }
        }
        Query<Block> query = day_BlockListQuery.forCurrentThread();
        query.setParameter(0, day_id);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Convention. */
    public List<Block> _queryConvention_BlockList(Long convention_id) {
        synchronized (this) {
            if (convention_BlockListQuery == null) {
                QueryBuilder<Block> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_BlockListQuery = queryBuilder.build();
            }
        }
        Query<Block> query = convention_BlockListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * This holds the cached SELECT ... FROM ... JOIN prefix. It is built on the first call to
     * getSelectDeep and reused for every deep load afterward.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Block columns come first under alias T, then the event, day and convention columns
            // under T0, T1 and T2. loadCurrentDeep reads them back in exactly this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getEventDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDayDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM blocks T");
            // LEFT JOINs keep a block that has no event, day or convention. For such a block, the
            // missing side's columns come back as NULL.
            builder.append(" LEFT JOIN events T0 ON T.\"EVENT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN days T1 ON T.\"DAY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly to the cached prefix.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Block loadCurrentDeep(Cursor cursor, boolean lock) {
        // The block is read from offset 0 and its parents from the offsets that follow. For
        // example, with 17 block columns the event slice starts at index 17, and the day slice
        // starts at 17 plus the number of event columns.
        Block entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Event event = loadCurrentOther(daoSession.getEventDao(), cursor, offset);
        entity.setEvent(event);
        offset += daoSession.getEventDao().getAllColumns().length;

        Day day = loadCurrentOther(daoSession.getDayDao(), cursor, offset);
        entity.setDay(day);
        offset += daoSession.getDayDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Block loadDeep(Long key) {
        // The key goes into the WHERE clause as a string argument. A null key returns null without
        // running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No matching row gives null. More than one matching row throws IllegalStateException,
            // reporting the cursor's row count.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // The lock is true here because this single load does not hold the identity-scope
            // lock, unlike the bulk loop below.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The finally block closes the cursor on every path: normal return, no row, or an
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Block objects. */
    public List<Block> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Block> list = new ArrayList<Block>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop, and room is reserved for count
            // entries. This is cheaper than locking once per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // The lock is false because the scope lock, when one exists, is already held
                    // for the whole loop.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor returns an empty list without ever touching the identity scope.
        return list;
    }
    
    protected List<Block> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Block> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the join prefix, so it must begin with a clause keyword
        // such as WHERE. selectionArg values fill its ? placeholders, and the cursor is closed
        // after all rows are read.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
