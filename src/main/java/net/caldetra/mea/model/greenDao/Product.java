/*
 * Holds one product row as a plain object whose nine persisted values line up with the columns
 * that ProductDao creates, binds and reads by position. When a DAO attaches the object through
 * __setDaoSession, the object gets a session for loading its Convention on demand and a DAO for
 * delete, update and refresh. An object built with new stays detached, so those calls throw
 * DaoException. The convention reference, convention_id and convention__resolvedKey together form
 * a small cache, and the getter and setter keep the three consistent under the object's monitor.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "PRODUCT".
 */
public class Product implements Id {

    /**
     * The id is a primitive long, so an unsaved product holds 0 and still binds a key value on
     * insert. ProductDao.updateKeyAfterInsert then overwrites it with the row id.
     */
    private long id;
    private String name;
    private String teaser;
    private String thumbnail;
    private Integer sort;
    private Long detailPageId;
    /**
     * productRegionID is primitive and maps to a NOT NULL column. The boxed fields around it may
     * be null and are then stored as NULL.
     */
    private long productRegionID;
    private Float distance;
    /**
     * This is the foreign key that getConvention reads. Changing it with setConvention_id leaves
     * the cached convention in place until the next getConvention sees that the key differs from
     * convention__resolvedKey.
     */
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ProductDao myDao;

    private Convention convention;
    /**
     * The key for which convention was last loaded or set. A null value means nothing has been
     * resolved yet.
     */
    private transient Long convention__resolvedKey;

    public Product() {
    }

    public Product(long id) {
        this.id = id;
    }

    public Product(long id, String name, String teaser, String thumbnail, Integer sort, Long detailPageId, long productRegionID, Float distance, Long convention_id) {
        this.id = id;
        this.name = name;
        this.teaser = teaser;
        this.thumbnail = thumbnail;
        this.sort = sort;
        this.detailPageId = detailPageId;
        this.productRegionID = productRegionID;
        this.distance = distance;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, because myDao becomes null. After that, delete,
        // update, refresh and any reload in getConvention throw.
        myDao = daoSession != null ? daoSession.getProductDao() : null;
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

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getDetailPageId() {
        return detailPageId;
    }

    public void setDetailPageId(Long detailPageId) {
        this.detailPageId = detailPageId;
    }

    public long getProductRegionID() {
        return productRegionID;
    }

    public void setProductRegionID(long productRegionID) {
        this.productRegionID = productRegionID;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        // The convention is reloaded only when the current key differs from the one last resolved.
        // For example, after a load for 5 followed by setConvention_id(7), the mismatch between 5
        // and 7 triggers one load, and later calls return the cached object. With a null
        // convention_id the resolved key stays null, so every call goes back to the DAO. A cache
        // hit returns without needing a session at all.
        Long __key = this.convention_id;
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            // The load runs outside the lock. Only the paired write of the object and its key is
            // synchronized, so that readers never see one updated without the other.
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
            // Sets the foreign key and the resolved key to the given object's id, so the next
            // getConvention returns that object without a database read. Passing null clears all
            // three fields.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // delete, update and refresh all depend on myDao, which is set only once a DAO has
        // attached this entity.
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
        // The entity counts as detached when no DAO has attached it, or when a null session was
        // passed to __setDaoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
