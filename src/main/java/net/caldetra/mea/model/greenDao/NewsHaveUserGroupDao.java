/*
 * Maps NewsHaveUserGroup entities to rows of the News_have_UserGroup table, which has an
 * autoincrement id and three nullable integer links to news, user group and convention. The
 * bindValues overloads write an entity into statement slots 1 to 4, and the readKey and readEntity
 * methods read the same four columns back from a cursor, starting at a given offset. Lookups by
 * each foreign key use a query that is built once, cached, and then given its value per call. Deep
 * loading builds one LEFT JOIN select over the linked tables and reads every entity from the same
 * row by moving a column offset. The deep methods and attachEntity use the DaoSession, so they
 * need the two-argument constructor.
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
 * Keyed by the Long id column, which may be null before insert.
 */
public class NewsHaveUserGroupDao extends AbstractDao<NewsHaveUserGroup, Long> {

    /**
     * Used unquoted in the deep select; createTable and dropTable write the name in quotes
     * themselves.
     */
    public static final String TABLENAME = "News_have_UserGroup";

    /**
     * Properties of entity NewsHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column position: bindValues binds ordinal + 1 and the readers use
         * offset + ordinal, so these entries, createTable and both readers must keep the same
         * order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property News_id = new Property(1, Long.class, "News_id", false, "NEWS_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, and getSelectDeep, loadCurrentDeep and
     * attachEntity all read it.
     */
    private DaoSession daoSession;

    /**
     * Each query is built on first use and then reused for every later lookup on the same column.
     */
    private Query<NewsHaveUserGroup> news_HaveUserGroupQuery;
    private Query<NewsHaveUserGroup> userGroup_HasNewsQuery;
    private Query<NewsHaveUserGroup> convention_NewsHaveUserGroupListQuery;

    public NewsHaveUserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public NewsHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement can run against a schema that already has the table
        // without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is an autoincrement primary key, an insert that leaves slot 1 unbound gets a
        // new row id, which updateKeyAfterInsert then copies into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"News_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NEWS_ID\" INTEGER," + // 1: News_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"News_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsHaveUserGroup entity) {
        // Clearing first matters when a statement is reused, because a null field is skipped
        // rather than bound. Without it the previous entity's value would stay, while with it the
        // slot goes in as NULL. Example: id null and News_id 5 bind NULL to slot 1 and 5 to slot
        // 2.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long News_id = entity.getNews_id();
        if (News_id != null) {
            stmt.bindLong(2, News_id);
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
     * Same slot mapping as the DatabaseStatement overload, so a change to one must be made in
     * both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsHaveUserGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long News_id = entity.getNews_id();
        if (News_id != null) {
            stmt.bindLong(2, News_id);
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
    protected final void attachEntity(NewsHaveUserGroup entity) {
        super.attachEntity(entity);
        // Gives the entity its session so its relation getters and delete/update/refresh can reach
        // the DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits at offset + 0 even inside a
        // joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsHaveUserGroup readEntity(Cursor cursor, int offset) {
        // The offset lets this reader work on rows where this table's columns don't start at index
        // 0; loadCurrentDeep reads it at offset 0, with the joined tables' columns after it.
        NewsHaveUserGroup entity = new NewsHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // News_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsHaveUserGroup entity, int offset) {
        // Overwrites an existing instance field by field with the same column mapping, so every
        // field, including null ones, takes the cursor's value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNews_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NewsHaveUserGroup entity, long rowId) {
        // The row id returned by the insert becomes the entity id and is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewsHaveUserGroup entity) {
        // Tolerates a null entity, unlike hasKey, which calls getId on the argument directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewsHaveUserGroup entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets update and refresh act on entities of this type by their key.
        return true;
    }
    
    /** Internal query to resolve the "news_HaveUserGroup" to-many relationship of News. */
    public List<NewsHaveUserGroup> _queryNews_HaveUserGroup(Long News_id) {
        // Only the lazy build is locked. Each call then sets parameter 0 on a copy from
        // forCurrentThread, so threads don't overwrite each other's value. Example: passing 7
        // lists the rows whose NEWS_ID is 7.
        synchronized (this) {
            if (news_HaveUserGroupQuery == null) {
                QueryBuilder<NewsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.News_id.eq(null));
                news_HaveUserGroupQuery = queryBuilder.build();
            }
        }
        Query<NewsHaveUserGroup> query = news_HaveUserGroupQuery.forCurrentThread();
        query.setParameter(0, News_id);
        return query.list();
    }

    /** Internal query to resolve the "userGroup_HasNews" to-many relationship of UserGroup. */
    public List<NewsHaveUserGroup> _queryUserGroup_HasNews(Long UserGroup_id) {
        // Same cached-query pattern, filtering on USER_GROUP_ID.
        synchronized (this) {
            if (userGroup_HasNewsQuery == null) {
                QueryBuilder<NewsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasNewsQuery = queryBuilder.build();
            }
        }
        Query<NewsHaveUserGroup> query = userGroup_HasNewsQuery.forCurrentThread();
        query.setParameter(0, UserGroup_id);
        return query.list();
    }

    /** Internal query to resolve the "convention_NewsHaveUserGroupList" to-many relationship of Convention. */
    public List<NewsHaveUserGroup> _queryConvention_NewsHaveUserGroupList(Long convention_id) {
        // Same cached-query pattern, filtering on CONVENTION_ID.
        synchronized (this) {
            if (convention_NewsHaveUserGroupListQuery == null) {
                QueryBuilder<NewsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_NewsHaveUserGroupListQuery = queryBuilder.build();
            }
        }
        Query<NewsHaveUserGroup> query = convention_NewsHaveUserGroupListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Built on the first getSelectDeep call and reused afterwards.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The column order T, T0, T1, T2 fixes the offsets loadCurrentDeep walks. LEFT JOIN
            // keeps a row even when a link is null or points at no row, and the joined columns are
            // then NULL. The trailing space lets callers append a WHERE clause directly.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getNewsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUserGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM News_have_UserGroup T");
            builder.append(" LEFT JOIN news T0 ON T.\"NEWS_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN userGroup T1 ON T.\"USER_GROUP_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected NewsHaveUserGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        // The other entities start after this table's 4 columns. Example: if news has n columns,
        // news is read at 4 and user group at 4 + n.
        NewsHaveUserGroup entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        News news = loadCurrentOther(daoSession.getNewsDao(), cursor, offset);
        entity.setNews(news);
        offset += daoSession.getNewsDao().getAllColumns().length;

        UserGroup userGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        entity.setUserGroup(userGroup);
        offset += daoSession.getUserGroupDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public NewsHaveUserGroup loadDeep(Long key) {
        // A null key returns null without running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key equality on alias T, whose placeholder is filled from keyArray
        // as a string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, more than one row throws with the count, and the finally block
            // closes the cursor in every case.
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
    
    
    public List<NewsHaveUserGroup> loadAllDeepFromCursor(Cursor cursor) {
        // For a non-empty cursor, the identity scope is locked once for the whole batch and sized
        // for count entries, which is why each row is loaded with lock false. An empty cursor
        // returns an empty list without taking the lock.
        int count = cursor.getCount();
        List<NewsHaveUserGroup> list = new ArrayList<NewsHaveUserGroup>(count);
        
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
    
    /**
     * The cursor is closed even if loading throws.
     */
    protected List<NewsHaveUserGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<NewsHaveUserGroup> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the select's trailing space, so it must start
        // with its own keyword and may use the aliases T, T0, T1 and T2. selectionArg fills its
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
