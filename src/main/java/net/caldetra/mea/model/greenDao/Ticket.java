/*
 * Holds one row of the TICKET table as a mutable object: a nullable id, a check-in identifier, a
 * lock-screen flag, start and end values and a foreign key to a Convention. TicketDao builds
 * instances from cursor rows, and callers can also create them directly. Once TicketDao attaches
 * an instance, it keeps a DaoSession and the TicketDao, so it can lazily load its Convention and
 * run delete, update and refresh on itself. The cached Convention stays in step with convention_id
 * through a resolved-key field that both the getter and the setter write.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "TICKET".
 */
public class Ticket {

    /**
     * Nullable so an unsaved ticket can go without a key; TicketDao binds nothing for a null id
     * and stores the generated row id here after insert.
     */
    private Long id;
    private String checkInIdentifier;
    private Boolean lockSceenDisplay;
    private Long start;
    private Long end;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TicketDao myDao;

    private Convention convention;
    /**
     * Key the cached convention was loaded for; null means nothing has been resolved yet.
     * getConvention reloads whenever this differs from convention_id, so calling setConvention_id
     * alone makes the next read fetch the new target.
     */
    private transient Long convention__resolvedKey;

    public Ticket() {
    }

    public Ticket(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the column order of the TICKET table; TicketDao.readEntity uses this
     * constructor to build a ticket from a cursor row.
     */
    public Ticket(Long id, String checkInIdentifier, Boolean lockSceenDisplay, Long start, Long end, Long convention_id) {
        this.id = id;
        this.checkInIdentifier = checkInIdentifier;
        this.lockSceenDisplay = lockSceenDisplay;
        this.start = start;
        this.end = end;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null, and later delete, update,
        // refresh or a convention reload throw DaoException.
        myDao = daoSession != null ? daoSession.getTicketDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCheckInIdentifier() {
        return checkInIdentifier;
    }

    public void setCheckInIdentifier(String checkInIdentifier) {
        this.checkInIdentifier = checkInIdentifier;
    }

    public Boolean getLockSceenDisplay() {
        return lockSceenDisplay;
    }

    public void setLockSceenDisplay(Boolean lockSceenDisplay) {
        this.lockSceenDisplay = lockSceenDisplay;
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

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Reloads when nothing is resolved yet or the key has changed. For example, after
        // setConvention_id(7) while the resolved key is 3, the next call loads convention 7 and
        // caches it with key 7; a further call with key 7 returns the cached object.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The database load runs outside the lock; only the object and its key are written
            // together here, under the same lock setConvention uses.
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
            // Setting the object also rewrites the foreign key and marks it resolved, so the next
            // getConvention returns this instance without a load; passing null clears the key.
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
     * Guard shared by the active-entity methods and lazy loading; myDao stays null until
     * __setDaoSession receives a non-null session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
