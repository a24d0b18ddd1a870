/*
 * Maps WoiLike entities to the WOI_LIKE table and adds join-based loading of each like together
 * with its Convention. Plain reads use readEntity over the five columns. The "deep" methods build
 * one SELECT that lists WOI_LIKE columns as T followed by convention columns as T0; they read the
 * like at offset 0 and the convention right after it, then link the two with setConvention.
 * attachEntity, the deep SQL and the Convention lookups all read daoSession, which only the
 * two-argument constructor sets. _queryConvention_WoiLikeList serves Convention's list of likes
 * through a query built once and reused.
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
 * DAO for table "WOI_LIKE".
*/
public class WoiLikeDao extends AbstractDao<WoiLike, Long> {

    public static final String TABLENAME = "WOI_LIKE";

    /**
     * Properties of entity WoiLike.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal matches the cursor column read in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WallId = new Property(1, Long.class, "wallId", false, "WALL_ID");
        public final static Property PostId = new Property(2, Long.class, "postId", false, "POST_ID");
        public final static Property PersonId = new Property(3, String.class, "personId", false, "PERSON_ID");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    private DaoSession daoSession;

    /**
     * Built lazily by _queryConvention_WoiLikeList under synchronized(this).
     */
    private Query<WoiLike> convention_WoiLikeListQuery;

    public WoiLikeDao(DaoConfig config) {
        super(config);
    }
    
    public WoiLikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WOI_LIKE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WALL_ID\" INTEGER," + // 1: wallId
                "\"POST_ID\" INTEGER," + // 2: postId
                "\"PERSON_ID\" TEXT," + // 3: personId
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WOI_LIKE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WoiLike entity) {
        // Bind indexes are one higher than column ordinals: id 1, wallId 2, postId 3, personId 4,
        // convention_id 5. Null fields stay unbound after clearBindings and so are inserted as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long wallId = entity.getWallId();
        if (wallId != null) {
            stmt.bindLong(2, wallId);
        }
 
        Long postId = entity.getPostId();
        if (postId != null) {
            stmt.bindLong(3, postId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WoiLike entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long wallId = entity.getWallId();
        if (wallId != null) {
            stmt.bindLong(2, wallId);
        }
 
        Long postId = entity.getPostId();
        if (postId != null) {
            stmt.bindLong(3, postId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void attachEntity(WoiLike entity) {
        // Runs when AbstractDao attaches an entity and gives it the session that getConvention,
        // delete, update and refresh need.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WoiLike readEntity(Cursor cursor, int offset) {
        // Column order follows Properties, so offset+4 is CONVENTION_ID; a NULL column becomes a
        // null field rather than 0.
        WoiLike entity = new WoiLike( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // wallId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // postId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // personId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WoiLike entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWallId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPostId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPersonId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WoiLike entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WoiLike entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WoiLike entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "woiLikeList" to-many relationship of Convention. */
    public List<WoiLike> _queryConvention_WoiLikeList(Long convention_id) {
        synchronized (this) {
            // The query is compiled on first use; later calls reuse it.
            if (convention_WoiLikeListQuery == null) {
                QueryBuilder<WoiLike> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_WoiLikeListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting parameter 0
        // does not race with other threads using the shared query.
        Query<WoiLike> query = convention_WoiLikeListQuery.forCurrentThread();
        // Parameter 0 is the CONVENTION_ID condition, so the list holds the likes whose
        // CONVENTION_ID equals the given id.
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Cached text of the join SELECT, built on the first getSelectDeep call and reused afterwards.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Lists all WoiLike columns under alias T first and then the Convention columns under
            // T0; loadCurrentDeep relies on this order to find where the convention starts.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM WOI_LIKE T");
            // LEFT JOIN keeps likes that have no matching convention; their T0 columns come back
            // NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected WoiLike loadCurrentDeep(Cursor cursor, boolean lock) {
        WoiLike entity = loadCurrent(cursor, 0, lock);
        // Convention columns begin right after the WoiLike columns; with five WoiLike columns they
        // start at index 5.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id and the resolved key, so the joined convention is
        // cached and getConvention runs no extra query.
        entity.setConvention(convention);

        return entity;    
    }

    public WoiLike loadDeep(Long key) {
        // Deep loading supports only a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on the T primary-key column with a ? parameter, which is bound
        // below from the key's string form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. More than one row throws; with two rows the message is "Expected
            // unique result, but count was 2".
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // The single row is read with lock true; loadAllDeepFromCursor instead locks the
            // identity scope once itself and passes false. The cursor is closed in finally on
            // every path, including the exception.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new WoiLike objects. */
    public List<WoiLike> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the cursor's row count; an empty cursor returns an empty list.
        int count = cursor.getCount();
        List<WoiLike> list = new ArrayList<WoiLike>(count);
        
        if (cursor.moveToFirst()) {
            // When an identity scope exists, it is locked once for the whole loop and room is
            // reserved for count entries, so each row is read with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking sits in finally so that a failure while reading a row does not leave
                // the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<WoiLike> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<WoiLike> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the join SELECT, so the caller's text must itself begin
        // with WHERE or another clause and may use aliases T and T0; selectionArg fills its ?
        // parameters.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
