/*
 * Maps EventRating to the six-column EVENT_RATING table for greenDAO's AbstractDao. It creates and
 * drops the table, binds each nullable field to a statement parameter, and rebuilds entities from
 * cursor rows by column position, storing the Boolean as 0 or 1. It also serves the Convention
 * to-many lookup through a cached, parameterised query. The deep methods LEFT JOIN the convention
 * table so each rating comes back with its Convention already set. The ordinals in Properties, the
 * bind indexes in bindValues and the offsets in readEntity must agree.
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
 * DAO for table "EVENT_RATING".
*/
public class EventRatingDao extends AbstractDao<EventRating, Long> {

    public static final String TABLENAME = "EVENT_RATING";

    /**
     * Properties of entity EventRating.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 are the cursor offsets used by readEntity. Bind indexes are the ordinal
         * plus one, so Rate binds at 2 and Convention_id binds at 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Rate = new Property(1, Integer.class, "rate", false, "RATE");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property EventId = new Property(3, Long.class, "eventId", false, "EVENT_ID");
        public final static Property NeedSync = new Property(4, Boolean.class, "needSync", false, "NEED_SYNC");
        public final static Property Convention_id = new Property(5, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    private DaoSession daoSession;

    /**
     * Created once by _queryConvention_EventRatingList under this DAO's monitor and shared by all
     * later calls.
     */
    private Query<EventRating> convention_EventRatingListQuery;

    public EventRatingDao(DaoConfig config) {
        super(config);
    }
    
    public EventRatingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Needed by attachEntity and by the deep loaders to reach ConventionDao.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out rowids that are never reused, even after the highest
        // row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_RATING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RATE\" INTEGER," + // 1: rate
                "\"USER_ID\" TEXT," + // 2: userId
                "\"EVENT_ID\" INTEGER," + // 3: eventId
                "\"NEED_SYNC\" INTEGER," + // 4: needSync
                "\"CONVENTION_ID\" INTEGER);"); // 5: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_RATING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventRating entity) {
        // The statement is reused, so old bindings are cleared first. A null field is then simply
        // not bound, and SQLite writes NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer rate = entity.getRate();
        if (rate != null) {
            stmt.bindLong(2, rate);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(4, eventId);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0. A null Boolean
            // stays unbound and is stored as NULL.
            stmt.bindLong(5, needSync ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventRating entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer rate = entity.getRate();
        if (rate != null) {
            // The Integer rate widens to a long for binding. readEntity reads it back with getInt.
            stmt.bindLong(2, rate);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(4, eventId);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(5, needSync ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void attachEntity(EventRating entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EventRating readEntity(Cursor cursor, int offset) {
        // Each column checks for NULL before reading, so every nullable field comes back as null
        // rather than 0 or false.
        EventRating entity = new EventRating( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // rate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // eventId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // needSync
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EventRating entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRate(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEventId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // Updates an existing instance in place, with the same offsets and NULL rules as the
        // constructor form.
        entity.setNeedSync(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setConvention_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EventRating entity, long rowId) {
        // The insert rowid is the _id value, so the entity receives its generated key here. For
        // example, a rowId of 12 sets id to 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EventRating entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventRating entity) {
        // A null id means no key, so the entity counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "eventRatingList" to-many relationship of Convention. */
    public List<EventRating> _queryConvention_EventRatingList(Long convention_id) {
        synchronized (this) {
            // The where clause is built with a placeholder value that setParameter(0, …) replaces
            // for each call.
            if (convention_EventRatingListQuery == null) {
                QueryBuilder<EventRating> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_EventRatingListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy of the shared query, so the parameter
        // set next is not seen by other threads.
        Query<EventRating> query = convention_EventRatingListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Cached after the first call. The trailing space lets a WHERE clause be appended straight
        // after it.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM EVENT_RATING T");
            // A rating with a NULL or unmatched CONVENTION_ID still comes back, with NULL
            // convention columns.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected EventRating loadCurrentDeep(Cursor cursor, boolean lock) {
        EventRating entity = loadCurrent(cursor, 0, lock);
        // The convention block starts right after this entity's six columns, so the offset is 6.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // Sets convention_id from the loaded object and marks it resolved, so getConvention will
        // not query again.
        entity.setConvention(convention);

        return entity;    
    }

    public EventRating loadDeep(Long key) {
        // A null key returns null without running any query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        // The key is passed as a string argument for the single primary-key placeholder, for
        // example 42 becomes "42".
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no batch lock is held, unlike the list loader below.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new EventRating objects. */
    public List<EventRating> loadAllDeepFromCursor(Cursor cursor) {
        // The list is pre-sized to the row count, and the identity scope reserves the same room.
        int count = cursor.getCount();
        List<EventRating> list = new ArrayList<EventRating>(count);
        
        if (cursor.moveToFirst()) {
            // One lock is held for the whole batch, so rows load with lock false. The finally
            // block releases the lock even when reading a row throws. A cursor with no rows skips
            // the lock and returns an empty list.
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
    
    /**
     * Takes over the cursor and closes it on both success and failure.
     */
    protected List<EventRating> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<EventRating> queryDeep(String where, String... selectionArg) {
        // where is concatenated verbatim, so it must include its own WHERE and use the T and T0
        // aliases, for example "WHERE T.\"NEED_SYNC\"=?" with the argument "1".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
