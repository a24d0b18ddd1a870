/*
 * Maps Instances objects to rows of the INSTANCES SQLite table for greenDAO. Properties fixes each
 * field's ordinal and column name. createTable lays the columns out in that same order, bindValues
 * writes an entity into statement parameters 1 to 8 (ordinal plus one), and the readEntity methods
 * read cursor columns at offset plus ordinal. These orders must stay in step: adding or moving a
 * column means changing Properties, the CREATE statement, both bindValues and both readEntity
 * together. The key is the long id in column _id.
 */
package net.caldetra.mea.model.marketDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "INSTANCES".
*/
public class InstancesDao extends AbstractDao<Instances, Long> {

    /**
     * The same table name is also spelled out in createTable and dropTable, so all three have to
     * change together.
     */
    public static final String TABLENAME = "INSTANCES";

    /**
     * Properties of entity Instances.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, used as the cursor offset and, plus one, as
         * the bind index. The true flag marks Id as the primary key, mapped to column _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Icon = new Property(1, String.class, "icon", false, "ICON");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property PublicAccess = new Property(3, Boolean.class, "publicAccess", false, "PUBLIC_ACCESS");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(5, String.class, "desc", false, "DESC");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property LastAccess = new Property(7, Long.class, "lastAccess", false, "LAST_ACCESS");
    }


    public InstancesDao(DaoConfig config) {
        super(config);
    }
    
    public InstancesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "INSTANCES".
        // Calling it again on a database that already has the table then does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INSTANCES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ICON\" TEXT," + // 1: icon
                "\"CODE\" TEXT," + // 2: code
                "\"PUBLIC_ACCESS\" INTEGER," + // 3: publicAccess
                "\"NAME\" TEXT," + // 4: name
                "\"DESC\" TEXT," + // 5: desc
                "\"URL\" TEXT," + // 6: url
                "\"LAST_ACCESS\" INTEGER);"); // 7: lastAccess
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "INSTANCES", which does not fail
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INSTANCES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Instances entity) {
        // A statement may be reused for several entities. Clearing first makes every null field
        // below end up as SQL NULL instead of keeping the previous entity's value at that index.
        stmt.clearBindings();
        // The id is always bound, even 0 for an entity that was never given one, since the field
        // is a primitive.
        stmt.bindLong(1, entity.getId());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        Boolean publicAccess = entity.getPublicAccess();
        if (publicAccess != null) {
            // Booleans are stored as 1 or 0. readEntity turns any non-zero value back into true.
            stmt.bindLong(4, publicAccess ? 1L: 0L);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(6, desc);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        Long lastAccess = entity.getLastAccess();
        if (lastAccess != null) {
            stmt.bindLong(8, lastAccess);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement version above, but on the plain Android
     * SQLiteStatement. Both versions must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Instances entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        Boolean publicAccess = entity.getPublicAccess();
        if (publicAccess != null) {
            stmt.bindLong(4, publicAccess ? 1L: 0L);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(6, desc);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        Long lastAccess = entity.getLastAccess();
        if (lastAccess != null) {
            stmt.bindLong(8, lastAccess);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0, the ordinal of Id, holds the key. offset is where this entity's
        // columns start within the cursor row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Instances readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, because getString, getShort and
        // getLong cannot report a NULL as null. For example, a NULL PUBLIC_ACCESS becomes null,
        // and a stored 1 becomes true.
        Instances entity = new Instances( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // icon
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // publicAccess
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // desc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // lastAccess
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Instances entity, int offset) {
        // Fills an existing object from the row instead of creating a new one. It uses the same
        // column order and null handling as the constructor form above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setIcon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPublicAccess(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastAccess(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /**
     * After an insert, the row id SQLite assigned is written into the entity and returned as its
     * key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Instances entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Instances entity) {
        // A null entity yields a null key. Otherwise the boxed id is returned, which stays 0 until
        // it is set or written back after an insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Instances entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true lets greenDAO's update methods write changed entities back to the table.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
