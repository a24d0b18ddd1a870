/*
 * Holds one role row with a name, an icon, a nullable tracking flag and a nullable convention id,
 * and exposes its id through the Id interface. Once its DAO passes in the session, getConvention
 * loads the convention lazily and caches it with the key it was loaded for. delete, update and
 * refresh forward to RolesDao and throw DaoException while the role is detached.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "ROLES".
 */
public class Roles implements Id {

    /**
     * Primitive, so it can never be null, and a role built without an id reads 0.
     */
    private long id;
    private String name;
    private String icon;
    private Boolean tracking;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RolesDao myDao;

    private Convention convention;
    /**
     * The convention_id the cached convention belongs to; a null value, including after a null
     * convention_id, makes the next getConvention go back to the DAO.
     */
    private transient Long convention__resolvedKey;

    public Roles() {
    }

    public Roles(long id) {
        this.id = id;
    }

    public Roles(long id, String name, String icon, Boolean tracking, Long convention_id) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.tracking = tracking;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, detaching the role.
        myDao = daoSession != null ? daoSession.getRolesDao() : null;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Boolean getTracking() {
        return tracking;
    }

    public void setTracking(Boolean tracking) {
        this.tracking = tracking;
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
        // Reloads only when nothing is cached or convention_id no longer equals the cached key;
        // the load runs outside the lock, and only storing the result is synchronized.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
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
            // Keeps the id and cached key matched to the object, so the next getConvention returns
            // it without a load.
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
