/*
 * Maps ConventionProfile objects to and from rows of the convention_profile SQLite table through
 * greenDAO's AbstractDao, keyed by the text ID column. createTable and dropTable manage the
 * schema. The bindValues methods write the entity's seventeen fields into statement parameters
 * 1–17, and readEntity reads them back from cursor offsets 0–16, both in the order of the
 * Properties ordinals and the CREATE TABLE columns. Two cached, lazily built queries list profiles
 * by person id or by convention id. The deep-load methods join the person and convention tables
 * and fill in the related Person and Convention from the same cursor row, which needs the
 * DaoSession passed to the two-argument constructor.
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
 * DAO for table "convention_profile".
*/
public class ConventionProfileDao extends AbstractDao<ConventionProfile, String> {

    public static final String TABLENAME = "convention_profile";

    /**
     * Properties of entity ConventionProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal must equal its column's position in createTable and its cursor
         * offset in readEntity, and its bind index is the ordinal plus one; Id is the only
         * property flagged as primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Chat_allowed = new Property(1, String.class, "chat_allowed", false, "CHAT_ALLOWED");
        public final static Property Email_allowed = new Property(2, String.class, "email_allowed", false, "EMAIL_ALLOWED");
        public final static Property Visible = new Property(3, String.class, "visible", false, "VISIBLE");
        public final static Property Checkin = new Property(4, String.class, "checkin", false, "CHECKIN");
        public final static Property CheckinUnixTS = new Property(5, Long.class, "checkinUnixTS", false, "CHECKIN_UNIX_TS");
        public final static Property Matchmaking = new Property(6, Integer.class, "matchmaking", false, "MATCHMAKING");
        public final static Property SetupCompleteUnixTS = new Property(7, Long.class, "SetupCompleteUnixTS", false, "SETUP_COMPLETE_UNIX_TS");
        public final static Property PersonUnixTS = new Property(8, Long.class, "PersonUnixTS", false, "PERSON_UNIX_TS");
        public final static Property Exhibitor_id = new Property(9, String.class, "exhibitor_id", false, "EXHIBITOR_ID");
        public final static Property Rank = new Property(10, Integer.class, "rank", false, "RANK");
        public final static Property Score = new Property(11, Integer.class, "score", false, "SCORE");
        public final static Property Person_ticket = new Property(12, String.class, "person_ticket", false, "PERSON_TICKET");
        /**
         * Stored as an INTEGER column, written as 1 or 0 and read back as nonzero → true.
         */
        public final static Property BelongsToConvention = new Property(13, Boolean.class, "belongsToConvention", false, "BELONGS_TO_CONVENTION");
        public final static Property MatchingTags = new Property(14, String.class, "matchingTags", false, "MATCHING_TAGS");
        /**
         * Person_id and Convention_id are the columns the two list queries filter on and the deep
         * SELECT joins on.
         */
        public final static Property Person_id = new Property(15, String.class, "Person_id", false, "PERSON_ID");
        public final static Property Convention_id = new Property(16, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null when the single-argument constructor is used; attachEntity then hands null to
     * each entity, and the deep methods call getPersonDao and getConventionDao on it, so they need
     * the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Each query is built at most once, under the lock on this, and then reused with a new
     * parameter on every call.
     */
    private Query<ConventionProfile> person_ConventionProfileListQuery;
    private Query<ConventionProfile> convention_ConventionProfileListQuery;

    public ConventionProfileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session so relation DAOs can be reached for deep loads and
     * handed to attached entities.
     */
    public ConventionProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID, CHAT_ALLOWED, EMAIL_ALLOWED and CHECKIN are the only NOT NULL columns; adding or
        // moving a column means updating Properties, both bindValues methods and both readEntity
        // methods at the same index.
        db.execSQL("CREATE TABLE " + constraint + "\"convention_profile\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CHAT_ALLOWED\" TEXT NOT NULL ," + // 1: chat_allowed
                "\"EMAIL_ALLOWED\" TEXT NOT NULL ," + // 2: email_allowed
                "\"VISIBLE\" TEXT," + // 3: visible
                "\"CHECKIN\" TEXT NOT NULL ," + // 4: checkin
                "\"CHECKIN_UNIX_TS\" INTEGER," + // 5: checkinUnixTS
                "\"MATCHMAKING\" INTEGER," + // 6: matchmaking
                "\"SETUP_COMPLETE_UNIX_TS\" INTEGER," + // 7: SetupCompleteUnixTS
                "\"PERSON_UNIX_TS\" INTEGER," + // 8: PersonUnixTS
                "\"EXHIBITOR_ID\" TEXT," + // 9: exhibitor_id
                "\"RANK\" INTEGER," + // 10: rank
                "\"SCORE\" INTEGER," + // 11: score
                "\"PERSON_TICKET\" TEXT," + // 12: person_ticket
                "\"BELONGS_TO_CONVENTION\" INTEGER," + // 13: belongsToConvention
                "\"MATCHING_TAGS\" TEXT," + // 14: matchingTags
                "\"PERSON_ID\" TEXT," + // 15: Person_id
                "\"CONVENTION_ID\" INTEGER);"); // 16: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"convention_profile\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ConventionProfile entity) {
        // Statements are reused, so clearing first makes each skipped nullable field go in as SQL
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Bound without a null check, matching the NOT NULL columns, so getChat_allowed,
        // getEmail_allowed and getCheckin must return non-null.
        stmt.bindString(2, entity.getChat_allowed());
        stmt.bindString(3, entity.getEmail_allowed());
 
        String visible = entity.getVisible();
        if (visible != null) {
            stmt.bindString(4, visible);
        }
        stmt.bindString(5, entity.getCheckin());
 
        Long checkinUnixTS = entity.getCheckinUnixTS();
        if (checkinUnixTS != null) {
            stmt.bindLong(6, checkinUnixTS);
        }
 
        Integer matchmaking = entity.getMatchmaking();
        if (matchmaking != null) {
            // The Integer is widened to long for bindLong; the column type is INTEGER either way.
            stmt.bindLong(7, matchmaking);
        }
 
        Long SetupCompleteUnixTS = entity.getSetupCompleteUnixTS();
        if (SetupCompleteUnixTS != null) {
            stmt.bindLong(8, SetupCompleteUnixTS);
        }
 
        Long PersonUnixTS = entity.getPersonUnixTS();
        if (PersonUnixTS != null) {
            stmt.bindLong(9, PersonUnixTS);
        }
 
        String exhibitor_id = entity.getExhibitor_id();
        if (exhibitor_id != null) {
            stmt.bindString(10, exhibitor_id);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(11, rank);
        }
 
        Integer score = entity.getScore();
        if (score != null) {
            stmt.bindLong(12, score);
        }
 
        String person_ticket = entity.getPerson_ticket();
        if (person_ticket != null) {
            stmt.bindString(13, person_ticket);
        }
 
        Boolean belongsToConvention = entity.getBelongsToConvention();
        if (belongsToConvention != null) {
            // Booleans become 1 or 0; for example true binds 1L and false binds 0L.
            stmt.bindLong(14, belongsToConvention ? 1L: 0L);
        }
 
        String matchingTags = entity.getMatchingTags();
        if (matchingTags != null) {
            stmt.bindString(15, matchingTags);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(16, Person_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(17, convention_id);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConventionProfile entity) {
        // Same mapping for the platform SQLiteStatement, whose bindString throws
        // IllegalArgumentException on null; both overloads must stay in step.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindString(2, entity.getChat_allowed());
        stmt.bindString(3, entity.getEmail_allowed());
 
        String visible = entity.getVisible();
        if (visible != null) {
            stmt.bindString(4, visible);
        }
        stmt.bindString(5, entity.getCheckin());
 
        Long checkinUnixTS = entity.getCheckinUnixTS();
        if (checkinUnixTS != null) {
            stmt.bindLong(6, checkinUnixTS);
        }
 
        Integer matchmaking = entity.getMatchmaking();
        if (matchmaking != null) {
            stmt.bindLong(7, matchmaking);
        }
 
        Long SetupCompleteUnixTS = entity.getSetupCompleteUnixTS();
        if (SetupCompleteUnixTS != null) {
            stmt.bindLong(8, SetupCompleteUnixTS);
        }
 
        Long PersonUnixTS = entity.getPersonUnixTS();
        if (PersonUnixTS != null) {
            stmt.bindLong(9, PersonUnixTS);
        }
 
        String exhibitor_id = entity.getExhibitor_id();
        if (exhibitor_id != null) {
            stmt.bindString(10, exhibitor_id);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(11, rank);
        }
 
        Integer score = entity.getScore();
        if (score != null) {
            stmt.bindLong(12, score);
        }
 
        String person_ticket = entity.getPerson_ticket();
        if (person_ticket != null) {
            stmt.bindString(13, person_ticket);
        }
 
        Boolean belongsToConvention = entity.getBelongsToConvention();
        if (belongsToConvention != null) {
            stmt.bindLong(14, belongsToConvention ? 1L: 0L);
        }
 
        String matchingTags = entity.getMatchingTags();
        if (matchingTags != null) {
            stmt.bindString(15, matchingTags);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(16, Person_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(17, convention_id);
        }
    }

    @Override
    protected final void attachEntity(ConventionProfile entity) {
        // After the base class attaches the entity, it is given the session so it can resolve its
        // Person and Convention relations.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block, so offset must point at its first column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConventionProfile readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in the row: 0 for plain loads, while in
        // a deep row the person columns begin at offset 17.
        ConventionProfile entity = new ConventionProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getString(offset + 1), // chat_allowed
            cursor.getString(offset + 2), // email_allowed
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // visible
            cursor.getString(offset + 4), // checkin
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // checkinUnixTS
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // matchmaking
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // SetupCompleteUnixTS
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // PersonUnixTS
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // exhibitor_id
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // rank
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // score
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // person_ticket
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // belongsToConvention
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // matchingTags
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // Person_id
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConventionProfile entity, int offset) {
        // Refreshes an existing object in place, using the same offsets and null handling as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChat_allowed(cursor.getString(offset + 1));
        entity.setEmail_allowed(cursor.getString(offset + 2));
        entity.setVisible(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCheckin(cursor.getString(offset + 4));
        entity.setCheckinUnixTS(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setMatchmaking(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSetupCompleteUnixTS(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setPersonUnixTS(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setExhibitor_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRank(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setScore(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setPerson_ticket(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBelongsToConvention(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setMatchingTags(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPerson_id(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setConvention_id(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ConventionProfile entity, long rowId) {
        // The key is the entity's own ID string, so the SQLite rowId is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ConventionProfile entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ConventionProfile entity) {
        // True only once an ID has been set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * The WHERE clause is built with a placeholder value and parameter 0 is set on each call.
     * forCurrentThread gives each thread its own query instance, so concurrent callers do not
     * overwrite each other's parameter; for example "p1" lists the rows whose PERSON_ID is "p1".
     */
    public List<ConventionProfile> _queryPerson_ConventionProfileList(String Person_id) {
        synchronized (this) {
            if (person_ConventionProfileListQuery == null) {
                QueryBuilder<ConventionProfile> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Person_id.eq(null));
                person_ConventionProfileListQuery = queryBuilder.build();
            }
        }
        Query<ConventionProfile> query = person_ConventionProfileListQuery.forCurrentThread();
        query.setParameter(0, Person_id);
        return query.list();
    }

    /**
     * Same pattern as the person query, filtering on CONVENTION_ID with the given Long bound as
     * parameter 0.
     */
    public List<ConventionProfile> _queryConvention_ConventionProfileList(Long convention_id) {
        synchronized (this) {
            if (convention_ConventionProfileListQuery == null) {
                QueryBuilder<ConventionProfile> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_ConventionProfileListQuery = queryBuilder.build();
            }
        }
        Query<ConventionProfile> query = convention_ConventionProfileListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Cached after its first build, since the joined column lists do not change at runtime.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The SELECT lists this table's columns as T, then the person columns as T0, then the
            // convention columns as T1; loadCurrentDeep reads them in exactly that order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPersonDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM convention_profile T");
            // LEFT JOIN keeps profile rows with no matching person or convention, so those columns
            // come back null.
            builder.append(" LEFT JOIN person T0 ON T.\"PERSON_ID\"=T0.\"ID\"");
            // The convention table's key column is "_id", while the person table's is "ID".
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ConventionProfile loadCurrentDeep(Cursor cursor, boolean lock) {
        // Profile columns come first, at offset 0.
        ConventionProfile entity = loadCurrent(cursor, 0, lock);
        // Person columns start right after the 17 profile columns, and the convention columns
        // follow the person columns; with N person columns, the convention block starts at offset
        // 17 + N.
        int offset = getAllColumns().length;

        Person person = loadCurrentOther(daoSession.getPersonDao(), cursor, offset);
        entity.setPerson(person);
        offset += daoSession.getPersonDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    /**
     * Rejects tables with more than one primary-key column; a null key returns null without
     * querying.
     */
    public ConventionProfile loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder on the T alias's primary-key column,
        // filled from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The Long key is passed to rawQuery as its string form.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows return null; more than one row throws IllegalStateException reporting the
            // row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because this single load does not already hold the identity-scope
            // lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ConventionProfile objects. */
    public List<ConventionProfile> loadAllDeepFromCursor(Cursor cursor) {
        // The list is pre-sized to the row count; an empty cursor returns an empty list without
        // taking the lock.
        int count = cursor.getCount();
        List<ConventionProfile> list = new ArrayList<ConventionProfile>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity-scope lock is held across the whole loop, and room is reserved for
                // count entries; loadCurrentDeep therefore runs with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally so the scope is released even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether loading succeeds or throws; the caller must not use the cursor
     * afterwards.
     */
    protected List<ConventionProfile> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ConventionProfile> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the trailing space of the deep SELECT, so it
        // should begin with WHERE (or another clause) and refer to the aliases T, T0 and T1, as in
        // "WHERE T.\"RANK\" > ?".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
