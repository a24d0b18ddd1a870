/*
 * Maps Languages objects to the LANGUAGES table, storing the two flags as 0/1 integers, and hands
 * the session to every entity it attaches so the entity's Convention lookup and self-update
 * methods work. Besides the single-table paths driven by the AbstractDao base class, it offers
 * deep loading: one SELECT that left-joins the convention row so each Languages comes back with
 * its Convention already set. getSelectDeep builds and caches that SQL, loadDeep and queryDeep run
 * it, and loadCurrentDeep splits each row into the Languages columns followed by the Convention
 * columns. A cached query by convention id serves Convention's list of languages.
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
 * DAO for table "LANGUAGES".
*/
public class LanguagesDao extends AbstractDao<Languages, Long> {

    public static final String TABLENAME = "LANGUAGES";

    /**
     * Properties of entity Languages.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Language = new Property(1, String.class, "language", false, "LANGUAGE");
        public final static Property IsActive = new Property(2, Boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsDefault = new Property(3, Boolean.class, "isDefault", false, "IS_DEFAULT");
        /**
         * Ordinals 0..4 are the column positions used by createTable, bindValues (as index + 1)
         * and readEntity.
         */
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null on.
     */
    private DaoSession daoSession;

    private Query<Languages> convention_LanguagesListQuery;

    public LanguagesDao(DaoConfig config) {
        super(config);
    }
    
    public LanguagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_ACTIVE and IS_DEFAULT hold 1 for true, 0 for false and NULL for an unset flag.
        db.execSQL("CREATE TABLE " + constraint + "\"LANGUAGES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LANGUAGE\" TEXT," + // 1: language
                "\"IS_ACTIVE\" INTEGER," + // 2: isActive
                "\"IS_DEFAULT\" INTEGER," + // 3: isDefault
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LANGUAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Languages entity) {
        // Clears old values so each skipped null field is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(2, language);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            // true binds 1 and false binds 0; a null flag stays unbound, so all three states
            // survive a round trip.
            stmt.bindLong(3, isActive ? 1L: 0L);
        }
 
        Boolean isDefault = entity.getIsDefault();
        if (isDefault != null) {
            stmt.bindLong(4, isDefault ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Languages entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(2, language);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(3, isActive ? 1L: 0L);
        }
 
        Boolean isDefault = entity.getIsDefault();
        if (isDefault != null) {
            stmt.bindLong(4, isDefault ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Languages entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which its getConvention, delete, update and refresh
        // need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Languages readEntity(Cursor cursor, int offset) {
        // A flag column reads as true for any nonzero value, false for 0 and null for NULL.
        Languages entity = new Languages( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // language
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isActive
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isDefault
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Languages entity, int offset) {
        // Overwrites every field of an existing object in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLanguage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsActive(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setIsDefault(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Languages entity, long rowId) {
        // Copies the SQLite row id into the entity, so an id left null before insert is filled
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Languages entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Languages entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "languagesList" to-many relationship of Convention. */
    public List<Languages> _queryConvention_LanguagesList(Long convention_id) {
        synchronized (this) {
            if (convention_LanguagesListQuery == null) {
                QueryBuilder<Languages> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, which each call fills with its
                // convention_id.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_LanguagesListQuery = queryBuilder.build();
            }
        }
        // Per-thread copy so concurrent callers do not overwrite each other's parameter.
        Query<Languages> query = convention_LanguagesListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Cached deep SELECT text, built on first use; the check is unlocked, so concurrent first
     * calls may each build and assign the same string.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Alias T is LANGUAGES and T0 is convention; all Languages columns come first, then
            // all Convention columns, the order loadCurrentDeep reads them in.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM LANGUAGES T");
            // LEFT JOIN keeps a language whose CONVENTION_ID has no matching row; the T0 columns
            // are then NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Languages loadCurrentDeep(Cursor cursor, boolean lock) {
        Languages entity = loadCurrent(cursor, 0, lock);
        // Convention columns begin right after this DAO's columns: with the 5 Languages columns
        // they start at offset 5.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id from the loaded object and marks it resolved, so
        // getConvention will not query again.
        entity.setConvention(convention);

        return entity;    
    }

    public Languages loadDeep(Long key) {
        // Deep loading by key requires a primary key of exactly one column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's key column with a ? placeholder, which key.toString() fills
        // below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row gives null and more than one row throws IllegalStateException; only a single
            // row is loaded.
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
    
    /** Reads all available rows from the given cursor and returns a list of new Languages objects. */
    public List<Languages> loadAllDeepFromCursor(Cursor cursor) {
        // The count presizes both the list and the identity scope; an empty cursor returns an
        // empty list.
        int count = cursor.getCount();
        List<Languages> list = new ArrayList<Languages>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, so each row is read with lock
            // false; the finally block unlocks it even if a row fails.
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
    
    protected List<Languages> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Languages> queryDeep(String where, String... selectionArg) {
        // where is appended after the select's trailing space, so it must start with its own
        // keyword, e.g. "WHERE T.IS_ACTIVE=?" with "1"; a name both tables share, such as _id,
        // needs its T or T0 prefix.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
