/*
 * Holds one CONTEXT_HINT row as a mutable object. Once a DAO session is attached, it lazily loads
 * its linked Convention and its ContextHintHaveUserGroup rows. ContextHintDao builds instances
 * from cursor rows and calls __setDaoSession when attaching them. Until that happens, the relation
 * getters and delete, update and refresh throw DaoException. The Convention is cached together
 * with the key it was loaded for, so changing convention_id makes the next getConvention reload
 * it. The join-row list is kept until resetHaveUserGroup clears it.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "CONTEXT_HINT".
 */
public class ContextHint implements Id {

    /**
     * Primary key, held as a primitive, so it is 0 rather than null until a value is assigned.
     */
    private long id;
    private Long start;
    private Long end;
    private Long last_access_ts;
    private Integer cooldown;
    private String target;
    private String teaser;
    private Boolean sticky;
    private Boolean exit;
    /**
     * Required foreign key, stored in a NOT NULL column;
     * ContextHintDao._queryBeaconRegion_ContextHintList selects hints by this value.
     */
    private long regionID;
    /**
     * Nullable key of the linked Convention; getConvention compares it with
     * convention__resolvedKey to decide whether the cached object is stale.
     */
    private Long convention_id;

    private Convention convention;
    /**
     * Key that the cached convention was loaded or set for; null means nothing has been resolved
     * yet.
     */
    private transient Long convention__resolvedKey;

    private transient DaoSession daoSession;
    /**
     * Assigned only through __setDaoSession; null marks the entity as detached, which
     * __throwIfDetached checks.
     */
    private transient ContextHintDao myDao;

    /**
     * Lazily filled cache of join rows whose ContextHint_id equals this id; null means not loaded
     * yet or reset.
     */
    private List<ContextHintHaveUserGroup> haveUserGroup;

    public ContextHint() {
    }

    public ContextHint(long id) {
        this.id = id;
    }

    /**
     * Full-row constructor used by ContextHintDao.readEntity; the argument order matches table
     * columns 0 to 10.
     */
    public ContextHint(long id, Long start, Long end, Long last_access_ts, Integer cooldown, String target, String teaser, Boolean sticky, Boolean exit, long regionID, Long convention_id) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.last_access_ts = last_access_ts;
        this.cooldown = cooldown;
        this.target = target;
        this.teaser = teaser;
        this.sticky = sticky;
        this.exit = exit;
        this.regionID = regionID;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, so later relation loads and delete, update or refresh
        // throw.
        myDao = daoSession != null ? daoSession.getContextHintDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Long getEnd() {
        return end;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public Long getLast_access_ts() {
        return last_access_ts;
    }

    public void setLast_access_ts(Long last_access_ts) {
        this.last_access_ts = last_access_ts;
    }

    public Integer getCooldown() {
        return cooldown;
    }

    public void setCooldown(Integer cooldown) {
        this.cooldown = cooldown;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public Boolean getSticky() {
        return sticky;
    }

    public void setSticky(Boolean sticky) {
        this.sticky = sticky;
    }

    public Boolean getExit() {
        return exit;
    }

    public void setExit(Boolean exit) {
        this.exit = exit;
    }

    public long getRegionID() {
        return regionID;
    }

    public void setRegionID(long regionID) {
        this.regionID = regionID;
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
        // Reloads when nothing is cached or the key changed since the last load, e.g. resolved key
        // 7 while convention_id is now 9. A null convention_id with a null resolved key also takes
        // this branch, so that case looks up again on every call.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // Only the assignment is locked; the load itself runs unlocked, so concurrent callers
            // may each load, and the last write wins.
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
            // Keeps the foreign key and the resolved key in step with the given object, so the
            // next getConvention returns it without a database load; null clears all three.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ContextHintHaveUserGroup> getHaveUserGroup() {
        // The query uses the id current at first load, so changing id afterwards leaves the old
        // list in place until resetHaveUserGroup is called.
        if (haveUserGroup == null) {
            __throwIfDetached();
            ContextHintHaveUserGroupDao targetDao = daoSession.getContextHintHaveUserGroupDao();
            List<ContextHintHaveUserGroup> haveUserGroupNew = targetDao._queryContextHint_HaveUserGroup(id);
            synchronized (this) {
                // Rechecked under the lock so that when two threads query at once, the list stored
                // first is kept.
                if(haveUserGroup == null) {
                    haveUserGroup = haveUserGroupNew;
                }
            }
        }
        return haveUserGroup;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveUserGroup() {
        // The list is never refreshed by itself; after join rows for this hint are added or
        // removed, call this so the next getHaveUserGroup queries again.
        haveUserGroup = null;
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Guards every operation that needs the DAO; myDao is non-null only after __setDaoSession
     * received a session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
