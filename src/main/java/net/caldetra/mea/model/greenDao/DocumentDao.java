/*
 * Maps Document objects to rows of the documents table and back, for greenDAO's AbstractDao.
 * Writes go through bindValues, which turns an entity into statement parameters in column order.
 * Reads go through readKey and readEntity, which pull the same columns from a cursor starting at a
 * given offset. The deep-load methods build one SELECT that left-joins the event and convention
 * rows, then split each result row into a Document and its two related objects. Two cached queries
 * list documents by event id or by convention id.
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
 * DAO for table "documents".
 */
public class DocumentDao extends AbstractDao<Document, Long> {

    /**
     * The SQL in createTable, dropTable and selectDeepJoined writes the table name literally, so
     * changing this constant alone does not rename the table those statements use.
     */
    public static final String TABLENAME = "documents";

    /**
     * Properties of entity Document.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is each property's ordinal; it must match the column's position in
         * createTable, its bind index minus one, and its cursor offset in readEntity. Id is a
         * primitive long mapped to _id, so it can never hold null.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Document_name = new Property(1, String.class, "document_name", false, "DOCUMENT_NAME");
        public final static Property Document_file = new Property(2, String.class, "document_file", false, "DOCUMENT_FILE");
        public final static Property Document_size = new Property(3, Integer.class, "document_size", false, "DOCUMENT_SIZE");
        public final static Property Document_type = new Property(4, String.class, "document_type", false, "DOCUMENT_TYPE");
        public final static Property Document_ts = new Property(5, Long.class, "document_ts", false, "DOCUMENT_TS");
        public final static Property Document_position = new Property(6, Integer.class, "document_position", false, "DOCUMENT_POSITION");
        public final static Property Event_id = new Property(7, Long.class, "Event_id", false, "EVENT_ID");
        public final static Property Convention_id = new Property(8, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; with the single-argument constructor it stays
     * null, and attachEntity, the deep loads and getSelectDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Cached text of the joined SELECT, built by getSelectDeep on first use.
     */
    private String selectDeep;

    public DocumentDao(DaoConfig config) {
        super(config);
    }

