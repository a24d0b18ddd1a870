/*
 * Maps Exhibitor objects to and from the "exhibitors" table through greenDAO's AbstractDao. Each
 * column's Properties ordinal is also its place in CREATE TABLE and its cursor offset, and one
 * less than its bind index, so any column change must touch all of these places. Entities read
 * through the DAO are attached to the session for their relation getters. The deep methods fetch
 * exhibitors joined with their convention in one SQL query. They split each cursor row where the
 * exhibitor columns end and pre-set the convention on the entity.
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
 * DAO for table "exhibitors".
*/
public class ExhibitorDao extends AbstractDao<Exhibitor, Long> {

    /**
     * Table name used in the DDL and in the deep query's FROM clause.
     */
    public static final String TABLENAME = "exhibitors";

    /**
     * Properties of entity Exhibitor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id, unlike the upper-case names of the other columns; any SQL
         * that names the key must use that name.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Picturelink = new Property(3, String.class, "picturelink", false, "PICTURELINK");
        public final static Property Weblink = new Property(4, String.class, "weblink", false, "WEBLINK");
        public final static Property Goods = new Property(5, String.class, "goods", false, "GOODS");
        public final static Property Deeplink = new Property(6, String.class, "deeplink", false, "DEEPLINK");
        public final static Property Deeplink_label = new Property(7, String.class, "deeplink_label", false, "DEEPLINK_LABEL");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        public final static Property Latitude = new Property(9, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(10, String.class, "longitude", false, "LONGITUDE");
        /**
         * Boolean properties are stored as INTEGER 1 or 0, with NULL for an unset flag.
         */
        public final static Property Favorite = new Property(11, Boolean.class, "favorite", false, "FAVORITE");
        public final static Property NeedSync = new Property(12, Boolean.class, "needSync", false, "NEED_SYNC");
        /**
         * Last ordinal, 13, so an exhibitor fills 14 cursor columns and any joined columns start
         * at offset 14.
         */
        public final static Property Convention_id = new Property(13, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    private DaoSession daoSession;

    /**
     * Cached query for one convention's exhibitors, created on first use.
     */
    private Query<Exhibitor> convention_ExhibitorListQuery;

    public ExhibitorDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Stores the session that attachEntity and the deep queries read; the one-argument constructor
     * leaves it null.
     */
    public ExhibitorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines the ordinals; NOT NULL on _id matches the primitive id field.
        db.execSQL("CREATE TABLE " + constraint + "\"exhibitors\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"PICTURELINK\" TEXT," + // 3: picturelink
                "\"WEBLINK\" TEXT," + // 4: weblink
                "\"GOODS\" TEXT," + // 5: goods
                "\"DEEPLINK\" TEXT," + // 6: deeplink
                "\"DEEPLINK_LABEL\" TEXT," + // 7: deeplink_label
                "\"ADDRESS\" TEXT," + // 8: address
                "\"LATITUDE\" TEXT," + // 9: latitude
                "\"LONGITUDE\" TEXT," + // 10: longitude
                "\"FAVORITE\" INTEGER," + // 11: favorite
                "\"NEED_SYNC\" INTEGER," + // 12: needSync
                "\"CONVENTION_ID\" INTEGER);"); // 13: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"exhibitors\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Exhibitor entity) {
        // Clear first because null fields leave their slot unbound; without clearing, a reused
        // statement would carry the previous exhibitor's value there instead of NULL.
        stmt.clearBindings();
        // Bind slots are 1-based: id, with ordinal 0, goes to slot 1, and each later column goes
        // to its ordinal plus one.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String picturelink = entity.getPicturelink();
        if (picturelink != null) {
            stmt.bindString(4, picturelink);
        }
 
        String weblink = entity.getWeblink();
        if (weblink != null) {
            stmt.bindString(5, weblink);
        }
 
        String goods = entity.getGoods();
        if (goods != null) {
            stmt.bindString(6, goods);
        }
 
        String deeplink = entity.getDeeplink();
        if (deeplink != null) {
            stmt.bindString(7, deeplink);
        }
 
        String deeplink_label = entity.getDeeplink_label();
        if (deeplink_label != null) {
            stmt.bindString(8, deeplink_label);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(10, latitude);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(11, longitude);
        }
 
        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            // Booleans are written as 1 or 0; a null flag skips binding and so is stored as NULL.
            stmt.bindLong(12, favorite ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(13, needSync ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            // convention_id, with ordinal 13, binds to slot 14, the last one.
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Exhibitor entity) {
        // Mirrors the DatabaseStatement variant for a raw SQLiteStatement; the two must stay
        // identical when columns change.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String picturelink = entity.getPicturelink();
        if (picturelink != null) {
            stmt.bindString(4, picturelink);
        }
 
        String weblink = entity.getWeblink();
        if (weblink != null) {
            stmt.bindString(5, weblink);
        }
 
        String goods = entity.getGoods();
        if (goods != null) {
            stmt.bindString(6, goods);
        }
 
        String deeplink = entity.getDeeplink();
        if (deeplink != null) {
            stmt.bindString(7, deeplink);
        }
 
        String deeplink_label = entity.getDeeplink_label();
        if (deeplink_label != null) {
            stmt.bindString(8, deeplink_label);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(10, latitude);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(11, longitude);
        }
 
        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            stmt.bindLong(12, favorite ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(13, needSync ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Exhibitor entity) {
        super.attachEntity(entity);
        // Hands the session to the entity, so its relation getters and its delete, update and
        // refresh methods can run.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the exhibitor block that begins at offset.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Exhibitor readEntity(Cursor cursor, int offset) {
        // Builds a new exhibitor from the columns starting at offset and turns NULL into null.
        // Flags are read back as getShort != 0, so a stored 1 gives true, 0 gives false and NULL
        // stays null.
        Exhibitor entity = new Exhibitor( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // picturelink
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // weblink
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // goods
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // deeplink
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // deeplink_label
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // latitude
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // longitude
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // favorite
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // needSync
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Exhibitor entity, int offset) {
        // Refreshes an existing object in place from the same column offsets, overwriting every
        // field, id included.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicturelink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWeblink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGoods(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeeplink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeeplink_label(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatitude(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLongitude(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Any nonzero stored value reads as true; NULL stays null.
        entity.setFavorite(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setNeedSync(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setConvention_id(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Exhibitor entity, long rowId) {
        // Copies the database row id into the entity after insert, so it can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Exhibitor entity) {
        // Returns null only for a null entity; an unsaved exhibitor reports its primitive id,
        // which is 0 by default.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Exhibitor entity) {
        // Every call throws; a primitive id cannot be absent, so this check is not offered.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "exhibitorList" to-many relationship of Convention. */
    public List<Exhibitor> _queryConvention_ExhibitorList(Long convention_id) {
        // Synchronized creation makes concurrent first callers share a single built query.
        synchronized (this) {
            if (convention_ExhibitorListQuery == null) {
                QueryBuilder<Exhibitor> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; each call fills it
                // below.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_ExhibitorListQuery = queryBuilder.build();
            }
        }
        // Per-thread instance: the parameter set next stays local to the calling thread, and the
        // query runs with this convention id.
        Query<Exhibitor> query = convention_ExhibitorListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached; it depends only on the fixed column lists and table names.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Exhibitor columns come first under alias T, so loadCurrentDeep can read them at
            // offset 0.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Convention columns follow under alias T0; this step requires daoSession to be set.
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM exhibitors T");
            // LEFT JOIN keeps exhibitors that have no convention_id or no matching convention.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // Trailing space lets a WHERE clause be appended directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Exhibitor loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the exhibitor part at offset 0; lock tells loadCurrent whether to take the
        // identity-scope lock itself.
        Exhibitor entity = loadCurrent(cursor, 0, lock);
        // Convention columns begin after the 14 exhibitor columns, at offset 14.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention records the resolved key too, so getConvention later returns this object
        // without another query.
        entity.setConvention(convention);

        return entity;    
    }

    public Exhibitor loadDeep(Long key) {
        // The deep single load works only for a single-column primary key.
        assertSinglePk();
        // A null key returns null before any SQL is built.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key equality with one placeholder for the key string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its decimal text; for example, 42 becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result gives null; two or more rows for one key raise IllegalStateException
            // reporting the count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // A single load takes the lock itself, since no batch lock is held here.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor in finally, so both the null return and the exception release it.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Exhibitor objects. */
    public List<Exhibitor> loadAllDeepFromCursor(Cursor cursor) {
        // Leaves the cursor open; callers that want it closed use loadDeepAllAndCloseCursor.
        int count = cursor.getCount();
        List<Exhibitor> list = new ArrayList<Exhibitor>(count);
        
        // An empty cursor returns the empty list without locking the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locks once for the whole batch and reserves room for count entries, so the rows
                // below are loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally, so an exception from one row still releases the scope.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Exhibitor> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor even when reading fails.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Exhibitor> queryDeep(String where, String... selectionArg) {
        // The where text is glued right after the select text, so it must carry its own keyword,
        // for example WHERE T."_id"=? with one selectionArg; T names exhibitors and T0 the
        // convention.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
