/*
 * A greenDAO DAO that stores ConventionHasPersonGroups entities, each a pair of nullable INTEGER
 * columns (convention id, group id) linking a convention to a person group. The column order in
 * createTable, the Properties ordinals, the 1-based bind indexes in bindValues and the 0-based
 * cursor offsets in readEntity must all agree, so changing one means changing all four. The table
 * has no primary key, so every key method returns null or false and rows cannot be loaded or
 * identified by key.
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
 * DAO for table "convention_has_person_groups".
 */
@SuppressWarnings("unused")
public class ConventionHasPersonGroupsDao extends AbstractDao<ConventionHasPersonGroups, Void> {

    /**
     * The same name appears as a literal, quoted, inside createTable and dropTable, so renaming
     * the table means editing those strings too.
     */
    public static final String TABLENAME = "convention_has_person_groups";

    /**
     * Properties of entity ConventionHasPersonGroups.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset + 0 and bind index 1; the false flag marks the column as
         * not a primary key.
         */
        public final static Property Convention_id = new Property(0, Long.class, "convention_id", false, "CONVENTION_ID");
        public final static Property Group_id = new Property(1, Long.class, "group_id", false, "GROUP_ID");
    }


    public ConventionHasPersonGroupsDao(DaoConfig config) {
        super(config);
    }
    
    public ConventionHasPersonGroupsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "convention_has_person_groups" (...). No PRIMARY KEY or UNIQUE clause is declared, so
        // the schema accepts duplicate pairs.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"convention_has_person_groups\" (" + //
                "\"CONVENTION_ID\" INTEGER," + // 0: convention_id
                "\"GROUP_ID\" INTEGER);"); // 1: group_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"convention_has_person_groups\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConventionHasPersonGroups entity) {
        // Clearing first means a null field, which is skipped below, is written as NULL instead of
        // a value left over from an earlier entity bound to the same statement.
        stmt.clearBindings();
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(1, convention_id);
        }

        Long group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindLong(2, group_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConventionHasPersonGroups entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; the two
        // must be kept identical.
        stmt.clearBindings();
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(1, convention_id);
        }

        Long group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindLong(2, group_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is never a key to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ConventionHasPersonGroups readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the row; the isNull checks keep SQL
        // NULL as a null Long instead of a number.
        ConventionHasPersonGroups entity = new ConventionHasPersonGroups( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // convention_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // group_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConventionHasPersonGroups entity, int offset) {
        // Fills an existing instance in place, using the same offsets as the constructor path.
        entity.setConvention_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroup_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(ConventionHasPersonGroups entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ConventionHasPersonGroups entity) {
        return null;
    }

    /** The entity has no primary key, so this is always false. */
    @Override
    public boolean hasKey(ConventionHasPersonGroups entity) {
        return false;
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
