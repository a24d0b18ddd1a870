/*
 * Maps MetaFieldOptions objects to rows of the META_FIELD_OPTIONS table for greenDAO's
 * AbstractDao. AbstractDao calls bindValues when writing an object, and readKey or readEntity when
 * rebuilding one from a cursor row. The two link columns, PERSON_META_FIELDS_ID and CONVENTION_ID,
 * are nullable, and each has a cached parameterised query that lets the parent side load its
 * options. The deep-load methods build one SELECT that left-joins the linked PersonMetaFields and
 * Convention rows, then split each cursor row by column counts so both parents are attached in the
 * same pass. The DaoSession from the two-argument constructor supplies the other DAOs and is
 * handed to every attached entity.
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
 * DAO for table "META_FIELD_OPTIONS".
*/
public class MetaFieldOptionsDao extends AbstractDao<MetaFieldOptions, Long> {

    public static final String TABLENAME = "META_FIELD_OPTIONS";

    /**
     * Properties of entity MetaFieldOptions.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals fix the column order used everywhere below: ordinal n is cursor column
         * offset+n and statement bind index n+1, so reordering these affects reading and writing
         * together.
         */
        public final static Property OptionId = new Property(0, long.class, "optionId", true, "OPTION_ID");
        public final static Property FieldId = new Property(1, long.class, "fieldId", false, "FIELD_ID");
        public final static Property OptionName = new Property(2, String.class, "optionName", false, "OPTION_NAME");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        /**
         * The two Long link properties are boxed, so each can be null independently of the other.
         */
        public final static Property PersonMetaFields_id = new Property(4, Long.class, "PersonMetaFields_id", false, "PERSON_META_FIELDS_ID");
        public final static Property Convention_id = new Property(5, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; the deep-load methods and attachEntity reach the
     * other DAOs through it, so they need that constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then shared; each call works on a thread-local copy before
     * setting its parameter.
     */
    private Query<MetaFieldOptions> convention_MetaFieldOptionsListQuery;
    private Query<MetaFieldOptions> personMetaFields_MetaFieldOptionsListQuery;

    public MetaFieldOptionsDao(DaoConfig config) {
        super(config);
    }
    
    public MetaFieldOptionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only OPTION_ID and FIELD_ID are NOT NULL, matching the primitive long properties; the
        // other four accept NULL, which is how bindValues stores unset boxed values.
        db.execSQL("CREATE TABLE " + constraint + "\"META_FIELD_OPTIONS\" (" + //
                "\"OPTION_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: optionId
                "\"FIELD_ID\" INTEGER NOT NULL ," + // 1: fieldId
                "\"OPTION_NAME\" TEXT," + // 2: optionName
                "\"POSITION\" INTEGER," + // 3: position
                "\"PERSON_META_FIELDS_ID\" INTEGER," + // 4: PersonMetaFields_id
                "\"CONVENTION_ID\" INTEGER);"); // 5: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"META_FIELD_OPTIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MetaFieldOptions entity) {
        // The statement is reused between entities and null fields are skipped rather than bound;
        // clearing first leaves each skipped parameter NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
        // Bind indexes are one-based, one above the property ordinal: convention_id has ordinal 5
        // and goes to index 6.
        stmt.bindLong(1, entity.getOptionId());
        stmt.bindLong(2, entity.getFieldId());
 
        String optionName = entity.getOptionName();
        if (optionName != null) {
            stmt.bindString(3, optionName);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        Long PersonMetaFields_id = entity.getPersonMetaFields_id();
        if (PersonMetaFields_id != null) {
            stmt.bindLong(5, PersonMetaFields_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MetaFieldOptions entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getOptionId());
        stmt.bindLong(2, entity.getFieldId());
 
        String optionName = entity.getOptionName();
        if (optionName != null) {
            stmt.bindString(3, optionName);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        Long PersonMetaFields_id = entity.getPersonMetaFields_id();
        if (PersonMetaFields_id != null) {
            stmt.bindLong(5, PersonMetaFields_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void attachEntity(MetaFieldOptions entity) {
        super.attachEntity(entity);
        // Besides registering the entity, gives it the session so its relation getters and active
        // operations can find their DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The primary key is column 0 of this entity's slice and is NOT NULL, so it is read
        // without a null check.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public MetaFieldOptions readEntity(Cursor cursor, int offset) {
        // offset is where this entity's six columns begin in the row: 0 for a plain query, further
        // along when the row comes from a join. Each nullable column is tested with isNull first
        // so that NULL becomes null rather than a numeric value.
        MetaFieldOptions entity = new MetaFieldOptions( //
            cursor.getLong(offset + 0), // optionId
            cursor.getLong(offset + 1), // fieldId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // optionName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // PersonMetaFields_id
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MetaFieldOptions entity, int offset) {
        // Overwrites every property of an existing object from the same column layout, setting
        // null wherever a column is NULL.
        entity.setOptionId(cursor.getLong(offset + 0));
        entity.setFieldId(cursor.getLong(offset + 1));
        entity.setOptionName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPersonMetaFields_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setConvention_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MetaFieldOptions entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the row id SQLite returns after an insert is that
        // column's value, so writing it back keeps the object on the same key as its row.
        entity.setOptionId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MetaFieldOptions entity) {
        if(entity != null) {
            return entity.getOptionId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MetaFieldOptions entity) {
        // Always throws: optionId is a primitive long, so no null value can mark an option as not
        // yet stored.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "metaFieldOptionsList" to-many relationship of Convention. */
    public List<MetaFieldOptions> _queryConvention_MetaFieldOptionsList(Long convention_id) {
        // The lock only guards the one-time build; the query itself runs outside it, on a copy
        // owned by the calling thread.
        synchronized (this) {
            if (convention_MetaFieldOptionsListQuery == null) {
                QueryBuilder<MetaFieldOptions> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call sets the real id there, so one
                // built query serves every Convention.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_MetaFieldOptionsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns the calling thread's own copy, so setting the parameter cannot
        // disturb another thread running the shared query.
        Query<MetaFieldOptions> query = convention_MetaFieldOptionsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "metaFieldOptionsList" to-many relationship of PersonMetaFields. */
    public List<MetaFieldOptions> _queryPersonMetaFields_MetaFieldOptionsList(Long PersonMetaFields_id) {
        // Same build-once pattern as the Convention query, keyed by PERSON_META_FIELDS_ID.
        synchronized (this) {
            if (personMetaFields_MetaFieldOptionsListQuery == null) {
                QueryBuilder<MetaFieldOptions> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PersonMetaFields_id.eq(null));
                personMetaFields_MetaFieldOptionsListQuery = queryBuilder.build();
            }
        }
        Query<MetaFieldOptions> query = personMetaFields_MetaFieldOptionsListQuery.forCurrentThread();
        query.setParameter(0, PersonMetaFields_id);
        return query.list();
    }

    /**
     * Cached deep SELECT text; it depends only on fixed column lists, so after the first build it
     * never changes.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // loadCurrentDeep relies on this column order: this table under alias T, then
            // PersonMetaFields under T0, then Convention under T1.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPersonMetaFieldsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM META_FIELD_OPTIONS T");
            // LEFT JOIN keeps options whose link is NULL or matches no row; in those rows the
            // joined columns are NULL.
            builder.append(" LEFT JOIN PERSON_META_FIELDS T0 ON T.\"PERSON_META_FIELDS_ID\"=T0.\"DATA_ID\"");
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MetaFieldOptions loadCurrentDeep(Cursor cursor, boolean lock) {
        // Worked example: this table has 6 columns, so PersonMetaFields columns start at offset 6,
        // and if that DAO has n columns, Convention starts at 6+n.
        MetaFieldOptions entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        PersonMetaFields personMetaFields = loadCurrentOther(daoSession.getPersonMetaFieldsDao(), cursor, offset);
        entity.setPersonMetaFields(personMetaFields);
        offset += daoSession.getPersonMetaFieldsDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public MetaFieldOptions loadDeep(Long key) {
        // assertSinglePk rejects composite keys, since the WHERE below binds exactly one value.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test with a ? placeholder on the primary key column under alias T; the
        // key fills it as a string argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null, more than one row throws with the count, and exactly one row is
            // loaded.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single read holds no outer lock on the identity scope.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every exit, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MetaFieldOptions objects. */
    public List<MetaFieldOptions> loadAllDeepFromCursor(Cursor cursor) {
        // With an identity scope, the scope is locked once around the whole loop and given room
        // for count entries, which is why each row loads with lock false. The unlock sits in
        // finally, so a failing row cannot leave the scope locked. An empty cursor skips locking
        // and returns an empty list.
        int count = cursor.getCount();
        List<MetaFieldOptions> list = new ArrayList<MetaFieldOptions>(count);
        
        if (cursor.moveToFirst()) {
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
    
    protected List<MetaFieldOptions> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Takes ownership of the cursor and closes it even if loading throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MetaFieldOptions> queryDeep(String where, String... selectionArg) {
        // where is appended right after the SELECT's trailing space, so it must carry its own
        // keyword, for example "WHERE T.FIELD_ID=?" with one argument. Columns should be qualified
        // with their alias, because the SELECT joins other tables.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
