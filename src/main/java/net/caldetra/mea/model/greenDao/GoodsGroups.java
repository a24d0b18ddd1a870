package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "GOODS_GROUPS".
 */
public class GoodsGroups implements Id {

    /**
     * Primitive key: an unsaved group has id 0, which getHasExhibitor would then use as its query
     * key.
     */
    private long id;
    private String name;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GoodsGroupsDao myDao;

    private Convention convention;
    /**
     * Key the cached convention was loaded for; null means unresolved, so a null convention_id
     * triggers a lookup on every call.
     */
    private transient Long convention__resolvedKey;

    private List<ExhibitorHaveGoodsGroups> hasExhibitor;


    public GoodsGroups() {
    }

    public GoodsGroups(long id) {
        this.id = id;
    }

    public GoodsGroups(long id, String name, Long convention_id) {
        this.id = id;
        this.name = name;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity; later active calls then throw DaoException.
        myDao = daoSession != null ? daoSession.getGoodsGroupsDao() : null;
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

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Reloads when nothing is cached or convention_id changed since the last load, so editing
        // the id directly stays consistent.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            // Loaded outside the lock; concurrent callers may both load, and the last write wins
            // with the same key.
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
            // Keeps the foreign key matching the object, and records it as resolved so no reload
            // follows.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExhibitorHaveGoodsGroups> getHasExhibitor() {
        if (hasExhibitor == null) {
            __throwIfDetached();
            ExhibitorHaveGoodsGroupsDao targetDao = daoSession.getExhibitorHaveGoodsGroupsDao();
            // Cached until resetHasExhibitor; later database changes to the link rows are not seen
            // before that.
            List<ExhibitorHaveGoodsGroups> hasExhibitorNew = targetDao._queryGoodsGroups_HasExhibitor(id);
            synchronized (this) {
                // Rechecks under the lock so a list already published by another thread is kept
                // and this result dropped.
                if(hasExhibitor == null) {
                    hasExhibitor = hasExhibitorNew;
                }
            }
        }
        return hasExhibitor;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasExhibitor() {
        hasExhibitor = null;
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
