/*
 * Represents one row linking a menu item, a user group and a convention through nullable ids. Each
 * to-one getter loads its target through the DaoSession and caches it along with the id it was
 * loaded for, reloading when the id field has changed since then. Each relation setter sets the
 * object, the id and the cached key together, so the next get uses the cache. __setDaoSession
 * attaches the entity. Without a session, delete, update, refresh and any getter that needs a load
 * throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity linking a menu item to a user group within a convention.
 */
public class MenuItemsHaveUserGroup {

    private Long id;
    private Long MenuItems_id;
    private Long UserGroup_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * This is null while the entity is detached, and __throwIfDetached tests exactly this field.
     */
    private transient MenuItemsHaveUserGroupDao myDao;

    private MenuItems MenuItems;
    /**
     * This records the id the cached MenuItems was loaded for. It is transient like the session,
     * so it is not serialized.
     */
    private transient Long MenuItems__resolvedKey;

    private UserGroup UserGroup;
    private transient Long UserGroup__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public MenuItemsHaveUserGroup() {
    }

    public MenuItemsHaveUserGroup(Long id) {
        this.id = id;
    }

    public MenuItemsHaveUserGroup(Long id, Long MenuItems_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.MenuItems_id = MenuItems_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity by clearing myDao as well.
        myDao = daoSession != null ? daoSession.getMenuItemsHaveUserGroupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMenuItems_id() {
        return MenuItems_id;
    }

    public void setMenuItems_id(Long MenuItems_id) {
        this.MenuItems_id = MenuItems_id;
    }

    public Long getUserGroup_id() {
        return UserGroup_id;
    }

    public void setUserGroup_id(Long UserGroup_id) {
        this.UserGroup_id = UserGroup_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public MenuItems getMenuItems() {
        Long __key = this.MenuItems_id;
        // For example, after a load for id 5, a call to setMenuItems_id(7) no longer matches, so
        // the next get reloads. A null id never matches, so each such call goes back to the DAO.
        if (MenuItems__resolvedKey == null || !MenuItems__resolvedKey.equals(__key)) {
            // A detached entity throws only when a load is needed. A cached match is returned
            // without a session.
            __throwIfDetached();
            MenuItemsDao targetDao = daoSession.getMenuItemsDao();
            MenuItems MenuItemsNew = targetDao.load(__key);
            // Only the assignment is locked, so the object and its key are updated together while
            // the load itself runs unlocked.
            synchronized (this) {
                MenuItems = MenuItemsNew;
            	MenuItems__resolvedKey = __key;
            }
        }
        return MenuItems;
    }

    public void setMenuItems(MenuItems MenuItems) {
        synchronized (this) {
            this.MenuItems = MenuItems;
            // For example, setting an item whose id is 9 sets both MenuItems_id and the resolved
            // key to 9, so getMenuItems returns it without a query. Null clears both.
            MenuItems_id = MenuItems == null ? null : MenuItems.getMenuItemId();
            MenuItems__resolvedKey = MenuItems_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        Long __key = this.UserGroup_id;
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

    public void setUserGroup(UserGroup UserGroup) {
        synchronized (this) {
            this.UserGroup = UserGroup;
            // The group's getId value becomes both the foreign id and the resolved key.
            UserGroup_id = UserGroup == null ? null : UserGroup.getId();
            UserGroup__resolvedKey = UserGroup_id;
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
            // The convention's getId value becomes both the foreign id and the resolved key.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The check runs before myDao is used, so a detached entity gets a DaoException instead of
        // a null dereference.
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
        // A null DAO means __setDaoSession has not run or was given null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
