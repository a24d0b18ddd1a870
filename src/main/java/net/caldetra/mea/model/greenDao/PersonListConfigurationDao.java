/*
 * Maps PersonListConfiguration entities to the PERSON_LIST_CONFIGURATION table for greenDAO. The
 * Properties ordinals, the CREATE TABLE column order, the 1-based bind positions and the cursor
 * offsets all follow the same sequence: id, primaryId, secondId, convention_id. After an insert,
 * the generated id is written back into the entity. Loaded entities are attached to the session,
 * so their lazy getters and their delete, update and refresh methods work. The deep methods build
 * one SELECT that LEFT JOINs the convention table, and they fill both the entity and its
 * Convention from each joined row; a cached parameterised query serves Convention's to-many list
 * of configurations.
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
 * DAO for table "PERSON_LIST_CONFIGURATION".
*/
public class PersonListConfigurationDao extends AbstractDao<PersonListConfiguration, Long> {

    public static final String TABLENAME = "PERSON_LIST_CONFIGURATION";

    /**
     * Properties of entity PersonListConfiguration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor offset and the bind position minus one; the true flag marks
         * this property as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PrimaryId = new Property(1, Long.class, "primaryId", false, "PRIMARY_ID");
        public final static Property SecondId = new Property(2, Long.class, "secondId", false, "SECOND_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * all read it.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryConvention_PersonListConfigurationList and reused after
     * that, with only its parameter changing.
     */
    private Query<PersonListConfiguration> convention_PersonListConfigurationListQuery;


    public PersonListConfigurationDao(DaoConfig config) {
        super(config);
    }
    
    public PersonListConfigurationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERSON_LIST_CONFIGURATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRIMARY_ID\" INTEGER," + // 1: primaryId
                "\"SECOND_ID\" INTEGER," + // 2: secondId
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON_LIST_CONFIGURATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonListConfiguration entity) {
        // A null getter skips its bind call, so clearing first makes that column bind as SQL NULL;
        // without the clear, a value left from the previous entity on this reused statement could
        // remain. Positions 1 to 4 follow the column order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long primaryId = entity.getPrimaryId();
        if (primaryId != null) {
            stmt.bindLong(2, primaryId);
        }
 
        Long secondId = entity.getSecondId();
        if (secondId != null) {
            stmt.bindLong(3, secondId);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonListConfiguration entity) {
        // Same binding as the DatabaseStatement overload, for callers that pass a plain
        // SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long primaryId = entity.getPrimaryId();
        if (primaryId != null) {
            stmt.bindLong(2, primaryId);
        }
 
        Long secondId = entity.getSecondId();
        if (secondId != null) {
            stmt.bindLong(3, secondId);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(PersonListConfiguration entity) {
        // After the base class registers the entity, handing it the session lets its lazy
        // getConvention and its delete, update and refresh run; a detached entity throws
        // DaoException there instead.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the start of this entity's columns; a NULL there yields
        // null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PersonListConfiguration readEntity(Cursor cursor, int offset) {
        // Every column is read relative to offset, so the same code also works when this entity's
        // columns start later in a joined row.
        PersonListConfiguration entity = new PersonListConfiguration(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // primaryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // secondId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PersonListConfiguration entity, int offset) {
        // Overwrites every field of an existing instance in place, and a NULL column sets its
        // field back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPrimaryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSecondId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PersonListConfiguration entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, SQLite's rowid for the new row is the key itself, so
        // it is copied into the entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PersonListConfiguration entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PersonListConfiguration entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "PersonListConfigurationList" to-many relationship of Convention. */
    public List<PersonListConfiguration> _queryConvention_PersonListConfigurationList(Long convention_id) {
        synchronized (this) {
            // Only building the shared Query is synchronized; Convention_id.eq(null) is a
            // placeholder that becomes parameter 0.
            if (convention_PersonListConfigurationListQuery == null) {
                QueryBuilder<PersonListConfiguration> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_PersonListConfigurationListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own instance, so setting the parameter here does
        // not affect other threads running the same query.
        Query<PersonListConfiguration> query = convention_PersonListConfigurationListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns get alias T for this table and T0 for the convention table, in the same
            // order that loadCurrentDeep reads them back.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM PERSON_LIST_CONFIGURATION T");
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append WHERE straight after, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PersonListConfiguration loadCurrentDeep(Cursor cursor, boolean lock) {
        // This entity is read from the start of the row, and the Convention columns follow it;
        // with the four columns here, they start at offset 4.
        PersonListConfiguration entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id and the resolved key, so a later getConvention
        // returns this object without running another query.
        entity.setConvention(convention);

        return entity;    
    }

    public PersonListConfiguration loadDeep(Long key) {
        // Rejects entities whose key spans more than one column, because the single key string
        // below fills exactly one placeholder.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound argument for the placeholder instead of being written into
        // the SQL text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null and more than one row throws IllegalStateException; otherwise
            // the single row is read with lock true, because no identity-scope lock is held at
            // this point.
            boolean available = cursor.moveToFirst();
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
    
    /** Reads all available rows from the given cursor and returns a list of new PersonListConfiguration objects. */
    public List<PersonListConfiguration> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PersonListConfiguration> list = new ArrayList<PersonListConfiguration>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and room is reserved for count
            // entries, which is why each row is read with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether reading succeeds or throws.
     */
    protected List<PersonListConfiguration> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PersonListConfiguration> queryDeep(String where, String... selectionArg) {
        // The given text is appended directly after the joined SELECT, so it must be a clause
        // valid at that point, such as a WHERE, and must use T for this table and T0 for
        // convention.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
