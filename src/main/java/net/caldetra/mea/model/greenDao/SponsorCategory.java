/*
 * Holds one row of the sponsorcategory table and lazily resolves both its to-one Convention and
 * its to-many list of Sponsors through the DaoSession that SponsorCategoryDao.attachEntity
 * supplies. The Convention is reloaded whenever convention_id no longer equals the key it was last
 * resolved for. The sponsor list is fetched once through SponsorDao by this category's id and then
 * kept until resetSponsorList clears it. Relation loads and the active operations need an attached
 * entity and otherwise throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "sponsorcategory".
 */
public class SponsorCategory implements Id {

    /**
     * Primitive key; getSponsorList matches it against Sponsor.sponsorCategory_id, so an unsaved
     * category (id 0) asks for sponsors whose category is 0.
     */
    private long id;
    private String categoryName;
    private long categoryPosition;
    private String display;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SponsorCategoryDao myDao;

    private Convention convention;
    /**
     * Remembers which convention_id the cached convention belongs to; while it is null, the next
     * getConvention always loads.
     */
    private transient Long convention__resolvedKey;

    /**
     * Null means not yet loaded; once loaded it stays fixed, even if matching sponsor rows change
     * in the database, until resetSponsorList.
     */
    private List<Sponsor> sponsorList;

    public SponsorCategory() {
    }

    public SponsorCategory(long id) {
        this.id = id;
    }

    /**
     * Argument order matches the cursor column order that SponsorCategoryDao.readEntity reads.
     */
    public SponsorCategory(long id, String categoryName, long categoryPosition, String display, Long convention_id) {
        this.id = id;
        this.categoryName = categoryName;
        this.categoryPosition = categoryPosition;
        this.display = display;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSponsorCategoryDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getCategoryPosition() {
        return categoryPosition;
    }

    public void setCategoryPosition(long categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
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
        // Example: with convention_id 7 and a remembered key of 7, the cached object is returned
        // without a query; after setConvention_id(8) the keys differ and convention 8 is loaded.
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
            // Keeps the raw id and the remembered key equal to the given object's id, so the next
            // get does not reload.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Sponsor> getSponsorList() {
        if (sponsorList == null) {
            __throwIfDetached();
            SponsorDao targetDao = daoSession.getSponsorDao();
            // The query runs outside the lock, so two threads may both query; the inner null check
            // keeps whichever list was stored first and drops the other.
            List<Sponsor> sponsorListNew = targetDao._querySponsorCategory_SponsorList(id);
            synchronized (this) {
                if(sponsorList == null) {
                    sponsorList = sponsorListNew;
                }
            }
        }
        return sponsorList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSponsorList() {
        // Uses the same monitor as the store in getSponsorList, so a reset and a store cannot
        // interleave.
        sponsorList = null;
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
