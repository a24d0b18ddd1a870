/*
 * Maps ExhibitorHaveDocument objects to and from rows of the "Exhibitor_have_Document" table
 * through greenDAO's AbstractDao. Entity fields are bound into statements by position, and
 * entities are rebuilt from cursor columns at fixed offsets. The class also offers cached queries
 * that list link rows for one exhibitor, document or convention id. Its "deep" loads join the
 * exhibitor, document and convention tables in one SELECT and fill the entity's to-one relations
 * from the same cursor row. Column order 0 to 3 must stay the same in Properties, createTable,
 * bindValues and readEntity.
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
 * DAO for table "Exhibitor_have_Document".
*/
public class ExhibitorHaveDocumentDao extends AbstractDao<ExhibitorHaveDocument, Long> {

    public static final String TABLENAME = "Exhibitor_have_Document";

    /**
     * Properties of entity ExhibitorHaveDocument.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position: it equals the cursor offset used
         * in readEntity and is one less than the bind index in bindValues; only this column is
         * flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Exhibitor_id = new Property(1, Long.class, "Exhibitor_id", false, "EXHIBITOR_ID");
        public final static Property Document_id = new Property(2, Long.class, "Document_id", false, "DOCUMENT_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Only the two-argument constructor sets this, and the deep-load methods read the other DAOs
     * through it, so they need a DAO built with a session.
     */
    private DaoSession daoSession;

    /**
     * Each of these three queries is built on first use by its _query method and then reused for
     * every later call.
     */
    private Query<ExhibitorHaveDocument> exhibitor_HaveDocumentQuery;
    private Query<ExhibitorHaveDocument> document_HasExhibitorQuery;
    private Query<ExhibitorHaveDocument> convention_ExhibitorHaveDocumentListQuery;

    public ExhibitorHaveDocumentDao(DaoConfig config) {
        super(config);
    }
    
    public ExhibitorHaveDocumentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads "CREATE TABLE IF NOT EXISTS ...", so running
        // it against an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"Exhibitor_have_Document\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EXHIBITOR_ID\" INTEGER," + // 1: Exhibitor_id
                "\"DOCUMENT_ID\" INTEGER," + // 2: Document_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Exhibitor_have_Document\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExhibitorHaveDocument entity) {
        // Clearing first keeps values from an earlier entity out of this statement; a null field
        // then leaves its slot unbound, which SQLite treats as NULL, so a null id lets
        // AUTOINCREMENT pick the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Exhibitor_id = entity.getExhibitor_id();
        if (Exhibitor_id != null) {
            stmt.bindLong(2, Exhibitor_id);
        }
 
