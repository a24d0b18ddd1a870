/*
 * Holds one row of the CustomPage table: a page key, a page name and a data text, tied to a
 * convention through convention_id. A DAO hands the entity a session through __setDaoSession. That
 * session enables delete, update, refresh and the lazy getConvention lookup. An entity that was
 * only built with a constructor throws DaoException on those calls. The convention field is a
 * cache keyed by convention__resolvedKey, so changing convention_id makes the next getConvention
 * reload the row from ConventionDao.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "CustomPage".
 */
public class CustomPage {

    /**
     * Primitive long, so a page that was never given an id reads as 0, not null.
     */
    private long page_id;
    private String page_key;
    private String page_name;
    private String data;
    /**
     * Nullable foreign key to the convention; getConvention compares it with
     * convention__resolvedKey to decide whether the cached Convention is stale.
     */
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CustomPageDao myDao;

    private Convention convention;
    /**
     * The convention_id value that the cached convention belongs to. Null means no lookup has been
     * done yet. It is transient, so it is not serialized with the entity.
     */
    private transient Long convention__resolvedKey;

    public CustomPage() {
    }

    public CustomPage(String page_key) {
        this.page_key = page_key;
    }

    public CustomPage(long page_id, String page_key, String page_name, String data, Long convention_id) {
        this.page_id = page_id;
        this.page_key = page_key;
        this.page_name = page_name;
        this.data = data;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and every call guarded by
        // __throwIfDetached then throws.
        myDao = daoSession != null ? daoSession.getCustomPageDao() : null;
    }

    public long getPage_id() {
        return page_id;
    }

    public void setPage_id(long page_id) {
        this.page_id = page_id;
    }

    /** Not-null value. */
    public String getPage_key() {
        return page_key;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setPage_key(String page_key) {
        this.page_key = page_key;
    }

    /** Not-null value. */
    public String getPage_name() {
        return page_name;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    /** Not-null value. */
    public String getData() {
        return data;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setData(String data) {
        this.data = data;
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
        // Reloads when nothing has been resolved yet or when convention_id changed since the last
        // load. For example, if the entity was resolved for 5 and then set to 7, the keys differ
        // and it reloads, while a second call with 7 returns the cache.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            // Precondition for a reload: the entity must be attached, because daoSession is needed
            // to reach ConventionDao.
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The database load runs outside the lock; only the paired write of object and key is
            // locked, so another thread never sees a Convention alongside a key from a different
            // load.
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
            // Keeps the id and the resolved key in step with the new object so the next
            // getConvention returns it without a query. Passing null clears the foreign key as
            // well.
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
        // myDao is null both before any DAO attaches the entity and after __setDaoSession(null).
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
