/*
 * Maps PersonMetaFields entities to and from the PERSON_META_FIELDS SQLite table for the greenDAO
 * framework, which calls the binding, reading and key methods during inserts, updates and loads.
 * Column order is shared by three places: the Properties ordinals, the bind indices (ordinal plus
 * one) and the cursor offsets, so a change to one must be mirrored in the others. Lazily built,
 * per-thread queries return all rows sharing a Person, MetaFields or Convention id. Deep loading
 * builds one LEFT JOIN select that pulls the linked Person, MetaFields and Convention rows along
 * with each row, then splits each cursor row by column counts.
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
 * DAO for table "PERSON_META_FIELDS".
*/
public class PersonMetaFieldsDao extends AbstractDao<PersonMetaFields, Long> {

    /**
     * Used by greenDAO as the table name; it must match the name hard-coded in createTable,
     * dropTable and getSelectDeep.
     */
    public static final String TABLENAME = "PERSON_META_FIELDS";

    /**
     * Properties of entity PersonMetaFields.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, which readEntity uses as the cursor
         * offset; only DataId is flagged as the primary key.
         */
        public final static Property DataId = new Property(0, long.class, "dataId", true, "DATA_ID");
        public final static Property FieldId = new Property(1, long.class, "fieldId", false, "FIELD_ID");
        public final static Property DataValue = new Property(2, String.class, "dataValue", false, "DATA_VALUE");
        public final static Property Options = new Property(3, String.class, "options", false, "OPTIONS");
        /**
         * Unlike the other two foreign keys, this one is a String, so Person rows are matched on a
         * TEXT column.
         */
        public final static Property Person_id = new Property(4, String.class, "Person_id", false, "PERSON_ID");
        public final static Property MetaFields_id = new Property(5, Long.class, "MetaFields_id", false, "META_FIELDS_ID");
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep all rely on it.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by the matching _query method and reused afterwards, so each query is
     * compiled at most once per DAO.
     */
    private Query<PersonMetaFields> person_PersonMetaFieldsListQuery;
    private Query<PersonMetaFields> metaFields_PersonMetaFieldsListQuery;
    private Query<PersonMetaFields> convention_PersonMetaFieldsListQuery;

    public PersonMetaFieldsDao(DaoConfig config) {
        super(config);
    }
    
