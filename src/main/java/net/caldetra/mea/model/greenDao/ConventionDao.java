/*
 * Maps Convention entities to and from the convention table: a required id, text fields for name,
 * place, dates and flags, and two numeric links, join_group and UserGroup_id. Column order 0 to 14
 * is shared by Properties, CREATE TABLE, bind indexes 1 to 15 and the cursor reads, so these must
 * change together. The id is a primitive long, so it is always written and read, and hasKey is not
 * supported. A cached query returns the conventions for one UserGroup. The deep methods left-join
 * the userGroup table so that each Convention comes back with its UserGroup already set.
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
 * DAO for table "convention".
*/
public class ConventionDao extends AbstractDao<Convention, Long> {

    public static final String TABLENAME = "convention";

    /**
     * Properties of entity Convention.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id uses the primitive long type, unlike the other entities' Long, which is why
         * bindValues, readKey and readEntity never check it for null.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Feature_image = new Property(3, String.class, "feature_image", false, "FEATURE_IMAGE");
        public final static Property Language = new Property(4, String.class, "language", false, "LANGUAGE");
        public final static Property City = new Property(5, String.class, "city", false, "CITY");
        public final static Property Country = new Property(6, String.class, "country", false, "COUNTRY");
        /**
         * join_group is stored as a plain nullable number; only UserGroup_id is resolved to an
         * object in this class.
         */
        public final static Property Join_group = new Property(7, Long.class, "join_group", false, "JOIN_GROUP");
        public final static Property Visibile = new Property(8, String.class, "visibile", false, "VISIBILE");
        public final static Property Start = new Property(9, String.class, "start", false, "START");
        public final static Property End = new Property(10, String.class, "end", false, "END");
        public final static Property Timezone = new Property(11, String.class, "timezone", false, "TIMEZONE");
        public final static Property Is_global = new Property(12, String.class, "is_global", false, "IS_GLOBAL");
        public final static Property Is_community = new Property(13, String.class, "is_community", false, "IS_COMMUNITY");
        /**
         * Ordinal 14 is the last column, so a Convention row spans 15 cursor columns, which is the
         * offset where joined columns begin.
         */
        public final static Property UserGroup_id = new Property(14, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
    }

    private DaoSession daoSession;

    /**
     * Built on the first call to _queryUserGroup_ConventionList and reused afterwards.
     */
    private Query<Convention> userGroup_ConventionListQuery;

    public ConventionDao(DaoConfig config) {
        super(config);
    }
    
