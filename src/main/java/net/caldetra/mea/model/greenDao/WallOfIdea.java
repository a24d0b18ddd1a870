/*
 * Holds one wallOfIdea row in memory: nullable Boolean and String settings plus a nullable
 * convention key. Once attached, an instance can reach related data and save itself. The DAO hands
 * in a DaoSession through __setDaoSession. That session supplies the WallOfIdeaDao used by delete,
 * update and refresh, and the other DAOs that resolve the Convention and the WoiPost list on first
 * access. Until a session is set, those calls throw DaoException. The cached relations are updated
 * under the instance lock.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "wallOfIdea".
 */
public class WallOfIdea implements Id {

    /**
     * Primitive, so an unset id reads 0, and the DAO still writes it because it always binds this
     * column.
     */
    private long id;
    private String name;
    /**
     * The Boolean wrappers here and below keep all three states of a nullable INTEGER column:
     * null, false and true.
     */
    private Boolean anonymousAllowed;
    private String info;
    private Boolean sharePicturesAllowed;
    private Boolean commentsEnabled;
    private Boolean likeListEnabled;
    private String postGroups;
    private String commentGroups;
    private String likeGroups;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WallOfIdeaDao myDao;

    private Convention convention;
    /**
     * Key for which the cached convention was resolved; getConvention reloads whenever it differs
     * from convention_id, and being transient it is not serialized.
     */
    private transient Long convention__resolvedKey;

    /**
     * Null means not loaded yet or reset; once loaded it is a snapshot that later database changes
     * do not alter until resetWoiPostList.
     */
    private List<WoiPost> woiPostList;

    public WallOfIdea() {
    }

    public WallOfIdea(long id) {
        this.id = id;
    }

    public WallOfIdea(long id, String name, Boolean anonymousAllowed, String info, Boolean sharePicturesAllowed, Boolean commentsEnabled, Boolean likeListEnabled, String postGroups, String commentGroups, String likeGroups, Long convention_id) {
        this.id = id;
        this.name = name;
        this.anonymousAllowed = anonymousAllowed;
        this.info = info;
        this.sharePicturesAllowed = sharePicturesAllowed;
        this.commentsEnabled = commentsEnabled;
        this.likeListEnabled = likeListEnabled;
        this.postGroups = postGroups;
        this.commentGroups = commentGroups;
        this.likeGroups = likeGroups;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which the active operations and relation getters
        // throw DaoException.
        myDao = daoSession != null ? daoSession.getWallOfIdeaDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getAnonymousAllowed() {
        return anonymousAllowed;
    }

    public void setAnonymousAllowed(Boolean anonymousAllowed) {
        this.anonymousAllowed = anonymousAllowed;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Boolean getSharePicturesAllowed() {
        return sharePicturesAllowed;
    }

    public void setSharePicturesAllowed(Boolean sharePicturesAllowed) {
        this.sharePicturesAllowed = sharePicturesAllowed;
    }

    public Boolean getCommentsEnabled() {
        return commentsEnabled;
    }

    public void setCommentsEnabled(Boolean commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public Boolean getLikeListEnabled() {
        return likeListEnabled;
    }

    public void setLikeListEnabled(Boolean likeListEnabled) {
        this.likeListEnabled = likeListEnabled;
    }

    public String getPostGroups() {
        return postGroups;
    }

    public void setPostGroups(String postGroups) {
        this.postGroups = postGroups;
    }

    public String getCommentGroups() {
        return commentGroups;
    }

    public void setCommentGroups(String commentGroups) {
        this.commentGroups = commentGroups;
    }

    public String getLikeGroups() {
        return likeGroups;
    }

    public void setLikeGroups(String likeGroups) {
        this.likeGroups = likeGroups;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // For example, after setConvention(c) with id 5 both keys are 5 and nothing is loaded;
        // setting convention_id to 7 makes them differ, so the next call loads convention 7. While
        // convention_id is null the resolved key is also null, so this branch runs on every call.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load runs outside the lock; only storing the result together with its key is
            // synchronized.
            synchronized (this) {
                convention = conventionNew;
            	convention__resolvedKey = __key;
            }
        }
        return convention;
    }

    public void setConvention(Convention convention) {
        synchronized (this) {
            this.convention = convention;
            // Keeps the foreign key in step with the object, so bindValues writes the new
            // convention's id and getConvention does not load it again.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<WoiPost> getWoiPostList() {
        if (woiPostList == null) {
            __throwIfDetached();
            WoiPostDao targetDao = daoSession.getWoiPostDao();
            // Looks up the posts by this entity's id through the WoiPostDao query.
            List<WoiPost> woiPostListNew = targetDao._queryWallOfIdea_WoiPostList(id);
            synchronized (this) {
                // Checked again under the lock so that when two threads load at once, the first
                // stored list is kept and returned to both.
                if(woiPostList == null) {
                    woiPostList = woiPostListNew;
                }
            }
        }
        return woiPostList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWoiPostList() {
        woiPostList = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // All three active operations require an attached entity, and this check runs before myDao
        // is used.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
