/*
 * Maps rows of the Document_have_UserGroup table to entity objects and back, on top of greenDAO's
 * AbstractDao. Each row links a document, a user group and a convention by nullable Long ids.
 * bindValues writes the four fields to statement positions 1 to 4, and readEntity reads them from
 * cursor offsets 0 to 3, so both must follow the column order declared in Properties and
 * createTable. The session given to the constructor is handed to each attached entity, and it also
 * supplies the Document, UserGroup and Convention DAOs whose columns the deep select joins in.
 * Three lazily built, cached queries return the rows for one document, user group or convention
 * id.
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
 * DAO for table "Document_have_UserGroup".
*/
public class DocumentHaveUserGroupDao extends AbstractDao<DocumentHaveUserGroup, Long> {

    /**
     * The same table name is also written literally in createTable, dropTable and getSelectDeep,
     * so a rename has to change all of them.
     */
    public static final String TABLENAME = "Document_have_UserGroup";

    /**
     * Properties of entity DocumentHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset and the bind position minus one. Only Id is
         * flagged as the primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Document_id = new Property(1, Long.class, "Document_id", false, "DOCUMENT_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, but attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Each query is built on first use under a lock on this DAO and then reused; only its
     * parameter changes between calls.
     */
    private Query<DocumentHaveUserGroup> document_HaveUserGroupQuery;
    private Query<DocumentHaveUserGroup> userGroup_HasDocumentQuery;
    private Query<DocumentHaveUserGroup> convention_DocumentHaveUserGroupListQuery;

    public DocumentHaveUserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public DocumentHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "Document_have_UserGroup" (...); with false, creating an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The three link columns are plain INTEGER with no foreign-key constraint, so they may
        // hold NULL or ids that match no row.
        db.execSQL("CREATE TABLE " + constraint + "\"Document_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOCUMENT_ID\" INTEGER," + // 1: Document_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: Convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Document_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DocumentHaveUserGroup entity) {
        // Statements are reused, so clearing first makes every skipped null field bind as SQL NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 as NULL, so on insert SQLite assigns the next
            // AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }
 
        Long Document_id = entity.getDocument_id();
        if (Document_id != null) {
            stmt.bindLong(2, Document_id);
        }
 
        Long UserGroup_id = entity.getUserGroup_id();
        if (UserGroup_id != null) {
            stmt.bindLong(3, UserGroup_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DocumentHaveUserGroup entity) {
        // Same binding as the DatabaseStatement overload above; the two have to be changed
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Document_id = entity.getDocument_id();
        if (Document_id != null) {
            stmt.bindLong(2, Document_id);
        }
 
        Long UserGroup_id = entity.getUserGroup_id();
        if (UserGroup_id != null) {
            stmt.bindLong(3, UserGroup_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(DocumentHaveUserGroup entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, it receives the session so that its own
        // relation lookups can reach other DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a row whose columns for this table start later, as
        // in a joined result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DocumentHaveUserGroup readEntity(Cursor cursor, int offset) {
        // Argument order must match the column order; every NULL column becomes a null Long.
        DocumentHaveUserGroup entity = new DocumentHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Document_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // Convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DocumentHaveUserGroup entity, int offset) {
        // This in-place variant overwrites all four fields of an existing object rather than
        // creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocument_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DocumentHaveUserGroup entity, long rowId) {
        // The rowId returned by the SQLite insert becomes the entity's id, so a later update or
        // delete targets the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DocumentHaveUserGroup entity) {
        // A null entity yields a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DocumentHaveUserGroup entity) {
        // A null id marks the entity as not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "document_HaveUserGroup" to-many relationship of Document. */
    public List<DocumentHaveUserGroup> _queryDocument_HaveUserGroup(Long document_id) {
        // The lock covers only the lazy build. forCurrentThread gives each thread its own copy, so
        // setting the parameter does not overwrite another thread's value.
        synchronized (this) {
            if (document_HaveUserGroupQuery == null) {
                QueryBuilder<DocumentHaveUserGroup> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0; the real id is set on each call.
                queryBuilder.where(Properties.Document_id.eq(null));
                document_HaveUserGroupQuery = queryBuilder.build();
            }
        }
        Query<DocumentHaveUserGroup> query = document_HaveUserGroupQuery.forCurrentThread();
        // A null id binds NULL, and because DOCUMENT_ID = NULL is never true in SQL, the list
        // comes back empty.
        query.setParameter(0, document_id);
        return query.list();
    }

    /** Internal query to resolve the "userGroup_HasDocument" to-many relationship of UserGroup. */
    public List<DocumentHaveUserGroup> _queryUserGroup_HasDocument(Long userGroup_id) {
        // Same lazy build and per-thread copy as the document query, filtered on USER_GROUP_ID.
        synchronized (this) {
            if (userGroup_HasDocumentQuery == null) {
                QueryBuilder<DocumentHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasDocumentQuery = queryBuilder.build();
            }
        }
        Query<DocumentHaveUserGroup> query = userGroup_HasDocumentQuery.forCurrentThread();
        query.setParameter(0, userGroup_id);
        return query.list();
    }

    /** Internal query to resolve the "convention_DocumentHaveUserGroupList" to-many relationship of Convention. */
    public List<DocumentHaveUserGroup> _queryConvention_DocumentHaveUserGroupList(Long convention_id) {
        // Same pattern, filtered on CONVENTION_ID.
        synchronized (this) {
            if (convention_DocumentHaveUserGroupListQuery == null) {
                QueryBuilder<DocumentHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_DocumentHaveUserGroupListQuery = queryBuilder.build();
            }
        }
        Query<DocumentHaveUserGroup> query = convention_DocumentHaveUserGroupListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Built once on first use and reused by loadDeep and queryDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Columns are emitted as T, then T0, T1 and T2 in that order, and loadCurrentDeep
            // depends on this order when it advances its offset.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDocumentDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUserGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Document_have_UserGroup T");
            // LEFT JOIN keeps rows whose link id is null or matches nothing; the joined columns
            // are then NULL. The trailing space below lets callers append WHERE directly.
            builder.append(" LEFT JOIN documents T0 ON T.\"DOCUMENT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN userGroup T1 ON T.\"USER_GROUP_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DocumentHaveUserGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this table's four columns at offset 0. The offset then moves to 4, where the
        // Document columns begin. For example, if the Document DAO has n columns, the UserGroup
        // columns start at 4 + n.
        DocumentHaveUserGroup entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Document document = loadCurrentOther(daoSession.getDocumentDao(), cursor, offset);
        entity.setDocument(document);
        offset += daoSession.getDocumentDao().getAllColumns().length;

        UserGroup userGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        entity.setUserGroup(userGroup);
        offset += daoSession.getUserGroupDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public DocumentHaveUserGroup loadDeep(Long key) {
        // Requires exactly one primary-key column before a single key is bound.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so that the key is bound as a query argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null; a second row throws. Only a single matching row is loaded.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every exit path, including the exception above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DocumentHaveUserGroup objects. */
    public List<DocumentHaveUserGroup> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Sized to the row count so the list does not regrow.
        List<DocumentHaveUserGroup> list = new ArrayList<DocumentHaveUserGroup>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity-scope lock is held for the whole loop, which is why each row is
                // loaded with lock set to false.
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
    
    protected List<DocumentHaveUserGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed even if reading a row throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DocumentHaveUserGroup> queryDeep(String where, String... selectionArg) {
        // The where text is concatenated right after the select's trailing space, so it must start
        // with WHERE (or ORDER BY and so on) and may use the aliases T, T0, T1 and T2;
        // selectionArg fills its ? placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