    public ConventionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is NOT NULL without AUTOINCREMENT, so every insert binds a concrete id from the
        // entity; the other 14 columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"convention\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"FEATURE_IMAGE\" TEXT," + // 3: feature_image
                "\"LANGUAGE\" TEXT," + // 4: language
                "\"CITY\" TEXT," + // 5: city
                "\"COUNTRY\" TEXT," + // 6: country
                "\"JOIN_GROUP\" INTEGER," + // 7: join_group
                "\"VISIBILE\" TEXT," + // 8: visibile
                "\"START\" TEXT," + // 9: start
                "\"END\" TEXT," + // 10: end
                "\"TIMEZONE\" TEXT," + // 11: timezone
                "\"IS_GLOBAL\" TEXT," + // 12: is_global
                "\"IS_COMMUNITY\" TEXT," + // 13: is_community
                "\"USER_GROUP_ID\" INTEGER);"); // 14: UserGroup_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"convention\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Convention entity) {
        // Clearing first matters because nulls are written by skipping the bind: a null field
        // leaves its placeholder unbound and stored as NULL, never the previous entity's value.
        stmt.clearBindings();
        // Always bound because the id is a primitive long; an entity that never had its id set is
        // written with 0.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String feature_image = entity.getFeature_image();
        if (feature_image != null) {
            stmt.bindString(4, feature_image);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(5, language);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(6, city);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(7, country);
        }
 
        // join_group and UserGroup_id are bound as integers; all other optional fields are bound
        // as text.
        Long join_group = entity.getJoin_group();
        if (join_group != null) {
            stmt.bindLong(8, join_group);
        }
 
        String visibile = entity.getVisibile();
        if (visibile != null) {
            stmt.bindString(9, visibile);
        }
 
        String start = entity.getStart();
        if (start != null) {
            stmt.bindString(10, start);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(11, end);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(12, timezone);
        }
 
        String is_global = entity.getIs_global();
        if (is_global != null) {
            stmt.bindString(13, is_global);
        }
 
        String is_community = entity.getIs_community();
        if (is_community != null) {
            stmt.bindString(14, is_community);
        }
 
        // Index 15 is the last placeholder and matches ordinal 14 in Properties.
        Long UserGroup_id = entity.getUserGroup_id();
        if (UserGroup_id != null) {
            stmt.bindLong(15, UserGroup_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Convention entity) {
        // Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type;
        // the index-to-column mapping must stay identical in both.
        stmt.clearBindings();
        // Always bound because the id is a primitive long.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String feature_image = entity.getFeature_image();
        if (feature_image != null) {
            stmt.bindString(4, feature_image);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(5, language);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(6, city);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(7, country);
        }
 
        Long join_group = entity.getJoin_group();
        if (join_group != null) {
            stmt.bindLong(8, join_group);
        }
 
        String visibile = entity.getVisibile();
        if (visibile != null) {
            stmt.bindString(9, visibile);
        }
 
        String start = entity.getStart();
        if (start != null) {
            stmt.bindString(10, start);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(11, end);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(12, timezone);
        }
 
        String is_global = entity.getIs_global();
        if (is_global != null) {
            stmt.bindString(13, is_global);
        }
 
        String is_community = entity.getIs_community();
        if (is_community != null) {
            stmt.bindString(14, is_community);
        }
 
        Long UserGroup_id = entity.getUserGroup_id();
        if (UserGroup_id != null) {
            stmt.bindLong(15, UserGroup_id);
        }
    }

    @Override
    protected final void attachEntity(Convention entity) {
        super.attachEntity(entity);
        // The session is handed over after the base attach so the entity can resolve its user
        // group and use its session-based operations.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without a null check because _id is NOT NULL; offset is where this entity's columns
        // begin in a joined row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Convention readEntity(Cursor cursor, int offset) {
        Convention entity = new Convention( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // feature_image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // language
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // city
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // country
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // join_group
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // visibile
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // start
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // end
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // timezone
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // is_global
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // is_community
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // UserGroup_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Convention entity, int offset) {
        // Refills an existing entity in place using the same ordinals as the constructor-based
        // readEntity above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFeature_image(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLanguage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCity(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCountry(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJoin_group(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setVisibile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStart(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEnd(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTimezone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIs_global(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIs_community(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserGroup_id(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Convention entity, long rowId) {
        // Writes the SQLite row id back; with a bound id this is the same value the entity already
        // held.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Convention entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Convention entity) {
        // Always throws, because with a primitive id there is no null value that could mark an
        // entity as having no key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "conventionList" to-many relationship of UserGroup. */
    public List<Convention> _queryUserGroup_ConventionList(Long UserGroup_id) {
        // The lock only ensures the shared query is built once; the parameter is then set on a
        // per-thread copy, so concurrent callers do not overwrite each other's value.
        synchronized (this) {
            if (userGroup_ConventionListQuery == null) {
                QueryBuilder<Convention> queryBuilder = queryBuilder();
                // eq(null) only creates the placeholder; each call supplies the real UserGroup_id
                // through setParameter(0, ...).
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_ConventionListQuery = queryBuilder.build();
            }
        }
        Query<Convention> query = userGroup_ConventionListQuery.forCurrentThread();
        query.setParameter(0, UserGroup_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached. It reads UserGroupDao's column list through daoSession, so this
        // DAO must have been created with a session.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getUserGroupDao().getAllColumns());
            builder.append(" FROM convention T");
            // A LEFT JOIN keeps conventions with no matching user group.
            builder.append(" LEFT JOIN userGroup T0 ON T.\"USER_GROUP_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Convention loadCurrentDeep(Cursor cursor, boolean lock) {
        Convention entity = loadCurrent(cursor, 0, lock);
        // UserGroup columns start right after the 15 Convention columns, at index 15.
        int offset = getAllColumns().length;

        UserGroup userGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        // If no UserGroup is read here, the setter receives null.
        entity.setUserGroup(userGroup);

        return entity;    
    }

    public Convention loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the primary-key comparison with a placeholder, which is filled from key.toString()
        // below.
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
            // Passes true because no identity-scope lock is held here, unlike
            // loadAllDeepFromCursor, which locks once and passes false.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Convention objects. */
    public List<Convention> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list up front and tells the identity scope how many entries to
        // reserve.
        int count = cursor.getCount();
        List<Convention> list = new ArrayList<Convention>(count);
        
        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop and unlocked in finally, even if reading
            // a row throws.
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
    
    protected List<Convention> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor whether or not reading succeeds, so callers pass ownership of the
            // cursor here.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Convention> queryDeep(String where, String... selectionArg) {
        // where is appended as raw SQL after the deep select, so it must carry its own keyword
        // such as WHERE; its placeholders are filled from selectionArg, and the cursor is always
        // closed.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
