/*
 * Holds one row that links a notification, a user group and a convention by their ids, and turns
 * each id into its related object on demand. Each to-one getter loads the target through the
 * DaoSession and caches it together with the key it was loaded for. Changing an id through a plain
 * setter therefore makes the next get reload the object. The object setters write both the object
 * and its id. Relation loads, delete, update and refresh all need __setDaoSession to have been
 * called with a non-null session first, or they throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "Notifications_have_UserGroup".
 */
public class NotificationsHaveUserGroup {

    private Long id;
    /**
     * These nullable ids are the foreign keys; the relation getters compare them with the matching
     * resolvedKey fields to decide whether a cached object still fits.
     */
    private Long Notifications_id;
    private Long UserGroup_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NotificationsHaveUserGroupDao myDao;

    private Notifications notifications;
    /**
     * Holds the key the cached notifications object was loaded or set for; null means nothing has
     * been resolved yet, and the field is transient like the other resolver state.
     */
    private transient Long notifications__resolvedKey;

    private UserGroup userGroup;
    private transient Long userGroup__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public NotificationsHaveUserGroup() {
    }

    public NotificationsHaveUserGroup(Long id) {
        this.id = id;
    }

    public NotificationsHaveUserGroup(Long id, Long Notifications_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.Notifications_id = Notifications_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The Dao comes from the same session, so myDao and daoSession are always set or cleared
        // together; __throwIfDetached checks only myDao, but the getters then rely on daoSession.
        myDao = daoSession != null ? daoSession.getNotificationsHaveUserGroupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNotifications_id() {
        return Notifications_id;
    }

    public void setNotifications_id(Long Notifications_id) {
        this.Notifications_id = Notifications_id;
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
    public Notifications getNotifications() {
        Long __key = this.Notifications_id;
        // Reloads when nothing has been resolved yet or the id has changed since the last load.
        // For example, if the cache was resolved for 5 and Notifications_id is now 7, 7 is loaded.
        // A null id leaves resolvedKey null, so every call repeats the load.
        if (notifications__resolvedKey == null || !notifications__resolvedKey.equals(__key)) {
            __throwIfDetached();
            NotificationsDao targetDao = daoSession.getNotificationsDao();
            // The load runs outside the lock; only the two assignments below are synchronized, so
            // the object and its key always change together.
            Notifications notificationsNew = targetDao.load(__key);
            synchronized (this) {
                notifications = notificationsNew;
            	notifications__resolvedKey = __key;
            }
        }
        return notifications;
    }

    public void setNotifications(Notifications notifications) {
        synchronized (this) {
            this.notifications = notifications;
            // Keeps the id in step with the object and marks it resolved, so the next
            // getNotifications returns this object without a load; passing null clears the object,
            // the id and the key.
            Notifications_id = notifications == null ? null : notifications.getNotification_id();
            notifications__resolvedKey = Notifications_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        Long __key = this.UserGroup_id;
        if (userGroup__resolvedKey == null || !userGroup__resolvedKey.equals(__key)) {
            __throwIfDetached();
            UserGroupDao targetDao = daoSession.getUserGroupDao();
            UserGroup userGroupNew = targetDao.load(__key);
            synchronized (this) {
                userGroup = userGroupNew;
            	userGroup__resolvedKey = __key;
            }
        }
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        synchronized (this) {
            this.userGroup = userGroup;
            // Same pattern as setNotifications, except the id comes from UserGroup.getId.
            UserGroup_id = userGroup == null ? null : userGroup.getId();
            userGroup__resolvedKey = UserGroup_id;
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
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails before touching the Dao if the entity was never attached or was given a null
        // session.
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
