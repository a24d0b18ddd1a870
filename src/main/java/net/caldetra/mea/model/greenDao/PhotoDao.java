/*
 * Maps Photo objects to rows of the PHOTO table and back, binding fields into insert and update
 * statements and rebuilding objects from cursor columns in the fixed order id, name, url,
 * thumbnail, position, convention id. The Properties ordinals, the CREATE TABLE column order, the
 * bind indexes (ordinal plus one) and the cursor offsets must all stay in step, or values land in
 * the wrong columns. Besides the plain mapping, it lazily builds one cached query that lists
 * photos by convention id. It also builds a deep SELECT that left-joins the convention row, so one
 * cursor row yields a Photo with its Convention already set. Both of these depend on the
 * DaoSession passed to the two-argument constructor.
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
 * DAO for table "PHOTO".
*/
public class PhotoDao extends AbstractDao<Photo, Long> {

    /**
     * Table name, matching the name written into createTable and dropTable.
     */
    public static final String TABLENAME = "PHOTO";

    /**
     * Properties of entity Photo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, typed as a primitive long, so every Photo always carries
         * an id; that is why bindValues and readKey never test it for null.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Thumbnail = new Property(3, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Position = new Property(4, Integer.class, "position", false, "POSITION");
        /**
         * The convention key; the to-many lookup filters on this column and the deep SELECT joins
         * on it.
         */
        public final static Property Convention_id = new Property(5, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity hands it to each Photo, and the
     * deep-load methods use it to reach ConventionDao.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then reused; each call takes a per-thread copy before setting
     * its parameter.
     */
    private Query<Photo> convention_PhotoListQuery;

    public PhotoDao(DaoConfig config) {
        super(config);
    }
    
    public PhotoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "PHOTO" (...), so
        // it can run against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The id column has no AUTOINCREMENT, so an insert stores whatever id the entity carries.
        db.execSQL("CREATE TABLE " + constraint + "\"PHOTO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"URL\" TEXT," + // 2: url
                "\"THUMBNAIL\" TEXT," + // 3: thumbnail
                "\"POSITION\" INTEGER," + // 4: position
                "\"CONVENTION_ID\" INTEGER);"); // 5: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHOTO\"";
        db.execSQL(sql);
    }

    /**
     * Runs before insert or update. clearBindings makes every field skipped below go in as SQL
     * NULL, so a null name, url, thumbnail, position or convention id is stored as NULL instead of
     * keeping the value left by the previous entity on the reused statement. Each index is the
     * Property ordinal plus one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Photo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(5, position);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type; the
     * two bodies must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Photo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(5, position);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    /**
     * After the base class registers the entity, this gives it the session so its relation getters
     * and its own update and delete calls can reach the DAOs.
     */
    @Override
    protected final void attachEntity(Photo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the id column; offset lets the key come from a row whose Photo columns do not
     * start at column 0, such as a joined row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Photo from six consecutive columns starting at offset, turning NULL columns
     * into null; the id is read directly. With offset 6, name comes from column 7 and
     * convention_id from column 11.
     */
    @Override
    public Photo readEntity(Cursor cursor, int offset) {
        Photo entity = new Photo( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumbnail
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // position
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // convention_id
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Photo from the row, setting fields to null where the
     * column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, Photo entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPosition(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setConvention_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /**
     * Copies the SQLite row id into the entity after insert, so the object and the row share one
     * key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Photo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null only for a null entity; a non-null Photo always yields an id because the field
     * is primitive.
     */
    @Override
    public Long getKey(Photo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Always throws; with a primitive id there is no keyless Photo to tell apart.
     */
    @Override
    public boolean hasKey(Photo entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "photoList" to-many relationship of Convention. */
    public List<Photo> _queryConvention_PhotoList(Long convention_id) {
        // The lock makes concurrent first calls build the query only once; eq(null) just reserves
        // parameter 0, which is replaced on every call below.
        synchronized (this) {
            if (convention_PhotoListQuery == null) {
                QueryBuilder<Photo> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_PhotoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not disturb other threads. For example, convention_id 5 lists every Photo whose
        // CONVENTION_ID is 5.
        Query<Photo> query = convention_PhotoListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Cached SQL for the deep loads, built once by getSelectDeep.
     */
    private String selectDeep;

    /**
     * Produces SELECT with the Photo columns under alias T, then the Convention columns under T0,
     * FROM PHOTO T LEFT JOIN the convention table, ending in a space so callers can append a WHERE
     * clause. The LEFT JOIN keeps photos whose convention id matches no row; their Convention
     * columns come back NULL.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM PHOTO T");
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads the Photo from the first columns, then the Convention from the columns right after
     * them: Photo has six columns, so the Convention part starts at offset 6. lock tells
     * loadCurrent whether to take the identity-scope lock itself.
     */
    protected Photo loadCurrentDeep(Cursor cursor, boolean lock) {
        Photo entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    /**
     * Loads one Photo with its Convention by primary key, returning null for a null key or when no
     * row matches. The key is passed as a string argument for the WHERE on T's key column; more
     * than one matching row raises IllegalStateException, and the cursor is closed in every case.
     */
    public Photo loadDeep(Long key) {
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
    
    /** Reads all available rows from the given cursor and returns a list of new Photo objects. */
    public List<Photo> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count. An empty cursor returns an empty list without
        // touching the identity scope. Otherwise the scope is locked once for the whole loop with
        // room reserved for every row, which is why loadCurrentDeep is called with lock false; the
        // finally block releases the lock even if reading a row throws.
        int count = cursor.getCount();
        List<Photo> list = new ArrayList<Photo>(count);
        
        if (cursor.moveToFirst()) {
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
     * Closes the cursor whether reading succeeds or throws.
     */
    protected List<Photo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Photo> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the trailing space of the deep SELECT, so it must bring
        // its own keyword. For example, WHERE T.POSITION > ? with the argument "2" returns every
        // photo positioned after 2, with its convention loaded. Photo columns take the T prefix
        // and convention columns T0.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
