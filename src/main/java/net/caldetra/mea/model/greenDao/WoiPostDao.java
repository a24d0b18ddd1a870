/*
 * Maps WoiPost objects to rows of the "woiPosts" SQLite table through greenDAO's AbstractDao,
 * which calls the hooks here to turn an entity into statement bindings and cursor columns back
 * into an entity. Column positions tie every part together: Properties ordinals, createTable's
 * column order, bind indices (ordinal plus one) and readEntity's cursor offsets must all agree.
 * Three relationship queries and a joined SELECT string are built lazily and cached in fields. The
 * deep-load methods use that SELECT to read a post with its root post, parent post, person, wall
 * and convention from one row.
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
 * DAO for table "woiPosts".
*/
public class WoiPostDao extends AbstractDao<WoiPost, Long> {

    /**
     * Table name for the CREATE and DROP statements; the joined SELECT in getSelectDeep writes
     * woiPosts out again, so a rename must change both places.
     */
    public static final String TABLENAME = "woiPosts";

    /**
     * Properties of entity WoiPost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, which is also its cursor offset in
         * readEntity and one less than its bind index in bindValues; Id is the primary key and
         * maps to the "_id" column rather than an upper-cased name.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property ImageHeight = new Property(3, Double.class, "imageHeight", false, "IMAGE_HEIGHT");
        public final static Property ImageWidth = new Property(4, Double.class, "imageWidth", false, "IMAGE_WIDTH");
        public final static Property ImagePreview = new Property(5, String.class, "imagePreview", false, "IMAGE_PREVIEW");
        public final static Property Likes = new Property(6, Integer.class, "likes", false, "LIKES");
        public final static Property CommentsCount = new Property(7, Integer.class, "commentsCount", false, "COMMENTS_COUNT");
        public final static Property UnixTs = new Property(8, Long.class, "unixTs", false, "UNIX_TS");
        public final static Property Likeable = new Property(9, Boolean.class, "likeable", false, "LIKEABLE");
        public final static Property IsPublished = new Property(10, Boolean.class, "isPublished", false, "IS_PUBLISHED");
        public final static Property CmsAuthor = new Property(11, String.class, "cmsAuthor", false, "CMS_AUTHOR");
        public final static Property CmsAuthorPicture = new Property(12, String.class, "cmsAuthorPicture", false, "CMS_AUTHOR_PICTURE");
        public final static Property Link = new Property(13, String.class, "link", false, "LINK");
        public final static Property RootId = new Property(14, Long.class, "rootId", false, "ROOT_ID");
        public final static Property ParentId = new Property(15, Long.class, "parentId", false, "PARENT_ID");
        /**
         * Person_id is a String key, unlike the other two foreign keys, which are Long; it is
         * stored as TEXT and joined against the person table's "ID" column.
         */
        public final static Property Person_id = new Property(16, String.class, "Person_id", false, "PERSON_ID");
        public final static Property WallOfIdea_id = new Property(17, Long.class, "WallOfIdea_id", false, "WALL_OF_IDEA_ID");
        public final static Property Convention_id = new Property(18, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null when the single-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep all read it, so deep loading needs an instance built with the session
     * constructor.
     */
    private DaoSession daoSession;

    /**
     * Each of these three is built once, on first use by its matching _query method, and then
     * reused with a new parameter on every call; building is guarded by synchronizing on this DAO.
     */
    private Query<WoiPost> person_WoiPostListQuery;
    private Query<WoiPost> wallOfIdea_WoiPostListQuery;
    private Query<WoiPost> convention_WoiPostListQuery;
    /**
     * Cached joined SELECT text, built on the first getSelectDeep call and never rebuilt.
     */
    private String selectDeep;

    public WoiPostDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attached entities and the deep loads can reach the other DAOs.
     */
    public WoiPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so running
        // it against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Boolean fields get INTEGER columns holding 1 or 0 and Double fields get REAL; "_id" is
        // declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so its value is the
        // row id returned after an insert.
        db.execSQL("CREATE TABLE " + constraint + "\"woiPosts\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TEXT\" TEXT," + // 1: text
                "\"IMAGE\" TEXT," + // 2: image
                "\"IMAGE_HEIGHT\" REAL," + // 3: imageHeight
                "\"IMAGE_WIDTH\" REAL," + // 4: imageWidth
                "\"IMAGE_PREVIEW\" TEXT," + // 5: imagePreview
                "\"LIKES\" INTEGER," + // 6: likes
                "\"COMMENTS_COUNT\" INTEGER," + // 7: commentsCount
                "\"UNIX_TS\" INTEGER," + // 8: unixTs
                "\"LIKEABLE\" INTEGER," + // 9: likeable
                "\"IS_PUBLISHED\" INTEGER," + // 10: isPublished
                "\"CMS_AUTHOR\" TEXT," + // 11: cmsAuthor
                "\"CMS_AUTHOR_PICTURE\" TEXT," + // 12: cmsAuthorPicture
                "\"LINK\" TEXT," + // 13: link
                "\"ROOT_ID\" INTEGER," + // 14: rootId
                "\"PARENT_ID\" INTEGER," + // 15: parentId
                "\"PERSON_ID\" TEXT," + // 16: Person_id
                "\"WALL_OF_IDEA_ID\" INTEGER," + // 17: WallOfIdea_id
                "\"CONVENTION_ID\" INTEGER);"); // 18: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"woiPosts\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WoiPost entity) {
        // Clearing first matters because the statement is reused across entities: a null field
        // below is simply skipped, and only a cleared slot then binds as SQL NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        // Bind indices are 1-based, so each is the Property ordinal plus one; id at ordinal 0 goes
        // to index 1 and convention_id at ordinal 18 goes to index 19.
        stmt.bindLong(1, entity.getId());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
 
        Double imageHeight = entity.getImageHeight();
        if (imageHeight != null) {
            stmt.bindDouble(4, imageHeight);
        }
 
        Double imageWidth = entity.getImageWidth();
        if (imageWidth != null) {
            stmt.bindDouble(5, imageWidth);
        }
 
        String imagePreview = entity.getImagePreview();
        if (imagePreview != null) {
            stmt.bindString(6, imagePreview);
        }
 
        Integer likes = entity.getLikes();
        if (likes != null) {
            stmt.bindLong(7, likes);
        }
 
        Integer commentsCount = entity.getCommentsCount();
        if (commentsCount != null) {
            stmt.bindLong(8, commentsCount);
        }
 
        Long unixTs = entity.getUnixTs();
        if (unixTs != null) {
            stmt.bindLong(9, unixTs);
        }
 
        Boolean likeable = entity.getLikeable();
        if (likeable != null) {
            // Booleans are written as 1 for true and 0 for false, matching the getShort(...) != 0
            // read in readEntity.
            stmt.bindLong(10, likeable ? 1L: 0L);
        }
 
        Boolean isPublished = entity.getIsPublished();
        if (isPublished != null) {
            stmt.bindLong(11, isPublished ? 1L: 0L);
        }
 
        String cmsAuthor = entity.getCmsAuthor();
        if (cmsAuthor != null) {
            stmt.bindString(12, cmsAuthor);
        }
 
        String cmsAuthorPicture = entity.getCmsAuthorPicture();
        if (cmsAuthorPicture != null) {
            stmt.bindString(13, cmsAuthorPicture);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(14, link);
        }
 
        Long rootId = entity.getRootId();
        if (rootId != null) {
            stmt.bindLong(15, rootId);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(16, parentId);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(17, Person_id);
        }
 
        Long WallOfIdea_id = entity.getWallOfIdea_id();
        if (WallOfIdea_id != null) {
            stmt.bindLong(18, WallOfIdea_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(19, convention_id);
        }
    }

    /**
     * Same bindings in the same order as the DatabaseStatement overload, for the platform
     * SQLiteStatement type; any column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WoiPost entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
 
        Double imageHeight = entity.getImageHeight();
        if (imageHeight != null) {
            stmt.bindDouble(4, imageHeight);
        }
 
        Double imageWidth = entity.getImageWidth();
        if (imageWidth != null) {
            stmt.bindDouble(5, imageWidth);
        }
 
        String imagePreview = entity.getImagePreview();
        if (imagePreview != null) {
            stmt.bindString(6, imagePreview);
        }
 
        Integer likes = entity.getLikes();
        if (likes != null) {
            stmt.bindLong(7, likes);
        }
 
        Integer commentsCount = entity.getCommentsCount();
        if (commentsCount != null) {
            stmt.bindLong(8, commentsCount);
        }
 
        Long unixTs = entity.getUnixTs();
        if (unixTs != null) {
            stmt.bindLong(9, unixTs);
        }
 
        Boolean likeable = entity.getLikeable();
        if (likeable != null) {
            stmt.bindLong(10, likeable ? 1L: 0L);
        }
 
        Boolean isPublished = entity.getIsPublished();
        if (isPublished != null) {
            stmt.bindLong(11, isPublished ? 1L: 0L);
        }
 
        String cmsAuthor = entity.getCmsAuthor();
        if (cmsAuthor != null) {
            stmt.bindString(12, cmsAuthor);
        }
 
        String cmsAuthorPicture = entity.getCmsAuthorPicture();
        if (cmsAuthorPicture != null) {
            stmt.bindString(13, cmsAuthorPicture);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(14, link);
        }
 
        Long rootId = entity.getRootId();
        if (rootId != null) {
            stmt.bindLong(15, rootId);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(16, parentId);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(17, Person_id);
        }
 
        Long WallOfIdea_id = entity.getWallOfIdea_id();
        if (WallOfIdea_id != null) {
            stmt.bindLong(18, WallOfIdea_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(19, convention_id);
        }
    }

    @Override
    protected final void attachEntity(WoiPost entity) {
        super.attachEntity(entity);
        // After the base class's own attach step, hands the entity the session this DAO was built
        // with.
        entity.__setDaoSession(daoSession);
    }

    /**
     * The key is the first column of the segment starting at offset, the same position readEntity
     * reads as id.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new WoiPost from the columns starting at offset, so it can read this table's
     * segment of a wider joined row as well as a plain row starting at 0.
     */
    @Override
    public WoiPost readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first so SQL NULL becomes a Java null rather
        // than the 0 a numeric getter would return; booleans come back true for any non-zero
        // stored value, so a stored 1 gives true and 0 gives false.
        WoiPost entity = new WoiPost( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // imageHeight
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // imageWidth
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imagePreview
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // likes
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // commentsCount
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // unixTs
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // likeable
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isPublished
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cmsAuthor
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // cmsAuthorPicture
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // link
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // rootId
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // parentId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // Person_id
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // WallOfIdea_id
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18) // convention_id
        );
        return entity;
    }
     
    /**
     * Overwrites all 19 fields of an existing entity in place, reading the same column positions
     * as the constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, WoiPost entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageHeight(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setImageWidth(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setImagePreview(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLikes(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCommentsCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUnixTs(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setLikeable(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsPublished(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setCmsAuthor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCmsAuthorPicture(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLink(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRootId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setParentId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setPerson_id(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setWallOfIdea_id(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setConvention_id(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
     }
    
    /**
     * Copies the SQLite row id into the entity's id so the object matches its row; a post inserted
     * as row 42 then returns 42 from getId.
     */
    @Override
    protected final Long updateKeyAfterInsert(WoiPost entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(WoiPost entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WoiPost entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "woiPostList" to-many relationship of Person. */
    public List<WoiPost> _queryPerson_WoiPostList(String Person_id) {
        // The query is built under a lock on this DAO so two threads cannot both build it;
        // eq(null) only creates a placeholder parameter at index 0, which each call fills below.
        synchronized (this) {
            if (person_WoiPostListQuery == null) {
                QueryBuilder<WoiPost> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Person_id.eq(null));
                person_WoiPostListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter here does not disturb another thread using the same cached query.
        Query<WoiPost> query = person_WoiPostListQuery.forCurrentThread();
        // Fills placeholder 0 from the builder above; the result is every post whose PERSON_ID
        // equals the given value.
        query.setParameter(0, Person_id);
        return query.list();
    }

    /** Internal query to resolve the "woiPostList" to-many relationship of WallOfIdea. */
    public List<WoiPost> _queryWallOfIdea_WoiPostList(Long WallOfIdea_id) {
        synchronized (this) {
            if (wallOfIdea_WoiPostListQuery == null) {
                QueryBuilder<WoiPost> queryBuilder = queryBuilder();
                // Same lazy, locked build as the person query, filtering on WALL_OF_IDEA_ID
                // instead.
                queryBuilder.where(Properties.WallOfIdea_id.eq(null));
                wallOfIdea_WoiPostListQuery = queryBuilder.build();
            }
        }
        Query<WoiPost> query = wallOfIdea_WoiPostListQuery.forCurrentThread();
        query.setParameter(0, WallOfIdea_id);
        return query.list();
    }

    /** Internal query to resolve the "woiPostList" to-many relationship of Convention. */
    public List<WoiPost> _queryConvention_WoiPostList(Long convention_id) {
        synchronized (this) {
            if (convention_WoiPostListQuery == null) {
                QueryBuilder<WoiPost> queryBuilder = queryBuilder();
                // Same lazy, locked build again, filtering on CONVENTION_ID.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_WoiPostListQuery = queryBuilder.build();
            }
        }
        Query<WoiPost> query = convention_WoiPostListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Joins are appended in the order root, parent, person, wall, convention, and loadCurrentDeep
     * reads the column segments in exactly that order, so the two methods must change together.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // T0 and T1 are the woiPosts table joined a second and third time, once for the post
            // named by ROOT_ID and once for the one named by PARENT_ID, so each adds all 19 post
            // columns.
            SqlUtils.appendColumns(builder, "T0", daoSession.getWoiPostDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getWoiPostDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getPersonDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getWallOfIdeaDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM woiPosts T");
            // LEFT JOIN keeps a post whose foreign key is null or matches no row; the joined
            // columns for that side are then all NULL.
            builder.append(" LEFT JOIN woiPosts T0 ON T.\"ROOT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN woiPosts T1 ON T.\"PARENT_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN person T2 ON T.\"PERSON_ID\"=T2.\"ID\"");
            builder.append(" LEFT JOIN wallOfIdea T3 ON T.\"WALL_OF_IDEA_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN convention T4 ON T.\"CONVENTION_ID\"=T4.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * The post's own columns start at 0, and each related segment starts where the previous one
     * ends: root at 19, parent at 38 and person at 57, with the wall and convention offsets
     * depending on those tables' column counts.
     */
    protected WoiPost loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed through to the base loadCurrent; loadAllDeepFromCursor passes false
        // because it already holds the identity-scope lock for the whole loop.
        WoiPost entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        WoiPost root = loadCurrentOther(daoSession.getWoiPostDao(), cursor, offset);
        entity.setRoot(root);
        offset += daoSession.getWoiPostDao().getAllColumns().length;

        WoiPost parent = loadCurrentOther(daoSession.getWoiPostDao(), cursor, offset);
        entity.setParent(parent);
        offset += daoSession.getWoiPostDao().getAllColumns().length;

        Person person = loadCurrentOther(daoSession.getPersonDao(), cursor, offset);
        entity.setPerson(person);
        offset += daoSession.getPersonDao().getAllColumns().length;

        WallOfIdea wallOfIdea = loadCurrentOther(daoSession.getWallOfIdeaDao(), cursor, offset);
        entity.setWallOfIdea(wallOfIdea);
        offset += daoSession.getWallOfIdeaDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public WoiPost loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without running any query.
        if (key == null) {
            return null;
        }

        // The WHERE compares T's primary-key column to one bound argument, and the key is bound as
        // its decimal string, so key 7 is passed as "7".
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No matching row returns null; more than one row throws IllegalStateException
            // reporting the count, and the finally block closes the cursor on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because, unlike the list loader, no outer identity-scope lock is
            // held around this single read.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new WoiPost objects. */
    public List<WoiPost> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the cursor's row count up front; an empty cursor makes moveToFirst
        // false and returns the empty list without touching the identity scope.
        int count = cursor.getCount();
        List<WoiPost> list = new ArrayList<WoiPost>(count);
        
        if (cursor.moveToFirst()) {
            // When an identity scope exists it is locked once for the whole batch and sized for
            // count entries, and the finally block unlocks it even if reading a row throws.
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
     * Closes the cursor whether reading succeeds or throws, so callers must not use it afterwards.
     */
    protected List<WoiPost> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<WoiPost> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the joined SELECT's trailing space, so it must
        // begin with WHERE or another clause and name post columns through the alias T, for
        // example WHERE T."LIKES" > ? with the limit in selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
