/*
 * Holds one row of the ROUTES table, with helpers that act through its DAO. The fields mirror the
 * columns. __setDaoSession supplies the session and RoutesDao, which getConvention and
 * getGeofencesList use to load related rows lazily. delete, update and refresh forward to that DAO
 * and, like the relation getters whenever they must query, throw a DaoException while no DAO is
 * attached.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "ROUTES".
 */
public class Routes implements Id {

    /**
     * Primitive long, so a new Routes starts with id 0 rather than null.
     */
    private long id;
    private String name;
    private String info_title;
    private String info_title_short;
    private String info;
    /**
     * Boxed, so finished can be unknown as well as true or false.
     */
    private Boolean finished;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RoutesDao myDao;

    private Convention convention;
    /**
     * Records which convention_id the cached convention was loaded for; a mismatch with the
     * current convention_id triggers a reload.
     */
    private transient Long convention__resolvedKey;

    /**
     * Null means not yet loaded; getGeofencesList fills it and resetGeofencesList clears it.
     */
    private List<Geofences> geofencesList;

    public Routes() {
    }

    public Routes(long id) {
        this.id = id;
    }

    public Routes(long id, String name, String info_title, String info_title_short, String info, Boolean finished, Long convention_id) {
        this.id = id;
        this.name = name;
        this.info_title = info_title;
        this.info_title_short = info_title_short;
        this.info = info;
        this.finished = finished;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which the active methods throw.
        myDao = daoSession != null ? daoSession.getRoutesDao() : null;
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

    public String getInfo_title() {
        return info_title;
    }

    public void setInfo_title(String info_title) {
        this.info_title = info_title;
    }

    public String getInfo_title_short() {
        return info_title_short;
    }

    public void setInfo_title_short(String info_title_short) {
        this.info_title_short = info_title_short;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Boolean getFinished() {
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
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
        // Example: after loading for convention_id 3, changing it to 4 makes the keys differ, so
        // the next call loads convention 4; while both are null the branch runs on every call.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load runs outside the lock; only the two assignments are locked so the cached
            // object and its key change together.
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
            // Setting the object also rewrites the foreign key, and marking it resolved stops the
            // next getConvention from reloading.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Geofences> getGeofencesList() {
        if (geofencesList == null) {
            __throwIfDetached();
            GeofencesDao targetDao = daoSession.getGeofencesDao();
            // Looks up geofences by this route's id, so the route needs its final id before the
            // first call.
            List<Geofences> geofencesListNew = targetDao._queryRoutes_GeofencesList(id);
            synchronized (this) {
                // Rechecked under the lock so that, if another thread stored a list first, that
                // list is kept and this result is dropped.
                if(geofencesList == null) {
                    geofencesList = geofencesListNew;
                }
            }
        }
        return geofencesList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGeofencesList() {
        // Synchronized so it cannot interleave with the locked assignment in getGeofencesList.
        geofencesList = null;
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
        // myDao is null until __setDaoSession runs with a session, or again after it runs with
        // null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
