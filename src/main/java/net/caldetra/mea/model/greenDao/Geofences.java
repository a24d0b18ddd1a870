/*
 * Holds one geofence row (coordinates, radius, type, position, a visited flag and several id
 * fields) and lazily resolves its linked Routes, Convention and Tasks through the DaoSession
 * handed in by __setDaoSession. To-one links are cached together with the key they were loaded
 * for, so changing Routes_id or convention_id makes the next getter reload. The Tasks list stays
 * cached until resetTasksList. Relation lookups and delete, update and refresh need an attached
 * session and otherwise throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "GEOFENCES".
 */
public class Geofences {

    /**
     * Primitive key: the no-argument constructor leaves it at 0, and it can never be null.
     */
    private long id;
    private Double longitude;
    private Double latitude;
    private Long position;
    private String type;
    private Long radius;
    private Long selected_role_id;
    private Long selected_vehicle_id;
    private Boolean visited;
    private Long Routes_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GeofencesDao myDao;

    private Routes routes;
    /**
     * Foreign key value that the cached routes object was loaded for; null means nothing has been
     * resolved, which forces a lookup in getRoutes.
     */
    private transient Long routes__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    /**
     * Null means not yet queried; once filled it is reused until resetTasksList clears it.
     */
    private List<Tasks> tasksList;


    public Geofences() {
    }

    public Geofences(long id) {
        this.id = id;
    }

    public Geofences(long id, Double longitude, Double latitude, Long position, String type, Long radius, Long selected_role_id, Long selected_vehicle_id, Boolean visited, Long Routes_id, Long convention_id) {
        this.id = id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.position = position;
        this.type = type;
        this.radius = radius;
        this.selected_role_id = selected_role_id;
        this.selected_vehicle_id = selected_vehicle_id;
        this.visited = visited;
        this.Routes_id = Routes_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session also clears myDao, which detaches the entity so later relation
        // loads and delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getGeofencesDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getRadius() {
        return radius;
    }

    public void setRadius(Long radius) {
        this.radius = radius;
    }

    public Long getSelected_role_id() {
        return selected_role_id;
    }

    public void setSelected_role_id(Long selected_role_id) {
        this.selected_role_id = selected_role_id;
    }

    public Long getSelected_vehicle_id() {
        return selected_vehicle_id;
    }

    public void setSelected_vehicle_id(Long selected_vehicle_id) {
        this.selected_vehicle_id = selected_vehicle_id;
    }

    public Boolean getVisited() {
        return visited;
    }

    public void setVisited(Boolean visited) {
        this.visited = visited;
    }

    public Long getRoutes_id() {
        return Routes_id;
    }

    public void setRoutes_id(Long Routes_id) {
        this.Routes_id = Routes_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Routes getRoutes() {
        Long __key = this.Routes_id;
        // Reloads whenever the cached key differs from the current foreign key: with 5 cached and
        // Routes_id later set to 7, route 7 is loaded. When Routes_id is null the resolved key
        // stays null, so this branch runs on every call.
        if (routes__resolvedKey == null || !routes__resolvedKey.equals(__key)) {
            __throwIfDetached();
            RoutesDao targetDao = daoSession.getRoutesDao();
            // The load runs outside the lock; only the pair of assignments below is guarded, so
            // routes and its key always change together.
            Routes routesNew = targetDao.load(__key);
            synchronized (this) {
                routes = routesNew;
            	routes__resolvedKey = __key;
            }
        }
        return routes;
    }

    public void setRoutes(Routes routes) {
        synchronized (this) {
            this.routes = routes;
            // Keeps the foreign key and resolved key equal to the assigned object, so a following
            // getRoutes returns it without querying; null clears both.
            Routes_id = routes == null ? null : routes.getId();
            routes__resolvedKey = Routes_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same key check as getRoutes, applied to convention_id.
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Tasks> getTasksList() {
        if (tasksList == null) {
            __throwIfDetached();
            TasksDao targetDao = daoSession.getTasksDao();
            // The query uses the current id, so a new entity still at 0 queries for id 0.
            List<Tasks> tasksListNew = targetDao._queryGeofences_TasksList(id);
            synchronized (this) {
                // Re-checked under the lock: if two threads both queried, the first list stored is
                // kept and the other is dropped.
                if(tasksList == null) {
                    tasksList = tasksListNew;
                }
            }
        }
        return tasksList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTasksList() {
        tasksList = null;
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
        // myDao is non-null only after __setDaoSession received a session, which GeofencesDao does
        // in attachEntity.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
