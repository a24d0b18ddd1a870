package net.caldetra.mea.model.greenDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity row of "dashboard_items"; relation getters and delete, update and refresh work only after
 * the DAO has attached a session.
 */
public class DashboardItems {
    private Long dashboardItemId;

    private int sort;

    private String type;

    private int visibility;

    private String data;

    private Long convention_id;
    private Convention convention;

    private List<DashboardItemsHaveUserGroup> haveUserGroup;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DashboardItemsDao myDao;

    private transient Long convention__resolvedKey;

    public DashboardItems() {
    }

    public DashboardItems(Long id) {
        dashboardItemId = id;
    }

    public DashboardItems(Long dashboardItemId, int sort, String type, int visibility, String data,
            Long convention_id) {
        this.dashboardItemId = dashboardItemId;
        this.sort = sort;
        this.type = type;
        this.visibility = visibility;
        this.data = data;
        this.convention_id = convention_id;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDashboardItemsDao() : null;
    }

    public Long getDashboardItemId() {
        return this.dashboardItemId;
    }

    public void setDashboardItemId(Long dashboardItemId) {
        this.dashboardItemId = dashboardItemId;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVisibility() {
        return this.visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Long getConvention_id() {
        return this.convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Reloads when nothing was resolved yet or convention_id changed since the last load, so
        // setting the id alone makes the next call fetch the matching Convention.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            // The load runs outside the lock, so two threads may both query; the last one to enter
            // the block wins and both values match the same key.
            Convention conventionNew = targetDao.load(__key);
            synchronized (this) {
                convention = conventionNew;
                convention__resolvedKey = __key;
            }
        }
        return convention;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setConvention(Convention convention) {
        synchronized (this) {
            this.convention = convention;
            // Keeps the foreign key in step with the object; passing null clears both, and the
            // next getter call then reloads with a null key.
            convention_id = convention == null ? null : convention.getId();
            // Marking the key as resolved stops the getter from replacing the object that was just
            // set.
            convention__resolvedKey = convention_id;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DashboardItemsHaveUserGroup> getHaveUserGroup() {
        // Cached after the first query, even an empty list; later inserts in the link table show
        // up only after resetHaveUserGroup.
        if (haveUserGroup == null) {
            __throwIfDetached();
            DashboardItemsHaveUserGroupDao targetDao = daoSession.getDashboardItemsHaveUserGroupDao();
            List<DashboardItemsHaveUserGroup> haveUserGroupNew = targetDao
                    ._queryDashboardItems_HaveUserGroup(dashboardItemId);
            synchronized (this) {
                // Checked again under the lock so a list another thread stored first is kept and
                // every caller gets the same instance.
                if (haveUserGroup == null) {
                    haveUserGroup = haveUserGroupNew;
                }
            }
        }
        return haveUserGroup;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveUserGroup() {
        haveUserGroup = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // Null until __setDaoSession gets a non-null session, and again after it gets null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
