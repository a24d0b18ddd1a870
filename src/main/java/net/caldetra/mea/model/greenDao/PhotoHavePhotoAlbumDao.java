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
 * DAO for table "Photo_have_PhotoAlbum".
*/
public class PhotoHavePhotoAlbumDao extends AbstractDao<PhotoHavePhotoAlbum, Long> {

    /**
     * Table name, matching the name written into createTable and dropTable.
     */
    public static final String TABLENAME = "Photo_have_PhotoAlbum";

    /**
     * Properties of entity PhotoHavePhotoAlbum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Long rather than long, so a record can exist without an id before insert; hasKey relies
         * on that.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Photo_id = new Property(1, Long.class, "Photo_id", false, "PHOTO_ID");
        public final static Property PhotoAlbum_id = new Property(2, Long.class, "PhotoAlbum_id", false, "PHOTO_ALBUM_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; used by attachEntity and by the deep-load methods
     * to reach the Photo, PhotoAlbum and Convention DAOs.
     */
    private DaoSession daoSession;

    /**
     * Each of these three queries is built once on first use, under the DAO lock, and reused
     * afterwards.
     */
    private Query<PhotoHavePhotoAlbum> convention_PhotoHavePhotoAlbumListQuery;
    private Query<PhotoHavePhotoAlbum> photo_HavePhotoAlbumQuery;
    private Query<PhotoHavePhotoAlbum> photoAlbum_HasPhotoQuery;

    public PhotoHavePhotoAlbumDao(DaoConfig config) {
        super(config);
    }
    
    public PhotoHavePhotoAlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so it can run
        // against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite generate the id when none is bound, and SQLite never hands out
        // the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"Photo_have_PhotoAlbum\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHOTO_ID\" INTEGER," + // 1: Photo_id
                "\"PHOTO_ALBUM_ID\" INTEGER," + // 2: PhotoAlbum_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Photo_have_PhotoAlbum\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings first, then skip nulls, so a null id goes in as NULL and SQLite assigns one,
     * and null foreign keys are stored as NULL instead of keeping the previous entity's values.
     * Each index is the Property ordinal plus one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PhotoHavePhotoAlbum entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Photo_id = entity.getPhoto_id();
        if (Photo_id != null) {
            stmt.bindLong(2, Photo_id);
        }
 
