/*
 * Maps Notifications objects to and from the notification table through greenDAO's AbstractDao,
 * which calls these overrides to bind statement parameters, read cursor rows and manage keys.
 * Properties fixes the order of the fourteen columns: ordinal n is bind index n+1 and cursor
 * column offset+n. createTable, both bindValues and both readEntity all follow that order. The
 * deep methods build one SELECT that left-joins the convention table and split each row into a
 * Notifications object plus its convention, filling the to-one cache without a second query.
 * _queryConvention_NotificationsList answers the reverse link, listing a convention's
 * notifications by convention_id.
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
 * DAO for table "notification".
*/
public class NotificationsDao extends AbstractDao<Notifications, Long> {

    public static final String TABLENAME = "notification";

    /**
     * Properties of entity Notifications.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is declared INTEGER PRIMARY KEY without AUTOINCREMENT. A set id is stored
         * as given, and a null id lets SQLite choose one.
         */
        public final static Property Notification_id = new Property(0, Long.class, "notification_id", true, "NOTIFICATION_ID");
        public final static Property Unix_ts = new Property(1, Long.class, "unix_ts", false, "UNIX_TS");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public final static Property Image = new Property(5, String.class, "image", false, "IMAGE");
        public final static Property Link = new Property(6, String.class, "link", false, "LINK");
        public final static Property Deleted = new Property(7, Boolean.class, "deleted", false, "DELETED");
        public final static Property Version = new Property(8, String.class, "version", false, "VERSION");
        public final static Property Reference_id = new Property(9, String.class, "reference_id", false, "REFERENCE_ID");
        public final static Property Key = new Property(10, String.class, "key", false, "KEY");
        public final static Property Json = new Property(11, String.class, "json", false, "JSON");
        public final static Property Read_ts = new Property(12, String.class, "read_ts", false, "READ_TS");
        public final static Property Convention_id = new Property(13, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * depend on it.
     */
    private DaoSession daoSession;

    /**
     * Built once on the first call, then reused with a new parameter each time.
     */
    private Query<Notifications> convention_NotificationsListQuery;

    public NotificationsDao(DaoConfig config) {
        super(config);
    }
    
    public NotificationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the CREATE statement tolerates a table that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"notification\" (" + //
                "\"NOTIFICATION_ID\" INTEGER PRIMARY KEY ," + // 0: notification_id
                "\"UNIX_TS\" INTEGER," + // 1: unix_ts
                "\"TYPE\" TEXT," + // 2: type
                "\"TITLE\" TEXT," + // 3: title
                "\"MESSAGE\" TEXT," + // 4: message
                "\"IMAGE\" TEXT," + // 5: image
                "\"LINK\" TEXT," + // 6: link
                "\"DELETED\" INTEGER," + // 7: deleted
                "\"VERSION\" TEXT," + // 8: version
                "\"REFERENCE_ID\" TEXT," + // 9: reference_id
                "\"KEY\" TEXT," + // 10: key
                "\"JSON\" TEXT," + // 11: json
                "\"READ_TS\" TEXT," + // 12: read_ts
                "\"CONVENTION_ID\" INTEGER);"); // 13: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"notification\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notifications entity) {
        // Statements are reused, so clearing first makes each field skipped below go in as NULL
        // instead of a value left from the previously bound entity.
        stmt.clearBindings();
 
        Long notification_id = entity.getNotification_id();
        if (notification_id != null) {
            // Bind indexes are one-based: the Properties ordinal plus one, from 1 for
            // notification_id to 14 for convention_id.
            stmt.bindLong(1, notification_id);
        }
 
        Long unix_ts = entity.getUnix_ts();
        if (unix_ts != null) {
            stmt.bindLong(2, unix_ts);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(7, link);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // deleted is written as 1 or 0; readEntity treats any non-zero value as true.
            stmt.bindLong(8, deleted ? 1L: 0L);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(9, version);
        }
 
