/*
 * Maps SAML entities to the SAML table with AbstractDao, without relations and without keeping a
 * session. The id is a nullable Long, so an insert with no id leaves parameter 1 unbound and
 * SQLite chooses the key. updateKeyAfterInsert then copies that key back into the entity, and
 * hasKey reports whether one is set. Position is the only NOT NULL column and is always bound.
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
 * DAO for table "SAML".
*/
public class SAMLDao extends AbstractDao<SAML, Long> {

    public static final String TABLENAME = "SAML";

    /**
     * Properties of entity SAML.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A boxed key, unlike ROLES and ROUTES, so an entity may exist without an id before it is
         * inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property DisplayName = new Property(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property TextColor = new Property(4, String.class, "textColor", false, "TEXT_COLOR");
        public final static Property BackgroundColor = new Property(5, String.class, "backgroundColor", false, "BACKGROUND_COLOR");
        /**
         * Primitive int backed by a NOT NULL column, so it is bound and read with no null checks.
         */
        public final static Property Position = new Property(6, int.class, "position", false, "POSITION");
    }


    public SAMLDao(DaoConfig config) {
        super(config);
    }
    
    public SAMLDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; SAML has no relation getters that would need
        // it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SAML\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"DISPLAY_NAME\" TEXT," + // 2: displayName
                "\"ICON\" TEXT," + // 3: icon
                "\"TEXT_COLOR\" TEXT," + // 4: textColor
                "\"BACKGROUND_COLOR\" TEXT," + // 5: backgroundColor
                "\"POSITION\" INTEGER NOT NULL );"); // 6: position
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAML\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SAML entity) {
        // Clearing first makes an absent id or null text execute as NULL rather than keep the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bound only when set; with a null id the slot stays NULL and SQLite generates the
            // key.
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(5, textColor);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(6, backgroundColor);
        }
        // Always bound, because the int cannot be null and the column rejects NULL.
        stmt.bindLong(7, entity.getPosition());
    }

    /**
     * Same binding for the raw SQLiteStatement; keep it in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SAML entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(5, textColor);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(6, backgroundColor);
        }
        stmt.bindLong(7, entity.getPosition());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Unlike the primitive keys elsewhere, a NULL key column reads back as null here.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SAML readEntity(Cursor cursor, int offset) {
        // Builds a new SAML from columns offset to offset+6; position uses getInt directly because
        // its column cannot be NULL.
        SAML entity = new SAML( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // textColor
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // backgroundColor
            cursor.getInt(offset + 6) // position
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SAML entity, int offset) {
        // Refreshes an existing object in place, with the same offsets and null handling as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTextColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBackgroundColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPosition(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SAML entity, long rowId) {
        // Example: inserting an entity with a null id that SQLite stores as row 12 sets the
        // entity's id to 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SAML entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SAML entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
