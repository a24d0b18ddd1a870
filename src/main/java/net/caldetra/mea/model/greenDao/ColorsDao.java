/*
 * Maps Colors entities to and from the COLORS table. Column order 0 to 3 (id, name, value,
 * convention_id) is shared by the Properties constants, the CREATE TABLE text, bind indexes 1 to 4
 * and cursor reads at offset+0 to offset+3, so all four must change together. Attached entities
 * receive the session so they can resolve their convention. The deep methods run one SELECT that
 * left-joins the convention table and read the Colors columns first, then the Convention columns
 * right after them. They return entities with the convention already set.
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
 * DAO for table "COLORS".
*/
public class ColorsDao extends AbstractDao<Colors, Long> {

    public static final String TABLENAME = "COLORS";

    /**
     * Properties of entity Colors.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used by cursor reads; the last is the database
         * column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Value = new Property(2, int.class, "value", false, "VALUE");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    private DaoSession daoSession;

    /**
     * Built on the first call to _queryConvention_ColorsList and reused afterwards.
     */
    private Query<Colors> convention_ColorsListQuery;

    public ColorsDao(DaoConfig config) {
        super(config);
    }
    
    public ColorsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no AUTOINCREMENT, so a row inserted with a null id gets a row id picked by
        // SQLite; VALUE is NOT NULL because the entity holds it as a primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"COLORS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"VALUE\" INTEGER NOT NULL ," + // 2: value
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLORS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Colors entity) {
        // Clearing first matters because nulls are written by skipping the bind: a null id, name
        // or convention_id leaves its placeholder unbound, so it is stored as NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // value is a primitive int, so it is always bound.
        stmt.bindLong(3, entity.getValue());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Colors entity) {
        // Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getValue());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Colors entity) {
        super.attachEntity(entity);
        // The session is handed over after the base attach, which makes getConvention, delete,
        // update and refresh usable on the entity.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; it is nonzero when they
        // follow another table's columns in a joined select.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Colors readEntity(Cursor cursor, int offset) {
        Colors entity = new Colors( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Colors entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.getInt(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Colors entity, long rowId) {
        // Writes the SQLite row id back so an entity inserted with a null id carries its assigned
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Colors entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Colors entity) {
        // A null id means the entity has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "colorsList" to-many relationship of Convention. */
    public List<Colors> _queryConvention_ColorsList(Long convention_id) {
        // The lock only ensures the shared query is built once; the parameter is then set on a
        // per-thread copy, so concurrent callers do not overwrite each other's value.
        synchronized (this) {
            if (convention_ColorsListQuery == null) {
                QueryBuilder<Colors> queryBuilder = queryBuilder();
                // eq(null) only creates the placeholder; each call supplies the real convention_id
                // through setParameter(0, ...).
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_ColorsListQuery = queryBuilder.build();
            }
        }
        Query<Colors> query = convention_ColorsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached. It reads ConventionDao's column list through daoSession, so this
        // DAO must have been created with a session.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM COLORS T");
            // A LEFT JOIN keeps colors that have no matching convention row.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Colors loadCurrentDeep(Cursor cursor, boolean lock) {
        Colors entity = loadCurrent(cursor, 0, lock);
        // Convention columns start right after this table's: with 4 Colors columns, the joined
        // Convention columns begin at index 4.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // If no Convention is read here, setConvention(null) also sets convention_id to null.
        entity.setConvention(convention);

        return entity;    
    }

    public Colors loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the primary-key comparison with a placeholder, which is filled from key.toString()
        // below.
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
            // Passes true because no identity-scope lock is held here, unlike
            // loadAllDeepFromCursor, which locks once and passes false.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Colors objects. */
    public List<Colors> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Colors> list = new ArrayList<Colors>(count);
        
        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop and unlocked in finally, even if reading
            // a row throws.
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
    
    protected List<Colors> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Colors> queryDeep(String where, String... selectionArg) {
        // where is appended as raw SQL after the deep select, so it must carry its own keyword
        // such as WHERE; its placeholders are filled from selectionArg, and the cursor is always
        // closed.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
