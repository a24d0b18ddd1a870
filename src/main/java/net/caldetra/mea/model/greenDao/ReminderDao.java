/*
 * Maps Reminder entities to and from the reminders table, storing the two flags as integer 1 or 0
 * and the person id as text. The base AbstractDao calls bindValues to write fields into statement
 * slots 1 to 8 and readEntity to rebuild reminders from cursor columns in the same order. Two
 * cached queries, built on first use, list the reminders of one convention or one person. The
 * deep-load methods share a cached SELECT that left-joins person and convention, so each cursor
 * row fills a reminder and sets both relations at once.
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
 * DAO for table "reminders".
*/
public class ReminderDao extends AbstractDao<Reminder, Long> {

    public static final String TABLENAME = "reminders";

    /**
     * Properties of entity Reminder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals fix the column order shared by createTable, bindValues (ordinal plus one) and
         * readEntity (offset plus ordinal); they must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Block_id = new Property(1, Long.class, "block_id", false, "BLOCK_ID");
        public final static Property CustomEvent_id = new Property(2, Long.class, "customEvent_id", false, "CUSTOM_EVENT_ID");
        public final static Property RemindSpan = new Property(3, Integer.class, "remindSpan", false, "REMIND_SPAN");
        public final static Property Person_id = new Property(4, String.class, "person_id", false, "PERSON_ID");
        public final static Property Deleted = new Property(5, Boolean.class, "deleted", false, "DELETED");
        public final static Property NeedSync = new Property(6, Boolean.class, "needSync", false, "NEED_SYNC");
        public final static Property Convention_id = new Property(7, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Null when built with the one-argument constructor; attachEntity passes it to reminders and
     * the deep-load methods dereference it.
     */
    private DaoSession daoSession;

    private Query<Reminder> convention_ReminderListQuery;
    private Query<Reminder> person_ReminderListQuery;

    public ReminderDao(DaoConfig config) {
        super(config);
    }
    
    public ReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // deleted and needSync are stored as INTEGER 1 or 0, and PERSON_ID is TEXT to match the
        // string person id.
        db.execSQL("CREATE TABLE " + constraint + "\"reminders\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BLOCK_ID\" INTEGER," + // 1: block_id
                "\"CUSTOM_EVENT_ID\" INTEGER," + // 2: customEvent_id
                "\"REMIND_SPAN\" INTEGER," + // 3: remindSpan
                "\"PERSON_ID\" TEXT," + // 4: person_id
                "\"DELETED\" INTEGER," + // 5: deleted
                "\"NEED_SYNC\" INTEGER," + // 6: needSync
                "\"CONVENTION_ID\" INTEGER);"); // 7: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"reminders\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Reminder entity) {
        // Clearing first matters because null fields skip their bind; without it a reused
        // statement would keep the previous reminder's value in that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long block_id = entity.getBlock_id();
        if (block_id != null) {
            stmt.bindLong(2, block_id);
        }
 
        Long customEvent_id = entity.getCustomEvent_id();
        if (customEvent_id != null) {
            stmt.bindLong(3, customEvent_id);
        }
 
        Integer remindSpan = entity.getRemindSpan();
        if (remindSpan != null) {
            // The Integer span is widened to long for binding; readEntity reads it back with
            // getInt.
            stmt.bindLong(4, remindSpan);
        }
 
