/*
 * Maps WallOfIdea entities to the wallOfIdea table through greenDAO's AbstractDao, storing Boolean
 * flags as 0/1 integers and strings as TEXT. Writes go through bindValues and reads through
 * readKey and readEntity, both following the Property ordinals. The primary key is a NOT NULL
 * primitive that is always bound. A cached query returns the walls that belong to a convention.
 * The deep-load methods join convention in one SELECT and split each row at column offset 11 into
 * the wall and its convention; attachEntity gives each entity the DaoSession its lazy relations
 * and active operations need.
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
 * DAO for table "wallOfIdea".
*/
public class WallOfIdeaDao extends AbstractDao<WallOfIdea, Long> {

    public static final String TABLENAME = "wallOfIdea";

    /**
     * Properties of entity WallOfIdea.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 give each column's position in a cursor row counted from the read
         * offset; id uses primitive long, so the key is never read as null.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property AnonymousAllowed = new Property(2, Boolean.class, "anonymousAllowed", false, "ANONYMOUS_ALLOWED");
        public final static Property Info = new Property(3, String.class, "info", false, "INFO");
        public final static Property SharePicturesAllowed = new Property(4, Boolean.class, "sharePicturesAllowed", false, "SHARE_PICTURES_ALLOWED");
        public final static Property CommentsEnabled = new Property(5, Boolean.class, "commentsEnabled", false, "COMMENTS_ENABLED");
        public final static Property LikeListEnabled = new Property(6, Boolean.class, "likeListEnabled", false, "LIKE_LIST_ENABLED");
        public final static Property PostGroups = new Property(7, String.class, "postGroups", false, "POST_GROUPS");
        public final static Property CommentGroups = new Property(8, String.class, "commentGroups", false, "COMMENT_GROUPS");
        public final static Property LikeGroups = new Property(9, String.class, "likeGroups", false, "LIKE_GROUPS");
        public final static Property Convention_id = new Property(10, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Null when the DAO is built through the one-argument constructor; attachEntity then passes
     * null, which leaves entities detached, and the deep queries cannot reach ConventionDao.
     */
    private DaoSession daoSession;

    /**
     * Built lazily in _queryConvention_WallOfIdeaList and shared by all threads, each of which
     * works on its own thread-bound copy.
     */
    private Query<WallOfIdea> convention_WallOfIdeaListQuery;

    public WallOfIdeaDao(DaoConfig config) {
        super(config);
    }
    
