/*
 * Maps PersonListSync entities, each a timestamp string plus a convention id, to the
 * PERSON_LIST_SYNC table, which has no primary key column. Bind positions 1 and 2 and cursor
 * offsets 0 and 1 follow the Properties order. Because the key type is Void, every key method here
 * returns null or false, so rows are written and read column by column but are never identified by
 * a key.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PERSON_LIST_SYNC".
*/
public class PersonListSyncDao extends AbstractDao<PersonListSync, Void> {

    public static final String TABLENAME = "PERSON_LIST_SYNC";

    /**
     * Properties of entity PersonListSync.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Stored as TEXT; the code keeps the string exactly as given and never parses it.
         */
        public final static Property Timestamp = new Property(0, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property ConventionId = new Property(1, Long.class, "conventionId", false, "CONVENTION_ID");
    }


    public PersonListSyncDao(DaoConfig config) {
        super(config);
    }
    
    public PersonListSyncDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so an existing table
        // is left as it is instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERSON_LIST_SYNC\" (" +
                "\"TIMESTAMP\" TEXT," + // 0: timestamp
                "\"CONVENTION_ID\" INTEGER);"); // 1: conventionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON_LIST_SYNC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonListSync entity) {
        // A null timestamp or convention id skips its bind call, so clearing first leaves that
        // column as SQL NULL instead of a value from the previous entity.
        stmt.clearBindings();
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(1, timestamp);
        }
 
        Long conventionId = entity.getConventionId();
        if (conventionId != null) {
            stmt.bindLong(2, conventionId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonListSync entity) {
        stmt.clearBindings();
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(1, timestamp);
        }
 
        Long conventionId = entity.getConventionId();
        if (conventionId != null) {
            stmt.bindLong(2, conventionId);
        }
    }

    /**
     * There is no key column to read, so every row gives null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public PersonListSync readEntity(Cursor cursor, int offset) {
        // Offset 0 holds the timestamp and offset 1 the convention id, matching the CREATE TABLE
        // order.
        PersonListSync entity = new PersonListSync(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // timestamp
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // conventionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PersonListSync entity, int offset) {
        entity.setTimestamp(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setConventionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(PersonListSync entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(PersonListSync entity) {
        // Always null, so no instance has a key that the base DAO could use to find or match it.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PersonListSync entity) {
        // False for every entity, which matches getKey never returning a key.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
