/*
 * Maps CustomEvent objects to and from rows of a 14-column table. Properties fixes each field's
 * position, and createTable, bindValues and readEntity all rely on that same order. Writes pass
 * through bindValues, which has two identical copies, one per statement type. Reads pass through
 * readEntity, and attachEntity hands the session to each entity so its lazy convention lookup and
 * its update, delete and refresh methods work. A cached query with a parameter serves the
 * Convention-to-events relation. The deep methods join each event with its convention in one
 * SELECT and split the cursor columns at the event column count.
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
 * DAO for table "CUSTOM_EVENT".
*/
public class CustomEventDao extends AbstractDao<CustomEvent, Long> {

    public static final String TABLENAME = "CUSTOM_EVENT";

    /**
     * Properties of entity CustomEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 13 must match the column order in createTable and the offsets in
         * readEntity. The bind index is the ordinal plus 1 because SQLite parameters start at 1.
         * Only Id is the primary key, and it maps to column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DayId = new Property(1, Long.class, "dayId", false, "DAY_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Start = new Property(4, String.class, "start", false, "START");
        public final static Property End = new Property(5, String.class, "end", false, "END");
        public final static Property StartUnix = new Property(6, Long.class, "startUnix", false, "START_UNIX");
        public final static Property EndUnix = new Property(7, Long.class, "endUnix", false, "END_UNIX");
        public final static Property Date = new Property(8, String.class, "date", false, "DATE");
        public final static Property ModifiedUnixTs = new Property(9, String.class, "modifiedUnixTs", false, "MODIFIED_UNIX_TS");
        public final static Property IsTemp = new Property(10, Boolean.class, "isTemp", false, "IS_TEMP");
        public final static Property NeedSync = new Property(11, Boolean.class, "needSync", false, "NEED_SYNC");
        public final static Property Deleted = new Property(12, Boolean.class, "deleted", false, "DELETED");
        public final static Property Convention_id = new Property(13, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor. attachEntity, getSelectDeep and loadCurrentDeep
     * all use it, so DAOs built with the one-argument constructor leave entities detached.
     */
    private DaoSession daoSession;

    /**
     * Built on first use under the DAO's lock and then shared; each call takes a per-thread copy
     * before binding its parameter.
     */
    private Query<CustomEvent> convention_CustomEventListQuery;

    public CustomEventDao(DaoConfig config) {
        super(config);
    }
    
