/*
 * Maps FullScreenAds entities to FULL_SCREEN_ADS rows on top of greenDAO's AbstractDao. Static
 * methods create and drop the table, bindValues writes an entity into statement slots 1 to 5, and
 * readEntity reads the same columns back from a cursor starting at a given offset. Every entity
 * loaded here is attached to the session so its lazy Convention lookup works. The deep methods run
 * one SELECT that joins the convention table, read the ad's columns first and the convention's
 * right after them, and set the convention directly so no second query is needed.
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
 * DAO for table "FULL_SCREEN_ADS".
*/
public class FullScreenAdsDao extends AbstractDao<FullScreenAds, Long> {

    public static final String TABLENAME = "FULL_SCREEN_ADS";

    /**
     * Properties of entity FullScreenAds.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the cursor column order and are one less than the statement slots, so
         * createTable, bindValues and readEntity must change together.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Image = new Property(1, String.class, "image", false, "IMAGE");
        public final static Property Alt_text = new Property(2, String.class, "alt_text", false, "ALT_TEXT");
        public final static Property Link = new Property(3, String.class, "link", false, "LINK");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and the deep queries use it, so with
     * the one-argument constructor it stays null.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use, then shared by all calls.
     */
    private Query<FullScreenAds> convention_FullScreenAdsListQuery;

    public FullScreenAdsDao(DaoConfig config) {
        super(config);
    }
    
    public FullScreenAdsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is NOT NULL; the other columns accept NULL, and bindValues depends on that when
        // it skips null fields.
        db.execSQL("CREATE TABLE " + constraint + "\"FULL_SCREEN_ADS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IMAGE\" TEXT," + // 1: image
                "\"ALT_TEXT\" TEXT," + // 2: alt_text
                "\"LINK\" TEXT," + // 3: link
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FULL_SCREEN_ADS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FullScreenAds entity) {
        // Null fields are skipped, not bound, so clearing first keeps a reused statement from
        // carrying the previous entity's value in that slot.
        stmt.clearBindings();
        // The primitive id is always bound, so an id of 0 is written as key 0 and never left for
        // the database to choose.
        stmt.bindLong(1, entity.getId());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
 
        String alt_text = entity.getAlt_text();
        if (alt_text != null) {
            stmt.bindString(3, alt_text);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(4, link);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FullScreenAds entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
 
        String alt_text = entity.getAlt_text();
        if (alt_text != null) {
            stmt.bindString(3, alt_text);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(4, link);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void attachEntity(FullScreenAds entity) {
        super.attachEntity(entity);
        // Handing the entity the session makes its getConvention, delete, update and refresh
        // usable.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row: 0 for plain queries, larger when
        // the row also holds joined columns.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public FullScreenAds readEntity(Cursor cursor, int offset) {
        // The isNull checks turn SQL NULL into Java null instead of reading a value from the
        // column.
        FullScreenAds entity = new FullScreenAds( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // image
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // alt_text
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // link
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FullScreenAds entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlt_text(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FullScreenAds entity, long rowId) {
        // The row id returned by the insert becomes the entity's id and is also returned as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FullScreenAds entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FullScreenAds entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "fullScreenAdsList" to-many relationship of Convention. */
    public List<FullScreenAds> _queryConvention_FullScreenAdsList(Long convention_id) {
        synchronized (this) {
            // The lock makes concurrent first calls build the query only once.
            if (convention_FullScreenAdsListQuery == null) {
                QueryBuilder<FullScreenAds> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_FullScreenAdsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter does not
        // disturb other threads using the shared query.
        Query<FullScreenAds> query = convention_FullScreenAdsListQuery.forCurrentThread();
        // Parameter 0 is the Convention_id condition; passing 3 returns every ad whose
        // CONVENTION_ID is 3.
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Cached after the first build. Ad columns (T) come before convention columns (T0), which
        // loadCurrentDeep relies on; the trailing space lets callers append a clause directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM FULL_SCREEN_ADS T");
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected FullScreenAds loadCurrentDeep(Cursor cursor, boolean lock) {
        FullScreenAds entity = loadCurrent(cursor, 0, lock);
        // The convention's columns start right after the ad's: with five ad columns, the
        // convention is read from index 5.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also overwrites convention_id and the resolved key from the loaded object,
        // so a later getConvention returns it without a query.
        entity.setConvention(convention);

        return entity;    
    }

    public FullScreenAds loadDeep(Long key) {
        // Throws unless the entity has exactly one primary key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed in its string form, e.g. 12 as "12".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; a second row is an error, since a key lookup must match at most
            // one row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because only this single row is read; the list loader locks once
            // around its loop instead.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new FullScreenAds objects. */
    public List<FullScreenAds> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<FullScreenAds> list = new ArrayList<FullScreenAds>(count);
        
        if (cursor.moveToFirst()) {
            // Locking the identity scope once for the whole loop and reserving room for count
            // entries lets each row load with lock false.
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
    
    protected List<FullScreenAds> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed even if reading a row throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<FullScreenAds> queryDeep(String where, String... selectionArg) {
        // where is appended raw after the SELECT, so it must carry its own keyword such as WHERE;
        // selectionArg fills its ? markers in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
