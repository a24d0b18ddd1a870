/*
 * Maps PersonHasTags to the PERSON_HAS_TAGS table, whose columns are PERSON_ID, TAG_ID, TAG_TYPE
 * and CONVENTION_ID in that order. The key type is Void: readKey, getKey and updateKeyAfterInsert
 * all return null and hasKey returns false, so no method in this DAO produces a key for a row. The
 * column order ties together the Properties ordinals, createTable, the 1-based binds and the
 * 0-based cursor reads. Cached one-parameter queries serve the to-many lists of Convention and
 * Person. The deep-load methods join Tags and convention into one SELECT and split each row by
 * column offset.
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
 * DAO for table "PERSON_HAS_TAGS".
*/
public class PersonHasTagsDao extends AbstractDao<PersonHasTags, Void> {

    public static final String TABLENAME = "PERSON_HAS_TAGS";

    /**
     * Properties of entity PersonHasTags.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * None of these properties is flagged as a primary key, which matches the Void key type.
         */
        public final static Property Person_id = new Property(0, String.class, "person_id", false, "PERSON_ID");
        public final static Property Tag_id = new Property(1, Long.class, "tag_id", false, "TAG_ID");
        public final static Property Tag_type = new Property(2, String.class, "tag_type", false, "TAG_TYPE");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and the deep loads all
     * need it.
     */
    private DaoSession daoSession;

    /**
     * Each query is built lazily under the DAO lock and then shared between calls.
     */
    private Query<PersonHasTags> convention_PersonHasTagsListQuery;
    private Query<PersonHasTags> person_HasTagsQuery;

    public PersonHasTagsDao(DaoConfig config) {
        super(config);
    }
    
    public PersonHasTagsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call a no-op on an existing table; the table is created without
        // any primary-key column.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERSON_HAS_TAGS\" (" + //
                "\"PERSON_ID\" TEXT," + // 0: person_id
                "\"TAG_ID\" INTEGER," + // 1: tag_id
                "\"TAG_TYPE\" TEXT," + // 2: tag_type
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON_HAS_TAGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonHasTags entity) {
        // Null fields stay unbound after clearBindings and are stored as SQL NULL; indexes 1 to 4
        // follow the column order.
        stmt.clearBindings();
 
        String person_id = entity.getPerson_id();
        if (person_id != null) {
            stmt.bindString(1, person_id);
        }
 
        Long tag_id = entity.getTag_id();
        if (tag_id != null) {
            stmt.bindLong(2, tag_id);
        }
 
        String tag_type = entity.getTag_type();
        if (tag_type != null) {
            stmt.bindString(3, tag_type);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonHasTags entity) {
        // Same bindings as the DatabaseStatement overload, for an Android SQLiteStatement.
        stmt.clearBindings();
 
        String person_id = entity.getPerson_id();
        if (person_id != null) {
            stmt.bindString(1, person_id);
        }
 
        Long tag_id = entity.getTag_id();
        if (tag_id != null) {
            stmt.bindLong(2, tag_id);
        }
 
        String tag_type = entity.getTag_type();
        if (tag_type != null) {
            stmt.bindString(3, tag_type);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(PersonHasTags entity) {
        super.attachEntity(entity);
        // Attaching hands the entity its session, which its lazy getters and delete/update/refresh
        // depend on.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Always null, because the table has no key column to read.
        return null;
    }    

    @Override
    public PersonHasTags readEntity(Cursor cursor, int offset) {
        // Reads offset+0 to offset+3 in column order; offset is above 0 when these columns follow
        // other columns in a joined row.
        PersonHasTags entity = new PersonHasTags( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // person_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tag_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tag_type
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PersonHasTags entity, int offset) {
        entity.setPerson_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTag_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTag_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(PersonHasTags entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(PersonHasTags entity) {
        return null;
    }

    @Override
    public boolean hasKey(PersonHasTags entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "personHasTagsList" to-many relationship of Convention. */
    public List<PersonHasTags> _queryConvention_PersonHasTagsList(Long convention_id) {
        synchronized (this) {
            if (convention_PersonHasTagsListQuery == null) {
                QueryBuilder<PersonHasTags> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_PersonHasTagsListQuery = queryBuilder.build();
            }
        }
        Query<PersonHasTags> query = convention_PersonHasTagsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "hasTags" to-many relationship of Person. */
    public List<PersonHasTags> _queryPerson_HasTags(String person_id) {
        synchronized (this) {
            if (person_HasTagsQuery == null) {
                QueryBuilder<PersonHasTags> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Person_id.eq(null));
                person_HasTagsQuery = queryBuilder.build();
            }
        }
        Query<PersonHasTags> query = person_HasTagsQuery.forCurrentThread();
        query.setParameter(0, person_id);
        return query.list();
    }

    private String selectDeep;

    /**
     * Builds the joined SELECT once and caches it. Column blocks come as T (this table), then T0
     * (Tags), then T1 (convention), and loadCurrentDeep reads them in that order. The trailing
     * space lets a clause be appended.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTagDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM PERSON_HAS_TAGS T");
            // LEFT JOIN keeps rows that have no matching tag or convention; those columns come
            // back NULL.
            builder.append(" LEFT JOIN Tags T0 ON T.\"TAG_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PersonHasTags loadCurrentDeep(Cursor cursor, boolean lock) {
        PersonHasTags entity = loadCurrent(cursor, 0, lock);
        // Example: this table has 4 columns, so the tag columns start at offset 4 and the
        // convention columns start at 4 plus the number of tag columns.
        int offset = getAllColumns().length;

        Tag tag = loadCurrentOther(daoSession.getTagDao(), cursor, offset);
        // setTag rewrites tag_id from the loaded tag, so a null tag also sets tag_id to null;
        // setConvention below does the same for convention_id.
        entity.setTag(tag);
        offset += daoSession.getTagDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public PersonHasTags loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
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
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PersonHasTags objects. */
    public List<PersonHasTags> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PersonHasTags> list = new ArrayList<PersonHasTags>(count);
        
        // An empty cursor gives an empty list and leaves the identity scope untouched.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock covers the whole batch and is released in the finally block; rows load
                // with lock false because the lock is already held.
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
    
    protected List<PersonHasTags> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed whether or not loading succeeds.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PersonHasTags> queryDeep(String where, String... selectionArg) {
        // where is concatenated after the joins, so it must start with its own keyword such as
        // WHERE and use the T, T0 and T1 aliases; selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
