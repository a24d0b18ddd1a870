/*
 * Maps PersonHasGroups entities to and from the person_has_groups table, whose columns are _id,
 * PERSON_ID and GROUP_ID in that order. That order fixes the Properties ordinals, the CREATE TABLE
 * statement, the 1-based bind indexes in bindValues and the 0-based cursor offsets in readEntity,
 * so all of them must change together. The to-many lookups for Person and UserGroup each build a
 * one-parameter query on first use and reuse it. The deep-load methods build one SELECT that joins
 * person and userGroup, then split each row by column offset into the link entity and its two
 * related objects.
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
 * DAO for table "person_has_groups".
*/
public class PersonHasGroupsDao extends AbstractDao<PersonHasGroups, Long> {

    public static final String TABLENAME = "person_has_groups";

    /**
     * Properties of entity PersonHasGroups.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; _id is the AUTOINCREMENT column that
         * createTable declares.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Person_id = new Property(1, String.class, "person_id", false, "PERSON_ID");
        public final static Property Group_id = new Property(2, Long.class, "group_id", false, "GROUP_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * all read it, so they have no session when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Built lazily under the DAO lock and then shared; each caller works on a per-thread copy
     * obtained through forCurrentThread.
     */
    private Query<PersonHasGroups> person_HaveGroupsQuery;
    private Query<PersonHasGroups> userGroup_HasPersonQuery;

    public PersonHasGroupsDao(DaoConfig config) {
        super(config);
    }
    
    public PersonHasGroupsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing database does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"person_has_groups\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PERSON_ID\" TEXT," + // 1: person_id
                "\"GROUP_ID\" INTEGER);"); // 2: group_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"person_has_groups\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonHasGroups entity) {
        // Bindings from the previous use of the statement are cleared first; null fields are then
        // left unbound and stored as SQL NULL, and a null id lets the AUTOINCREMENT column assign
        // the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String person_id = entity.getPerson_id();
        if (person_id != null) {
            stmt.bindString(2, person_id);
        }
 
        Long group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindLong(3, group_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonHasGroups entity) {
        // Same bindings as the DatabaseStatement overload, here for a plain Android
        // SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String person_id = entity.getPerson_id();
        if (person_id != null) {
            stmt.bindString(2, person_id);
        }
 
        Long group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindLong(3, group_id);
        }
    }

    @Override
    protected final void attachEntity(PersonHasGroups entity) {
        super.attachEntity(entity);
        // Gives every entity this DAO loads or saves the session that its lazy getters and
        // delete/update/refresh rely on.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset+0 and can be NULL in the cursor, which gives a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PersonHasGroups readEntity(Cursor cursor, int offset) {
        // Reads positions offset+0 to offset+2 in column order; offset is above 0 when these
        // columns follow another table's columns in a joined row.
        PersonHasGroups entity = new PersonHasGroups( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // person_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // group_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PersonHasGroups entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPerson_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PersonHasGroups entity, long rowId) {
        // Writes the row id from the insert back into the entity, so a later update or delete
        // finds the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PersonHasGroups entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PersonHasGroups entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "haveGroups" to-many relationship of Person. */
    public List<PersonHasGroups> _queryPerson_HaveGroups(String person_id) {
        synchronized (this) {
            if (person_HaveGroupsQuery == null) {
                QueryBuilder<PersonHasGroups> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Person_id.eq(null));
                person_HaveGroupsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands back a copy for this thread, so setting the parameter here does
        // not change the query that other threads are using.
        Query<PersonHasGroups> query = person_HaveGroupsQuery.forCurrentThread();
        query.setParameter(0, person_id);
        return query.list();
    }

    /** Internal query to resolve the "hasPerson" to-many relationship of UserGroup. */
    public List<PersonHasGroups> _queryUserGroup_HasPerson(Long group_id) {
        synchronized (this) {
            if (userGroup_HasPersonQuery == null) {
                QueryBuilder<PersonHasGroups> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Group_id.eq(null));
                userGroup_HasPersonQuery = queryBuilder.build();
            }
        }
        Query<PersonHasGroups> query = userGroup_HasPersonQuery.forCurrentThread();
        query.setParameter(0, group_id);
        return query.list();
    }

    private String selectDeep;

    /**
     * Builds the joined SELECT once and caches it. Columns come as link table (T), then person
     * (T0), then userGroup (T1), and loadCurrentDeep relies on that order to find each block. The
     * trailing space lets callers append a WHERE clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPersonDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUserGroupDao().getAllColumns());
            builder.append(" FROM person_has_groups T");
            // LEFT JOIN keeps link rows whose person or group does not exist; the joined columns
            // for those rows come back NULL.
            builder.append(" LEFT JOIN person T0 ON T.\"PERSON_ID\"=T0.\"ID\"");
            builder.append(" LEFT JOIN userGroup T1 ON T.\"GROUP_ID\"=T1.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PersonHasGroups loadCurrentDeep(Cursor cursor, boolean lock) {
        PersonHasGroups entity = loadCurrent(cursor, 0, lock);
        // Example: the link table has 3 columns, so the person block starts at offset 3 and the
        // group block starts at 3 plus the number of person columns.
        int offset = getAllColumns().length;

        Person person = loadCurrentOther(daoSession.getPersonDao(), cursor, offset);
        // setPerson rewrites person_id from the loaded object, so when the loaded person is null,
        // person_id also becomes null.
        entity.setPerson(person);
        offset += daoSession.getPersonDao().getAllColumns().length;

        UserGroup userGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        entity.setUserGroup(userGroup);

        return entity;    
    }

    public PersonHasGroups loadDeep(Long key) {
        // Requires a single-column primary key; a null key returns null without running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as an argument to the placeholder that appendColumnsEqValue built,
        // instead of being written into the SQL text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no identity-scope lock is held here, unlike in
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PersonHasGroups objects. */
    public List<PersonHasGroups> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PersonHasGroups> list = new ArrayList<PersonHasGroups>(count);
        
        // An empty cursor returns an empty list and never touches the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole batch and sized for count
                // entries. The loop then passes lock false, and the finally block releases the
                // lock even if a row fails to load.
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
    
    protected List<PersonHasGroups> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor even when reading throws, so callers must not use it afterwards.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PersonHasGroups> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the join clauses, so it must start with its own keyword
        // such as WHERE and use the T, T0 and T1 aliases; selectionArg fills its ? placeholders in
        // order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