        Long Document_id = entity.getDocument_id();
        if (Document_id != null) {
            stmt.bindLong(3, Document_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExhibitorHaveDocument entity) {
        // Same binding as the DatabaseStatement version, for the plain Android SQLiteStatement;
        // the two must bind the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Exhibitor_id = entity.getExhibitor_id();
        if (Exhibitor_id != null) {
            stmt.bindLong(2, Exhibitor_id);
        }
 
        Long Document_id = entity.getDocument_id();
        if (Document_id != null) {
            stmt.bindLong(3, Document_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(ExhibitorHaveDocument entity) {
        super.attachEntity(entity);
        // Handing the session to the entity is what lets its lazy relation getters and its delete,
        // update and refresh methods work instead of throwing.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor; it is 0 for a plain
        // select and may be larger when the row comes from a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExhibitorHaveDocument readEntity(Cursor cursor, int offset) {
        // Each NULL column becomes a null Long rather than 0, because Cursor.getLong would return
        // 0 for NULL.
        ExhibitorHaveDocument entity = new ExhibitorHaveDocument( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Exhibitor_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // Document_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExhibitorHaveDocument entity, int offset) {
        // Overwrites every field of an existing object, including setting fields back to null
        // where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExhibitor_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocument_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExhibitorHaveDocument entity, long rowId) {
        // The row id SQLite returns after insert becomes the entity's id; with an INTEGER PRIMARY
        // KEY column the row id and "_id" are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExhibitorHaveDocument entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ExhibitorHaveDocument entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "haveDocument" to-many relationship of Exhibitor. */
    public List<ExhibitorHaveDocument> _queryExhibitor_HaveDocument(Long Exhibitor_id) {
        // The lock only guards the one-time build; forCurrentThread then hands each thread its own
        // copy, so setParameter on one thread does not change another thread's query.
        synchronized (this) {
            if (exhibitor_HaveDocumentQuery == null) {
                QueryBuilder<ExhibitorHaveDocument> queryBuilder = queryBuilder();
                // The eq condition creates the query's only parameter, index 0, which setParameter
                // fills with the caller's id on each call.
                queryBuilder.where(Properties.Exhibitor_id.eq(null));
                exhibitor_HaveDocumentQuery = queryBuilder.build();
            }
        }
        Query<ExhibitorHaveDocument> query = exhibitor_HaveDocumentQuery.forCurrentThread();
        query.setParameter(0, Exhibitor_id);
        // Returns every link row whose EXHIBITOR_ID equals the given id, or an empty list when
        // none match.
        return query.list();
    }

    /** Internal query to resolve the "hasExhibitor" to-many relationship of Document. */
    public List<ExhibitorHaveDocument> _queryDocument_HasExhibitor(Long Document_id) {
        synchronized (this) {
            if (document_HasExhibitorQuery == null) {
                QueryBuilder<ExhibitorHaveDocument> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Document_id.eq(null));
                document_HasExhibitorQuery = queryBuilder.build();
            }
        }
        Query<ExhibitorHaveDocument> query = document_HasExhibitorQuery.forCurrentThread();
        query.setParameter(0, Document_id);
        // Same pattern as the exhibitor query, matching on DOCUMENT_ID.
        return query.list();
    }

    /** Internal query to resolve the "ExhibitorHaveDocumentList" to-many relationship of Convention. */
    public List<ExhibitorHaveDocument> _queryConvention_ExhibitorHaveDocumentList(Long convention_id) {
        synchronized (this) {
            if (convention_ExhibitorHaveDocumentListQuery == null) {
                QueryBuilder<ExhibitorHaveDocument> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_ExhibitorHaveDocumentListQuery = queryBuilder.build();
            }
        }
        Query<ExhibitorHaveDocument> query = convention_ExhibitorHaveDocumentListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        // Same pattern again, matching on CONVENTION_ID.
        return query.list();
    }

    /**
     * Caches the deep SELECT text, which does not change once built.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The columns come out in the order T, T0, T1, T2; loadCurrentDeep reads them back at
            // offsets that depend on this exact order, so both must change together.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getExhibitorDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDocumentDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Exhibitor_have_Document T");
            // LEFT JOIN keeps a link row even when the referenced row is absent; the joined
            // columns for it then come back NULL.
            builder.append(" LEFT JOIN exhibitors T0 ON T.\"EXHIBITOR_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN documents T1 ON T.\"DOCUMENT_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append "WHERE ..." straight onto the text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ExhibitorHaveDocument loadCurrentDeep(Cursor cursor, boolean lock) {
        ExhibitorHaveDocument entity = loadCurrent(cursor, 0, lock);
        // This table has 4 columns, so the exhibitor columns start at offset 4; if the exhibitor
        // table had, say, 6 columns, the document columns would start at 10.
        int offset = getAllColumns().length;

        Exhibitor Exhibitor = loadCurrentOther(daoSession.getExhibitorDao(), cursor, offset);
        // setExhibitor also writes the loaded object's id back into Exhibitor_id, clears it if the
        // object is null, and marks the relation resolved so a later getExhibitor skips its own
        // query.
        entity.setExhibitor(Exhibitor);
        offset += daoSession.getExhibitorDao().getAllColumns().length;

        Document Document = loadCurrentOther(daoSession.getDocumentDao(), cursor, offset);
        entity.setDocument(Document);
        offset += daoSession.getDocumentDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public ExhibitorHaveDocument loadDeep(Long key) {
        // Deep loading by key works only with a single primary-key column; a null key returns null
        // without touching the database.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's primary key column with a bound argument, filled from
        // keyArray with the key as text.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; isLast is false only when a second row follows, so more than one
            // match throws.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because this single load does not hold the identity-scope lock
            // itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
        /** Reads all available rows from the given cursor and returns a list of new ExhibitorHaveDocument objects. */
    public List<ExhibitorHaveDocument> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<ExhibitorHaveDocument> list = new ArrayList<ExhibitorHaveDocument>(count);
        
        // An empty cursor skips the locking and returns the empty list.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries,
            // so each row loads with lock false; the finally block unlocks even if a row fails.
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

    /**
     * Closes the cursor whether loading succeeds or throws.
     */
    protected List<ExhibitorHaveDocument> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ExhibitorHaveDocument> queryDeep(String where, String... selectionArg) {
        // where is appended right after the cached text's trailing space, so it must begin with a
        // keyword such as "WHERE" and refer to columns through the aliases T, T0, T1 and T2;
        // selectionArg fills its ? markers in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
