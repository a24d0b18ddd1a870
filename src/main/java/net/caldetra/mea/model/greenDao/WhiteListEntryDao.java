/*
 * Maps WhiteListEntry objects to and from the WHITE_LIST_ENTRY table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues copies an entity's fields into a
 * prepared statement, and readKey and readEntity rebuild entities from cursor columns. Column
 * positions must agree across all of them: id is column 0 and bind index 1, and url is column 1
 * and bind index 2. After an insert, updateKeyAfterInsert writes the new row id back into the
 * entity, so a later getKey or hasKey sees it.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "WHITE_LIST_ENTRY".
*/
public class WhiteListEntryDao extends AbstractDao<WhiteListEntry, Long> {

    public static final String TABLENAME = "WHITE_LIST_ENTRY";

    /**
     * Properties of entity WhiteListEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
    }


    public WhiteListEntryDao(DaoConfig config) {
        super(config);
    }
    
    public WhiteListEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so it also
        // runs against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WHITE_LIST_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT);"); // 1: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WHITE_LIST_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WhiteListEntry entity) {
        // Statements are reused, so old bindings are cleared first; a null field is then left
        // unbound, which SQLite treats as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id binds nothing, so on insert the INTEGER PRIMARY KEY AUTOINCREMENT column
        // receives a fresh row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WhiteListEntry entity) {
        // This overload does the same binding as the DatabaseStatement one, for the android
        // SQLiteStatement path; the two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the same reader work when this table's columns start later in a row; with
        // offset 0 the key is cursor column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WhiteListEntry readEntity(Cursor cursor, int offset) {
        WhiteListEntry entity = new WhiteListEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WhiteListEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WhiteListEntry entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so the entity can later be
        // updated or deleted without reloading it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WhiteListEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WhiteListEntry entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
