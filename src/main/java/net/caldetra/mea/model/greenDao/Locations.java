/*
 * Row object for the LOCATIONS table: an id plus nine nullable values, one of them a convention
 * id. After a DAO attaches it through __setDaoSession, it can lazily resolve its Convention and
 * delete, update or refresh itself through the session's LocationsDao. A detached instance only
 * carries data, and those calls throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "LOCATIONS".
 */
public class Locations implements Id {

    private long id;
    /**
     * The boxed types below let null stand for a NULL column; bindValues leaves null fields
     * unbound.
     */
    private String name;
    private String popup;
    private String link_target;
    private String beacon_region_id;
    private Double beacon_threshold;
    private Integer gamification_points;
    private Long visited_ts;
    /**
     * Stored as INTEGER 1 or 0; null stays NULL rather than becoming false.
     */
    private Boolean needSync;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LocationsDao myDao;

    private Convention convention;
    /**
     * Convention id the cached convention belongs to; a mismatch with convention_id triggers a
     * reload.
     */
    private transient Long convention__resolvedKey;

    public Locations() {
    }

    public Locations(long id) {
        this.id = id;
    }

    /**
     * Argument order follows the table's column order, which readEntity relies on.
     */
    public Locations(long id, String name, String popup, String link_target, String beacon_region_id, Double beacon_threshold, Integer gamification_points, Long visited_ts, Boolean needSync, Long convention_id) {
        this.id = id;
        this.name = name;
        this.popup = popup;
        this.link_target = link_target;
        this.beacon_region_id = beacon_region_id;
        this.beacon_threshold = beacon_threshold;
        this.gamification_points = gamification_points;
        this.visited_ts = visited_ts;
        this.needSync = needSync;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the object: myDao becomes null, and delete, update and refresh
        // then throw.
        myDao = daoSession != null ? daoSession.getLocationsDao() : null;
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

    public String getPopup() {
        return popup;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public String getLink_target() {
        return link_target;
    }

    public void setLink_target(String link_target) {
        this.link_target = link_target;
    }

    public String getBeacon_region_id() {
        return beacon_region_id;
    }

    public void setBeacon_region_id(String beacon_region_id) {
        this.beacon_region_id = beacon_region_id;
    }

    public Double getBeacon_threshold() {
        return beacon_threshold;
    }

    public void setBeacon_threshold(Double beacon_threshold) {
        this.beacon_threshold = beacon_threshold;
    }

    public Integer getGamification_points() {
        return gamification_points;
    }

    public void setGamification_points(Integer gamification_points) {
        this.gamification_points = gamification_points;
    }

    public Long getVisited_ts() {
        return visited_ts;
    }

    public void setVisited_ts(Long visited_ts) {
        this.visited_ts = visited_ts;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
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
        // Example: with convention_id 3 and nothing cached, key 3 is loaded and cached, and later
        // calls reuse it until convention_id changes. With convention_id null the resolved key
        // stays null, so every call goes back to the DAO.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The cached object and its key are assigned together under the lock, so they are
            // published as a pair.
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
            // Taking the id from the given object keeps the foreign key and the cache in step;
            // passing null clears both.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Throws DaoException before touching myDao if the object was never attached.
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