        String reference_id = entity.getReference_id();
        if (reference_id != null) {
            stmt.bindString(10, reference_id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(11, key);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(12, json);
        }
 
        String read_ts = entity.getRead_ts();
        if (read_ts != null) {
            stmt.bindString(13, read_ts);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Notifications entity) {
        // Mirrors the DatabaseStatement version for the platform statement type; both must change
        // together and keep the same indexes.
        stmt.clearBindings();
 
        Long notification_id = entity.getNotification_id();
        if (notification_id != null) {
            stmt.bindLong(1, notification_id);
        }
 
        Long unix_ts = entity.getUnix_ts();
        if (unix_ts != null) {
            stmt.bindLong(2, unix_ts);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(7, link);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(8, deleted ? 1L: 0L);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(9, version);
        }
 
        String reference_id = entity.getReference_id();
        if (reference_id != null) {
            stmt.bindString(10, reference_id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(11, key);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(12, json);
        }
 
        String read_ts = entity.getRead_ts();
        if (read_ts != null) {
            stmt.bindString(13, read_ts);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Notifications entity) {
        super.attachEntity(entity);
        // Hands the session to each entity this DAO manages, enabling its relation getters and
        // active methods. The session is null when the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Notifications readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+13 in Properties order and turns SQL NULL into null. In
        // the deep query offset is 0, so convention_id comes from column 13.
        Notifications entity = new Notifications( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // notification_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // unix_ts
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // link
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // deleted
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // version
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // reference_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // key
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // json
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // read_ts
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Notifications entity, int offset) {
        // Overwrites every field of an existing object, including the key, from the same columns.
        entity.setNotification_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUnix_ts(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeleted(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReference_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setKey(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRead_ts(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setConvention_id(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Notifications entity, long rowId) {
        // NOTIFICATION_ID is INTEGER PRIMARY KEY, so the row id is the key. A notification
        // inserted with id 42 gets row id 42, and copying it keeps the object in step with the
        // stored row.
        entity.setNotification_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Notifications entity) {
        if(entity != null) {
            return entity.getNotification_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notifications entity) {
        // Any non-null id counts as having a key, whether or not that row has been stored.
        return entity.getNotification_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "notificationsList" to-many relationship of Convention. */
    public List<Notifications> _queryConvention_NotificationsList(Long convention_id) {
        synchronized (this) {
            // Only building the shared query is locked. forCurrentThread gives each thread its own
            // instance, so the parameter set below stays local to this call.
            if (convention_NotificationsListQuery == null) {
                QueryBuilder<Notifications> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real convention id is set on each
                // call.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_NotificationsListQuery = queryBuilder.build();
            }
        }
        Query<Notifications> query = convention_NotificationsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        // Runs the query now and returns every match; a convention with no notifications gives an
        // empty list.
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached. Reading the convention DAO's columns needs a DAO created with a
        // session.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Notification columns come first under alias T, then the convention columns as T0;
            // loadCurrentDeep reads them in this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM notification T");
            // The LEFT JOIN keeps notifications that have no matching convention row; their T0
            // columns come back NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets a WHERE clause be appended directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Notifications loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is true for a single-row load and false inside loadAllDeepFromCursor, which already
        // holds the identity scope lock.
        Notifications entity = loadCurrent(cursor, 0, lock);
        // There are fourteen notification columns, so the convention block starts at index 14.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id and the resolved key from the loaded object, so
        // getConvention then returns it without a query.
        entity.setConvention(convention);

        return entity;    
    }

    public Notifications loadDeep(Long key) {
        // Requires a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the key-column condition under alias T with a ? placeholder, filled from keyArray
        // with the key's decimal text.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row gives null, and more than one row throws IllegalStateException with the
            // count; the finally block closes the cursor on every path.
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
    
    /** Reads all available rows from the given cursor and returns a list of new Notifications objects. */
    public List<Notifications> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count. An empty cursor returns an empty list and never
        // locks the identity scope.
        int count = cursor.getCount();
        List<Notifications> list = new ArrayList<Notifications>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Takes one lock for the whole batch and reserves room for count entries, so each
                // row loads with lock false. The finally block releases the lock even when a row
                // throws.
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
     * Closes the cursor on success and failure, so the caller gives up ownership of it.
     */
    protected List<Notifications> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Notifications> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the trailing space, so it must bring its own keyword
        // and use aliases T or T0. For example, "WHERE T."CONVENTION_ID"=?" with argument "3"
        // returns that convention's notifications with the convention already loaded.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
