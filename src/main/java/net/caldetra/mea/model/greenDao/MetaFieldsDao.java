/*
 * Maps MetaFields entities to rows of the personMetaFields SQLite table for greenDAO. createTable
 * and dropTable manage the schema, the two bindValues methods write an entity's thirteen fields
 * into a statement in column order, and the two readEntity methods build or refresh an entity from
 * a cursor at a given column offset. Column order is shared by the Properties ordinals, the CREATE
 * TABLE list, the bind indexes (ordinal plus one) and the cursor offsets, so all four must change
 * together. The deep-load methods join each row with its Convention row in one query and split the
 * combined cursor by column count, and a lazily built, cached query lists meta fields by
 * convention id.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "personMetaFields".
*/
public class MetaFieldsDao extends AbstractDao<MetaFields, Long> {

    /**
     * The same table name is also written literally in createTable, dropTable and getSelectDeep,
     * so a rename has to touch all of them.
     */
    public static final String TABLENAME = "personMetaFields";

    /**
     * Properties of entity MetaFields.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 12 fix each column's position for binding and reading; Visible and
         * Convention_id use boxed types because their columns accept NULL.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Visibility = new Property(1, String.class, "visibility", false, "VISIBILITY");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Position = new Property(3, int.class, "position", false, "POSITION");
        public final static Property ReadOnly = new Property(4, boolean.class, "readOnly", false, "READ_ONLY");
        public final static Property Required = new Property(5, boolean.class, "required", false, "REQUIRED");
        public final static Property FieldRegex = new Property(6, String.class, "fieldRegex", false, "FIELD_REGEX");
        public final static Property IsSystemField = new Property(7, boolean.class, "isSystemField", false, "IS_SYSTEM_FIELD");
        public final static Property PersonKey = new Property(8, String.class, "personKey", false, "PERSON_KEY");
        public final static Property FieldName = new Property(9, String.class, "fieldName", false, "FIELD_NAME");
        public final static Property Visible = new Property(10, Boolean.class, "visible", false, "VISIBLE");
        public final static Property Options = new Property(11, String.class, "options", false, "OPTIONS");
        public final static Property Convention_id = new Property(12, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * all dereference it, so those paths rely on that constructor having been used.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call of _queryConvention_MetaFieldsList and reused for every later call.
     */
    private Query<MetaFields> convention_MetaFieldsListQuery;

    public MetaFieldsDao(DaoConfig config) {
        super(config);
    }
    
    public MetaFieldsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are exactly the fields that bindValues binds without a null check;
        // the other columns take NULL when the field is null.
        db.execSQL("CREATE TABLE " + constraint + "\"personMetaFields\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"VISIBILITY\" TEXT NOT NULL ," + // 1: visibility
                "\"TYPE\" TEXT NOT NULL ," + // 2: type
                "\"POSITION\" INTEGER NOT NULL ," + // 3: position
                "\"READ_ONLY\" INTEGER NOT NULL ," + // 4: readOnly
                "\"REQUIRED\" INTEGER NOT NULL ," + // 5: required
                "\"FIELD_REGEX\" TEXT," + // 6: fieldRegex
                "\"IS_SYSTEM_FIELD\" INTEGER NOT NULL ," + // 7: isSystemField
                "\"PERSON_KEY\" TEXT," + // 8: personKey
                "\"FIELD_NAME\" TEXT," + // 9: fieldName
                "\"VISIBLE\" INTEGER," + // 10: visible
                "\"OPTIONS\" TEXT," + // 11: options
                "\"CONVENTION_ID\" INTEGER);"); // 12: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"personMetaFields\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MetaFields entity) {
        // Statements are reused, so clearing first matters: a null field skipped below would
        // otherwise keep the value bound for the previous entity, while a cleared, unbound
        // parameter is written as NULL.
        stmt.clearBindings();
        // Each bind index is the property ordinal plus one, e.g. position (ordinal 3) binds at
        // index 4; booleans are stored as 1 or 0.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getVisibility());
        stmt.bindString(3, entity.getType());
        stmt.bindLong(4, entity.getPosition());
        stmt.bindLong(5, entity.getReadOnly() ? 1L: 0L);
        stmt.bindLong(6, entity.getRequired() ? 1L: 0L);
 
        String fieldRegex = entity.getFieldRegex();
        if (fieldRegex != null) {
            stmt.bindString(7, fieldRegex);
        }
        stmt.bindLong(8, entity.getIsSystemField() ? 1L: 0L);
 
        String personKey = entity.getPersonKey();
        if (personKey != null) {
            stmt.bindString(9, personKey);
        }
 
        String fieldName = entity.getFieldName();
        if (fieldName != null) {
            stmt.bindString(10, fieldName);
        }
 
