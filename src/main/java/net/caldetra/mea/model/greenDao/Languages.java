/*
 * Holds one LANGUAGES row (language text, active and default flags, convention key). Once a DAO
 * has attached a session, it can load its Convention and delete, update or refresh itself. The
 * Convention is cached together with the key it was loaded for, and getConvention reloads whenever
 * convention_id no longer matches that key.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "LANGUAGES".
 */
public class Languages {

    private Long id;
    private String language;
    private Boolean isActive;
    private Boolean isDefault;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LanguagesDao myDao;

    private Convention convention;
    /**
     * The convention_id value that convention was loaded for; null means nothing has been resolved
     * yet.
     */
    private transient Long convention__resolvedKey;

    public Languages() {
    }

    public Languages(Long id) {
        this.id = id;
    }

    public Languages(Long id, String language, Boolean isActive, Boolean isDefault, Long convention_id) {
        this.id = id;
        this.language = language;
        this.isActive = isActive;
        this.isDefault = isDefault;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and every session-bound method then
        // throws DaoException.
        myDao = daoSession != null ? daoSession.getLanguagesDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    /**
     * Does not clear the cached Convention; the next getConvention sees the changed key and
     * reloads.
     */
    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Reloads when nothing is resolved or the key changed, e.g. resolved for 3 and
        // convention_id now 5; while convention_id is null the first test is always true, so every
        // call goes to the DAO.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load runs outside the lock; the lock only keeps convention and its resolved key
            // set together.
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
            // Keeps the foreign key and the resolved key in step with the new object, so
            // getConvention returns it without a database load.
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
