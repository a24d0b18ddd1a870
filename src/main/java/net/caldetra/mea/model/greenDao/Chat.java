/*
 * Holds one chat message row as plain fields, plus two relations resolved through a DaoSession:
 * the partner Person, keyed by the partner string, and the Convention, keyed by convention_id.
 * __setDaoSession must attach the entity first; until then, lazy relation access and delete,
 * update and refresh throw a DaoException. Each relation remembers the key it was loaded for, and
 * its getter reloads when the foreign-key field no longer matches that key.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "chat".
 */
public class Chat {

    /**
     * Primary key; null means the message has not been inserted yet.
     */
    private Long messageID;
    private String fromID;
    private String toID;
    private String partner;
    private String firstname;
    private String lastname;
    private String text;
    private Long unix_ts;
    /**
     * Stored as 1 or 0; null is kept as a third state.
     */
    private Boolean readMsg;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ChatDao myDao;

    private Person partnerEntity;
    /**
     * The partner value the cached partnerEntity was loaded for; null means it has not been
     * resolved yet.
     */
    private transient String partnerEntity__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public Chat() {
    }

    public Chat(Long messageID) {
        this.messageID = messageID;
    }

    /**
     * The argument order matches the column order that ChatDao reads.
     */
    public Chat(Long messageID, String fromID, String toID, String partner, String firstname, String lastname, String text, Long unix_ts, Boolean readMsg, Long convention_id) {
        this.messageID = messageID;
        this.fromID = fromID;
        this.toID = toID;
        this.partner = partner;
        this.firstname = firstname;
        this.lastname = lastname;
        this.text = text;
        this.unix_ts = unix_ts;
        this.readMsg = readMsg;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session also clears myDao, which detaches the entity from delete, update
        // and refresh.
        myDao = daoSession != null ? daoSession.getChatDao() : null;
    }

    public Long getMessageID() {
        return messageID;
    }

    public void setMessageID(Long messageID) {
        this.messageID = messageID;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getToID() {
        return toID;
    }

    public void setToID(String toID) {
        this.toID = toID;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getUnix_ts() {
        return unix_ts;
    }

    public void setUnix_ts(Long unix_ts) {
        this.unix_ts = unix_ts;
    }

    public Boolean getReadMsg() {
        return readMsg;
    }

    public void setReadMsg(Boolean readMsg) {
        this.readMsg = readMsg;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Person getPartnerEntity() {
        String __key = this.partner;
        // Reloads through PersonDao when nothing is cached yet, or when partner differs from the
        // key the cache was loaded for. The load runs outside the lock; only the paired assignment
        // of entity and key is synchronized, so the two always change together.
        if (partnerEntity__resolvedKey == null || partnerEntity__resolvedKey != __key) {
            __throwIfDetached();
            PersonDao targetDao = daoSession.getPersonDao();
            Person partnerEntityNew = targetDao.load(__key);
            synchronized (this) {
                partnerEntity = partnerEntityNew;
            	partnerEntity__resolvedKey = __key;
            }
        }
        return partnerEntity;
    }

    public void setPartnerEntity(Person partnerEntity) {
        synchronized (this) {
            this.partnerEntity = partnerEntity;
            // Setting the entity also rewrites partner from its getID and marks it resolved, so
            // the next get returns it without a query. Passing null clears both.
            partner = partnerEntity == null ? null : partnerEntity.getID();
            partnerEntity__resolvedKey = partner;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Compares the Long keys with equals, so a boxed value that is equal but a different
        // object does not cause a reload.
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
            // As with the partner relation, convention_id and the resolved key follow the given
            // Convention, or become null.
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
        // myDao is null if the entity was never attached or was attached with a null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
