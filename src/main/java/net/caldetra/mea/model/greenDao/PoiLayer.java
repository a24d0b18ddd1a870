/*
 * Holds one row of POI_LAYER. Once attached by PoiLayerDao, it lazily resolves its Convention
 * through convention_id and its list of Poi rows through a query on their POI_LAYER_ID. The
 * Convention is cached together with the key it was loaded for and is reloaded when that key
 * changes. The Poi list stays cached until resetPoiList clears it. Delete, update and refresh go
 * through the attached PoiLayerDao and throw a DaoException while detached.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "POI_LAYER".
 */
public class PoiLayer implements Id {

    /**
     * Primitive, so it is never null and defaults to 0 on a new instance; the DAO always writes
     * it.
     */
    private long id;
    private String image;
    private Integer position;
    private Integer width;
    private Integer height;
    private String name;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PoiLayerDao myDao;

    private Convention convention;
    private transient Long convention__resolvedKey;

    /**
     * Loaded once by getPoiList and then kept; it does not follow later changes to id or to the
     * POI table.
     */
    private List<Poi> poiList;

    public PoiLayer() {
    }

    public PoiLayer(long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order PoiLayerDao.readEntity reads, ordinals 0 to 6.
     */
    public PoiLayer(long id, String image, Integer position, Integer width, Integer height, String name, Long convention_id) {
        this.id = id;
        this.image = image;
        this.position = position;
        this.width = width;
        this.height = height;
        this.name = name;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, after which delete, update, refresh and the relation
        // getters throw.
        myDao = daoSession != null ? daoSession.getPoiLayerDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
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
        // Reloads when no key is cached yet or convention_id has changed since; a null
        // convention_id keeps the marker null, so the load repeats on every call.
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
            // The key follows the given object and null clears it, so the cache marker always
            // matches the key written on update.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Poi> getPoiList() {
        if (poiList == null) {
            __throwIfDetached();
            PoiDao targetDao = daoSession.getPoiDao();
            // The query runs outside the lock, so two threads may both run it; the check inside
            // the lock keeps the first stored list and discards the other.
            List<Poi> poiListNew = targetDao._queryPoiLayer_PoiList(id);
            synchronized (this) {
                if(poiList == null) {
                    poiList = poiListNew;
                }
            }
        }
        return poiList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPoiList() {
        // Synchronized to pair with the locked assignment in getPoiList.
        poiList = null;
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
