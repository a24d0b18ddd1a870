/*
 * Holds one row of the Vehicles_have_Roles table, which links a vehicle, a role and a convention
 * through three nullable foreign keys plus its own id. Once the DAO attaches an instance, each
 * link is loaded lazily through the matching DAO of the session and cached together with the key
 * it was loaded for; changing a key makes the next read reload. The same attachment enables
 * delete, update and refresh on the row itself. A detached instance throws DaoException for those
 * operations and for any relation reload.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "Vehicles_have_Roles".
 */
public class VehiclesHaveRoles {

    /**
     * Nullable, so a row can exist in memory before it has a stored key.
     */
    private Long id;
    private Long Vehicles_id;
    private Long Roles_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VehiclesHaveRolesDao myDao;

    private Vehicles vehicles;
    /**
     * Key the cached vehicle was loaded for; null means nothing has been resolved yet, so the
     * first getVehicles call loads it.
     */
    private transient Long vehicles__resolvedKey;

    private Roles roles;
    private transient Long roles__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public VehiclesHaveRoles() {
    }

    public VehiclesHaveRoles(Long id) {
        this.id = id;
    }

    /**
     * Arguments in the order id, vehicle key, role key, convention key.
     */
    public VehiclesHaveRoles(Long id, Long Vehicles_id, Long Roles_id, Long convention_id) {
        this.id = id;
        this.Vehicles_id = Vehicles_id;
        this.Roles_id = Roles_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which detaches the row for active operations and
        // relation loading.
        myDao = daoSession != null ? daoSession.getVehiclesHaveRolesDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getVehicles_id() {
        return Vehicles_id;
    }

    public void setVehicles_id(Long Vehicles_id) {
        this.Vehicles_id = Vehicles_id;
    }

    public Long getRoles_id() {
        return Roles_id;
    }

    public void setRoles_id(Long Roles_id) {
        this.Roles_id = Roles_id;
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
        // Reloads when nothing is resolved or the key differs; e.g. after setVehicles_id(4) while
        // vehicle 2 is cached, the next call loads vehicle 4 and caches it with key 4.
        if (vehicles__resolvedKey == null || !vehicles__resolvedKey.equals(__key)) {
            __throwIfDetached();
            VehiclesDao targetDao = daoSession.getVehiclesDao();
            Vehicles vehiclesNew = targetDao.load(__key);
            // The load runs outside the lock; only the object and its key are written together,
            // under the same lock setVehicles takes.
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
            // Rewrites the foreign key from the given vehicle and marks it resolved, so
            // getVehicles returns it without a load; null clears the key.
            Vehicles_id = vehicles == null ? null : vehicles.getId();
            vehicles__resolvedKey = Vehicles_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Roles getRoles() {
        Long __key = this.Roles_id;
        // Same rule for the role link: changing Roles_id from 2 to 5 makes the next getRoles load
        // role 5 and cache it with key 5.
        if (roles__resolvedKey == null || !roles__resolvedKey.equals(__key)) {
            __throwIfDetached();
            RolesDao targetDao = daoSession.getRolesDao();
            Roles rolesNew = targetDao.load(__key);
            synchronized (this) {
                roles = rolesNew;
            	roles__resolvedKey = __key;
            }
        }
        return roles;
    }

    public void setRoles(Roles roles) {
        synchronized (this) {
            this.roles = roles;
            // Keeps Roles_id and the cached role in step; passing null clears both.
            Roles_id = roles == null ? null : roles.getId();
            roles__resolvedKey = Roles_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same check for the convention link, loaded through the session's ConventionDao.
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

    /**
     * Shared guard: myDao is non-null only after __setDaoSession receives a non-null session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