        String person_id = entity.getPerson_id();
        if (person_id != null) {
            stmt.bindString(5, person_id);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // Booleans become 1 or 0; for example deleted true binds 1 in slot 6, while a null
            // flag stays SQL NULL.
            stmt.bindLong(6, deleted ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(7, needSync ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(8, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Reminder entity) {
        // Mirrors the DatabaseStatement overload slot for slot, for the platform statement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long block_id = entity.getBlock_id();
        if (block_id != null) {
            stmt.bindLong(2, block_id);
        }
 
        Long customEvent_id = entity.getCustomEvent_id();
        if (customEvent_id != null) {
            stmt.bindLong(3, customEvent_id);
        }
 
        Integer remindSpan = entity.getRemindSpan();
        if (remindSpan != null) {
            stmt.bindLong(4, remindSpan);
        }
 
        String person_id = entity.getPerson_id();
        if (person_id != null) {
            stmt.bindString(5, person_id);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(7, needSync ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(8, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Reminder entity) {
        super.attachEntity(entity);
        // Passes the session to the reminder, which stores it and this DAO for its lazy relations
        // and for its own delete, update and refresh.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Reminder readEntity(Cursor cursor, int offset) {
        // Any nonzero flag value reads as true, so a stored 1 gives true and 0 gives false; the
        // isNull checks keep NULL columns as null instead of 0 or false.
        Reminder entity = new Reminder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // block_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // customEvent_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // remindSpan
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // person_id
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // deleted
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // needSync
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Reminder entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBlock_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCustomEvent_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRemindSpan(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPerson_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeleted(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setNeedSync(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setConvention_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Reminder entity, long rowId) {
        // Writes the SQLite row id back so the inserted reminder can later be updated or deleted
        // by key; a reminder stored as row 42 gets id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Reminder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Reminder entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "reminderList" to-many relationship of Convention. */
    public List<Reminder> _queryConvention_ReminderList(Long convention_id) {
        synchronized (this) {
            // Built once under the DAO lock with a placeholder value; each call then binds its
            // convention id on a per-thread copy, for example CONVENTION_ID=? with 7.
            if (convention_ReminderListQuery == null) {
                QueryBuilder<Reminder> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_ReminderListQuery = queryBuilder.build();
            }
        }
        Query<Reminder> query = convention_ReminderListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "reminderList" to-many relationship of Person. */
    public List<Reminder> _queryPerson_ReminderList(String person_id) {
        synchronized (this) {
            if (person_ReminderListQuery == null) {
                QueryBuilder<Reminder> queryBuilder = queryBuilder();
                // Same pattern keyed by the text person id, which setParameter binds as parameter
                // 0.
                queryBuilder.where(Properties.Person_id.eq(null));
                person_ReminderListQuery = queryBuilder.build();
            }
        }
        Query<Reminder> query = person_ReminderListQuery.forCurrentThread();
        query.setParameter(0, person_id);
        return query.list();
    }

    private String selectDeep;

    /**
     * Column lists go in the order T, T0 (person), T1 (convention), and loadCurrentDeep's offsets
     * follow that order. The person join matches PERSON_ID against the person table's ID column,
     * while the convention join uses _id. LEFT JOIN keeps reminders whose targets are missing.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPersonDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM reminders T");
            builder.append(" LEFT JOIN person T0 ON T.\"PERSON_ID\"=T0.\"ID\"");
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Reminder loadCurrentDeep(Cursor cursor, boolean lock) {
        Reminder entity = loadCurrent(cursor, 0, lock);
        // The reminder occupies the first eight columns, so person columns start at offset 8 and
        // convention columns at 8 plus the person column count.
        int offset = getAllColumns().length;

        Person person = loadCurrentOther(daoSession.getPersonDao(), cursor, offset);
        // setPerson also sets the resolved key, so getPerson later returns this person without
        // another query.
        entity.setPerson(person);
        offset += daoSession.getPersonDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Reminder loadDeep(Long key) {
        // A single primary key is required because one value is bound; a null key returns null
        // without querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        // The key goes to rawQuery as decimal text, for example "42" for key 42.
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock true makes this load take the identity-scope lock itself; the list loader
            // passes false because it already holds it.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Reminder objects. */
    public List<Reminder> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Reminder> list = new ArrayList<Reminder>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once around all rows and unlocked in finally. count
            // presizes both the list and the scope, and an empty cursor returns an empty list
            // without locking.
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
    
    protected List<Reminder> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor even when loading throws, since loadAllDeepFromCursor leaves it
            // open.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Reminder> queryDeep(String where, String... selectionArg) {
        // The where text follows the trailing space of the deep SELECT, so it must begin with
        // WHERE and name columns by alias, such as WHERE T."NEED_SYNC"=? with argument "1".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