    public CustomEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "CUSTOM_EVENT". In
        // SQLite, "_id" INTEGER PRIMARY KEY aliases the rowid, so an insert with a NULL id
        // receives a fresh rowid.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DAY_ID\" INTEGER," + // 1: dayId
                "\"TITLE\" TEXT," + // 2: title
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"START\" TEXT," + // 4: start
                "\"END\" TEXT," + // 5: end
                "\"START_UNIX\" INTEGER," + // 6: startUnix
                "\"END_UNIX\" INTEGER," + // 7: endUnix
                "\"DATE\" TEXT," + // 8: date
                "\"MODIFIED_UNIX_TS\" TEXT," + // 9: modifiedUnixTs
                "\"IS_TEMP\" INTEGER," + // 10: isTemp
                "\"NEED_SYNC\" INTEGER," + // 11: needSync
                "\"DELETED\" INTEGER," + // 12: deleted
                "\"CONVENTION_ID\" INTEGER);"); // 13: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomEvent entity) {
        // Cleared first so that every field skipped below as null stays NULL, rather than keeping
        // a value bound on an earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which lets SQLite assign the rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Long dayId = entity.getDayId();
        if (dayId != null) {
            stmt.bindLong(2, dayId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String start = entity.getStart();
        if (start != null) {
            stmt.bindString(5, start);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(6, end);
        }
 
        Long startUnix = entity.getStartUnix();
        if (startUnix != null) {
            stmt.bindLong(7, startUnix);
        }
 
        Long endUnix = entity.getEndUnix();
        if (endUnix != null) {
            stmt.bindLong(8, endUnix);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(9, date);
        }
 
        String modifiedUnixTs = entity.getModifiedUnixTs();
        if (modifiedUnixTs != null) {
            stmt.bindString(10, modifiedUnixTs);
        }
 
        Boolean isTemp = entity.getIsTemp();
        if (isTemp != null) {
            // Stored as 1 or 0; readEntity turns a non-zero short back into true.
            stmt.bindLong(11, isTemp ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(12, needSync ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(13, deleted ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomEvent entity) {
        // Same layout as the DatabaseStatement overload; a change to the columns must be made in
        // both copies.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long dayId = entity.getDayId();
        if (dayId != null) {
            stmt.bindLong(2, dayId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String start = entity.getStart();
        if (start != null) {
            stmt.bindString(5, start);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(6, end);
        }
 
        Long startUnix = entity.getStartUnix();
        if (startUnix != null) {
            stmt.bindLong(7, startUnix);
        }
 
        Long endUnix = entity.getEndUnix();
        if (endUnix != null) {
            stmt.bindLong(8, endUnix);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(9, date);
        }
 
        String modifiedUnixTs = entity.getModifiedUnixTs();
        if (modifiedUnixTs != null) {
            stmt.bindString(10, modifiedUnixTs);
        }
 
        Boolean isTemp = entity.getIsTemp();
        if (isTemp != null) {
            stmt.bindLong(11, isTemp ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(12, needSync ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(13, deleted ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void attachEntity(CustomEvent entity) {
        // The base class attaches first, then the session is handed over so the entity's
        // convention lookup and its update and delete methods work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset. Offset lets the same code read a row whose
        // columns start further right in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CustomEvent readEntity(Cursor cursor, int offset) {
        // In a plain load the offset is 0, so columns 0 to 13 fill the fields in constructor
        // order.
        CustomEvent entity = new CustomEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // dayId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // start
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // end
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // startUnix
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // endUnix
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // date
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // modifiedUnixTs
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isTemp
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // needSync
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // deleted
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CustomEvent entity, int offset) {
        // Overwrites every field, nulls included, and leaves the session and the cached convention
        // alone. A changed convention_id makes the next getConvention reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDayId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStart(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnd(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartUnix(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setEndUnix(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setModifiedUnixTs(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsTemp(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setNeedSync(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setDeleted(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setConvention_id(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CustomEvent entity, long rowId) {
        // Example: inserting an event with a null id that receives row id 42 makes getId return
        // 42, so a later update or delete finds the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CustomEvent entity) {
        // Accepts a null entity and returns null. hasKey, by contrast, calls getId on the entity
        // directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CustomEvent entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls and in-place reads into an existing entity.
        return true;
    }
    
    /** Internal query to resolve the "customEventList" to-many relationship of Convention. */
    public List<CustomEvent> _queryConvention_CustomEventList(Long convention_id) {
        synchronized (this) {
            // eq(null) only reserves parameter 0, which is bound on every call, so one query built
            // once serves every convention id.
            if (convention_CustomEventListQuery == null) {
                QueryBuilder<CustomEvent> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_CustomEventListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setParameter calls from different
        // threads do not overwrite one another.
        Query<CustomEvent> query = convention_CustomEventListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and reused. It ends with a space so that loadDeep and queryDeep can append
        // their clause directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM CUSTOM_EVENT T");
            // LEFT JOIN keeps events whose CONVENTION_ID matches no convention row; their
            // convention columns come back NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected CustomEvent loadCurrentDeep(Cursor cursor, boolean lock) {
        // Event columns come first in the deep SELECT. The offset below equals the event column
        // count, 14, so convention columns are read from index 14 onward.
        CustomEvent entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention replaces convention_id and the cache key with values taken from the joined
        // object. A null result therefore clears convention_id in memory too, and a later
        // getConvention uses this object without a query.
        entity.setConvention(convention);

        return entity;    
    }

    public CustomEvent loadDeep(Long key) {
        // A null key returns null without running any query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's primary-key column with a ? placeholder, which keyArray
        // fills.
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
            // Passes true so that this single load takes the identity-scope lock itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the exception above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new CustomEvent objects. */
    public List<CustomEvent> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized from the row count, which is also passed to reserveRoom below.
        int count = cursor.getCount();
        List<CustomEvent> list = new ArrayList<CustomEvent>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, which is why loadCurrentDeep
            // is called with lock false for each row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks even if reading a row throws, so a failed batch does not leave the scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor yields an empty list and never touches the scope. This method does not
        // close the cursor; loadDeepAllAndCloseCursor does.
        return list;
    }
    
    protected List<CustomEvent> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor whether reading succeeds or throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<CustomEvent> queryDeep(String where, String... selectionArg) {
        // The where text follows the trailing space directly, so it must supply its own keyword
        // and use the T and T0 aliases. Example: queryDeep("WHERE T.\"DAY_ID\"=?", "3").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