        // Visible is tri-state: null leaves index 11 unbound and so NULL, true binds 1, false
        // binds 0.
        Boolean visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(11, visible ? 1L: 0L);
        }
 
        String options = entity.getOptions();
        if (options != null) {
            stmt.bindString(12, options);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(13, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MetaFields entity) {
        // Same binding as the DatabaseStatement overload, for the Android statement type; both
        // overloads must stay identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getVisibility());
        stmt.bindString(3, entity.getType());
        stmt.bindLong(4, entity.getPosition());
        stmt.bindLong(5, entity.getReadOnly() ? 1L: 0L);
        stmt.bindLong(6, entity.getRequired() ? 1L: 0L);
 
        String fieldRegex = entity.getFieldRegex();
        if (fieldRegex != null) {
            stmt.bindString(7, fieldRegex);
        }
        stmt.bindLong(8, entity.getIsSystemField() ? 1L: 0L);
 
        String personKey = entity.getPersonKey();
        if (personKey != null) {
            stmt.bindString(9, personKey);
        }
 
        String fieldName = entity.getFieldName();
        if (fieldName != null) {
            stmt.bindString(10, fieldName);
        }
 
        Boolean visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(11, visible ? 1L: 0L);
        }
 
        String options = entity.getOptions();
        if (options != null) {
            stmt.bindString(12, options);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(13, convention_id);
        }
    }

    @Override
    protected final void attachEntity(MetaFields entity) {
        super.attachEntity(entity);
        // Handing the session to the entity is what lets its relation getters and delete, update
        // and refresh work on it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MetaFields readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, 0 for plain queries and larger
        // when other tables' columns come first; any non-zero stored value reads as true, and
        // nullable columns are tested with isNull first so a NULL becomes null rather than a
        // default value.
        MetaFields entity = new MetaFields( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // visibility
            cursor.getString(offset + 2), // type
            cursor.getInt(offset + 3), // position
            cursor.getShort(offset + 4) != 0, // readOnly
            cursor.getShort(offset + 5) != 0, // required
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fieldRegex
            cursor.getShort(offset + 7) != 0, // isSystemField
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // personKey
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fieldName
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // visible
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // options
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MetaFields entity, int offset) {
        // Overwrites every field of an existing instance in place, with the same decoding as the
        // constructing overload.
        entity.setId(cursor.getLong(offset + 0));
        entity.setVisibility(cursor.getString(offset + 1));
        entity.setType(cursor.getString(offset + 2));
        entity.setPosition(cursor.getInt(offset + 3));
        entity.setReadOnly(cursor.getShort(offset + 4) != 0);
        entity.setRequired(cursor.getShort(offset + 5) != 0);
        entity.setFieldRegex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsSystemField(cursor.getShort(offset + 7) != 0);
        entity.setPersonKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFieldName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVisible(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setOptions(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setConvention_id(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MetaFields entity, long rowId) {
        // ID is the INTEGER PRIMARY KEY, so the row id returned by the insert becomes the entity's
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MetaFields entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(MetaFields entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    
        
    /** Internal query to resolve the meta fields belonging to a Convention. */
    public List<MetaFields> _queryConvention_MetaFieldsList(Long convention_id) {
        // The lock guards only the lazy creation, so threads calling first at the same time still
        // end up sharing one query.
        synchronized (this) {
            if (convention_MetaFieldsListQuery == null) {
                QueryBuilder<MetaFields> queryBuilder = queryBuilder();
                // eq(null) only creates a placeholder parameter; its value is supplied per call
                // below.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_MetaFieldsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread yields the query for the calling thread, so setting its parameter here
        // does not change the parameter another thread is running with.
        Query<MetaFields> query = convention_MetaFieldsListQuery.forCurrentThread();
        // The argument replaces placeholder 0; e.g. 7 lists the rows whose CONVENTION_ID is 7.
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Cached SELECT prefix, built once by getSelectDeep and reused by loadDeep and queryDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // This table's columns come first under alias T, then Convention's under T0; the LEFT
            // JOIN keeps meta fields with no matching convention, their T0 columns NULL, and the
            // trailing space lets callers append a clause directly.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM personMetaFields T");
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MetaFields loadCurrentDeep(Cursor cursor, boolean lock){
        // This entity is read from column 0; Convention's columns begin right after this table's
        // thirteen columns, i.e. at offset 13.
        MetaFields entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }
    
    public MetaFields loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        // Appends an equality test on the T-aliased primary key column, with the key passed as a
        // string query argument.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row throws and reports the count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Locking here is needed because, unlike the list loader, no identity-scope lock is
            // already held.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the exception above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MetaFields objects. */
    public List<MetaFields> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list; an empty cursor skips the loop and returns an empty list.
        int count = cursor.getCount();
        List<MetaFields> list = new ArrayList<MetaFields>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop with room reserved for count
            // entries, so each row loads with lock false; the finally block unlocks even if a row
            // fails.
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
    
    protected List<MetaFields> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor whether or not reading succeeds.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MetaFields> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the prefix, so it must start with WHERE or another
        // clause valid there and may use the T and T0 aliases; selectionArg fills its placeholders
        // in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
