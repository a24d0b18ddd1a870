/*
 * Maps MatchingListHaveUserGroup links to and from the MatchingList_have_UserGroup table for
 * greenDAO's AbstractDao base. It binds the four nullable columns by position and reads them back
 * in the same order, attaches the session to loaded entities, and lets the database assign ids
 * through AUTOINCREMENT. Two cached per-thread queries find all links of one convention or of one
 * user group. The deep-load path joins the matching list, user group and convention tables into
 * one row and reads them at increasing column offsets, in the same order the SELECT lists them.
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
 * DAO for table "MatchingList_have_UserGroup".
*/
public class MatchingListHaveUserGroupDao extends AbstractDao<MatchingListHaveUserGroup, Long> {

    public static final String TABLENAME = "MatchingList_have_UserGroup";

    /**
     * Properties of entity MatchingListHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable, the 1-based positions 1 to 4
         * in bindValues and the offsets 0 to 3 in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MatchingList_id = new Property(1, Long.class, "MatchingList_id", false, "MATCHING_LIST_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    private DaoSession daoSession;

    private Query<MatchingListHaveUserGroup> convention_MatchingListHaveUserGroupListQuery;
    private Query<MatchingListHaveUserGroup> userGroup_HasMatchingListQuery;

    public MatchingListHaveUserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public MatchingListHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MatchingList_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MATCHING_LIST_ID\" INTEGER," + // 1: MatchingList_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MatchingList_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MatchingListHaveUserGroup entity) {
        // Statements are reused, so clearing first makes every skipped null value NULL rather than
        // whatever the previous entity bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so it is inserted as NULL and the database assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long MatchingList_id = entity.getMatchingList_id();
        if (MatchingList_id != null) {
            stmt.bindLong(2, MatchingList_id);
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

    /**
     * Same binding as the DatabaseStatement variant above, for the platform SQLiteStatement; both
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MatchingListHaveUserGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long MatchingList_id = entity.getMatchingList_id();
        if (MatchingList_id != null) {
            stmt.bindLong(2, MatchingList_id);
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
    protected final void attachEntity(MatchingListHaveUserGroup entity) {
        super.attachEntity(entity);
        // Gives the session to each registered entity, which the lazy relation getters and the
        // active operations on the entity need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Unlike MATCHING_LIST, this key column may come back as null, so it is read with a null
        // check.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MatchingListHaveUserGroup readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each read keeps SQL NULL as Java null instead of a numeric
        // value that would look like a real key.
        MatchingListHaveUserGroup entity = new MatchingListHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // MatchingList_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MatchingListHaveUserGroup entity, int offset) {
        // Refills an existing instance in place; the offsets must follow the same order as the
        // constructing readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMatchingList_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MatchingListHaveUserGroup entity, long rowId) {
        // Writes the row id the database chose back into the entity, so an inserted link carries
        // its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MatchingListHaveUserGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MatchingListHaveUserGroup entity) {
        // A null id means the link has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "matchingListHaveUserGroupList" to-many relationship of Convention. */
    public List<MatchingListHaveUserGroup> _queryConvention_MatchingListHaveUserGroupList(Long convention_id) {
        // Each reverse query is built once and cached; the lock on the DAO stops two threads from
        // building it at the same time.
        synchronized (this) {
            if (convention_MatchingListHaveUserGroupListQuery == null) {
                QueryBuilder<MatchingListHaveUserGroup> queryBuilder = queryBuilder();
                // eq(null) only creates parameter slot 0, and each call fills in the real
                // convention id below.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_MatchingListHaveUserGroupListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy, so setting the parameter does
        // not clash with other threads.
        Query<MatchingListHaveUserGroup> query = convention_MatchingListHaveUserGroupListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "hasMatchingList" to-many relationship of UserGroup. */
    public List<MatchingListHaveUserGroup> _queryUserGroup_HasMatchingList(Long UserGroup_id) {
        // Same lazy build as the convention query, but on the USER_GROUP_ID column and kept in its
        // own field.
        synchronized (this) {
            if (userGroup_HasMatchingListQuery == null) {
                QueryBuilder<MatchingListHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasMatchingListQuery = queryBuilder.build();
            }
        }
        Query<MatchingListHaveUserGroup> query = userGroup_HasMatchingListQuery.forCurrentThread();
        query.setParameter(0, UserGroup_id);
        return query.list();
    }

    private String selectDeep;

    /**
     * Built once and cached: own columns as T, then the MatchingList, UserGroup and Convention
     * columns as T0, T1 and T2, ending in a space so WHERE can be appended directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMatchingListDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUserGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM MatchingList_have_UserGroup T");
            // Each LEFT JOIN keeps the link row even when its key is null or matches nothing; that
            // target's columns then come back all null.
            builder.append(" LEFT JOIN MATCHING_LIST T0 ON T.\"MATCHING_LIST_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN userGroup T1 ON T.\"USER_GROUP_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MatchingListHaveUserGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        MatchingListHaveUserGroup entity = loadCurrent(cursor, 0, lock);
        // The target column blocks follow in SELECT order, e.g. with 4 link columns and 3
        // MatchingList columns the MatchingList read starts at index 4 and the UserGroup read at
        // index 7.
        int offset = getAllColumns().length;

        MatchingList matchingList = loadCurrentOther(daoSession.getMatchingListDao(), cursor, offset);
        entity.setMatchingList(matchingList);
        // The offset must grow by each target's full column count in exactly the SELECT order, or
        // later targets are read from the wrong columns.
        offset += daoSession.getMatchingListDao().getAllColumns().length;

        UserGroup userGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        entity.setUserGroup(userGroup);
        offset += daoSession.getUserGroupDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // Each setter also marks its key resolved, so the lazy getters do not query again for
        // targets already read here.
        entity.setConvention(convention);

        return entity;    
    }

    public MatchingListHaveUserGroup loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        // The WHERE clause compares T's primary key column to a ? placeholder, which the key
        // string below fills.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row gives null; a second row for the same key throws IllegalStateException; the
            // finally block always closes the cursor.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // With lock true the identity scope is locked for this one row, while the batch path
            // locks once around its loop and passes false.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MatchingListHaveUserGroup objects. */
    public List<MatchingListHaveUserGroup> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front; an empty cursor returns an empty list and
        // never locks the identity scope.
        int count = cursor.getCount();
        List<MatchingListHaveUserGroup> list = new ArrayList<MatchingListHaveUserGroup>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locks the identity scope once for the whole batch and reserves room for count
                // entries; the finally block always unlocks it, even when a row throws.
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
    
    protected List<MatchingListHaveUserGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor whether reading succeeds or throws; loadAllDeepFromCursor leaves
            // closing to its caller.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MatchingListHaveUserGroup> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must begin with its own WHERE
        // (or another clause), can use the aliases T, T0, T1 and T2, and takes values through
        // selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
