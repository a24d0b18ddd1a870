/*
 * greenDAO entity for one BEACON_REGION row. Besides the plain columns, it holds a to-one
 * convention relation, resolved and cached as in Answer. It also holds a to-many list of
 * ContextHint rows, fetched through ContextHintDao by this region's id. Both relations and the
 * delete, update and refresh shortcuts need the session that __setDaoSession installs; without it
 * they throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "BEACON_REGION".
 */
public class BeaconRegion implements Id {

    private long id;
    private String name;
    private String uuid;
    /**
     * major, minor and trackable are boxed, so each may be null when the row has no value.
     */
    private Integer major;
    private Integer minor;
    private Boolean trackable;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BeaconRegionDao myDao;

    private Convention convention;
    /**
     * Key the cached convention belongs to; after setConvention_id it differs from convention_id,
     * which triggers a reload.
     */
    private transient Long convention__resolvedKey;

    /**
     * null means the list is not loaded yet; resetContextHintList puts it back into that state.
     */
    private List<ContextHint> contextHintList;

    public BeaconRegion() {
    }

    public BeaconRegion(long id) {
        this.id = id;
    }

    public BeaconRegion(long id, String name, String uuid, Integer major, Integer minor, Boolean trackable, Long convention_id) {
        this.id = id;
        this.name = name;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.trackable = trackable;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBeaconRegionDao() : null;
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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getMajor() {
        return major;
    }

    public void setMajor(Integer major) {
        this.major = major;
    }

    public Integer getMinor() {
        return minor;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public Boolean getTrackable() {
        return trackable;
    }

    public void setTrackable(Boolean trackable) {
        this.trackable = trackable;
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
        // A changed convention_id, for example from 3 to 7, makes the next call load convention 7.
        // A null id never counts as resolved, so it is looked up on each call.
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
            // Object, foreign key and resolved key are set together under one lock, so no query
            // follows; passing null clears them all.
            this.convention = convention;
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ContextHint> getContextHintList() {
        if (contextHintList == null) {
            __throwIfDetached();
            ContextHintDao targetDao = daoSession.getContextHintDao();
            // The hints are queried by this region's id outside the lock, so the database work
            // does not block other callers.
            List<ContextHint> contextHintListNew = targetDao._queryBeaconRegion_ContextHintList(id);
            synchronized (this) {
                // Checked again under the lock: if another thread stored a list first, that list
                // is kept and this result is dropped, so every caller sees one instance.
                if(contextHintList == null) {
                    contextHintList = contextHintListNew;
                }
            }
        }
        return contextHintList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetContextHintList() {
        // Synchronized, so clearing cannot interleave with the store in getContextHintList.
        contextHintList = null;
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
        // myDao stays null until __setDaoSession receives a non-null session, so a BeaconRegion
        // built with new stays detached until the DAO attaches it.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
