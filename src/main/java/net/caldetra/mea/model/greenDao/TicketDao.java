/*
 * Maps Ticket objects to and from the TICKET table on top of greenDAO's AbstractDao. It creates
 * and drops the table, binds entity fields to statement parameters by column position, and
 * rebuilds entities from cursor columns starting at a given offset. Column order is fixed by the
 * Properties indexes 0 to 5, and it must match the CREATE TABLE statement, the bindValues
 * positions (index plus one) and the readEntity offsets. Entities it attaches receive the session
 * so they can resolve their Convention lazily. It also offers deep reads that LEFT JOIN the
 * convention table and fill both the Ticket and its Convention from one row.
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
 * DAO for table "TICKET".
*/
public class TicketDao extends AbstractDao<Ticket, Long> {

    public static final String TABLENAME = "TICKET";

    /**
     * Properties of entity Ticket.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key column "_id"; it is a boxed Long so the key may be null before insert, which
         * leaves the database to generate it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CheckInIdentifier = new Property(1, String.class, "checkInIdentifier", false, "CHECK_IN_IDENTIFIER");
        public final static Property LockSceenDisplay = new Property(2, Boolean.class, "lockSceenDisplay", false, "LOCK_SCEEN_DISPLAY");
        public final static Property Start = new Property(3, Long.class, "start", false, "START");
        public final static Property End = new Property(4, Long.class, "end", false, "END");
        public final static Property Convention_id = new Property(5, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and the deep-read helpers use it, so
     * with the one-argument constructor it stays null.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use under the DAO lock and then reused; each call works on a per-thread
     * copy.
     */
    private Query<Ticket> convention_TicketListQuery;

    public TicketDao(DaoConfig config) {
        super(config);
    }
    
    public TicketDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "TICKET", so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TICKET\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHECK_IN_IDENTIFIER\" TEXT," + // 1: checkInIdentifier
                "\"LOCK_SCEEN_DISPLAY\" INTEGER," + // 2: lockSceenDisplay
                "\"START\" INTEGER," + // 3: start
                "\"END\" INTEGER," + // 4: end
                "\"CONVENTION_ID\" INTEGER);"); // 5: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TICKET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Ticket entity) {
        // The statement is reused across entities and a null field binds nothing, so without
        // clearing, a slot would keep the previous entity's value instead of being NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String checkInIdentifier = entity.getCheckInIdentifier();
        if (checkInIdentifier != null) {
            stmt.bindString(2, checkInIdentifier);
        }
 
        Boolean lockSceenDisplay = entity.getLockSceenDisplay();
        // The Boolean is stored as 1 or 0 in an INTEGER column; readEntity turns any nonzero value
        // back into true.
        if (lockSceenDisplay != null) {
            stmt.bindLong(3, lockSceenDisplay ? 1L: 0L);
        }
 
        Long start = entity.getStart();
        if (start != null) {
            stmt.bindLong(4, start);
        }
 
        Long end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(5, end);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type; keep
     * both in step when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Ticket entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String checkInIdentifier = entity.getCheckInIdentifier();
        if (checkInIdentifier != null) {
            stmt.bindString(2, checkInIdentifier);
        }
 
        Boolean lockSceenDisplay = entity.getLockSceenDisplay();
        if (lockSceenDisplay != null) {
            stmt.bindLong(3, lockSceenDisplay ? 1L: 0L);
        }
 
        Long start = entity.getStart();
        if (start != null) {
            stmt.bindLong(4, start);
        }
 
        Long end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(5, end);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Ticket entity) {
        super.attachEntity(entity);
        // Hands the session to each entity the DAO attaches, which makes Ticket.getConvention and
        // the active delete, update and refresh methods usable.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; offset shifts that block when a row
        // carries columns of several tables, as in the deep join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Ticket readEntity(Cursor cursor, int offset) {
        // Each column is null-checked before reading so that SQL NULL becomes Java null rather
        // than 0 or false; for example, a row whose LOCK_SCEEN_DISPLAY is NULL yields a ticket
        // with a null flag.
        Ticket entity = new Ticket( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // checkInIdentifier
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // lockSceenDisplay
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // start
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // end
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Ticket entity, int offset) {
        // Overwrites every field of an existing instance in place, with the same null handling,
        // rather than creating a new ticket.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCheckInIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLockSceenDisplay(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setStart(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEnd(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setConvention_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Ticket entity, long rowId) {
        // Copies the id SQLite chose into the entity, so a ticket inserted with a null id carries
        // its new key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Ticket entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Ticket entity) {
        // A ticket has a key only when its id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "ticketList" to-many relationship of Convention. */
    public List<Ticket> _queryConvention_TicketList(Long convention_id) {
        synchronized (this) {
            if (convention_TicketListQuery == null) {
                QueryBuilder<Ticket> queryBuilder = queryBuilder();
                // The null here is only a placeholder parameter; every call sets parameter 0 to
                // the requested convention id before running the query.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_TicketListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not disturb the same query running on another thread.
        Query<Ticket> query = convention_TicketListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    /**
     * Builds and caches the SELECT prefix for deep reads: all Ticket columns under alias T, then
     * all Convention columns under T0, from a left join on CONVENTION_ID. Tickets without a
     * matching convention still come back. The prefix ends with a space so a WHERE clause can be
     * appended directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM TICKET T");
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Ticket loadCurrentDeep(Cursor cursor, boolean lock) {
        // The Ticket fills the columns starting at 0 and the Convention columns follow, so their
        // offset equals the Ticket column count, which is 6 here.
        Ticket entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also marks the key as resolved, so later getConvention calls return this
        // instance without another load.
        entity.setConvention(convention);

        return entity;    
    }

    public Ticket loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key condition on alias T with a placeholder, so the key travels as a
        // selection argument rather than inside the SQL text.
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
            // Passing true lets this single load take the identity-scope lock itself, whereas
            // loadAllDeepFromCursor holds the lock across its loop and passes false.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Ticket objects. */
    public List<Ticket> loadAllDeepFromCursor(Cursor cursor) {
        // count pre-sizes the list; an empty cursor returns an empty list without touching the
        // identity scope.
        int count = cursor.getCount();
        List<Ticket> list = new ArrayList<Ticket>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locking once for all rows, with false passed per row below, avoids a lock per
                // entity; the finally block releases the lock even if a row fails to load.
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
    
    /**
     * Closes the cursor whether loading succeeds or throws, so the caller must not use it
     * afterwards.
     */
    protected List<Ticket> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Ticket> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the prefix's trailing space, so it must begin
        // with a keyword, e.g. queryDeep("WHERE T.\"START\" > ?", "100"); the arguments fill its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
