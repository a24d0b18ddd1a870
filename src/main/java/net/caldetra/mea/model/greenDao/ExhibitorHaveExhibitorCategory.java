/*
 * Holds one link row that ties an exhibitor, an exhibitor category and a convention together by
 * id, and turns those ids into objects on demand through the DaoSession. Each to-one getter
 * compares the current id with the key it last resolved and reloads through the target DAO only
 * when they differ, so changing an id through its setter causes a reload on the next get. The
 * object setters write the cached object, the id and the resolved key together. delete, update,
 * refresh and the lazy getters need a session set through __setDaoSession; without one they throw
 * DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "Exhibitor_have_ExhibitorCategory".
 */
public class ExhibitorHaveExhibitorCategory {

    private Long id;
    private Long Exhibitor_id;
    private Long ExhibitorCategory_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ExhibitorHaveExhibitorCategoryDao myDao;

    /**
     * Cached exhibitor, valid only while exhibitor__resolvedKey equals Exhibitor_id.
     */
    private Exhibitor exhibitor;
    /**
     * The key the cached exhibitor was loaded for. Null means nothing is resolved yet.
     */
    private transient Long exhibitor__resolvedKey;

    private ExhibitorCategory exhibitorCategory;
    private transient Long exhibitorCategory__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public ExhibitorHaveExhibitorCategory() {
    }

    public ExhibitorHaveExhibitorCategory(Long id) {
        this.id = id;
    }

    public ExhibitorHaveExhibitorCategory(Long id, Long Exhibitor_id, Long ExhibitorCategory_id, Long convention_id) {
        this.id = id;
        this.Exhibitor_id = Exhibitor_id;
        this.ExhibitorCategory_id = ExhibitorCategory_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity and makes the active
        // operations throw.
        myDao = daoSession != null ? daoSession.getExhibitorHaveExhibitorCategoryDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExhibitor_id() {
        return Exhibitor_id;
    }

    /**
     * Changes only the id and leaves the cached object alone. getExhibitor sees the mismatch and
     * reloads.
     */
    public void setExhibitor_id(Long Exhibitor_id) {
        this.Exhibitor_id = Exhibitor_id;
    }

    public Long getExhibitorCategory_id() {
        return ExhibitorCategory_id;
    }

    public void setExhibitorCategory_id(Long ExhibitorCategory_id) {
        this.ExhibitorCategory_id = ExhibitorCategory_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Exhibitor getExhibitor() {
        Long __key = this.Exhibitor_id;
        // Example: resolved key 5 with Exhibitor_id now 7 triggers a reload. A null id keeps the
        // resolved key null, so every call goes back to the DAO.
        if (exhibitor__resolvedKey == null || !exhibitor__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ExhibitorDao targetDao = daoSession.getExhibitorDao();
            // The load runs outside the lock. Only the pair of assignments below is synchronized,
            // so the object and its key always change together.
            Exhibitor exhibitorNew = targetDao.load(__key);
            synchronized (this) {
                exhibitor = exhibitorNew;
            	exhibitor__resolvedKey = __key;
            }
        }
        return exhibitor;
    }

    public void setExhibitor(Exhibitor exhibitor) {
        synchronized (this) {
            this.exhibitor = exhibitor;
            // A null object clears the id. An object with a null id also leaves Exhibitor_id null.
            Exhibitor_id = exhibitor == null ? null : exhibitor.getId();
            exhibitor__resolvedKey = Exhibitor_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ExhibitorCategory getExhibitorCategory() {
        Long __key = this.ExhibitorCategory_id;
        // Uses the same resolved-key check as getExhibitor, keyed on ExhibitorCategory_id.
        if (exhibitorCategory__resolvedKey == null || !exhibitorCategory__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ExhibitorCategoryDao targetDao = daoSession.getExhibitorCategoryDao();
            ExhibitorCategory exhibitorCategoryNew = targetDao.load(__key);
            synchronized (this) {
                exhibitorCategory = exhibitorCategoryNew;
            	exhibitorCategory__resolvedKey = __key;
            }
        }
        return exhibitorCategory;
    }

    public void setExhibitorCategory(ExhibitorCategory exhibitorCategory) {
        synchronized (this) {
            this.exhibitorCategory = exhibitorCategory;
            ExhibitorCategory_id = exhibitorCategory == null ? null : exhibitorCategory.getId();
            exhibitorCategory__resolvedKey = ExhibitorCategory_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Uses the same check for the convention, keyed on convention_id.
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
            convention_id = convention == null ? null : convention.getId();
            // Marks the new object as already resolved, so the next getConvention returns it
            // without a database load.
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // Needs the entity to have a non-null key for the DAO to find its row.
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

    /**
     * myDao is non-null exactly when __setDaoSession received a non-null session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