        Long PhotoAlbum_id = entity.getPhotoAlbum_id();
        if (PhotoAlbum_id != null) {
            stmt.bindLong(3, PhotoAlbum_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    /**
     * Must mirror the DatabaseStatement overload line for line.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PhotoHavePhotoAlbum entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Photo_id = entity.getPhoto_id();
        if (Photo_id != null) {
            stmt.bindLong(2, Photo_id);
        }
 
        Long PhotoAlbum_id = entity.getPhotoAlbum_id();
        if (PhotoAlbum_id != null) {
            stmt.bindLong(3, PhotoAlbum_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    /**
     * Gives the registered record the session, which its lazy relation getters and its delete,
     * update and refresh calls need.
     */
    @Override
    protected final void attachEntity(PhotoHavePhotoAlbum entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is a nullable Long, so a NULL column is returned as null rather than read as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads four consecutive columns from offset, each null when its column is NULL; the offset
     * lets the same code read the record part of a joined row.
     */
    @Override
    public PhotoHavePhotoAlbum readEntity(Cursor cursor, int offset) {
        PhotoHavePhotoAlbum entity = new PhotoHavePhotoAlbum( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Photo_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // PhotoAlbum_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing record in place, setting fields to null where the
     * column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, PhotoHavePhotoAlbum entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoto_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPhotoAlbum_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /**
     * After an insert with a null id, the row id SQLite generated is written into the entity: a
     * record inserted with id null whose row gets id 12 then returns 12 from getId.
     */
    @Override
    protected final Long updateKeyAfterInsert(PhotoHavePhotoAlbum entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PhotoHavePhotoAlbum entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the record has an id, whether the caller set it or it was written back after an
     * insert.
     */
    @Override
    public boolean hasKey(PhotoHavePhotoAlbum entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "photoHavePhotoAlbumList" to-many relationship of Convention. */
    public List<PhotoHavePhotoAlbum> _queryConvention_PhotoHavePhotoAlbumList(Long convention_id) {
        synchronized (this) {
            if (convention_PhotoHavePhotoAlbumListQuery == null) {
                QueryBuilder<PhotoHavePhotoAlbum> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_PhotoHavePhotoAlbumListQuery = queryBuilder.build();
            }
        }
        // A per-thread copy, so the parameter set for this call does not affect other threads.
        // Parameter 0 was reserved by eq(null) and is replaced on every call.
        Query<PhotoHavePhotoAlbum> query = convention_PhotoHavePhotoAlbumListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "havePhotoAlbum" to-many relationship of Photo. */
    public List<PhotoHavePhotoAlbum> _queryPhoto_HavePhotoAlbum(Long Photo_id) {
        synchronized (this) {
            if (photo_HavePhotoAlbumQuery == null) {
                QueryBuilder<PhotoHavePhotoAlbum> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Photo_id.eq(null));
                photo_HavePhotoAlbumQuery = queryBuilder.build();
            }
        }
        // For example, Photo_id 3 returns every link record for photo 3, one for each album the
        // photo is in.
        Query<PhotoHavePhotoAlbum> query = photo_HavePhotoAlbumQuery.forCurrentThread();
        query.setParameter(0, Photo_id);
        return query.list();
    }

    /** Internal query to resolve the "hasPhoto" to-many relationship of PhotoAlbum. */
    public List<PhotoHavePhotoAlbum> _queryPhotoAlbum_HasPhoto(Long PhotoAlbum_id) {
        synchronized (this) {
            if (photoAlbum_HasPhotoQuery == null) {
                QueryBuilder<PhotoHavePhotoAlbum> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PhotoAlbum_id.eq(null));
                photoAlbum_HasPhotoQuery = queryBuilder.build();
            }
        }
        // For example, PhotoAlbum_id 7 returns every link record for album 7, one for each photo
        // it holds.
        Query<PhotoHavePhotoAlbum> query = photoAlbum_HasPhotoQuery.forCurrentThread();
        query.setParameter(0, PhotoAlbum_id);
        return query.list();
    }

    /**
     * Cached SQL for the deep loads, built once by getSelectDeep.
     */
    private String selectDeep;

    /**
     * Lists the columns in the order T (this table), T0 (PHOTO), T1 (PHOTO_ALBUM), T2
     * (convention). loadCurrentDeep walks the offsets in exactly this order, so reordering the
     * joins here means reordering the reads there. The LEFT JOINs keep link rows whose foreign
     * keys match nothing, and the missing side comes back as NULL columns.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPhotoDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPhotoAlbumDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Photo_have_PhotoAlbum T");
            builder.append(" LEFT JOIN PHOTO T0 ON T.\"PHOTO_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN PHOTO_ALBUM T1 ON T.\"PHOTO_ALBUM_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Worked offsets: this record uses 4 columns, so the Photo starts at 4; Photo has 6 columns,
     * so the PhotoAlbum starts at 10; the Convention starts at 10 plus the PhotoAlbum column
     * count. Each related object is passed to its setter, which caches it so the record's getters
     * return it without another query.
     */
    protected PhotoHavePhotoAlbum loadCurrentDeep(Cursor cursor, boolean lock) {
        PhotoHavePhotoAlbum entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Photo photo = loadCurrentOther(daoSession.getPhotoDao(), cursor, offset);
        entity.setPhoto(photo);
        offset += daoSession.getPhotoDao().getAllColumns().length;

        PhotoAlbum photoAlbum = loadCurrentOther(daoSession.getPhotoAlbumDao(), cursor, offset);
        entity.setPhotoAlbum(photoAlbum);
        offset += daoSession.getPhotoAlbumDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    /**
     * Loads one record by primary key with its three related objects, returning null for a null
     * key or when no row matches. The key goes in as a string argument, and the cursor is closed
     * in every case.
     */
    public PhotoHavePhotoAlbum loadDeep(Long key) {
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
            // An empty result yields null; a cursor that is not on its last row after moveToFirst
            // holds more than one match, which raises IllegalStateException.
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
    
    /** Reads all available rows from the given cursor and returns a list of new PhotoHavePhotoAlbum objects. */
    public List<PhotoHavePhotoAlbum> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor returns an empty list without locking. Otherwise the identity scope is
        // locked once for all rows, with room reserved for the count, which is why loadCurrentDeep
        // gets lock false; the finally block unlocks even if a row fails.
        int count = cursor.getCount();
        List<PhotoHavePhotoAlbum> list = new ArrayList<PhotoHavePhotoAlbum>(count);
        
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
    protected List<PhotoHavePhotoAlbum> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PhotoHavePhotoAlbum> queryDeep(String where, String... selectionArg) {
        // where is appended after the trailing space of the deep SELECT, so it must include its
        // own keyword. For example, WHERE T.PHOTO_ALBUM_ID = ? with the argument "7" lists every
        // link for album 7, each with its photo, album and convention loaded.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
