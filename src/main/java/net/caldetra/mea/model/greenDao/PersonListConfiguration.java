package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "PERSON_LIST_CONFIGURATION".
 */
public class PersonListConfiguration {

    /**
     * Must match the type of ConventionDao's key, since getConvention passes this value straight
     * to ConventionDao.load.
     */
    private Long id;
    private Long primaryId;
    private Long secondId;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PersonListConfigurationDao myDao;

    /**
     * Cached related object, valid only while convention__resolvedKey equals convention_id. Both
     * are transient, so they are never persisted.
     */
    private Convention convention;
    private transient Long convention__resolvedKey;

    public PersonListConfiguration() {
    }

    public PersonListConfiguration(Long id) {
        this.id = id;
    }

    public PersonListConfiguration(Long id, Long primaryId, Long secondId, Long convention_id) {
        this.id = id;
        this.primaryId = primaryId;
        this.secondId = secondId;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. delete, update, refresh and getConvention then throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getPersonListConfigurationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(Long primaryId) {
        this.primaryId = primaryId;
    }

    public Long getSecondId() {
        return secondId;
    }

    public void setSecondId(Long secondId) {
        this.secondId = secondId;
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
        // Reloads whenever convention_id changed since the last resolution. For example, after
        // resolving id 5, setConvention_id(7) makes the next call load id 7. A null id is never
        // treated as resolved, so every call loads again.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load runs outside the lock; only the object and its key are assigned together,
            // so readers never see one without the other.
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
            convention_id = convention == null ? null : convention.getId();
            // Records the new id as resolved, so the next getConvention returns this object
            // without a database load.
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
