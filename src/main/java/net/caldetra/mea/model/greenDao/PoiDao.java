/*
 * Maps Poi entities to the POI table for greenDAO: it creates and drops the table, writes entity
 * fields into statement parameters, and reads cursor rows back into entities. Column positions are
 * shared by every step here, so the Properties ordinals, the CREATE TABLE order, the 1-based bind
 * indexes and the cursor offsets must all change together. It also serves the to-many Poi lists of
 * Convention and PoiLayer through cached parameterized queries. Its "deep" loads join POI with
 * POI_LAYER and convention in one SELECT and fill each Poi's to-one relations without extra
 * queries.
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
 * DAO for table "POI".
*/
public class PoiDao extends AbstractDao<Poi, Long> {

    public static final String TABLENAME = "POI";

    /**
     * Properties of entity Poi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal is the 0-based column position and the bind index in bindValues is ordinal plus
         * one; for example, Color has ordinal 9, binds at 10 and is read at offset + 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Position = new Property(1, Integer.class, "position", false, "POSITION");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Link = new Property(3, String.class, "link", false, "LINK");
        public final static Property Y = new Property(4, Integer.class, "y", false, "Y");
        public final static Property X = new Property(5, Integer.class, "x", false, "X");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Label = new Property(7, String.class, "label", false, "LABEL");
        public final static Property Reference = new Property(8, String.class, "reference", false, "REFERENCE");
        public final static Property Color = new Property(9, String.class, "color", false, "COLOR");
        /**
         * The property name keeps the entity field's spelling, while the column is POI_LAYER_ID.
         */
        public final static Property PoiLayer_id = new Property(10, Long.class, "PoiLayer_id", false, "POI_LAYER_ID");
        public final static Property Convention_id = new Property(11, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * read it, so they need that constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then shared; each call takes a per-thread copy before setting
     * its parameter.
     */
    private Query<Poi> convention_PoiListQuery;
    private Query<Poi> poiLayer_PoiListQuery;

    public PoiDao(DaoConfig config) {
        super(config);
    }
    
    public PoiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when POI already exists, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without NOT NULL, so an insert with a null id lets SQLite
        // pick the row id, which updateKeyAfterInsert copies back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"POI\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"POSITION\" INTEGER," + // 1: position
                "\"NAME\" TEXT," + // 2: name
                "\"LINK\" TEXT," + // 3: link
                "\"Y\" INTEGER," + // 4: y
                "\"X\" INTEGER," + // 5: x
                "\"TYPE\" TEXT," + // 6: type
                "\"LABEL\" TEXT," + // 7: label
                "\"REFERENCE\" TEXT," + // 8: reference
                "\"COLOR\" TEXT," + // 9: color
                "\"POI_LAYER_ID\" INTEGER," + // 10: PoiLayer_id
                "\"CONVENTION_ID\" INTEGER);"); // 11: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Poi entity) {
        // Clears earlier bindings first because the statement is reused across rows; a null field
        // is then left unbound and stored as SQL NULL, not as the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Skipping a null id leaves _id for the database to assign on insert.
            stmt.bindLong(1, id);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(2, position);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(4, link);
        }
 
        Integer y = entity.getY();
        if (y != null) {
            stmt.bindLong(5, y);
        }
 
        Integer x = entity.getX();
        if (x != null) {
            stmt.bindLong(6, x);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(8, label);
        }
 
        String reference = entity.getReference();
        if (reference != null) {
            stmt.bindString(9, reference);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(10, color);
        }
 
        Long PoiLayer_id = entity.getPoiLayer_id();
        if (PoiLayer_id != null) {
            stmt.bindLong(11, PoiLayer_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(12, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Poi entity) {
        // Same mapping as the DatabaseStatement overload above; both must be edited together when
        // a column changes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(2, position);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(4, link);
        }
 
        Integer y = entity.getY();
        if (y != null) {
            stmt.bindLong(5, y);
        }
 
        Integer x = entity.getX();
        if (x != null) {
            stmt.bindLong(6, x);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(8, label);
        }
 
        String reference = entity.getReference();
        if (reference != null) {
            stmt.bindString(9, reference);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(10, color);
        }
 
        Long PoiLayer_id = entity.getPoiLayer_id();
        if (PoiLayer_id != null) {
            stmt.bindLong(11, PoiLayer_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(12, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Poi entity) {
        super.attachEntity(entity);
        // Gives the entity its session after the base attach, so lazy relations and delete, update
        // and refresh work on entities this DAO returns or stores.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; it is 0 for a plain query and
        // larger when the row comes from a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Poi readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, so SQL NULL becomes a Java null rather than a
        // number or string.
        Poi entity = new Poi( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // link
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // y
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // x
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // label
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // reference
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // color
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // PoiLayer_id
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Poi entity, int offset) {
        // Overwrites every field of an existing instance, keys included; because the foreign keys
        // go through the plain setters, a changed key makes the next relation getter reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPosition(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setY(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setX(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLabel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReference(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setColor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPoiLayer_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setConvention_id(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Poi entity, long rowId) {
        // rowId is the SQLite row id of the new row, which equals _id because that column is
        // INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Poi entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Poi entity) {
        // A null id means not yet stored; unlike getKey above, this method does not accept a null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "poiList" to-many relationship of Convention. */
    public List<Poi> _queryConvention_PoiList(Long convention_id) {
        // The lock guards only the one-time build, so two threads cannot both build and assign the
        // shared query.
        synchronized (this) {
            if (convention_PoiListQuery == null) {
                QueryBuilder<Poi> queryBuilder = queryBuilder();
                // eq(null) creates the single parameter slot, index 0, which setParameter fills on
                // each call.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_PoiListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting its parameter does
        // not disturb other threads using the same template.
        Query<Poi> query = convention_PoiListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "poiList" to-many relationship of PoiLayer. */
    public List<Poi> _queryPoiLayer_PoiList(Long PoiLayer_id) {
        // Same pattern as _queryConvention_PoiList but filtering on POI_LAYER_ID;
        // PoiLayer.getPoiList calls it with the layer's id.
        synchronized (this) {
            if (poiLayer_PoiListQuery == null) {
                QueryBuilder<Poi> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PoiLayer_id.eq(null));
                poiLayer_PoiListQuery = queryBuilder.build();
            }
        }
        Query<Poi> query = poiLayer_PoiListQuery.forCurrentThread();
        query.setParameter(0, PoiLayer_id);
        return query.list();
    }

    /**
     * SELECT prefix cached by getSelectDeep and never cleared afterwards.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column order matters: Poi columns under alias T come first, then PoiLayer under T0,
            // then Convention under T1, and loadCurrentDeep walks the row in that same order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPoiLayerDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            // The LEFT JOINs keep a Poi row even when its layer or convention row is missing;
            // those columns are then NULL.
            builder.append(" FROM POI T");
            builder.append(" LEFT JOIN POI_LAYER T0 ON T.\"POI_LAYER_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Poi loadCurrentDeep(Cursor cursor, boolean lock) {
        Poi entity = loadCurrent(cursor, 0, lock);
        // The related columns start after Poi's own: with 12 Poi columns and 7 PoiLayer columns,
        // PoiLayer reads from offset 12 and Convention from offset 19.
        int offset = getAllColumns().length;

        PoiLayer poiLayer = loadCurrentOther(daoSession.getPoiLayerDao(), cursor, offset);
        // setPoiLayer also rewrites PoiLayer_id from the loaded object and marks the relation
        // resolved, so getPoiLayer will not query again.
        entity.setPoiLayer(poiLayer);
        offset += daoSession.getPoiLayerDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Poi loadDeep(Long key) {
        // The SQL below assumes a single primary-key column; a null key returns null without
        // querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound string argument rather than placed in the SQL text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // A second row makes the result ambiguous, so the method throws with the row count
                // instead of picking one.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single row is loaded without an outer identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Poi objects. */
    public List<Poi> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Poi> list = new ArrayList<Poi>(count);
        
        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locks the identity scope once for the whole loop and reserves room for every
                // row; each row then loads with lock false, and the finally block unlocks even if
                // a row fails.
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
    
    protected List<Poi> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor even when reading throws, so callers must not use it afterwards.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Poi> queryDeep(String where, String... selectionArg) {
        // where is appended right after the SELECT prefix. It should therefore begin with a
        // keyword such as WHERE, refer to columns through the aliases T, T0 and T1, and pass
        // values through selectionArg placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
