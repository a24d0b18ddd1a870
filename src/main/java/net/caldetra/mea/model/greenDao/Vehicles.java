package net.caldetra.mea.model.greenDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity with a lazy to-one Convention and lazy to-many Tasks and VehiclesHaveRoles; relation
 * getters and active-entity methods need an attached DaoSession.
 */
public class Vehicles {

    private long id;
    private String image;
    private String name;
    private String info;
    private Long convention_id;
    private Convention convention;
    /**
     * Key the cached convention belongs to; a mismatch with convention_id makes getConvention
     * reload it.
     */
    private transient Long convention__resolvedKey;

    private List<Tasks> tasksList;

    private List<VehiclesHaveRoles> haveRoles;

    /** Used for active entity operations. */
    private transient VehiclesDao myDao;
    /** Used to resolve relations */
    private transient DaoSession daoSession;
    public Vehicles(long id, String image, String name, String info, Long convention_id) {
        this.id = id;
        this.image = image;
        this.name = name;
        this.info = info;
        this.convention_id = convention_id;
    }
    public Vehicles() {
    }
    public Vehicles(long id) {
        this.id = id;
    }
    public long getId() {
        return this.id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getImage() {
        return this.image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getInfo() {
        return this.info;
    }
    public void setInfo(String info) {
        this.info = info;
    }
    public Long getConvention_id() {
        return this.convention_id;
    }
    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }
    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        // Snapshot of the key, so the loaded convention and the recorded key always agree.
        Long __key = this.convention_id;
        if (convention__resolvedKey == null
                || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            synchronized (this) {
                // Stores convention and key together under the lock, so readers never see them out
                // of step.
                convention = conventionNew;
                convention__resolvedKey = __key;
            }
        }
        return convention;
    }
    /** called by internal mechanisms, do not call yourself. */
    public void setConvention(Convention convention) {
        synchronized (this) {
            this.convention = convention;
            // A null convention clears convention_id too, and the resolved key follows it, so
            // getConvention runs no query.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }
    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Tasks> getTasksList() {
        // Queries by id without holding the lock, then keeps whichever list was stored first, so
        // concurrent callers share one list.
        if (tasksList == null) {
            __throwIfDetached();
            TasksDao targetDao = daoSession.getTasksDao();
            List<Tasks> tasksListNew = targetDao
                    ._queryVehicles_TasksList(id);
            synchronized (this) {
                if (tasksList == null) {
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
    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<VehiclesHaveRoles> getHaveRoles() {
        if (haveRoles == null) {
            __throwIfDetached();
            VehiclesHaveRolesDao targetDao = daoSession.getVehiclesHaveRolesDao();
            List<VehiclesHaveRoles> haveRolesNew = targetDao
                    ._queryVehicles_HaveRoles(id);
            synchronized (this) {
                if (haveRoles == null) {
                    haveRoles = haveRolesNew;
                }
            }
        }
        return haveRoles;
    }
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveRoles() {
        haveRoles = null;
    }
    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }
    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }
    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }
    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches: myDao becomes null, and later relation or persistence calls
        // throw DaoException.
        myDao = daoSession != null ? daoSession.getVehiclesDao() : null;
    }
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
