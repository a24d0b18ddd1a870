/*
 * Maps PoiLayer entities to the POI_LAYER table for greenDAO: it creates and drops the table,
 * binds entity fields to statement parameters and reads cursor rows back. The id is a primitive
 * long, so it is always bound and always read, with no null path. Convention's list of layers
 * comes through a cached parameterized query. The deep loads join convention into one SELECT, so
 * each layer comes back with its Convention already set.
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
 * DAO for table "POI_LAYER".
*/
public class PoiLayerDao extends AbstractDao<PoiLayer, Long> {

    public static final String TABLENAME = "POI_LAYER";

    /**
     * Properties of entity PoiLayer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * long.class rather than Long.class matches the primitive id field; ordinals are 0-based
         * column positions, and bind indexes are ordinal plus one.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Image = new Property(1, String.class, "image", false, "IMAGE");
        public final static Property Position = new Property(2, Integer.class, "position", false, "POSITION");
        public final static Property Width = new Property(3, Integer.class, "width", false, "WIDTH");
        public final static Property Height = new Property(4, Integer.class, "height", false, "HEIGHT");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * need it.
     */
    private DaoSession daoSession;

    /**
     * Built once under the DAO lock, then copied per thread before its single parameter is set.
     */
    private Query<PoiLayer> convention_PoiLayerListQuery;

    public PoiLayerDao(DaoConfig config) {
        super(config);
    }
    
    public PoiLayerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when POI_LAYER already exists, instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is NOT NULL, in line with the primitive id that always has a value; column order
        // must match the Properties ordinals, bind indexes and cursor offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"POI_LAYER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IMAGE\" TEXT," + // 1: image
                "\"POSITION\" INTEGER," + // 2: position
                "\"WIDTH\" INTEGER," + // 3: width
                "\"HEIGHT\" INTEGER," + // 4: height
                "\"NAME\" TEXT," + // 5: name
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POI_LAYER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PoiLayer entity) {
        // Clears old bindings so that a null field ends up as SQL NULL instead of keeping the
        // previous row's value.
        stmt.clearBindings();
        // Bound without a null check, so a layer that was never given an id writes its default of
        // 0.
        stmt.bindLong(1, entity.getId());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(3, position);
        }
 
        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(4, width);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(5, height);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PoiLayer entity) {
        // Same mapping as the DatabaseStatement overload; change both together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(3, position);
        }
 
        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(4, width);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(5, height);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void attachEntity(PoiLayer entity) {
        super.attachEntity(entity);
        // Gives the entity its session, so getConvention, getPoiList and the active-entity methods
        // work on it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check: the column is NOT NULL and the key is primitive.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public PoiLayer readEntity(Cursor cursor, int offset) {
        // offset is 0 for a plain query and the start of this entity's columns in a joined row.
        PoiLayer entity = new PoiLayer( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // image
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // width
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // height
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PoiLayer entity, int offset) {
        // Overwrites every field of an existing instance; the poiList cache is not cleared here.
        entity.setId(cursor.getLong(offset + 0));
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setWidth(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setHeight(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PoiLayer entity, long rowId) {
        // Stores the SQLite row id of the inserted row into the primitive id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PoiLayer entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PoiLayer entity) {
        // Always throws, so key presence for this entity cannot be asked through this method.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "poiLayerList" to-many relationship of Convention. */
    public List<PoiLayer> _queryConvention_PoiLayerList(Long convention_id) {
        synchronized (this) {
            if (convention_PoiLayerListQuery == null) {
                QueryBuilder<PoiLayer> queryBuilder = queryBuilder();
                // eq(null) creates parameter slot 0, which setParameter fills with the convention
                // id on each call.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_PoiLayerListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so the parameter set below does not
        // affect other threads.
        Query<PoiLayer> query = convention_PoiLayerListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Layer columns under alias T come first and Convention columns under T0 follow;
            // loadCurrentDeep reads the row in this order.
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM POI_LAYER T");
            // The LEFT JOIN keeps layers whose convention row is missing; the T0 columns are then
            // NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PoiLayer loadCurrentDeep(Cursor cursor, boolean lock) {
        PoiLayer entity = loadCurrent(cursor, 0, lock);
        // Convention columns begin right after the layer's 7 columns, at offset 7.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id from the loaded object and marks the relation
        // resolved, so getConvention does not query again.
        entity.setConvention(convention);

        return entity;    
    }

    public PoiLayer loadDeep(Long key) {
        assertSinglePk();
        // assertSinglePk first requires a single key column; a null key then returns null without
        // touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key goes in as a bound string argument, not as SQL text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row is an error reported with the count, rather than silently
                // taking the first row.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no outer identity-scope lock is held for this single load.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PoiLayer objects. */
    public List<PoiLayer> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PoiLayer> list = new ArrayList<PoiLayer>(count);
        
        // An empty cursor yields an empty list and never locks the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock covers the whole batch, with room reserved for count entries; rows load
                // with lock false, and the finally block always unlocks.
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
    
    protected List<PoiLayer> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed even if a row fails to load.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PoiLayer> queryDeep(String where, String... selectionArg) {
        // where is appended right after the prefix, which ends in a space. It should therefore
        // begin with WHERE or another clause, use the aliases T and T0, and bind values through
        // selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
