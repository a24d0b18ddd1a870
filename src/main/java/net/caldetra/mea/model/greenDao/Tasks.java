/*
 * Holds one row of the TASKS table: text fields, a position, a reference id, done and needSync
 * flags, and three foreign keys to a Vehicles, a Geofences and a Convention row. Once its DAO
 * session is attached, each foreign key is lazily resolved into its object through the matching
 * DAO, and the entity can delete, update or refresh itself; while detached, those calls throw
 * DaoException. Each to-one link keeps the raw id, the cached object and a resolved key, and its
 * getter reloads whenever the id no longer matches the resolved key.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "TASKS".
 */
public class Tasks implements Id {

    /**
     * Primary key; a primitive long, so it is never null.
     */
    private long id;
    private String type;
    private String title;
    private String info;
    private String image;
    private Long position;
    private Long reference_id;
    private Boolean done;
    private Boolean needSync;
    /**
     * Foreign key read by getVehicles; changing it directly makes the next getVehicles reload.
     */
    private Long Vehicles_id;
    private Long Geofences_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TasksDao myDao;

    private Vehicles vehicles;
    /**
     * Id the cached vehicles object was loaded for; null means it is not resolved yet.
     */
    private transient Long vehicles__resolvedKey;

    private Geofences geofences;
    private transient Long geofences__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public Tasks() {
    }

    public Tasks(long id) {
        this.id = id;
    }

    public Tasks(long id, String type, String title, String info, String image, Long position, Long reference_id, Boolean done, Boolean needSync, Long Vehicles_id, Long Geofences_id, Long convention_id) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.info = info;
        this.image = image;
        this.position = position;
        this.reference_id = reference_id;
        // done and needSync are nullable Booleans, so callers must handle null as well as true and
        // false.
        this.done = done;
        this.needSync = needSync;
        this.Vehicles_id = Vehicles_id;
        this.Geofences_id = Geofences_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session means detached: myDao becomes null and active calls throw.
        myDao = daoSession != null ? daoSession.getTasksDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public Long getReference_id() {
        return reference_id;
    }

    public void setReference_id(Long reference_id) {
        this.reference_id = reference_id;
    }

    public Boolean getDone() {
        return done;
    }

    public void setDone(Boolean done) {
        this.done = done;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
    }

    public Long getVehicles_id() {
        return Vehicles_id;
    }

    public void setVehicles_id(Long Vehicles_id) {
        this.Vehicles_id = Vehicles_id;
    }

    public Long getGeofences_id() {
        return Geofences_id;
    }

    public void setGeofences_id(Long Geofences_id) {
        this.Geofences_id = Geofences_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Vehicles getVehicles() {
        Long __key = this.Vehicles_id;
        // Reloads when the resolved key differs, e.g. cached for 7 with Vehicles_id now 9 loads
        // Vehicles 9; a null Vehicles_id keeps the resolved key null, so it loads again on every
        // call.
        if (vehicles__resolvedKey == null || !vehicles__resolvedKey.equals(__key)) {
            __throwIfDetached();
            VehiclesDao targetDao = daoSession.getVehiclesDao();
            Vehicles vehiclesNew = targetDao.load(__key);
            // The DAO load runs outside the lock; only the object and its key are stored together
            // under it.
            synchronized (this) {
                vehicles = vehiclesNew;
            	vehicles__resolvedKey = __key;
            }
        }
        return vehicles;
    }

    public void setVehicles(Vehicles vehicles) {
        synchronized (this) {
            this.vehicles = vehicles;
            // Takes the id from the given object so key, object and resolved key agree; passing
            // null clears the link.
            Vehicles_id = vehicles == null ? null : vehicles.getId();
            vehicles__resolvedKey = Vehicles_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Geofences getGeofences() {
        Long __key = this.Geofences_id;
        // Same reload rule as getVehicles, keyed on Geofences_id.
        if (geofences__resolvedKey == null || !geofences__resolvedKey.equals(__key)) {
            __throwIfDetached();
            GeofencesDao targetDao = daoSession.getGeofencesDao();
            Geofences geofencesNew = targetDao.load(__key);
            synchronized (this) {
                geofences = geofencesNew;
            	geofences__resolvedKey = __key;
            }
        }
        return geofences;
    }

    public void setGeofences(Geofences geofences) {
        synchronized (this) {
            this.geofences = geofences;
            // Keeps Geofences_id and the resolved key in step with the object, so getGeofences
            // will not query for it.
            Geofences_id = geofences == null ? null : geofences.getId();
            geofences__resolvedKey = Geofences_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same reload rule as the other to-one getters, keyed on convention_id.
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
            // Setting null also clears convention_id, and a null resolved key makes the next
            // getConvention try a load again.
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
        // Guard used before every access to myDao or daoSession by the relation getters and active
        // operations.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
