/*
 * Holds one row of the "exhibitors" table as plain fields. Once a DAO has attached it through
 * __setDaoSession, it loads its Convention, its document link rows and its category link rows
 * through that session on first use. The convention is cached together with the key it was loaded
 * for, so changing convention_id makes the next getConvention call reload. The two lists stay
 * cached until their reset method sets them back to null. delete, update, refresh and every first
 * relation load need an attached entity and otherwise throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "exhibitors".
 */
public class Exhibitor implements Id {

    /**
     * Primitive key, so it is never null; an exhibitor built with the no-arg constructor carries 0
     * until ExhibitorDao writes the row id back after insert.
     */
    private long id;
    private String name;
    private String description;
    private String picturelink;
    private String weblink;
    private String goods;
    private String deeplink;
    private String deeplink_label;
    private String address;
    /**
     * Coordinates are kept as text, exactly as their TEXT columns hold them; nothing here parses
     * them into numbers.
     */
    private String latitude;
    private String longitude;
    /**
     * Nullable Boolean, so an unset flag round-trips as SQL NULL rather than turning into false.
     */
    private Boolean favorite;
    private Boolean needSync;
    /**
     * Foreign key into the convention table; null means no convention and is stored as NULL.
     */
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ExhibitorDao myDao;

    private Convention convention;
    /**
     * Key the cached convention was loaded or set for; getConvention compares it with
     * convention_id to decide whether the cache is stale.
     */
    private transient Long convention__resolvedKey;

    /**
     * Null means not loaded yet; the getter fills it from the link table on first use.
     */
    private List<ExhibitorHaveDocument> haveDocument;
    private List<ExhibitorHaveExhibitorCategory> haveExhibitorCategory;

    public Exhibitor() {
    }

    public Exhibitor(long id) {
        this.id = id;
    }

    /**
     * Argument order follows the table's column order, which is how ExhibitorDao.readEntity fills
     * every field in one call.
     */
    public Exhibitor(long id, String name, String description, String picturelink, String weblink, String goods, String deeplink, String deeplink_label, String address, String latitude, String longitude, Boolean favorite, Boolean needSync, Long convention_id) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.picturelink = picturelink;
        this.weblink = weblink;
        this.goods = goods;
        this.deeplink = deeplink;
        this.deeplink_label = deeplink_label;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.favorite = favorite;
        this.needSync = needSync;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null, and myDao is what
        // __throwIfDetached checks.
        myDao = daoSession != null ? daoSession.getExhibitorDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicturelink() {
        return picturelink;
    }

    public void setPicturelink(String picturelink) {
        this.picturelink = picturelink;
    }

    public String getWeblink() {
        return weblink;
    }

    public void setWeblink(String weblink) {
        this.weblink = weblink;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDeeplink_label() {
        return deeplink_label;
    }

    public void setDeeplink_label(String deeplink_label) {
        this.deeplink_label = deeplink_label;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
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
        // The key is read once, so the comparison and the load below use the same value.
        Long __key = this.convention_id;
        // Reloads when nothing is cached yet or the key changed since the last load; for example,
        // a cached key of 3 with convention_id now 5 loads convention 5. With convention_id null
        // the resolved key also stays null, so every call takes this branch and goes back to the
        // DAO.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load runs unlocked; object and key are then written together under the same lock
            // setConvention uses, so the two writers never leave a mismatched pair.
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
            // Keeps the foreign key and the resolved key equal to the new object's id, so the next
            // getConvention returns it without a query; passing null clears both.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExhibitorHaveDocument> getHaveDocument() {
        // The query runs outside the lock. If two threads race, both query, but only the first
        // result is stored and both return that stored list.
        if (haveDocument == null) {
            __throwIfDetached();
            ExhibitorHaveDocumentDao targetDao = daoSession.getExhibitorHaveDocumentDao();
            // Loads the link rows whose exhibitor reference equals this id.
            List<ExhibitorHaveDocument> haveDocumentNew = targetDao._queryExhibitor_HaveDocument(id);
            synchronized (this) {
                if(haveDocument == null) {
                    haveDocument = haveDocumentNew;
                }
            }
        }
        return haveDocument;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveDocument() {
        haveDocument = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExhibitorHaveExhibitorCategory> getHaveExhibitorCategory() {
        // Works like getHaveDocument: lazy loading where the first stored result wins, here over
        // the category link rows for this id.
        if (haveExhibitorCategory == null) {
            __throwIfDetached();
            ExhibitorHaveExhibitorCategoryDao targetDao = daoSession.getExhibitorHaveExhibitorCategoryDao();
            List<ExhibitorHaveExhibitorCategory> haveExhibitorCategoryNew = targetDao._queryExhibitor_HaveExhibitorCategory(id);
            synchronized (this) {
                if(haveExhibitorCategory == null) {
                    haveExhibitorCategory = haveExhibitorCategoryNew;
                }
            }
        }
        return haveExhibitorCategory;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveExhibitorCategory() {
        haveExhibitorCategory = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checks attachment first, so a detached entity fails with DaoException rather than on the
        // null myDao.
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
        // Only myDao is tested; getConvention and the list getters also use daoSession, which
        // __setDaoSession sets at the same time.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
