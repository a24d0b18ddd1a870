/*
 * Holds one reminder row: nullable ids for block, custom event and convention, a remind span, a
 * text person id and the deleted and needSync flags. When ReminderDao attaches it, __setDaoSession
 * stores the session and this entity's DAO. The person and convention getters use them to load
 * their targets lazily, and delete, update and refresh forward to the DAO. Each to-one relation
 * caches its target with the key it was loaded for, and its setter sets object, id and cached key
 * together under the entity lock.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "reminders".
 */
public class Reminder {

    private Long id;
    private Long block_id;
    private Long customEvent_id;
    private Integer remindSpan;
    /**
     * Unlike the other ids this is text, matching the TEXT column and the person join in
     * ReminderDao.
     */
    private String person_id;
    private Boolean deleted;
    private Boolean needSync;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ReminderDao myDao;

    private Person person;
    /**
     * Records which person_id the cached person was loaded for; null means nothing is cached, so
     * every get with a null person_id goes back to the DAO.
     */
    private transient String person__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public Reminder() {
    }

    public Reminder(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the reminders column order; ReminderDao.readEntity fills it straight
     * from a cursor row.
     */
    public Reminder(Long id, Long block_id, Long customEvent_id, Integer remindSpan, String person_id, Boolean deleted, Boolean needSync, Long convention_id) {
        this.id = id;
        this.block_id = block_id;
        this.customEvent_id = customEvent_id;
        this.remindSpan = remindSpan;
        this.person_id = person_id;
        this.deleted = deleted;
        this.needSync = needSync;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update, refresh and any relation getter
        // that must load throw DaoException.
        myDao = daoSession != null ? daoSession.getReminderDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBlock_id() {
        return block_id;
    }

    public void setBlock_id(Long block_id) {
        this.block_id = block_id;
    }

    public Long getCustomEvent_id() {
        return customEvent_id;
    }

    public void setCustomEvent_id(Long customEvent_id) {
        this.customEvent_id = customEvent_id;
    }

    public Integer getRemindSpan() {
        return remindSpan;
    }

    public void setRemindSpan(Integer remindSpan) {
        this.remindSpan = remindSpan;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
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
    public Person getPerson() {
        String __key = this.person_id;
        // Loads from PersonDao only when nothing is cached or the cached key differs from
        // person_id; the load runs outside the lock and only storing the result is synchronized.
        if (person__resolvedKey == null || person__resolvedKey != __key) {
            __throwIfDetached();
            PersonDao targetDao = daoSession.getPersonDao();
            Person personNew = targetDao.load(__key);
            synchronized (this) {
                person = personNew;
            	person__resolvedKey = __key;
            }
        }
        return person;
    }

    public void setPerson(Person person) {
        synchronized (this) {
            this.person = person;
            // Keeps person_id and the resolved key in step with the object, so the next getPerson
            // returns it without a load; a null person clears the id.
            person_id = person == null ? null : person.getID();
            person__resolvedKey = person_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Compares by value: after setConvention_id changes the id from 3 to 4, the next call
        // reloads and caches convention 4.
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

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
