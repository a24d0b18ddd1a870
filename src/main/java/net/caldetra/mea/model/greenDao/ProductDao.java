/*
 * Maps Product objects to and from the PRODUCT table in SQLite. The Properties class fixes the
 * column order, and every other member relies on it. createTable declares the columns in that
 * order, bindValues fills statement parameter ordinal+1, and readEntity reads cursor column
 * offset+ordinal. Entities that pass through the base class are attached to the DaoSession, which
 * lets them resolve relations and call delete, update and refresh. The deep methods add a LEFT
 * JOIN so a Product and its Convention come back from one query, while
 * _queryConvention_ProductList serves the reverse, per-convention list.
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
 * DAO for table "PRODUCT".
*/
public class ProductDao extends AbstractDao<Product, Long> {

    public static final String TABLENAME = "PRODUCT";

    /**
     * Properties of entity Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 must match the column order in createTable and the bind and read
         * positions below. The true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Teaser = new Property(2, String.class, "teaser", false, "TEASER");
        public final static Property Thumbnail = new Property(3, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Sort = new Property(4, Integer.class, "sort", false, "SORT");
        public final static Property DetailPageId = new Property(5, Long.class, "detailPageId", false, "DETAIL_PAGE_ID");
        public final static Property ProductRegionID = new Property(6, long.class, "productRegionID", false, "PRODUCT_REGION_ID");
        public final static Property Distance = new Property(7, Float.class, "distance", false, "DISTANCE");
        public final static Property Convention_id = new Property(8, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Only the two-argument constructor sets this field. attachEntity, getSelectDeep and
     * loadCurrentDeep all read it, so a DAO built with the one-argument constructor has no session
     * for them.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and then shared by all threads. Each call takes a per-thread copy before
     * setting its parameter.
     */
    private Query<Product> convention_ProductListQuery;

    public ProductDao(DaoConfig config) {
        super(config);
    }
    
    public ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "PRODUCT" (...),
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TEASER\" TEXT," + // 2: teaser
                "\"THUMBNAIL\" TEXT," + // 3: thumbnail
                "\"SORT\" INTEGER," + // 4: sort
                "\"DETAIL_PAGE_ID\" INTEGER," + // 5: detailPageId
                "\"PRODUCT_REGION_ID\" INTEGER NOT NULL ," + // 6: productRegionID
                "\"DISTANCE\" REAL," + // 7: distance
                "\"CONVENTION_ID\" INTEGER);"); // 8: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of raising an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Product entity) {
        // The statement is reused, so clearing first matters. A null field skips its bind, and
        // without the clear the previous entity's value at that position would be written instead
        // of NULL.
        stmt.clearBindings();
        // The id is always bound, even 0 for a new product, so an insert writes the entity's own
        // key.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(3, teaser);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(5, sort);
        }
 
        Long detailPageId = entity.getDetailPageId();
        if (detailPageId != null) {
            stmt.bindLong(6, detailPageId);
        }
        // productRegionID is bound unconditionally because the field is primitive and its column
        // is NOT NULL.
        stmt.bindLong(7, entity.getProductRegionID());
 
        Float distance = entity.getDistance();
        if (distance != null) {
            // The float is widened to double for binding. readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(8, distance);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(9, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Product entity) {
        // These bindings repeat the DatabaseStatement overload for a raw SQLiteStatement. The two
        // overloads must change together, or the two write paths would store different rows.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(3, teaser);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(5, sort);
        }
 
        Long detailPageId = entity.getDetailPageId();
        if (detailPageId != null) {
            stmt.bindLong(6, detailPageId);
        }
        stmt.bindLong(7, entity.getProductRegionID());
 
        Float distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(8, distance);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(9, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Product entity) {
        super.attachEntity(entity);
        // Runs after the base class has registered the entity and hands it the session and this
        // DAO. Relation getters and delete, update and refresh on the entity work only because of
        // this step.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor, and the key is the first
        // of them.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Product readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so a NULL comes back as null rather
        // than a number. The id and productRegionID are read directly because their columns are
        // NOT NULL. With offset 0, as in the deep queries, this reads cursor columns 0 to 8.
        Product entity = new Product( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // teaser
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumbnail
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sort
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // detailPageId
            cursor.getLong(offset + 6), // productRegionID
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // distance
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        // Overwrites every field of an existing object in place, using the same null rules as the
        // readEntity that constructs a new object.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTeaser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDetailPageId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setProductRegionID(cursor.getLong(offset + 6));
        entity.setDistance(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setConvention_id(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Product entity, long rowId) {
        // Writes the SQLite row id back to the entity, so its id equals its stored key after the
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Product entity) {
        // Returns the boxed id. For any non-null entity this is never null, even when the id is 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Product entity) {
        // Always throws, so this DAO cannot be asked whether a Product has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "productList" to-many relationship of Convention. */
    public List<Product> _queryConvention_ProductList(Long convention_id) {
        // The lock guards only the one-time build, so two threads never both create the query. The
        // eq(null) condition declares query parameter 0, which each call fills in.
        synchronized (this) {
            if (convention_ProductListQuery == null) {
                QueryBuilder<Product> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_ProductListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter cannot
        // alter a query running on another thread. For example, passing 12 returns the products
        // whose CONVENTION_ID is 12.
        Query<Product> query = convention_ProductListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * The cached SQL prefix shared by loadDeep and queryDeep, built once per DAO instance.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Builds a SELECT with all Product columns under alias T followed by all Convention
            // columns under T0, so each row starts with the Product columns. The trailing space
            // lets callers append a WHERE clause directly.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM PRODUCT T");
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Product loadCurrentDeep(Cursor cursor, boolean lock) {
        Product entity = loadCurrent(cursor, 0, lock);
        // The Convention columns begin right after the Product columns, so the offset here is 9.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id and the resolved key from the joined object, so a
        // later getConvention needs no extra load.
        entity.setConvention(convention);

        return entity;    
    }

    public Product loadDeep(Long key) {
        // Deep loading is defined only for a key made of a single column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's primary key with a ? parameter, which is bound from
        // keyArray as a string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. More than one row for a primary-key match throws instead of
            // picking one.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not already hold the identity-scope lock,
            // unlike loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including when the unique-result check throws.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Product objects. */
    public List<Product> loadAllDeepFromCursor(Cursor cursor) {
        // The count presizes the list and lets the identity scope reserve room before the loop.
        int count = cursor.getCount();
        List<Product> list = new ArrayList<Product>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop, which is why each row is
            // loaded with lock false. The finally block releases the lock even if a row fails. An
            // empty cursor skips all of this and returns an empty list.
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
    
    protected List<Product> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor whether reading succeeds or throws, so callers of queryDeep never
            // hold it open.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Product> queryDeep(String where, String... selectionArg) {
        // The where argument is appended verbatim after the SELECT ... LEFT JOIN prefix, so it
        // must be a clause valid at that point, such as a WHERE clause. It may refer to columns
        // through T and T0, and selectionArg fills its ? parameters in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
