/*
 * Entity for one Tasks_have_Roles row, linking a task and a role within a convention by storing
 * their ids. getTasks, getRoles and getConvention load the related object through the DaoSession
 * on first access, and again only after the matching id changes. delete, update and refresh
 * forward to this entity's own DAO. All of these need __setDaoSession to have run with a non-null
 * session, which TasksHaveRolesDao does when it attaches the entity.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "Tasks_have_Roles".
 */
public class TasksHaveRoles {

    /**
     * id stays null until insert, when TasksHaveRolesDao writes the new row id back.
     */
    private Long id;
    private Long Tasks_id;
    private Long Roles_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TasksHaveRolesDao myDao;

    private Tasks tasks;
    /**
     * Holds the foreign-key value the cached tasks was loaded for; getTasks compares it with
     * Tasks_id to tell whether the cache is stale.
     */
    private transient Long tasks__resolvedKey;

    private Roles roles;
    private transient Long roles__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public TasksHaveRoles() {
    }

    public TasksHaveRoles(Long id) {
        this.id = id;
    }

    public TasksHaveRoles(Long id, Long Tasks_id, Long Roles_id, Long convention_id) {
        this.id = id;
        this.Tasks_id = Tasks_id;
        this.Roles_id = Roles_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes the entity count as detached.
        myDao = daoSession != null ? daoSession.getTasksHaveRolesDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTasks_id() {
        return Tasks_id;
    }

    public void setTasks_id(Long Tasks_id) {
        this.Tasks_id = Tasks_id;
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
    public Tasks getTasks() {
        Long __key = this.Tasks_id;
        // For example, after setTasks_id(7) when tasks was resolved for 3, the keys differ and the
        // task with id 7 is loaded. A null Tasks_id never counts as resolved, so every call with
        // it repeats the detached check and the load.
        if (tasks__resolvedKey == null || !tasks__resolvedKey.equals(__key)) {
            __throwIfDetached();
            TasksDao targetDao = daoSession.getTasksDao();
            // The load runs outside the lock; only the paired assignment of object and resolved
            // key is synchronized, so those two always match.
            Tasks tasksNew = targetDao.load(__key);
            synchronized (this) {
                tasks = tasksNew;
            	tasks__resolvedKey = __key;
            }
        }
        return tasks;
    }

    public void setTasks(Tasks tasks) {
        synchronized (this) {
            this.tasks = tasks;
            // Setting the object also sets the foreign key from its id and marks it resolved, so
            // the next getTasks returns it without a query.
            Tasks_id = tasks == null ? null : tasks.getId();
            tasks__resolvedKey = Tasks_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Roles getRoles() {
        Long __key = this.Roles_id;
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
            Roles_id = roles == null ? null : roles.getId();
            roles__resolvedKey = Roles_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same staleness test as getTasks, keyed on convention_id.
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
        // __throwIfDetached raises DaoException first, so myDao is non-null by the time it is used
        // here.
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
        // myDao stays null until __setDaoSession runs with a session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
