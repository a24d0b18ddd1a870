/*
 * Maps News objects to rows of the news table: fourteen columns with _id as the primary key, three
 * booleans stored as integers, a nullable UNIX_TS value and a nullable CONVENTION_ID link.
 * greenDAO's AbstractDao calls bindValues to write an object and readKey or readEntity to rebuild
 * it from a cursor, using the column order fixed by Properties. _queryConvention_NewsList lets a
 * Convention fetch its news through one cached parameterised query. The deep-load methods
 * left-join the convention table so each News comes back with its Convention already set, reaching
 * ConventionDao through the DaoSession from the two-argument constructor.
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
 * DAO for table "news".
*/
public class NewsDao extends AbstractDao<News, Long> {

    /**
     * The same lowercase name is written out literally in the CREATE, DROP and deep SELECT
     * strings, so a rename must touch all of them.
     */
    public static final String TABLENAME = "news";

    /**
     * Properties of entity News.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n maps to cursor column offset+n and to bind index n+1; this primary key's
         * column is named _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Teaser = new Property(2, String.class, "teaser", false, "TEASER");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        /**
         * IsRead, IsSticky and NeedSync are Boolean properties kept in INTEGER columns as 1 or 0,
         * or as NULL when unset.
         */
        public final static Property IsRead = new Property(4, Boolean.class, "isRead", false, "IS_READ");
        public final static Property IsSticky = new Property(5, Boolean.class, "isSticky", false, "IS_STICKY");
        public final static Property Author = new Property(6, String.class, "author", false, "AUTHOR");
        public final static Property PhotoTitle = new Property(7, String.class, "photoTitle", false, "PHOTO_TITLE");
        public final static Property PhotoPath = new Property(8, String.class, "photoPath", false, "PHOTO_PATH");
        public final static Property ThumbnailPath = new Property(9, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property Source = new Property(10, String.class, "source", false, "SOURCE");
        public final static Property NeedSync = new Property(11, Boolean.class, "needSync", false, "NEED_SYNC");
        /**
         * A nullable Long stored and read unchanged; nothing in this DAO converts or checks it.
         */
        public final static Property Unix_ts = new Property(12, Long.class, "unix_ts", false, "UNIX_TS");
        public final static Property Convention_id = new Property(13, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; getSelectDeep, loadCurrentDeep and attachEntity
     * depend on it.
     */
    private DaoSession daoSession;

    /**
     * Built by the first call to _queryConvention_NewsList and reused after that.
     */
    private Query<News> convention_NewsListQuery;

    public NewsDao(DaoConfig config) {
        super(config);
    }
    
    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is NOT NULL; every other column accepts NULL, which is how bindValues stores
        // unset boxed values.
        db.execSQL("CREATE TABLE " + constraint + "\"news\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"TEASER\" TEXT," + // 2: teaser
                "\"TEXT\" TEXT," + // 3: text
                "\"IS_READ\" INTEGER," + // 4: isRead
                "\"IS_STICKY\" INTEGER," + // 5: isSticky
                "\"AUTHOR\" TEXT," + // 6: author
                "\"PHOTO_TITLE\" TEXT," + // 7: photoTitle
                "\"PHOTO_PATH\" TEXT," + // 8: photoPath
                "\"THUMBNAIL_PATH\" TEXT," + // 9: thumbnailPath
                "\"SOURCE\" TEXT," + // 10: source
                "\"NEED_SYNC\" INTEGER," + // 11: needSync
                "\"UNIX_TS\" INTEGER," + // 12: unix_ts
                "\"CONVENTION_ID\" INTEGER);"); // 13: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"news\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, News entity) {
        // The statement is reused between entities and null fields are skipped rather than bound;
        // clearing first leaves each skipped parameter NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
        // id is a primitive long, so it is always bound, even when it is 0 on a new object.
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(3, teaser);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // Booleans become 1L or 0L: isRead TRUE binds 1 at index 5, its ordinal 4 plus one.
            stmt.bindLong(5, isRead ? 1L: 0L);
        }
 
        Boolean isSticky = entity.getIsSticky();
        if (isSticky != null) {
            stmt.bindLong(6, isSticky ? 1L: 0L);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }
 
        String photoTitle = entity.getPhotoTitle();
        if (photoTitle != null) {
            stmt.bindString(8, photoTitle);
        }
 
        String photoPath = entity.getPhotoPath();
        if (photoPath != null) {
            stmt.bindString(9, photoPath);
        }
 
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(10, thumbnailPath);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(11, source);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(12, needSync ? 1L: 0L);
        }
 
