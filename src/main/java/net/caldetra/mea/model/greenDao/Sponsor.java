/*
 * Holds one row of the sponsors table as a plain object and lazily resolves its links to a
 * SponsorCategory and a Convention through the DaoSession that SponsorDao.attachEntity hands over
 * via __setDaoSession. Each to-one link pairs a raw foreign key field with a cached object and the
 * key that object was loaded for. A getter reloads only when the raw key no longer equals that
 * remembered key, and the object setters keep all three values in step. delete, update and refresh
 * forward to the attached SponsorDao and throw DaoException on an entity that has no DAO.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "sponsors".
 */
public class Sponsor implements Id {

    /**
     * Primitive key, so a new entity reports 0 until it is set or until
     * SponsorDao.updateKeyAfterInsert writes the SQLite row id back.
     */
    private long id;
    private String title;
    private String link;
    private long sort;
    private String pic;
    /**
     * Raw foreign keys; null means no link, and SponsorDao.bindValues then leaves the column
     * unbound so it is stored as SQL NULL.
     */
    private Long sponsorCategory_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SponsorDao myDao;

    /**
     * Cached target of the link, valid only while sponsorCategory__resolvedKey equals
     * sponsorCategory_id.
     */
    private SponsorCategory sponsorCategory;
    /**
     * Key the cached sponsorCategory was loaded for; it is compared with sponsorCategory_id on
     * every get, so changing the raw id forces a fresh load.
     */
    private transient Long sponsorCategory__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public Sponsor() {
    }

    public Sponsor(long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order that SponsorDao.readEntity reads from a cursor.
     */
    public Sponsor(long id, String title, String link, long sort, String pic, Long sponsorCategory_id, Long convention_id) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.sort = sort;
        this.pic = pic;
        this.sponsorCategory_id = sponsorCategory_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and the active operations below
        // throw.
        myDao = daoSession != null ? daoSession.getSponsorDao() : null;
    }

    /**
     * Satisfies Id with the primitive key, so an unsaved sponsor returns 0.
     */
    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Long getSponsorCategory_id() {
        return sponsorCategory_id;
    }

    public void setSponsorCategory_id(Long sponsorCategory_id) {
        this.sponsorCategory_id = sponsorCategory_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public SponsorCategory getSponsorCategory() {
        Long __key = this.sponsorCategory_id;
        // Example: the cache holds key 3 and setSponsorCategory_id(5) is called, so the keys
        // differ and category 5 is loaded; a null raw id leaves the remembered key null, so every
        // call goes back to the DAO.
        if (sponsorCategory__resolvedKey == null || !sponsorCategory__resolvedKey.equals(__key)) {
            __throwIfDetached();
            SponsorCategoryDao targetDao = daoSession.getSponsorCategoryDao();
            // The load runs outside the lock; only publishing the object and its key is
            // synchronized, so readers never see one without the other.
            SponsorCategory sponsorCategoryNew = targetDao.load(__key);
            synchronized (this) {
                sponsorCategory = sponsorCategoryNew;
            	sponsorCategory__resolvedKey = __key;
            }
        }
        return sponsorCategory;
    }

    public void setSponsorCategory(SponsorCategory sponsorCategory) {
        synchronized (this) {
            this.sponsorCategory = sponsorCategory;
            // Takes the id from the object itself so the raw key, the cached object and the
            // remembered key agree, and the next getSponsorCategory returns this object without a
            // query.
            sponsorCategory_id = sponsorCategory == null ? null : sponsorCategory.getId();
            sponsorCategory__resolvedKey = sponsorCategory_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same reload rule as getSponsorCategory, keyed on convention_id instead.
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
        // Checking myDao first turns a call on a detached entity into a DaoException rather than a
        // NullPointerException.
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