    public WallOfIdeaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes creation do nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is NOT NULL without AUTOINCREMENT, and each Boolean flag is stored as INTEGER 1, 0
        // or NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"wallOfIdea\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ANONYMOUS_ALLOWED\" INTEGER," + // 2: anonymousAllowed
                "\"INFO\" TEXT," + // 3: info
                "\"SHARE_PICTURES_ALLOWED\" INTEGER," + // 4: sharePicturesAllowed
                "\"COMMENTS_ENABLED\" INTEGER," + // 5: commentsEnabled
                "\"LIKE_LIST_ENABLED\" INTEGER," + // 6: likeListEnabled
                "\"POST_GROUPS\" TEXT," + // 7: postGroups
                "\"COMMENT_GROUPS\" TEXT," + // 8: commentGroups
                "\"LIKE_GROUPS\" TEXT," + // 9: likeGroups
                "\"CONVENTION_ID\" INTEGER);"); // 10: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"wallOfIdea\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WallOfIdea entity) {
        // Clearing matters because the statement is reused; every null field below is skipped and
        // so written as NULL.
        stmt.clearBindings();
        // The id is bound unconditionally because it is a primitive long, so a never-set id is
        // inserted as 0 rather than left for SQLite to choose.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean anonymousAllowed = entity.getAnonymousAllowed();
        if (anonymousAllowed != null) {
            // Booleans are bound as 1 or 0, for example true as 1L; null leaves the column NULL.
            stmt.bindLong(3, anonymousAllowed ? 1L: 0L);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
 
        Boolean sharePicturesAllowed = entity.getSharePicturesAllowed();
        if (sharePicturesAllowed != null) {
            stmt.bindLong(5, sharePicturesAllowed ? 1L: 0L);
        }
 
        Boolean commentsEnabled = entity.getCommentsEnabled();
        if (commentsEnabled != null) {
            stmt.bindLong(6, commentsEnabled ? 1L: 0L);
        }
 
        Boolean likeListEnabled = entity.getLikeListEnabled();
        if (likeListEnabled != null) {
            stmt.bindLong(7, likeListEnabled ? 1L: 0L);
        }
 
        String postGroups = entity.getPostGroups();
        if (postGroups != null) {
            stmt.bindString(8, postGroups);
        }
 
        String commentGroups = entity.getCommentGroups();
        if (commentGroups != null) {
            stmt.bindString(9, commentGroups);
        }
 
        String likeGroups = entity.getLikeGroups();
        if (likeGroups != null) {
            stmt.bindString(10, likeGroups);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            // Index 11 is the last column, one above Property ordinal 10.
            stmt.bindLong(11, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WallOfIdea entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; keep both in step
        // when columns change.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean anonymousAllowed = entity.getAnonymousAllowed();
        if (anonymousAllowed != null) {
            stmt.bindLong(3, anonymousAllowed ? 1L: 0L);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
 
        Boolean sharePicturesAllowed = entity.getSharePicturesAllowed();
        if (sharePicturesAllowed != null) {
            stmt.bindLong(5, sharePicturesAllowed ? 1L: 0L);
        }
 
        Boolean commentsEnabled = entity.getCommentsEnabled();
        if (commentsEnabled != null) {
            stmt.bindLong(6, commentsEnabled ? 1L: 0L);
        }
 
        Boolean likeListEnabled = entity.getLikeListEnabled();
        if (likeListEnabled != null) {
            stmt.bindLong(7, likeListEnabled ? 1L: 0L);
        }
 
        String postGroups = entity.getPostGroups();
        if (postGroups != null) {
            stmt.bindString(8, postGroups);
        }
 
        String commentGroups = entity.getCommentGroups();
        if (commentGroups != null) {
            stmt.bindString(9, commentGroups);
        }
 
        String likeGroups = entity.getLikeGroups();
        if (likeGroups != null) {
            stmt.bindString(10, likeGroups);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(11, convention_id);
        }
    }

    @Override
    protected final void attachEntity(WallOfIdea entity) {
        super.attachEntity(entity);
        // Gives the entity the session so its getConvention, getWoiPostList, delete, update and
        // refresh can run.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, since _id is NOT NULL and the key is a primitive long.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public WallOfIdea readEntity(Cursor cursor, int offset) {
        // Reads columns in ordinal order from offset, so the same code serves a plain row at
        // offset 0 and this table's block within the deep join.
        WallOfIdea entity = new WallOfIdea( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // anonymousAllowed
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // info
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // sharePicturesAllowed
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // commentsEnabled
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // likeListEnabled
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // postGroups
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // commentGroups
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // likeGroups
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WallOfIdea entity, int offset) {
        // Fills an existing instance in place, following the same per-column rules as the
        // constructing readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAnonymousAllowed(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSharePicturesAllowed(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setCommentsEnabled(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setLikeListEnabled(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setPostGroups(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCommentGroups(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLikeGroups(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setConvention_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WallOfIdea entity, long rowId) {
        // Writes the insert's row id back into the entity; because _id is an INTEGER PRIMARY KEY,
        // this equals the id that was bound.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WallOfIdea entity) {
        // Returns the primitive id boxed, so a non-null entity never yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WallOfIdea entity) {
        // Always throws: the id is a primitive that always holds a value, so a set key cannot be
        // told apart from an unset 0.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "wallOfIdeaList" to-many relationship of Convention. */
    public List<WallOfIdea> _queryConvention_WallOfIdeaList(Long convention_id) {
        // Only the one-time build is synchronized; the built query object is then shared.
        synchronized (this) {
            if (convention_WallOfIdeaListQuery == null) {
                QueryBuilder<WallOfIdea> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which each call fills with the convention id.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_WallOfIdeaListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting parameter 0 does not
        // race with other callers.
        Query<WallOfIdea> query = convention_WallOfIdeaListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    /**
     * Built on the first call and then cached; the column list of T followed by T0 fixes where
     * convention's columns begin in each row.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Needs the session in order to reach ConventionDao for the joined column list.
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM wallOfIdea T");
            // LEFT JOIN keeps walls whose CONVENTION_ID is NULL or unmatched; their convention
            // columns come back NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets a WHERE clause be appended directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected WallOfIdea loadCurrentDeep(Cursor cursor, boolean lock) {
        WallOfIdea entity = loadCurrent(cursor, 0, lock);
        // The wall occupies the first 11 columns, so convention is read starting at offset 11.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also rewrites convention_id from the loaded object and records it as
        // resolved, so getConvention does not query again.
        entity.setConvention(convention);

        return entity;    
    }

    public WallOfIdea loadDeep(Long key) {
        // Requires a single-column primary key, because the key is passed as one string argument.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as text, for example key 3 as "3".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No match returns null; a second row raises IllegalStateException carrying the row
            // count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no batch lock is held here.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed on every path, including after the exception above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new WallOfIdea objects. */
    public List<WallOfIdea> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor returns an empty list without touching the identity scope.
        int count = cursor.getCount();
        List<WallOfIdea> list = new ArrayList<WallOfIdea>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock and one reservation cover the whole batch, which is why rows are loaded
                // with lock false; the finally block releases the lock on any failure.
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
     * Closes the cursor it is given whether loading succeeds or throws.
     */
    protected List<WallOfIdea> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<WallOfIdea> queryDeep(String where, String... selectionArg) {
        // where is appended as is after the deep SELECT, so it needs its own WHERE keyword and the
        // T or T0 aliases, for example "WHERE T.NAME=?", with one selectionArg per placeholder.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
