/*
 * Holds one custom event as stored in a table row, together with a foreign key to a Convention.
 * Start and end are each kept twice, as text and as Unix values, alongside temp, sync and deleted
 * flags. The DAO makes an instance live by calling __setDaoSession. After that, getConvention
 * loads the linked Convention through the session on demand, and delete, update and refresh
 * forward to the event's own DAO. The cached convention is tied to convention_id through
 * convention__resolvedKey, so changing the id forces a reload on the next get. setConvention keeps
 * the object, the id and the cache key in step.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "CUSTOM_EVENT".
 */
public class CustomEvent {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here through
     * updateKeyAfterInsert.
     */
    private Long id;
    private Long dayId;
    private String title;
    private String description;
    private String start;
    private String end;
    /**
     * Nothing in this class ties start and end to startUnix and endUnix; each is set and stored
     * separately.
     */
    private Long startUnix;
    private Long endUnix;
    private String date;
    /**
     * Kept and stored as TEXT, not INTEGER.
     */
    private String modifiedUnixTs;
    /**
     * Each flag is written as 1 or 0 and read back as non-zero, so a null Boolean stays SQL NULL
     * and comes back null.
     */
    private Boolean isTemp;
    private Boolean needSync;
    private Boolean deleted;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CustomEventDao myDao;

    private Convention convention;
    /**
     * The convention_id value that the cached convention was loaded for. Null means nothing has
     * been resolved yet, so the next getConvention will query.
     */
    private transient Long convention__resolvedKey;

    public CustomEvent() {
    }

    public CustomEvent(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column indexes 0 to 13 that the DAO reads in readEntity;
     * reordering one without the other shifts every field.
     */
    public CustomEvent(Long id, Long dayId, String title, String description, String start, String end, Long startUnix, Long endUnix, String date, String modifiedUnixTs, Boolean isTemp, Boolean needSync, Boolean deleted, Long convention_id) {
        this.id = id;
        this.dayId = dayId;
        this.title = title;
        this.description = description;
        this.start = start;
        this.end = end;
        this.startUnix = startUnix;
        this.endUnix = endUnix;
        this.date = date;
        this.modifiedUnixTs = modifiedUnixTs;
        this.isTemp = isTemp;
        this.needSync = needSync;
        this.deleted = deleted;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also nulls myDao, which is the single thing __throwIfDetached checks.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCustomEventDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDayId() {
        return dayId;
    }

    public void setDayId(Long dayId) {
        this.dayId = dayId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public Long getStartUnix() {
        return startUnix;
    }

    public void setStartUnix(Long startUnix) {
        this.startUnix = startUnix;
    }

    public Long getEndUnix() {
        return endUnix;
    }

    public void setEndUnix(Long endUnix) {
        this.endUnix = endUnix;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getModifiedUnixTs() {
        return modifiedUnixTs;
    }

    public void setModifiedUnixTs(String modifiedUnixTs) {
        this.modifiedUnixTs = modifiedUnixTs;
    }

    public Boolean getIsTemp() {
        return isTemp;
    }

    public void setIsTemp(Boolean isTemp) {
        this.isTemp = isTemp;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        // Does not clear the cached convention. The next getConvention sees that the cache key no
        // longer matches and reloads.
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Example: the cache key is 5 and convention_id is then set to 7, so 5.equals(7) is false
        // and a load runs. A null cache key always triggers a load, so a null convention_id is
        // looked up again on every call.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            // Checked before using daoSession, which is null whenever myDao is null.
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load runs outside the lock; only the two assignments are synchronized, so the
            // object and its key always change together.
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
            // Example: passing a convention with id 3 sets convention_id and the cache key to 3,
            // so getConvention returns it without a query. A convention with a null id leaves the
            // cache key null, so the next get discards it and loads again.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Throws DaoException for an entity that was built with a constructor and never attached
        // by the DAO.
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
        // Attachment is judged by myDao alone.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
