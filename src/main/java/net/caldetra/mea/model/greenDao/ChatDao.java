/*
 * Maps rows of the chat table to Chat entities. Each row has ten columns: a MESSAGE_ID key; text
 * columns for the sender, receiver, partner ids, names and message text; an INTEGER timestamp; a
 * 0/1 flag; and a convention id. The Property ordinals set the column order that createTable, both
 * bindValues overloads and both readEntity methods share. Deep loads join person on PARTNER and
 * convention on CONVENTION_ID and fill partnerEntity and convention from one row. Two lazily built
 * queries serve the Convention and Person chat lists.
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
 * DAO for table "chat".
*/
public class ChatDao extends AbstractDao<Chat, Long> {

    public static final String TABLENAME = "chat";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset, and it is one less than the bind index. MessageID is
         * the key.
         */
        public final static Property MessageID = new Property(0, Long.class, "messageID", true, "MESSAGE_ID");
        public final static Property FromID = new Property(1, String.class, "fromID", false, "FROM_ID");
        public final static Property ToID = new Property(2, String.class, "toID", false, "TO_ID");
        public final static Property Partner = new Property(3, String.class, "partner", false, "PARTNER");
        public final static Property Firstname = new Property(4, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(5, String.class, "lastname", false, "LASTNAME");
        public final static Property Text = new Property(6, String.class, "text", false, "TEXT");
        public final static Property Unix_ts = new Property(7, Long.class, "unix_ts", false, "UNIX_TS");
        public final static Property ReadMsg = new Property(8, Boolean.class, "readMsg", false, "READ_MSG");
        public final static Property Convention_id = new Property(9, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Only the two-argument constructor sets this field, and the deep select and deep load depend
     * on it.
     */
    private DaoSession daoSession;

    private Query<Chat> convention_ChatListQuery;
    private Query<Chat> person_ChatListQuery;

    public ChatDao(DaoConfig config) {
        super(config);
    }
    
    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, MESSAGE_ID INTEGER PRIMARY KEY without AUTOINCREMENT is an alias for the
        // rowid. Inserting a null key gets a new rowid, which can reuse the number of a deleted
        // last row.
        db.execSQL("CREATE TABLE " + constraint + "\"chat\" (" + //
                "\"MESSAGE_ID\" INTEGER PRIMARY KEY ," + // 0: messageID
                "\"FROM_ID\" TEXT," + // 1: fromID
                "\"TO_ID\" TEXT," + // 2: toID
                "\"PARTNER\" TEXT," + // 3: partner
                "\"FIRSTNAME\" TEXT," + // 4: firstname
                "\"LASTNAME\" TEXT," + // 5: lastname
                "\"TEXT\" TEXT," + // 6: text
                "\"UNIX_TS\" INTEGER," + // 7: unix_ts
                "\"READ_MSG\" INTEGER," + // 8: readMsg
                "\"CONVENTION_ID\" INTEGER);"); // 9: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"chat\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chat entity) {
        // Clearing first stops a null field from keeping the value bound for the previous entity.
        stmt.clearBindings();
 
        Long messageID = entity.getMessageID();
        if (messageID != null) {
            stmt.bindLong(1, messageID);
        }
 
        String fromID = entity.getFromID();
        if (fromID != null) {
            stmt.bindString(2, fromID);
        }
 
        String toID = entity.getToID();
        if (toID != null) {
            stmt.bindString(3, toID);
        }
 
        String partner = entity.getPartner();
        if (partner != null) {
            stmt.bindString(4, partner);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(5, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(6, lastname);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
 
        Long unix_ts = entity.getUnix_ts();
        if (unix_ts != null) {
            stmt.bindLong(8, unix_ts);
        }
 
        Boolean readMsg = entity.getReadMsg();
        if (readMsg != null) {
            // The Boolean is written as 1 or 0. A null flag stays unbound, so the column is NULL.
            stmt.bindLong(9, readMsg ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(10, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Chat entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement; change both
        // together.
        stmt.clearBindings();
 
        Long messageID = entity.getMessageID();
        if (messageID != null) {
            stmt.bindLong(1, messageID);
        }
 
        String fromID = entity.getFromID();
        if (fromID != null) {
            stmt.bindString(2, fromID);
        }
 
        String toID = entity.getToID();
        if (toID != null) {
            stmt.bindString(3, toID);
        }
 
        String partner = entity.getPartner();
        if (partner != null) {
            stmt.bindString(4, partner);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(5, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(6, lastname);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
 
        Long unix_ts = entity.getUnix_ts();
        if (unix_ts != null) {
            stmt.bindLong(8, unix_ts);
        }
 
        Boolean readMsg = entity.getReadMsg();
        if (readMsg != null) {
            stmt.bindLong(9, readMsg ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(10, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Chat entity) {
        super.attachEntity(entity);
        // Attaching gives the Chat its session, so its partner and convention relations can
        // resolve.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is 0 for a plain query; in a deep row it is where the chat columns begin.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        Chat entity = new Chat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // toID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // partner
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // firstname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // text
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // unix_ts
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // readMsg
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        // Refreshes an existing instance in place, in the same column order.
        entity.setMessageID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPartner(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFirstname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnix_ts(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setReadMsg(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setConvention_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Chat entity, long rowId) {
        // The SQLite row id becomes messageID, which makes hasKey return true afterwards.
        entity.setMessageID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Chat entity) {
        if(entity != null) {
            return entity.getMessageID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Chat entity) {
        return entity.getMessageID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "chatList" to-many relationship of Convention. */
    public List<Chat> _queryConvention_ChatList(Long convention_id) {
        // Built once under the DAO's lock; eq(null) is a placeholder that setParameter replaces.
        synchronized (this) {
            if (convention_ChatListQuery == null) {
                QueryBuilder<Chat> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_ChatListQuery = queryBuilder.build();
            }
        }
        // The per-thread instance keeps this parameter apart from other threads' calls.
        Query<Chat> query = convention_ChatListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "chatList" to-many relationship of Person. */
    public List<Chat> _queryPerson_ChatList(String partner) {
        // Matches the partner string column, so this returns every message whose partner equals
        // the given Person key.
        synchronized (this) {
            if (person_ChatListQuery == null) {
                QueryBuilder<Chat> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Partner.eq(null));
                person_ChatListQuery = queryBuilder.build();
            }
        }
        Query<Chat> query = person_ChatListQuery.forCurrentThread();
        query.setParameter(0, partner);
        return query.list();
    }

    private String selectDeep;

    /**
     * Cached after the first build. The aliases are T for chat, T0 for person and T1 for
     * convention. Person is joined on its text "ID" column, convention on "_id". The trailing
     * space lets a WHERE clause follow directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPersonDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM chat T");
            builder.append(" LEFT JOIN person T0 ON T.\"PARTNER\"=T0.\"ID\"");
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Chat loadCurrentDeep(Cursor cursor, boolean lock) {
        Chat entity = loadCurrent(cursor, 0, lock);
        // Chat has 10 columns, so the person columns start at offset 10 and the convention columns
        // at 10 plus the person column count.
        int offset = getAllColumns().length;

        Person partnerEntity = loadCurrentOther(daoSession.getPersonDao(), cursor, offset);
        // setPartnerEntity also rewrites partner from the loaded person's ID, and sets it to null
        // if the loaded person is null.
        entity.setPartnerEntity(partnerEntity);
        offset += daoSession.getPersonDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Chat loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            // A null key returns null without querying.
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."MESSAGE_ID"=?, and the key is bound as a string argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row returns null. More than one row throws with the count, because the key should
            // match at most one row.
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
    
    /** Reads all available rows from the given cursor and returns a list of new Chat objects. */
    public List<Chat> loadAllDeepFromCursor(Cursor cursor) {
        // The identity scope is locked once around the whole loop and unlocked in finally. Each
        // row loads with lock set to false, and an empty cursor returns an empty list.
        int count = cursor.getCount();
        List<Chat> list = new ArrayList<Chat>(count);
        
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
    
    protected List<Chat> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is always closed, including when loading throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Chat> queryDeep(String where, String... selectionArg) {
        // where must begin with its own keyword and qualify columns with T, T0 or T1, since both
        // chat and convention have a CONVENTION-related _id or key column name in the join.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
