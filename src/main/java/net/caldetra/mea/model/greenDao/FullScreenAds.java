/*
 * Holds one full-screen ad row (image, alt text, link and owning convention key) and, once its DAO
 * attaches it through __setDaoSession, lazily resolves its Convention and forwards delete, update
 * and refresh to that DAO. The convention_id column and the cached Convention object are kept in
 * step by comparing convention_id with the key last resolved. Any call that needs the DAO throws
 * DaoException while the entity is detached.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "FULL_SCREEN_ADS".
 */
public class FullScreenAds implements Id {

    private long id;
    private String image;
    private String alt_text;
    private String link;
    /**
     * Nullable, so a row may belong to no convention; getConvention loads by this key.
     */
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FullScreenAdsDao myDao;

    private Convention convention;
    /**
     * Key that the cached convention was loaded or set for; while it is null, the first
     * getConvention always queries.
     */
    private transient Long convention__resolvedKey;

    public FullScreenAds() {
    }

    public FullScreenAds(long id) {
        this.id = id;
    }

    public FullScreenAds(long id, String image, String alt_text, String link, Long convention_id) {
        this.id = id;
        this.image = image;
        this.alt_text = alt_text;
        this.link = link;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao too, which makes the entity detached again.
        myDao = daoSession != null ? daoSession.getFullScreenAdsDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAlt_text() {
        return alt_text;
    }

    public void setAlt_text(String alt_text) {
        this.alt_text = alt_text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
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
        // Reloads whenever convention_id has changed since the last resolution: resolved for 5,
        // then setConvention_id(7), so 5 differs from 7 and the next call loads key 7. Only this
        // path needs the session; a cached hit also works while detached.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load runs outside the lock, and only the two fields are written together, so the
            // cached object and its key are always set as a pair.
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
            // A null convention also clears the foreign key; setting the resolved key to the same
            // value lets the next getConvention return this object without a query.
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
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
