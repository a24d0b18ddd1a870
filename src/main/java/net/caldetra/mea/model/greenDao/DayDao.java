/*
 * Maps Day entities to the days table, with greenDAO's AbstractDao supplying the generic
 * operations. The id is a non-null primitive that is written on every insert. Column positions 0
 * to 2 (id, day_date, convention_id) are shared by createTable, Properties, bindValues and
 * readEntity. Loaded entities get the session through attachEntity, and a cached parameterized
 * query lists a convention's days. The deep methods load each Day together with its Convention
 * through one LEFT JOIN, splitting each cursor row at this table's column count.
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
 * DAO for table "days".
*/
public class DayDao extends AbstractDao<Day, Long> {

    public static final String TABLENAME = "days";

    /**
     * Properties of entity Day.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Typed as primitive long to match Day's id field, which cannot be null.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Day_date = new Property(1, String.class, "day_date", false, "DAY_DATE");
        public final static Property Convention_id = new Property(2, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    private DaoSession daoSession;

    private Query<Day> convention_DayListQuery;

    public DayDao(DaoConfig config) {
        super(config);
    }
    
    public DayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The id is NOT NULL without AUTOINCREMENT, so the value bound from the entity becomes the
        // row id.
        db.execSQL("CREATE TABLE " + constraint + "\"days\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DAY_DATE\" TEXT," + // 1: day_date
                "\"CONVENTION_ID\" INTEGER);"); // 2: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"days\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Day entity) {
        // Needed because null fields are skipped rather than bound; otherwise a reused statement
        // keeps the previous entity's value.
        stmt.clearBindings();
        // Always bound, so an entity whose id was never set is inserted with id 0.
        stmt.bindLong(1, entity.getId());
 
        String day_date = entity.getDay_date();
        if (day_date != null) {
            stmt.bindString(2, day_date);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(3, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Day entity) {
        // Same binding as the DatabaseStatement overload; the two must stay identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String day_date = entity.getDay_date();
        if (day_date != null) {
            stmt.bindString(2, day_date);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(3, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Day entity) {
        super.attachEntity(entity);
        // Gives loaded days the session they need for getConvention, getBlockList and the active
        // operations.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without a null check because the column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Day readEntity(Cursor cursor, int offset) {
        // Positions are relative to offset, which lets the joined deep rows reuse this reader
        // starting at 0.
        Day entity = new Day( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // day_date
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Day entity, int offset) {
        // Overwrites every field of an existing instance in place, as a reload does.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDay_date(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConvention_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Day entity, long rowId) {
        // Stores the rowid that SQLite reports back into the entity; with an explicit id this is
        // normally the same value that was bound.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Day entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Day entity) {
        // A primitive id cannot express "not yet inserted", so any call to hasKey always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "dayList" to-many relationship of Convention. */
    public List<Day> _queryConvention_DayList(Long convention_id) {
        // The lock makes sure only one thread builds and stores the shared query.
        synchronized (this) {
            if (convention_DayListQuery == null) {
                QueryBuilder<Day> queryBuilder = queryBuilder();
                // eq(null) is a placeholder; each call supplies the real convention_id through
                // setParameter(0, ...).
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_DayListQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps parameter values from leaking between threads that share this
        // DAO.
        Query<Day> query = convention_DayListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Day columns come first, then Convention columns under alias T0, matching the offsets
            // used in loadCurrentDeep.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM days T");
            // LEFT JOIN keeps days with no matching convention; their T0 columns come back as
            // NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets a WHERE clause be appended directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Day loadCurrentDeep(Cursor cursor, boolean lock) {
        Day entity = loadCurrent(cursor, 0, lock);
        // Day has 3 columns, so the Convention columns start at index 3 of each row.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Day loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds T."_id"=? and fills the placeholder from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. Two or more rows throw IllegalStateException with the count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Day objects. */
    public List<Day> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Day> list = new ArrayList<Day>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the batch and sized for count entries, which
            // is why each row is loaded with lock false. An empty cursor returns an empty list and
            // never takes the lock.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Releasing in finally keeps a failed row from leaving the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Day> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor even when loading throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Day> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim, so it needs its own "WHERE", the aliases T and T0, and
        // values passed as selectionArg for its "?" placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
