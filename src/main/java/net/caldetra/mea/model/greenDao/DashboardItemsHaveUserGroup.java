/*
 * greenDAO entity for one link row that ties a dashboard item to a user group inside a convention.
 * It stores three foreign-key ids, and each has a related object that is loaded lazily and cached
 * together with the key it was loaded for. Relation loads and the delete, update and refresh calls
 * need an attached session from __setDaoSession, or they throw DaoException. Setting a related
 * object also sets its id and marks it resolved, so no query follows.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

public class DashboardItemsHaveUserGroup {
    private Long id;

    private Long DashboardItems_id;
    private DashboardItems DashboardItems;

    private Long UserGroup_id;
    private UserGroup UserGroup;

    private Long convention_id;
    private Convention convention;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DashboardItemsHaveUserGroupDao myDao;

    /**
     * Key that the cached DashboardItems was loaded for. While it is null, the next getter call
     * queries the DAO.
     */
    private transient Long DashboardItems__resolvedKey;

    private transient Long UserGroup__resolvedKey;

    private transient Long convention__resolvedKey;

    public DashboardItemsHaveUserGroup() {
    }

    public DashboardItemsHaveUserGroup(Long id) {
        this.id = id;
    }

    /**
     * Builds a row from raw keys only. The related objects stay unresolved until their getters
     * run.
     */
    public DashboardItemsHaveUserGroup(Long id, Long DashboardItems_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.DashboardItems_id = DashboardItems_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null, so every later relation load or
        // active call throws.
        myDao = daoSession != null ? daoSession.getDashboardItemsHaveUserGroupDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDashboardItems_id() {
        return this.DashboardItems_id;
    }

    public void setDashboardItems_id(Long DashboardItems_id) {
        this.DashboardItems_id = DashboardItems_id;
    }

    public Long getUserGroup_id() {
        return this.UserGroup_id;
    }

    public void setUserGroup_id(Long UserGroup_id) {
        this.UserGroup_id = UserGroup_id;
    }

    public Long getConvention_id() {
        return this.convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public DashboardItems getDashboardItems() {
        Long __key = this.DashboardItems_id;
        // Reload when nothing is cached or the id has changed since the last load. For example, if
        // the cached key is 5 and setDashboardItems_id(7) is called, the next call loads 7. A null
        // id never matches, so each call goes back to the DAO.
        if (DashboardItems__resolvedKey == null || !DashboardItems__resolvedKey.equals(__key)) {
            __throwIfDetached();
            DashboardItemsDao targetDao = daoSession.getDashboardItemsDao();
            DashboardItems DashboardItemsNew = targetDao.load(__key);
            // The load runs outside the lock. The lock only makes the object and its key change
            // together.
            synchronized (this) {
                DashboardItems = DashboardItemsNew;
                DashboardItems__resolvedKey = __key;
            }
        }
        return DashboardItems;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDashboardItems(DashboardItems DashboardItems) {
        synchronized (this) {
            this.DashboardItems = DashboardItems;
            // Copies the target's id and marks it resolved, so the getter returns this object
            // without a query. A target that has not been saved yet gives a null id here.
            DashboardItems_id = DashboardItems == null ? null : DashboardItems.getDashboardItemId();
            DashboardItems__resolvedKey = DashboardItems_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        Long __key = this.UserGroup_id;
        // Same caching rule as for DashboardItems, with its own resolved key, so the three
        // relations refresh independently.
        if (UserGroup__resolvedKey == null || !UserGroup__resolvedKey.equals(__key)) {
            __throwIfDetached();
            UserGroupDao targetDao = daoSession.getUserGroupDao();
            UserGroup UserGroupNew = targetDao.load(__key);
            synchronized (this) {
                UserGroup = UserGroupNew;
                UserGroup__resolvedKey = __key;
            }
        }
        return UserGroup;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setUserGroup(UserGroup UserGroup) {
        synchronized (this) {
            this.UserGroup = UserGroup;
            UserGroup_id = UserGroup == null ? null : UserGroup.getId();
            UserGroup__resolvedKey = UserGroup_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Like the other to-one getters, this one throws when detached, even if only the cached
        // object is wanted after an id change.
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

    /** called by internal mechanisms, do not call yourself. */
    public void setConvention(Convention convention) {
        synchronized (this) {
            this.convention = convention;
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        // __throwIfDetached has already ensured that myDao is set.
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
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
     * An entity is attached only once a non-null session has been given. Entities built by hand
     * start detached.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
