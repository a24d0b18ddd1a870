/*
 * Holds one exhibitor-to-goods-group link row: its own id, three foreign-key ids, and lazily
 * loaded Exhibitor, GoodsGroups and Convention objects. Each relation getter compares the current
 * foreign-key id with the key it last resolved, and reloads through the DAO session only when the
 * two differ. Each setter stores the object, its id and the resolved key together, so no reload
 * follows. The session is attached by __setDaoSession; delete, update, refresh and any getter that
 * needs to reload throw DaoException while it is missing.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity linking an exhibitor to goods groups.
 */
public class ExhibitorHaveGoodsGroups {

    /**
     * Plain column values persisted by the DAO; the relation objects below are derived from the
     * three foreign-key ids.
     */
    private Long id;
    private Long Exhibitor_id;
    private Long GoodsGroups_id;
    private Long convention_id;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ExhibitorHaveGoodsGroupsDao myDao;

    private Exhibitor Exhibitor;
    /**
     * Id for which Exhibitor was last loaded or set; null means it has not been resolved yet.
     */
    private transient Long Exhibitor__resolvedKey;

    private GoodsGroups GoodsGroups;
    private transient Long GoodsGroups__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;


    public ExhibitorHaveGoodsGroups() {
    }

    public ExhibitorHaveGoodsGroups(Long id) {
        this.id = id;
    }

    public ExhibitorHaveGoodsGroups(Long id, Long Exhibitor_id, Long GoodsGroups_id, Long convention_id) {
        this.id = id;
        this.Exhibitor_id = Exhibitor_id;
        this.GoodsGroups_id = GoodsGroups_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity by clearing myDao, which __throwIfDetached checks.
        myDao = daoSession != null ? daoSession.getExhibitorHaveGoodsGroupsDao() : null;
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

    public void setExhibitor_id(Long Exhibitor_id) {
        this.Exhibitor_id = Exhibitor_id;
    }

    public Long getGoodsGroups_id() {
        return GoodsGroups_id;
    }

    public void setGoodsGroups_id(Long GoodsGroups_id) {
        this.GoodsGroups_id = GoodsGroups_id;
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
        // Reloads when nothing has been resolved yet or Exhibitor_id has changed since, for
        // example after setExhibitor_id(5) with a cached key of 3. While Exhibitor_id is null the
        // resolved key also stays null, so every call goes back to the DAO.
        if (Exhibitor__resolvedKey == null || !Exhibitor__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ExhibitorDao targetDao = daoSession.getExhibitorDao();
            Exhibitor ExhibitorNew = targetDao.load(__key);
            // Only the assignment of the object and its key is locked, so the two change together;
            // the load itself runs outside the lock.
            synchronized (this) {
                Exhibitor = ExhibitorNew;
            	Exhibitor__resolvedKey = __key;
            }
        }
        return Exhibitor;
    }

    public void setExhibitor(Exhibitor Exhibitor) {
        synchronized (this) {
            this.Exhibitor = Exhibitor;
            // Keeps the id and the resolved key in step with the object, so the next getExhibitor
            // returns it without a load; a null object clears the id.
            Exhibitor_id = Exhibitor == null ? null : Exhibitor.getId();
            Exhibitor__resolvedKey = Exhibitor_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GoodsGroups getGoodsGroups() {
        Long __key = this.GoodsGroups_id;
        // Same resolve-on-change rule as getExhibitor, keyed on GoodsGroups_id.
        if (GoodsGroups__resolvedKey == null || !GoodsGroups__resolvedKey.equals(__key)) {
            __throwIfDetached();
            GoodsGroupsDao targetDao = daoSession.getGoodsGroupsDao();
            GoodsGroups GoodsGroupsNew = targetDao.load(__key);
            synchronized (this) {
                GoodsGroups = GoodsGroupsNew;
            	GoodsGroups__resolvedKey = __key;
            }
        }
        return GoodsGroups;
    }

    public void setGoodsGroups(GoodsGroups GoodsGroups) {
        synchronized (this) {
            this.GoodsGroups = GoodsGroups;
            GoodsGroups_id = GoodsGroups == null ? null : GoodsGroups.getId();
            GoodsGroups__resolvedKey = GoodsGroups_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same resolve-on-change rule as getExhibitor, keyed on convention_id.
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
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // myDao is the ExhibitorHaveGoodsGroupsDao taken from the session, so these calls act on
        // this entity's own table.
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
