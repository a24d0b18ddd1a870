/*
 * Holds one row of the days table: a day_date text tied to a convention, exposed through the Id
 * interface via getId. Once a DAO attaches a session with __setDaoSession, getConvention loads and
 * caches the owning Convention by convention_id. In the same way, getBlockList loads and caches
 * this day's Block rows through BlockDao. delete, update and refresh delegate to DayDao. On a
 * detached entity, the relation getters and these operations throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "days".
 */
public class Day implements Id {

    /**
     * Primitive long, so an unset id is 0; DayDao binds it on every insert instead of letting the
     * database assign one.
     */
    private long id;
    private String day_date;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DayDao myDao;

    private Convention convention;
    /**
     * The convention_id value that the cached convention was loaded for; null means it has not
     * been resolved yet.
     */
    private transient Long convention__resolvedKey;

    /**
     * Null means the blocks have not been loaded yet or resetBlockList was called; any other value
     * is returned as is.
     */
    private List<Block> blockList;

    public Day() {
    }

    public Day(long id) {
        this.id = id;
    }

    public Day(long id, String day_date, Long convention_id) {
        this.id = id;
        this.day_date = day_date;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, so later guarded calls throw.
        myDao = daoSession != null ? daoSession.getDayDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDay_date() {
        return day_date;
    }

    public void setDay_date(String day_date) {
        this.day_date = day_date;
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
        // Reloads when nothing has been resolved yet or when convention_id has changed since the
        // last load, for example from 3 to 4; otherwise it returns the cached object.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // Only the paired assignment is locked, so the object and its key always match; the
            // load itself runs unlocked.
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
            // Updating the resolved key together with the id stops the next getConvention from
            // querying again.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Block> getBlockList() {
        if (blockList == null) {
            __throwIfDetached();
            BlockDao targetDao = daoSession.getBlockDao();
            // Looks up blocks by this day's id, through a query that BlockDao owns.
            List<Block> blockListNew = targetDao._queryDay_BlockList(id);
            synchronized (this) {
                // Checked again under the lock because another thread may have stored a list while
                // this one queried. The first stored list wins, so all callers share one instance.
                if(blockList == null) {
                    blockList = blockListNew;
                }
            }
        }
        // The cached list is not refreshed when blocks change in the database; call resetBlockList
        // to force a new query.
        return blockList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBlockList() {
        // Synchronized on the same monitor as the store in getBlockList, so a reset cannot
        // interleave with that assignment.
        blockList = null;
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
        // myDao is null before any DAO attaches the entity and after __setDaoSession(null).
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
