/*
 * Holds one rating row (rate, user, event, sync flag) and a to-one link to a Convention through
 * convention_id. After a DAO hands it a session through __setDaoSession, getConvention loads the
 * Convention on demand and caches it against the key it was loaded for, and delete, update and
 * refresh forward to the session's EventRatingDao. Without a session those calls throw
 * DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

public class EventRating {

    private Long id;
    private Integer rate;
    private String userId;
    private Long eventId;
    private Boolean needSync;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventRatingDao myDao;

    private Convention convention;
    /**
     * Key for which convention was last loaded or set; getConvention reloads whenever
     * convention_id no longer equals it.
     */
    private transient Long convention__resolvedKey;

    public EventRating() {
    }

    public EventRating(Long id) {
        this.id = id;
    }

    public EventRating(Long id, Integer rate, String userId, Long eventId, Boolean needSync, Long convention_id) {
        this.id = id;
        this.rate = rate;
        this.userId = userId;
        this.eventId = eventId;
        this.needSync = needSync;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes the entity detached.
        myDao = daoSession != null ? daoSession.getEventRatingDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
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
        // A changed key forces a reload: with resolvedKey 3 and convention_id set to 5, 3 does not
        // equal 5, so the Convention for 5 is loaded; a null resolved key always triggers a
        // lookup.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            // Loading needs the session, so a detached entity throws here.
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The lookup runs outside the lock; only the paired assignment is synchronized so the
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
            // Id and cached key are set together, so the next getConvention returns this object
            // without a query; a null convention also clears the id.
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
        // myDao is null until a non-null session is set, so this guards every active operation
        // before myDao is used.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
