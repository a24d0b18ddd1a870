package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity row for a nominee category tied to one Convention. Its nominees are loaded lazily through
 * NomineeDao.
 */
public class NomineeCategory implements Id {

    private long id;
    private String name;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NomineeCategoryDao myDao;

    private Convention convention;
    private transient Long convention__resolvedKey;

    /**
     * Cached once loaded and never refreshed automatically; resetNomineeList forces a new query.
     */
    private List<Nominee> nomineeList;

    public NomineeCategory() {
    }

    public NomineeCategory(long id) {
        this.id = id;
    }

    public NomineeCategory(long id, String name, Long convention_id) {
        this.id = id;
        this.name = name;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNomineeCategoryDao() : null;
    }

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

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // A changed convention_id triggers a new load. A null key never counts as resolved, so it
        // is queried again each call.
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
            // Keeps convention_id in step with the object and marks it resolved, so no load is
            // needed afterwards.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Nominee> getNomineeList() {
        if (nomineeList == null) {
            __throwIfDetached();
            NomineeDao targetDao = daoSession.getNomineeDao();
            // The query runs outside the lock. The re-check below keeps the first list stored if
            // two threads race, so every caller sees the same instance.
            List<Nominee> nomineeListNew = targetDao._queryNomineeCategory_NomineeList(id);
            synchronized (this) {
                if(nomineeList == null) {
                    nomineeList = nomineeListNew;
                }
            }
        }
        return nomineeList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNomineeList() {
        // Only drops the cache. Edits made to the list itself were never persisted.
        nomineeList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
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
