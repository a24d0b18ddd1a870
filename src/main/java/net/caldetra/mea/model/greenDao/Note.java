/*
 * Holds one row of the Note table as nullable fields and, once a NoteDao attaches it, reaches its
 * DAO and its linked rows through the session. The DAO builds it from a cursor and then calls
 * __setDaoSession. Without that call, delete, update, refresh and any relation getter that has to
 * query throw DaoException through __throwIfDetached. The event and convention links each cache
 * the loaded object together with the key it was loaded for, so a query runs only when the
 * foreign-key field no longer matches that key.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "Note".
 */
public class Note {

    private Long id;
    private String text;
    private String time;
    private Long modifiedUnixTS;
    /**
     * needSync and deleted are stored as 1 or 0, and null stays null, so each has three states:
     * true, false and unknown.
     */
    private Boolean needSync;
    private Boolean deleted;
    /**
     * Foreign key read by getEvent. Changing it through setEvent_id makes it differ from
     * event__resolvedKey, so the next getEvent reloads.
     */
    private Long event_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NoteDao myDao;

    private Event event;
    /**
     * Key the cached event was loaded for. Null means nothing is resolved yet, which forces a load
     * on the next getEvent.
     */
    private transient Long event__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public Note() {
    }

    public Note(Long id) {
        this.id = id;
    }

    public Note(Long id, String text, String time, Long modifiedUnixTS, Boolean needSync, Boolean deleted, Long event_id, Long convention_id) {
        this.id = id;
        this.text = text;
        this.time = time;
        this.modifiedUnixTS = modifiedUnixTS;
        this.needSync = needSync;
        this.deleted = deleted;
        this.event_id = event_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity so its active calls throw.
        myDao = daoSession != null ? daoSession.getNoteDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getModifiedUnixTS() {
        return modifiedUnixTS;
    }

    public void setModifiedUnixTS(Long modifiedUnixTS) {
        this.modifiedUnixTS = modifiedUnixTS;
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

    public Long getEvent_id() {
        return event_id;
    }

    public void setEvent_id(Long event_id) {
        this.event_id = event_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Event getEvent() {
        Long __key = this.event_id;
        // Reloads when nothing is resolved or event_id has moved. For example, with key 5 resolved
        // and event_id then set to 7, the next call loads key 7. While both are null the test
        // stays true, so every call goes to the DAO and needs the entity attached.
        if (event__resolvedKey == null || !event__resolvedKey.equals(__key)) {
            __throwIfDetached();
            EventDao targetDao = daoSession.getEventDao();
            Event eventNew = targetDao.load(__key);
            // The load runs outside the lock, and only the object and its key are written under
            // it, so the two are replaced in one step.
            synchronized (this) {
                event = eventNew;
            	event__resolvedKey = __key;
            }
        }
        return event;
    }

    public void setEvent(Event event) {
        synchronized (this) {
            this.event = event;
            // Taking the id from the passed object keeps the foreign key and the cache in step. If
            // the object's id is still null, both fields become null and the next getEvent queries
            // again instead of returning it.
            event_id = event == null ? null : event.getId();
            event__resolvedKey = event_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same reload rule as getEvent, keyed on convention_id.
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

    /**
     * Shared guard for the active methods and the relation loads; myDao is non-null only after
     * __setDaoSession is given a session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
