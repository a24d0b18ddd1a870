/*
 * Maps Note objects to and from the Note table through greenDAO's AbstractDao, which calls the
 * overrides here to bind statement parameters, read cursor rows and manage keys. Properties fixes
 * the column order: ordinal n is bind index n+1 and cursor column offset+n. createTable, both
 * bindValues and both readEntity all follow that order. The deep-load methods build one SELECT
 * that left-joins the events and convention tables and split each row into a Note plus its related
 * objects, filling the note's to-one caches without extra queries. _queryConvention_NoteList
 * answers the reverse link, listing a convention's notes by convention_id.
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
 * DAO for table "Note".
*/
public class NoteDao extends AbstractDao<Note, Long> {

    public static final String TABLENAME = "Note";

    /**
     * Properties of entity Note.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id maps to the "_id" column, which createTable declares INTEGER PRIMARY KEY
         * AUTOINCREMENT, so inserting with a null id lets SQLite assign one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        public final static Property ModifiedUnixTS = new Property(3, Long.class, "modifiedUnixTS", false, "MODIFIED_UNIX_TS");
        public final static Property NeedSync = new Property(4, Boolean.class, "needSync", false, "NEED_SYNC");
        public final static Property Deleted = new Property(5, Boolean.class, "deleted", false, "DELETED");
        public final static Property Event_id = new Property(6, Long.class, "event_id", false, "EVENT_ID");
        public final static Property Convention_id = new Property(7, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * all read it.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then reused, with the convention id supplied as a parameter on
     * each call.
     */
    private Query<Note> convention_NoteListQuery;

    public NoteDao(DaoConfig config) {
        super(config);
    }
    
    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "Note" (...), so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"Note\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEXT\" TEXT," + // 1: text
                "\"TIME\" TEXT," + // 2: time
                "\"MODIFIED_UNIX_TS\" INTEGER," + // 3: modifiedUnixTS
                "\"NEED_SYNC\" INTEGER," + // 4: needSync
                "\"DELETED\" INTEGER," + // 5: deleted
                "\"EVENT_ID\" INTEGER," + // 6: event_id
                "\"CONVENTION_ID\" INTEGER);"); // 7: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Note\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Note entity) {
        // Statements are reused across rows, so clearing first makes every field skipped below go
        // in as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based: each is the Properties ordinal plus one, from 1 for id
            // to 8 for convention_id.
            stmt.bindLong(1, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
 
        Long modifiedUnixTS = entity.getModifiedUnixTS();
        if (modifiedUnixTS != null) {
            stmt.bindLong(4, modifiedUnixTS);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            // Booleans are written as 1 or 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(5, needSync ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted ? 1L: 0L);
        }
 
        Long event_id = entity.getEvent_id();
        if (event_id != null) {
            stmt.bindLong(7, event_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(8, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Note entity) {
        // Mirrors the DatabaseStatement version for the platform SQLiteStatement; the two must
        // change together and keep the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
 
        Long modifiedUnixTS = entity.getModifiedUnixTS();
        if (modifiedUnixTS != null) {
            stmt.bindLong(4, modifiedUnixTS);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(5, needSync ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted ? 1L: 0L);
        }
 
        Long event_id = entity.getEvent_id();
        if (event_id != null) {
            stmt.bindLong(7, event_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(8, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Note entity) {
        super.attachEntity(entity);
        // Gives every entity this DAO manages the session, so its relation getters and delete,
        // update and refresh work. The session is null when the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: 0 for a plain query, later
        // for a block inside a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Note readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+7 in Properties order and maps SQL NULL to null for every
        // field. At offset 0, id comes from column 0 and convention_id from column 7.
        Note entity = new Note( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // modifiedUnixTS
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // needSync
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // deleted
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // event_id
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        // Refills an existing object in place from the same columns, overwriting every field
        // including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModifiedUnixTS(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setNeedSync(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setDeleted(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setEvent_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setConvention_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Note entity, long rowId) {
        // Because "_id" is INTEGER PRIMARY KEY, the row id and the key are the same value, so
        // copying it gives the entity its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Note entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Note entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "noteList" to-many relationship of Convention. */
    public List<Note> _queryConvention_NoteList(Long convention_id) {
        synchronized (this) {
            // The lock only guards building the shared query. forCurrentThread then hands each
            // thread its own instance, so setParameter below stays local to this call.
            if (convention_NoteListQuery == null) {
                QueryBuilder<Note> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; setParameter replaces it with the real
                // convention id on every call.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_NoteListQuery = queryBuilder.build();
            }
        }
        Query<Note> query = convention_NoteListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached. It reads the other DAOs' column lists from the session, so it
        // needs a DAO created with a session.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column order here must match loadCurrentDeep: all Note columns under alias T, then
            // the event columns as T0, then the convention columns as T1.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getEventDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Note T");
            // LEFT JOIN keeps notes whose event or convention row is missing; the joined columns
            // for that row come back NULL.
            builder.append(" LEFT JOIN events T0 ON T.\"EVENT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Note loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is true for a single-row load and false inside loadAllDeepFromCursor, which already
        // holds the identity scope lock.
        Note entity = loadCurrent(cursor, 0, lock);
        // Note has 8 columns, so the event block starts at index 8 and the convention block at 8
        // plus the event column count.
        int offset = getAllColumns().length;

        Event event = loadCurrentOther(daoSession.getEventDao(), cursor, offset);
        // setEvent also sets event_id and the resolved key, so a later getEvent returns this
        // object without another query.
        entity.setEvent(event);
        offset += daoSession.getEventDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Note loadDeep(Long key) {
        // Requires a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the key-column condition under alias T with a ? placeholder, which is filled
        // from keyArray with the key's decimal text.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row gives null, and more than one row throws IllegalStateException with the
            // count; on every path the finally block closes the cursor.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Note objects. */
    public List<Note> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front. An empty cursor returns an empty list and
        // never locks the identity scope.
        int count = cursor.getCount();
        List<Note> list = new ArrayList<Note>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Takes the identity scope lock once for the whole batch and reserves room for
                // count entries, so each row loads with lock false. The finally block releases the
                // lock even if a row throws.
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
     * Closes the cursor on success and failure alike, so the caller hands over ownership of it.
     */
    protected List<Note> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Note> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the trailing space, so it must bring its own keyword
        // and use alias T for note columns. For example, "WHERE T."NEED_SYNC"=?" with argument "1"
        // returns the notes flagged for sync, with their event and convention already loaded.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