    public PersonMetaFieldsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement is harmless when the table already exists; with
        // false, SQLite raises an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERSON_META_FIELDS\" (" + //
                "\"DATA_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dataId
                "\"FIELD_ID\" INTEGER NOT NULL ," + // 1: fieldId
                "\"DATA_VALUE\" TEXT," + // 2: dataValue
                "\"OPTIONS\" TEXT," + // 3: options
                "\"PERSON_ID\" TEXT," + // 4: Person_id
                "\"META_FIELDS_ID\" INTEGER," + // 5: MetaFields_id
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON_META_FIELDS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonMetaFields entity) {
        // Clearing first matters because null fields are skipped below; without it, a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        // Bind index is ordinal plus one: DataId is ordinal 0 and slot 1, convention_id is ordinal
        // 6 and slot 7.
        stmt.bindLong(1, entity.getDataId());
        stmt.bindLong(2, entity.getFieldId());
 
        String dataValue = entity.getDataValue();
        if (dataValue != null) {
            stmt.bindString(3, dataValue);
        }
 
        String options = entity.getOptions();
        if (options != null) {
            stmt.bindString(4, options);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(5, Person_id);
        }
 
        Long MetaFields_id = entity.getMetaFields_id();
        if (MetaFields_id != null) {
            stmt.bindLong(6, MetaFields_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonMetaFields entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android statement; both must
        // change together.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getDataId());
        stmt.bindLong(2, entity.getFieldId());
 
        String dataValue = entity.getDataValue();
        if (dataValue != null) {
            stmt.bindString(3, dataValue);
        }
 
        String options = entity.getOptions();
        if (options != null) {
            stmt.bindString(4, options);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(5, Person_id);
        }
 
        Long MetaFields_id = entity.getMetaFields_id();
        if (MetaFields_id != null) {
            stmt.bindLong(6, MetaFields_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void attachEntity(PersonMetaFields entity) {
        super.attachEntity(entity);
        // Gives the entity its session so its lazy relation getters and its delete, update and
        // refresh calls can reach the DAOs.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row segment that starts at offset; in deep loads
        // offset is 0 for this entity's own columns.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PersonMetaFields readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because getLong on NULL would give 0 and
        // getString would not tell empty from absent; dataId and fieldId are primitives and read
        // directly.
        PersonMetaFields entity = new PersonMetaFields( //
            cursor.getLong(offset + 0), // dataId
            cursor.getLong(offset + 1), // fieldId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dataValue
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // options
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Person_id
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // MetaFields_id
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PersonMetaFields entity, int offset) {
        // Refills an existing instance in place, in the same column order as the constructor-based
        // readEntity.
        entity.setDataId(cursor.getLong(offset + 0));
        entity.setFieldId(cursor.getLong(offset + 1));
        entity.setDataValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOptions(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPerson_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMetaFields_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PersonMetaFields entity, long rowId) {
        // DATA_ID is declared INTEGER PRIMARY KEY, so SQLite makes it the rowid; the insert's
        // rowId is therefore the entity's key.
        entity.setDataId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PersonMetaFields entity) {
        if(entity != null) {
            return entity.getDataId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PersonMetaFields entity) {
        // Because the key is a primitive long, there is no null to test for, and every call throws
        // instead of returning an answer.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for this entity type.
        return true;
    }
    
    /** Internal query to resolve the to-many relationship of Person. */
    public List<PersonMetaFields> _queryPerson_PersonMetaFieldsList(String Person_id) {
        // The lock only guards building the shared query; execution happens outside it on a
        // per-thread copy.
        synchronized (this) {
            if (person_PersonMetaFieldsListQuery == null) {
                QueryBuilder<PersonMetaFields> queryBuilder = queryBuilder();
                // eq(null) sets up parameter 0 as a placeholder; the real id is filled in by
                // setParameter below on each call.
                queryBuilder.where(Properties.Person_id.eq(null));
                person_PersonMetaFieldsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to this thread, so setting the parameter here
        // cannot disturb a caller on another thread.
        Query<PersonMetaFields> query = person_PersonMetaFieldsListQuery.forCurrentThread();
        // For example, passing "42" lists every row whose PERSON_ID column is 42; a null id binds
        // NULL.
        query.setParameter(0, Person_id);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of MetaFields. */
    public List<PersonMetaFields> _queryMetaFields_PersonMetaFieldsList(Long MetaFields_id) {
        synchronized (this) {
            if (metaFields_PersonMetaFieldsListQuery == null) {
                QueryBuilder<PersonMetaFields> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MetaFields_id.eq(null));
                metaFields_PersonMetaFieldsListQuery = queryBuilder.build();
            }
        }
        Query<PersonMetaFields> query = metaFields_PersonMetaFieldsListQuery.forCurrentThread();
        query.setParameter(0, MetaFields_id);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Convention. */
    public List<PersonMetaFields> _queryConvention_PersonMetaFieldsList(Long convention_id) {
        synchronized (this) {
            if (convention_PersonMetaFieldsListQuery == null) {
                QueryBuilder<PersonMetaFields> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_PersonMetaFieldsListQuery = queryBuilder.build();
            }
        }
        Query<PersonMetaFields> query = convention_PersonMetaFieldsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Cached deep SELECT text, built on first call to getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column groups are appended in the order own row, Person, MetaFields, Convention;
            // loadCurrentDeep reads them back by the same order, so the two must stay aligned.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPersonDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getMetaFieldsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM PERSON_META_FIELDS T");
            // LEFT JOINs keep the row even when a foreign key is null or has no match; the joined
            // columns then come back as NULL.
            builder.append(" LEFT JOIN person T0 ON T.\"PERSON_ID\"=T0.\"ID\"");
            builder.append(" LEFT JOIN personMetaFields T1 ON T.\"META_FIELDS_ID\"=T1.\"ID\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // Trailing space lets callers append a clause such as WHERE directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PersonMetaFields loadCurrentDeep(Cursor cursor, boolean lock) {
        PersonMetaFields entity = loadCurrent(cursor, 0, lock);
        // Own columns come first, so the first joined segment starts at 7, the column count of
        // this table.
        int offset = getAllColumns().length;

        Person person = loadCurrentOther(daoSession.getPersonDao(), cursor, offset);
        entity.setPerson(person);

        // Each offset moves past the previous segment: if Person had 5 columns, MetaFields would
        // start at 7 + 5 = 12.
        offset += daoSession.getPersonDao().getAllColumns().length;
        MetaFields metaFields = loadCurrentOther(daoSession.getMetaFieldsDao(), cursor, offset);
        entity.setMetaFields(metaFields);

        offset += daoSession.getMetaFieldsDao().getAllColumns().length;
        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public PersonMetaFields loadDeep(Long key) {
        // The single WHERE argument below only fits a one-column key, which this check requires.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound string argument rather than spliced into the SQL.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result gives null; more than one joined row with the same key throws, and
            // the finally block closes the cursor in all cases.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because this path does not hold the identity scope lock itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PersonMetaFields objects. */
    public List<PersonMetaFields> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PersonMetaFields> list = new ArrayList<PersonMetaFields>(count);
        
        // An empty cursor skips locking and returns the empty list sized to 0.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole loop and space is reserved for
                // count entries, so each row is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlock runs in finally, so an exception from a row still releases the identity
                // scope.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Owns the cursor: it is closed even when loading throws.
     */
    protected List<PersonMetaFields> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PersonMetaFields> queryDeep(String where, String... selectionArg) {
        // where is appended right after the cached select, so it must begin with a keyword such as
        // WHERE or ORDER BY, and its placeholders are filled from selectionArg in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
