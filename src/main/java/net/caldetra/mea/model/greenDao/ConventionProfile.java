/*
 * A greenDAO entity for one convention profile row, holding flags, timestamps and scores as plain
 * fields. It links to a Person through the String key Person_id and to a Convention through the
 * Long key convention_id. Both related objects are loaded lazily through the attached DaoSession
 * and cached together with the key they were loaded for. delete, update and refresh pass the
 * entity to its ConventionProfileDao. __setDaoSession must run first, or the relation getters and
 * these three methods throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Only daoSession, myDao and the two resolved-key fields are transient, so a deserialized instance
 * is detached with empty resolved keys, and its next relation getter throws until it is
 * reattached.
 */
public class ConventionProfile implements Serializable {

    private String id;
    private String chat_allowed;
    private String email_allowed;
    private String visible;
    private String checkin;
    private Long checkinUnixTS;
    private Integer matchmaking;
    private Long SetupCompleteUnixTS;
    private Long PersonUnixTS;
    private String exhibitor_id;
    private Integer rank;
    private Integer score;
    private String person_ticket;
    private Boolean belongsToConvention;
    private String matchingTags;

    /**
     * Foreign key read by getPerson. It changes whenever setPerson is called.
     */
    private String  Person_id;
    /**
     * Foreign key read by getConvention. setConvention keeps it in step with the convention
     * object.
     */
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ConventionProfileDao myDao;

    /**
     * Cached related Person, valid only while Person__resolvedKey is the key stored in Person_id.
     */
    private Person Person;

    private Convention convention;

    /**
     * The convention_id value the cached convention was loaded for; null means nothing counts as
     * loaded yet.
     */
    private transient Long convention__resolvedKey;

    private transient String Person__resolvedKey;

    /**
     * Sets every column, including both foreign keys, but leaves the session unset, so the
     * instance stays detached until __setDaoSession is called.
     */
    public ConventionProfile(String id, String chat_allowed, String email_allowed, String visible, String checkin,
            Long checkinUnixTS, Integer matchmaking, Long SetupCompleteUnixTS, Long PersonUnixTS, String exhibitor_id,
            Integer rank, Integer score, String person_ticket, Boolean belongsToConvention, String matchingTags,
            String Person_id, Long convention_id) {
        this.id = id;
        this.chat_allowed = chat_allowed;
        this.email_allowed = email_allowed;
        this.visible = visible;
        this.checkin = checkin;
        this.checkinUnixTS = checkinUnixTS;
        this.matchmaking = matchmaking;
        this.SetupCompleteUnixTS = SetupCompleteUnixTS;
        this.PersonUnixTS = PersonUnixTS;
        this.exhibitor_id = exhibitor_id;
        this.rank = rank;
        this.score = score;
        this.person_ticket = person_ticket;
        this.belongsToConvention = belongsToConvention;
        this.matchingTags = matchingTags;
        this.Person_id = Person_id;
        this.convention_id = convention_id;
    }

    public ConventionProfile() {
    }

    public ConventionProfile(String id) {
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Caches the entity's own DAO. Passing null detaches the entity, and the next delete,
        // update or refresh then throws.
        myDao = daoSession != null ? daoSession.getConventionProfileDao() : null;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChat_allowed() {
        return this.chat_allowed;
    }

    public void setChat_allowed(String chat_allowed) {
        this.chat_allowed = chat_allowed;
    }

    public String getEmail_allowed() {
        return this.email_allowed;
    }

    public void setEmail_allowed(String email_allowed) {
        this.email_allowed = email_allowed;
    }

    public String getVisible() {
        return this.visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getCheckin() {
        return this.checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public Long getCheckinUnixTS() {
        return this.checkinUnixTS;
    }

    public void setCheckinUnixTS(Long checkinUnixTS) {
        this.checkinUnixTS = checkinUnixTS;
    }

    public Integer getMatchmaking() {
        return this.matchmaking;
    }

    public void setMatchmaking(Integer matchmaking) {
        this.matchmaking = matchmaking;
    }

    public Long getSetupCompleteUnixTS() {
        return this.SetupCompleteUnixTS;
    }

    public void setSetupCompleteUnixTS(Long SetupCompleteUnixTS) {
        this.SetupCompleteUnixTS = SetupCompleteUnixTS;
    }

    public Long getPersonUnixTS() {
        return this.PersonUnixTS;
    }

    public void setPersonUnixTS(Long PersonUnixTS) {
        this.PersonUnixTS = PersonUnixTS;
    }

    public String getExhibitor_id() {
        return this.exhibitor_id;
    }

    public void setExhibitor_id(String exhibitor_id) {
        this.exhibitor_id = exhibitor_id;
    }

    public Integer getRank() {
        return this.rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getScore() {
        return this.score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getPerson_ticket() {
        return this.person_ticket;
    }

    public void setPerson_ticket(String person_ticket) {
        this.person_ticket = person_ticket;
    }

    public Boolean getBelongsToConvention() {
        return this.belongsToConvention;
    }

    public void setBelongsToConvention(Boolean belongsToConvention) {
        this.belongsToConvention = belongsToConvention;
    }

    public String getMatchingTags() {
        return this.matchingTags;
    }

    public void setMatchingTags(String matchingTags) {
        this.matchingTags = matchingTags;
    }

    public String getPerson_id() {
        return this.Person_id;
    }

    public void setPerson_id(String Person_id) {
        this.Person_id = Person_id;
    }

    public Long getConvention_id() {
        return this.convention_id;
    }

    /**
     * Changing the key directly leaves the cached convention in place. The next getConvention sees
     * the keys differ and reloads, for example after changing from 5 to 6.
     */
    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Person getPerson() {
        String __key = this.Person_id;
        // Loads when no key has been resolved or the cached key is not the same reference as
        // Person_id. setPerson stores one reference in both fields, so the following get reuses
        // the cached object.
        if (Person__resolvedKey == null || Person__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PersonDao targetDao = daoSession.getPersonDao();
            // The load happens outside the lock; only the two field writes are synchronized, so
            // the object and its key are always replaced as a pair.
            Person PersonNew = targetDao.load(__key);
            synchronized (this) {
                Person = PersonNew;
                Person__resolvedKey = __key;
            }
        }
        return Person;
    }

    public void setPerson(Person Person) {
        synchronized (this) {
            this.Person = Person;
            // The key comes from Person.getID(). setPerson(null) leaves both keys null, so the
            // next getPerson still goes to the DAO, and throws when detached.
            Person_id = Person == null ? null : Person.getID();
            Person__resolvedKey = Person_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Worked case: after a load for convention_id 5, later calls with 5 return the cache; a
        // null convention_id leaves the resolved key null, so every call reloads.
        if (convention__resolvedKey == null
                || !convention__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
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
            // Storing the same value as the resolved key lets the next getConvention return this
            // object without a query.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Only myDao is checked here, so an entity attached with a session is required even for
        // these simple delegating calls.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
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
