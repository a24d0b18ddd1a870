/*
 * Holds one row of the notification table as nullable fields and, once NotificationsDao attaches
 * it, resolves its convention and its NotificationsHaveUserGroup rows through the session. The DAO
 * builds it from a cursor and then calls __setDaoSession. Without that call, every active method
 * and every relation getter that must query throws DaoException. The convention link caches the
 * object together with the key it was loaded for and reloads when convention_id moves away from
 * that key. The user-group list stays cached until resetHaveUserGroup clears it.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "notification".
 */
public class Notifications {

    /**
     * Primary key. The DAO overwrites it with the database row id after insert, and
     * getHaveUserGroup queries by it.
     */
    private Long notification_id;
    private Long unix_ts;
    private String type;
    private String title;
    private String message;
    private String image;
    private String link;
    /**
     * Stored as 1 or 0; null remains a third, unknown state.
     */
    private Boolean deleted;
    private String version;
    private String reference_id;
    private String key;
    private String json;
    private String read_ts;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NotificationsDao myDao;

    private Convention convention;
    /**
     * Key the cached convention was loaded for. Null forces a load on the next getConvention.
     */
    private transient Long convention__resolvedKey;

    /**
     * Null means not loaded yet. Once filled, the list is kept until resetHaveUserGroup, even if
     * notification_id changes afterwards.
     */
    private List<NotificationsHaveUserGroup> haveUserGroup;

    public Notifications() {
    }

    public Notifications(Long notification_id) {
        this.notification_id = notification_id;
    }

    public Notifications(Long notification_id, Long unix_ts, String type, String title, String message, String image, String link, Boolean deleted, String version, String reference_id, String key, String json, String read_ts, Long convention_id) {
        this.notification_id = notification_id;
        this.unix_ts = unix_ts;
        this.type = type;
        this.title = title;
        this.message = message;
        this.image = image;
        this.link = link;
        this.deleted = deleted;
        this.version = version;
        this.reference_id = reference_id;
        this.key = key;
        this.json = json;
        this.read_ts = read_ts;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity.
        myDao = daoSession != null ? daoSession.getNotificationsDao() : null;
    }

    public Long getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(Long notification_id) {
        this.notification_id = notification_id;
    }

    public Long getUnix_ts() {
        return unix_ts;
    }

    public void setUnix_ts(Long unix_ts) {
        this.unix_ts = unix_ts;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReference_id() {
        return reference_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getRead_ts() {
        return read_ts;
    }

    public void setRead_ts(String read_ts) {
        this.read_ts = read_ts;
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
        // Reloads when nothing is resolved or convention_id differs from the resolved key. For
        // example, with key 3 resolved and the field then set to 4, the next call loads 4. With a
        // null convention_id the test stays true, so each call queries and needs the entity
        // attached.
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
            // If the passed object has no id yet, both fields become null, so the next
            // getConvention queries the DAO instead of returning the object just set.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<NotificationsHaveUserGroup> getHaveUserGroup() {
        // Checked without the lock first, so a list already loaded is returned without querying;
        // the query itself runs outside the lock.
        if (haveUserGroup == null) {
            __throwIfDetached();
            NotificationsHaveUserGroupDao targetDao = daoSession.getNotificationsHaveUserGroupDao();
            List<NotificationsHaveUserGroup> haveUserGroupNew = targetDao._queryNotifications_HaveUserGroup(notification_id);
            synchronized (this) {
                // Checked again under the lock: if two threads both queried, the first list stored
                // wins and the other result is dropped.
                if(haveUserGroup == null) {
                    haveUserGroup = haveUserGroupNew;
                }
            }
        }
        return haveUserGroup;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveUserGroup() {
        // synchronized matches the lock used when storing the list. The next getHaveUserGroup
        // queries again with the current notification_id.
        haveUserGroup = null;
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
        // myDao is non-null only after __setDaoSession has been given a session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