    public DocumentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement reads CREATE TABLE IF NOT EXISTS, so calling it when the
        // table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"documents\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DOCUMENT_NAME\" TEXT," + // 1: document_name
                "\"DOCUMENT_FILE\" TEXT," + // 2: document_file
                "\"DOCUMENT_SIZE\" INTEGER," + // 3: document_size
                "\"DOCUMENT_TYPE\" TEXT," + // 4: document_type
                "\"DOCUMENT_TS\" INTEGER," + // 5: document_ts
                "\"DOCUMENT_POSITION\" INTEGER," + // 6: document_position
                "\"EVENT_ID\" INTEGER," + // 7: Event_id
                "\"CONVENTION_ID\" INTEGER);"); // 8: convention_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"documents\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Document entity) {
        // Statements are reused across entities, so clearing first makes every field skipped below
        // bind as NULL rather than keep the previous entity's value. Parameter indexes are
        // one-based: ordinal 3 (document_size) binds at index 4.
        stmt.clearBindings();
 
        // Id is primitive, so it is always bound; every other field is bound only when non-null.
        stmt.bindLong(1, entity.getId());
 
        String document_name = entity.getDocument_name();
        if (document_name != null) {
            stmt.bindString(2, document_name);
        }
 
        String document_file = entity.getDocument_file();
        if (document_file != null) {
            stmt.bindString(3, document_file);
        }
 
        Integer document_size = entity.getDocument_size();
        if (document_size != null) {
            stmt.bindLong(4, document_size);
        }
 
        String document_type = entity.getDocument_type();
        if (document_type != null) {
            stmt.bindString(5, document_type);
        }
 
        Long document_ts = entity.getDocument_ts();
        if (document_ts != null) {
            stmt.bindLong(6, document_ts);
        }
 
        Integer document_position = entity.getDocument_position();
        if (document_position != null) {
            stmt.bindLong(7, document_position);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(8, Event_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(9, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Document entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; the
        // two bodies must stay in step whenever a column changes.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String document_name = entity.getDocument_name();
        if (document_name != null) {
            stmt.bindString(2, document_name);
        }
 
        String document_file = entity.getDocument_file();
        if (document_file != null) {
            stmt.bindString(3, document_file);
        }
 
        Integer document_size = entity.getDocument_size();
        if (document_size != null) {
            stmt.bindLong(4, document_size);
        }
 
        String document_type = entity.getDocument_type();
        if (document_type != null) {
            stmt.bindString(5, document_type);
        }
 
        Long document_ts = entity.getDocument_ts();
        if (document_ts != null) {
            stmt.bindLong(6, document_ts);
        }
 
        Integer document_position = entity.getDocument_position();
        if (document_position != null) {
            stmt.bindLong(7, document_position);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(8, Event_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(9, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Document entity) {
        super.attachEntity(entity);
        // Gives the entity its session so its lazy relation getters and its delete, update and
        // refresh calls can reach the DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, so with offset 9, after another entity's nine
        // columns, it reads column 9.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Document readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, because getInt and getLong return
        // primitives and cannot yield null; offset lets this read a Document that starts partway
        // through a joined row.
        Document entity = new Document(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // document_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // document_file
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // document_size
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // document_type
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // document_ts
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // document_position
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // Event_id
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Document entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructor form
        // above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDocument_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDocument_file(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDocument_size(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDocument_type(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDocument_ts(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDocument_position(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setEvent_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setConvention_id(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Document entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Document entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Document entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds SELECT with the document columns, then the event columns as T0, then the convention
     * columns as T1, from documents with two LEFT JOINs, so a document without an event or
     * convention still yields a row with NULLs in those columns. loadCurrentDeep reads offsets in
     * this same column order, so the two must change together. The trailing space lets callers
     * append a WHERE clause directly.
     */
    private String selectDeepJoined(String tablePrefix) {
        StringBuilder builder = new StringBuilder("SELECT ");
        SqlUtils.appendColumns(builder, tablePrefix, getAllColumns());
        builder.append(',');
        SqlUtils.appendColumns(builder, "T0", daoSession.getEventDao().getAllColumns());
        builder.append(",");
        SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
        builder.append(" FROM documents ").append(tablePrefix);
        builder.append(" LEFT JOIN events T0 ON ").append(tablePrefix).append(".\"EVENT_ID\"=T0.\"_id\"");
        builder.append(" LEFT JOIN convention T1 ON ").append(tablePrefix).append(".\"CONVENTION_ID\"=T1.\"_id\"");
        builder.append(' ');
        return builder.toString();
    }
    
    /** Reads a joined-entity graph for the current cursor position. */
    protected Document loadCurrentDeep(Cursor cursor, boolean lock) {
        // The Document occupies the first columns and the related entities follow. With nine
        // Document columns the event starts at offset 9, and the convention starts at 9 plus the
        // event DAO's column count.
        Document entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        @SuppressWarnings("unchecked")
		Event event1 = loadCurrentOther(daoSession.getEventDao(), cursor, offset);
        entity.setEvent(event1);
        offset += daoSession.getEventDao().getAllColumns().length;

        Convention conventions = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(conventions);
         
        return entity;    
    }

    /** 
     * Reads all available joined-entity-graphs for the query.
     * The identity scope stays locked while the cursor is read.
     */
    public List<Document> loadAllDeepFromCursor(Cursor cursor) { 
    	int count = cursor.getCount();
    	List<Document> list = new ArrayList<Document>(count);
       	
        // An empty cursor fails moveToFirst, so the list stays empty and the identity scope is
        // never locked.
        if (cursor.moveToFirst()) {
 	        if (identityScope != null) {
	            // The scope is locked once for the whole loop and sized for count entries, which
	            // is why loadCurrentDeep is then called with lock false.
	            identityScope.lock();
	            identityScope.reserveRoom(count);
 	        }
 	        
 	        try {
 	        	do {
		            list.add(loadCurrentDeep(cursor, false));
  	        	} while (cursor.moveToNext());
 	        } finally {
 	 	        // Unlocking in finally leaves the scope usable even if reading a row throws.
 	 	        if (identityScope != null) {
 		            identityScope.unlock();
 		        }
             }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether reading succeeds or not, so callers must not touch the cursor
     * afterwards.
     */
    protected  List<Document> loadDeepAllAndCloseCursor(Cursor cursor) { 
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    
    /** 
     * A simple query that relies on {@link #loadAllDeepFromCursor(Cursor)}, i.e. loading various joined-entity-graphs (OR-mapping).
     */
     public  List<Document> queryDeep(String where, String... selectionArg) { 
        // where is appended to the joined SELECT as is, so it must begin with a clause such as
        // WHERE and refer to document columns through the T prefix; selectionArg fills its ?
        // placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    /** Reads a joined-entity-graph for the given primary key. */
    public Document loadDeep(Long key) {
        // Requires a single-column primary key before the key condition is built.
        assertSinglePk();
        if (key == null) {
            return null;
        }
 
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Compares the primary-key column of T to a ? placeholder, which is bound below to
        // key.toString(), so key 42 binds the string "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
 
        Cursor cursor = db.rawQuery(builder.toString(), new String[] { key.toString() }); 
        try {
            boolean available = cursor.moveToFirst();
            // No row returns null, while more than one row for a single key throws and names the
            // row count.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            } 
            // lock is true here because no outer loop already holds the identity scope.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    } 
    
    protected String getSelectDeep() {
        // Built on the first call and reused afterwards; building it needs daoSession to supply
        // the event and convention DAOs.
        if (selectDeep == null) {
            selectDeep = selectDeepJoined("T");
        }
        return selectDeep;
    }
        
    /** List of entities (1-N relationship) using resolved DAO. */
    public List<Document> _queryEvent_DocumentList(Long Event_id) {
        synchronized (this) {
            // The query is built once under this DAO's lock with null as a placeholder value; each
            // call then sets parameter 0 to the real id.
            if (event_DocumentListQuery == null) {
                QueryBuilder<Document> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Event_id.eq(null));
                event_DocumentListQuery = queryBuilder.build();
            }
        }

        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not change the value another thread is using.
        Query<Document> query = event_DocumentListQuery.forCurrentThread();
        query.setParameter(0, Event_id);
        return query.list();
    }


    /** Internal query to resolve the "documentList" to-many relationship of Convention. */
    private Query<Document> convention_DocumentListQuery;

    /** List of entities (1-N relationship) using resolved DAO. */
    public List<Document> _queryConvention_DocumentList(Long convention_id) {
        synchronized (this) {
            // Same pattern as the event query: built once under the lock, then parameter 0 is set
            // on each call through a per-thread instance.
            if (convention_DocumentListQuery == null) {
                QueryBuilder<Document> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_DocumentListQuery = queryBuilder.build();
            }
        }
 
        Query<Document> query = convention_DocumentListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    } 

    /**
     * Built lazily by _queryEvent_DocumentList under synchronized (this).
     */
    private Query<Document> event_DocumentListQuery;

}
