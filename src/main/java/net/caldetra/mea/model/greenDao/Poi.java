/*
 * Holds one row of the POI table as a Java object. Once a DAO has attached it through
 * __setDaoSession, it lazily loads the PoiLayer and Convention rows that its two foreign-key
 * fields point at. Each relation keeps the loaded object beside the key it was loaded for, so a
 * getter reloads only when that key field has changed since. The setters for the related objects
 * write the object, the key and the cache marker together, keeping the three in step. Delete,
 * update and refresh pass the entity to the attached PoiDao and throw a DaoException while
 * detached.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "POI".
 */
public class Poi {

    /**
     * Nullable wrapper: a null id lets the DAO treat the entity as not yet inserted and leave the
     * key to the database.
     */
    private Long id;
    private Integer position;
    private String name;
    private String link;
    private Integer y;
    private Integer x;
    private String type;
    private String label;
    private String reference;
    private String color;
    /**
     * Foreign key read by getPoiLayer; changing it through setPoiLayer_id makes the next
     * getPoiLayer call query again.
     */
    private Long PoiLayer_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PoiDao myDao;

    private PoiLayer poiLayer;
    /**
     * Key value that poiLayer was last loaded or set for; it is compared with PoiLayer_id on every
     * getPoiLayer call and is transient, so it is not serialized.
     */
    private transient Long poiLayer__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public Poi() {
    }

    public Poi(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order that PoiDao.readEntity reads, ordinals 0 to 11.
     */
    public Poi(Long id, Integer position, String name, String link, Integer y, Integer x, String type, String label, String reference, String color, Long PoiLayer_id, Long convention_id) {
        this.id = id;
        this.position = position;
        this.name = name;
        this.link = link;
        this.y = y;
        this.x = x;
        this.type = type;
        this.label = label;
        this.reference = reference;
        this.color = color;
        this.PoiLayer_id = PoiLayer_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null and every DAO-backed method then
        // throws.
        myDao = daoSession != null ? daoSession.getPoiDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Long getPoiLayer_id() {
        return PoiLayer_id;
    }

    public void setPoiLayer_id(Long PoiLayer_id) {
        this.PoiLayer_id = PoiLayer_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public PoiLayer getPoiLayer() {
        Long __key = this.PoiLayer_id;
        // Reloads when nothing is cached yet or the key has moved; for example, a cached key of 5
        // with PoiLayer_id now 7 triggers a new load. A null PoiLayer_id leaves the marker null,
        // so the load runs again on every call.
        if (poiLayer__resolvedKey == null || !poiLayer__resolvedKey.equals(__key)) {
            __throwIfDetached();
            PoiLayerDao targetDao = daoSession.getPoiLayerDao();
            // The load runs outside the lock and only the pair of assignments below is made
            // atomic, so concurrent callers may both load and the last one wins.
            PoiLayer poiLayerNew = targetDao.load(__key);
            synchronized (this) {
                poiLayer = poiLayerNew;
            	poiLayer__resolvedKey = __key;
            }
        }
        return poiLayer;
    }

    public void setPoiLayer(PoiLayer poiLayer) {
        synchronized (this) {
            this.poiLayer = poiLayer;
            // The key follows the given layer, so assigning a layer also changes what update
            // writes; null clears both the key and the cache marker.
            PoiLayer_id = poiLayer == null ? null : poiLayer.getId();
            poiLayer__resolvedKey = PoiLayer_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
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
            // Same rule as setPoiLayer: the key follows the given object and null clears it.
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
        // Checks only myDao, which __setDaoSession sets together with daoSession, so a non-null
        // myDao also means the relation getters have a session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
