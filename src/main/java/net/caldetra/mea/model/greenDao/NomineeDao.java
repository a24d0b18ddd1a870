/*
 * Maps Nominee entities to the NOMINEE table, which holds an id, name, description, url and two
 * optional foreign ids for a nominee category and a convention. The Properties ordinals fix each
 * column's position, and table creation, both bindValues overloads and both readEntity methods
 * rely on that same order. Loaded entities are attached to the DaoSession so their relations can
 * resolve. A deep path joins each nominee with its category and its convention in one query and
 * splits every cursor row into three entities by column offset, and two cached queries list the
 * nominees belonging to a given convention or a given category.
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
 * DAO for table "NOMINEE".
*/
public class NomineeDao extends AbstractDao<Nominee, Long> {

    public static final String TABLENAME = "NOMINEE";

    /**
     * Properties of entity Nominee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal doubles as the cursor offset within this entity's block; the bind index is
         * ordinal plus one.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        /**
         * Foreign id of the nominee category; the deep select joins on this column.
         */
        public final static Property NomineeCategory_id = new Property(4, Long.class, "NomineeCategory_id", false, "NOMINEE_CATEGORY_ID");
        public final static Property Convention_id = new Property(5, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    private DaoSession daoSession;

    /**
     * Each relationship query is built once on first use and then reused.
     */
    private Query<Nominee> convention_NomineeListQuery;
    private Query<Nominee> nomineeCategory_NomineeListQuery;

    public NomineeDao(DaoConfig config) {
        super(config);
    }
    
    public NomineeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked, so a second call on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOMINEE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"URL\" TEXT," + // 3: url
                "\"NOMINEE_CATEGORY_ID\" INTEGER," + // 4: NomineeCategory_id
                "\"CONVENTION_ID\" INTEGER);"); // 5: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOMINEE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Nominee entity) {
        // Clearing first lets every null field below stay unbound, so it is stored as SQL NULL
        // rather than any earlier binding.
        stmt.clearBindings();
        // Index 1 matches ordinal 0; the id is bound unconditionally because it is a primitive.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        // Bind index 5 matches ordinal 4, the NOMINEE_CATEGORY_ID column.
        Long NomineeCategory_id = entity.getNomineeCategory_id();
        if (NomineeCategory_id != null) {
            stmt.bindLong(5, NomineeCategory_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Nominee entity) {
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
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        Long NomineeCategory_id = entity.getNomineeCategory_id();
        if (NomineeCategory_id != null) {
            stmt.bindLong(5, NomineeCategory_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Nominee entity) {
        super.attachEntity(entity);
        // Gives the entity the session its category and convention lookups depend on.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads relative to offset so the key can also be taken from this entity's block inside a
        // joined row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Nominee readEntity(Cursor cursor, int offset) {
        // Every nullable column is tested with isNull first so NULL maps to null rather than to
        // whatever the typed getter would return.
        Nominee entity = new Nominee( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // NomineeCategory_id
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Nominee entity, int offset) {
        // Refills an existing instance in place with the same offsets as the constructor path.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNomineeCategory_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setConvention_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Nominee entity, long rowId) {
        // Stores the row id SQLite assigned so the inserted entity carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Nominee entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Nominee entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "nomineeList" to-many relationship of Convention. */
    public List<Nominee> _queryConvention_NomineeList(Long convention_id) {
        // Guards only the one-time build so the shared query is created once even under concurrent
        // first calls.
        synchronized (this) {
            if (convention_NomineeListQuery == null) {
                QueryBuilder<Nominee> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_NomineeListQuery = queryBuilder.build();
            }
        }
        // The per-thread instance lets each thread set parameter 0 without disturbing another
        // thread's run of the same query.
        Query<Nominee> query = convention_NomineeListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "nomineeList" to-many relationship of NomineeCategory. */
    public List<Nominee> _queryNomineeCategory_NomineeList(Long NomineeCategory_id) {
        // Separate lock-protected build for the category query, independent of the convention
        // query above.
        synchronized (this) {
            if (nomineeCategory_NomineeListQuery == null) {
                QueryBuilder<Nominee> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.NomineeCategory_id.eq(null));
                nomineeCategory_NomineeListQuery = queryBuilder.build();
            }
        }
        Query<Nominee> query = nomineeCategory_NomineeListQuery.forCurrentThread();
        // Fills the only condition, NOMINEE_CATEGORY_ID, added when the query was built.
        query.setParameter(0, NomineeCategory_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Columns are listed as nominee, then category, then convention, and loadCurrentDeep
            // reads them at offsets in exactly that order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getNomineeCategoryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM NOMINEE T");
            // LEFT JOINs keep nominees whose category or convention id is null or unmatched; those
            // joined columns come back NULL.
            builder.append(" LEFT JOIN NOMINEE_CATEGORY T0 ON T.\"NOMINEE_CATEGORY_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            // Trailing space lets the WHERE text be appended directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Nominee loadCurrentDeep(Cursor cursor, boolean lock) {
        Nominee entity = loadCurrent(cursor, 0, lock);
        // With six nominee columns the category block starts at offset 6.
        int offset = getAllColumns().length;

        NomineeCategory nomineeCategory = loadCurrentOther(daoSession.getNomineeCategoryDao(), cursor, offset);
        entity.setNomineeCategory(nomineeCategory);
        // Advances past the category's three columns, so the convention block starts at 6 + 3 = 9.
        offset += daoSession.getNomineeCategoryDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Nominee loadDeep(Long key) {
        // The WHERE appended below compares exactly one key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's key column whose parameter is filled from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row gives null; a second row for one key raises IllegalStateException instead of
            // returning an arbitrary match.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true because nothing holds the identity-scope lock on this single-row path.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Nominee objects. */
    public List<Nominee> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list up front; an empty cursor fails moveToFirst and returns an
        // empty list without locking.
        int count = cursor.getCount();
        List<Nominee> list = new ArrayList<Nominee>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the batch and reserves room for count entries, so
            // each row is loaded with false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Released in finally so a failure while loading a row does not leave the scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Nominee> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor whether or not reading succeeds.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Nominee> queryDeep(String where, String... selectionArg) {
        // where is concatenated directly after the select text, so it must start with its own
        // WHERE keyword, and selectionArg fills its parameters in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
