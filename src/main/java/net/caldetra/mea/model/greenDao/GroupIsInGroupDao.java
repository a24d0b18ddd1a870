/*
 * Maps GroupIsInGroup objects to rows of GROUP_IS_IN_GROUP, a table of (id, group id, parent id)
 * links, for the greenDAO AbstractDao base class. The base class calls bindValues when writing,
 * readKey and readEntity when reading, and updateKeyAfterInsert after an insert. Column position
 * is shared by createTable, the Properties ordinals, the 1-based bind indexes and the cursor
 * offsets, so a column change must be made in all four places. Two cached queries fetch links by
 * group id or by parent id, so UserGroup can walk the hierarchy both up to parents and down to
 * children.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "GROUP_IS_IN_GROUP".
*/
public class GroupIsInGroupDao extends AbstractDao<GroupIsInGroup, Long> {

    public static final String TABLENAME = "GROUP_IS_IN_GROUP";

    /**
     * Properties of entity GroupIsInGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0..2 must equal each column's position in createTable and readEntity; true
         * marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupID = new Property(1, Long.class, "groupID", false, "GROUP_ID");
        public final static Property ParentID = new Property(2, Long.class, "parentID", false, "PARENT_ID");
    }

    /**
     * Built once on first use under the DAO's lock and then reused; each call only changes the
     * bound parameter.
     */
    private Query<GroupIsInGroup> userGroup_UserGroupHasParentsQuery;
    private Query<GroupIsInGroup> userGroup_UserGroupHasChildrenQuery;

    public GroupIsInGroupDao(DaoConfig config) {
        super(config);
    }
    
    public GroupIsInGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_IS_IN_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER," + // 1: groupID
                "\"PARENT_ID\" INTEGER);"); // 2: parentID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_IS_IN_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupIsInGroup entity) {
        // Resets every parameter to NULL, so a field skipped below because it is null is written
        // as NULL instead of keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the AUTOINCREMENT key column gets a value from SQLite, which
        // updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long groupID = entity.getGroupID();
        if (groupID != null) {
            stmt.bindLong(2, groupID);
        }
 
        Long parentID = entity.getParentID();
        if (parentID != null) {
            stmt.bindLong(3, parentID);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload; the two must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupIsInGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long groupID = entity.getGroupID();
        if (groupID != null) {
            stmt.bindLong(2, groupID);
        }
 
        Long parentID = entity.getParentID();
        if (parentID != null) {
            stmt.bindLong(3, parentID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same reader works inside
        // wider joined rows; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupIsInGroup readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps a NULL column as null instead of relying on what getLong returns
        // for NULL.
        GroupIsInGroup entity = new GroupIsInGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // groupID
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // parentID
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupIsInGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setParentID(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupIsInGroup entity, long rowId) {
        // Example: inserting an entity with a null id that SQLite stores as row 7 leaves getId()
        // returning 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupIsInGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupIsInGroup entity) {
        // A null id is taken to mean the row has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "userGroupHasParents" to-many relationship of UserGroup. */
    public List<GroupIsInGroup> _queryUserGroup_UserGroupHasParents(Long groupID) {
        // The lock makes concurrent first calls build only one query; eq(null) only reserves
        // parameter 0, which is filled per call below.
        synchronized (this) {
            if (userGroup_UserGroupHasParentsQuery == null) {
                QueryBuilder<GroupIsInGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GroupID.eq(null));
                userGroup_UserGroupHasParentsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setParameter here cannot change the
        // parameter another thread is using.
        Query<GroupIsInGroup> query = userGroup_UserGroupHasParentsQuery.forCurrentThread();
        query.setParameter(0, groupID);
        return query.list();
    }

    /** Internal query to resolve the "userGroupHasChildren" to-many relationship of UserGroup. */
    public List<GroupIsInGroup> _queryUserGroup_UserGroupHasChildren(Long parentID) {
        // Same pattern as the parents query but filtering on PARENT_ID, so it returns the links
        // whose parent is the given group.
        synchronized (this) {
            if (userGroup_UserGroupHasChildrenQuery == null) {
                QueryBuilder<GroupIsInGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ParentID.eq(null));
                userGroup_UserGroupHasChildrenQuery = queryBuilder.build();
            }
        }
        Query<GroupIsInGroup> query = userGroup_UserGroupHasChildrenQuery.forCurrentThread();
        query.setParameter(0, parentID);
        return query.list();
    }

}
