/*
 * Entity for one WOI_LIKE row: ids of a wall, a post and a person, plus a convention_id foreign
 * key. Once WoiLikeDao attaches it through __setDaoSession, it can load its Convention lazily and
 * delete, update or refresh itself; a detached instance throws DaoException for those calls. The
 * convention field caches the loaded object, and convention__resolvedKey records which
 * convention_id that cache belongs to.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "WOI_LIKE".
 */
public class WoiLike {

    private Long id;
    private Long wallId;
    private Long postId;
    private String personId;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WoiLikeDao myDao;

    private Convention convention;
    /**
     * Transient and never persisted; null means nothing has been resolved yet.
     */
    private transient Long convention__resolvedKey;

    public WoiLike() {
    }

    public WoiLike(Long id) {
        this.id = id;
    }

    public WoiLike(Long id, Long wallId, Long postId, String personId, Long convention_id) {
        this.id = id;
        this.wallId = wallId;
        this.postId = postId;
        this.personId = personId;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity so that __throwIfDetached
        // blocks the active operations.
        myDao = daoSession != null ? daoSession.getWoiLikeDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWallId() {
        return wallId;
    }

    public void setWallId(Long wallId) {
        this.wallId = wallId;
    }

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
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
        // Reloads when nothing was resolved yet or convention_id has changed since. For example, a
        // resolved key of 3 followed by setConvention_id(4) triggers a load of 4. A null
        // convention_id keeps the resolved key null, so each call repeats the lookup.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load runs outside the lock, so concurrent callers may each perform it; the lock
            // only keeps the object and its key assigned together.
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
            // Setting the object also sets the foreign key and marks it resolved, so the next
            // getConvention returns it without a database read; null clears both.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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