        Long unix_ts = entity.getUnix_ts();
        if (unix_ts != null) {
            stmt.bindLong(13, unix_ts);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, News entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(3, teaser);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(5, isRead ? 1L: 0L);
        }
 
        Boolean isSticky = entity.getIsSticky();
        if (isSticky != null) {
            stmt.bindLong(6, isSticky ? 1L: 0L);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }
 
        String photoTitle = entity.getPhotoTitle();
        if (photoTitle != null) {
            stmt.bindString(8, photoTitle);
        }
 
        String photoPath = entity.getPhotoPath();
        if (photoPath != null) {
            stmt.bindString(9, photoPath);
        }
 
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(10, thumbnailPath);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(11, source);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(12, needSync ? 1L: 0L);
        }
 
        Long unix_ts = entity.getUnix_ts();
        if (unix_ts != null) {
            stmt.bindLong(13, unix_ts);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void attachEntity(News entity) {
        super.attachEntity(entity);
        // Gives the entity the session so its relation getters and active operations can find
        // their DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 of the News slice is the NOT NULL _id, so it needs no null check.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public News readEntity(Cursor cursor, int offset) {
        // offset is the first column of the News slice in the row. Each boolean is read as a short
        // and compared with 0, so any nonzero stored value, such as 2, reads as true, while the
        // isNull test keeps NULL as null.
        News entity = new News( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // teaser
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isRead
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isSticky
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // author
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // photoTitle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // photoPath
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // thumbnailPath
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // source
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // needSync
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // unix_ts
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, News entity, int offset) {
        // Overwrites every property of an existing object from the same layout, setting null
        // wherever a column is NULL.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTeaser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsRead(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIsSticky(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setAuthor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhotoTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhotoPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setThumbnailPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSource(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNeedSync(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setUnix_ts(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setConvention_id(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(News entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's row id for an insert is that column's value,
        // so storing it keeps the object and its row on the same key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(News entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(News entity) {
        // Always throws: id is a primitive long, so no null value marks a News as not yet stored.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "newsList" to-many relationship of Convention. */
    public List<News> _queryConvention_NewsList(Long convention_id) {
        // Synchronizing on the DAO makes concurrent first calls build the query only once.
        synchronized (this) {
            if (convention_NewsListQuery == null) {
                QueryBuilder<News> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call fills it with the requested
                // convention id.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_NewsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands back this thread's copy, so concurrent callers with different ids
        // do not overwrite each other's parameter.
        Query<News> query = convention_NewsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Deep SELECT text, built on first use from fixed column lists and reused unchanged
     * afterwards.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // All news columns come first under T, then all convention columns under T0;
            // loadCurrentDeep reads them in this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM news T");
            // LEFT JOIN keeps news whose CONVENTION_ID is NULL or matches no row; the convention
            // columns in such rows are NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets a WHERE clause be appended directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected News loadCurrentDeep(Cursor cursor, boolean lock) {
        News entity = loadCurrent(cursor, 0, lock);
        // The convention columns start right after the 14 news columns, so offset is 14 here.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public News loadDeep(Long key) {
        // Only a single-column key fits the one-value WHERE built below.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the primary key test under alias T with a ? placeholder, which the key fills as a
        // string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows returns null, more than one row throws with the row count, and exactly one
            // row is loaded.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single read holds no outer lock on the identity scope.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every exit, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new News objects. */
    public List<News> loadAllDeepFromCursor(Cursor cursor) {
        // Sizes the list from the row count up front. With an identity scope, the scope is locked
        // once around the whole loop with room for count entries, so rows load with lock false,
        // and the unlock in finally still runs if a row fails. An empty cursor returns an empty
        // list without locking.
        int count = cursor.getCount();
        List<News> list = new ArrayList<News>(count);
        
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
    
    protected List<News> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Takes ownership of the cursor and always closes it, even when loading throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<News> queryDeep(String where, String... selectionArg) {
        // where directly follows the SELECT's trailing space, so it carries its own keyword, for
        // example "WHERE T.IS_READ=?" with the argument "0" for unread news. selectionArg values
        // are bound to its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
