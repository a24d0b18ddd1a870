/*
 * Holds one events_have_speakers row: its stored column values plus Event, Person and Convention
 * objects found through the ids it keeps. Each to-one relation pairs a cached object with a
 * *__resolvedKey that records the foreign-key value the object was loaded for. setEvent and
 * setConvention replace the object, the id and the recorded key together under the entity's lock.
 * Loading a relation and the active delete, update and refresh calls all need __setDaoSession to
 * have received a non-null session first; otherwise they throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "events_have_speakers".
 */
public class EventsHaveSpeakers {

    private Long id;
    private Long event_id;
    /**
     * Unlike the Long ids, speaker_id is a String; getPerson passes it to PersonDao.load as the
     * Person key, and setPerson fills it from Person.getID().
     */
    private String speaker_id;
    private Integer position;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventsHaveSpeakersDao myDao;

    /**
     * The cached related object; it stays null until first resolved or set.
     */
    private Event event;
    /**
     * The event_id value that event was loaded or set for; null means nothing has been resolved
     * yet, and transient keeps it out of Java serialization.
     */
    private transient Long event__resolvedKey;

    private Person person;
    private transient String person__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public EventsHaveSpeakers() {
    }

    public EventsHaveSpeakers(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order that EventsHaveSpeakersDao.readEntity passes in.
     */
    public EventsHaveSpeakers(Long id, Long event_id, String speaker_id, Integer position, Long convention_id) {
        this.id = id;
        this.event_id = event_id;
        this.speaker_id = speaker_id;
        this.position = position;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, so later relation loads and active
        // operations throw.
        myDao = daoSession != null ? daoSession.getEventsHaveSpeakersDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEvent_id() {
        return event_id;
    }

    public void setEvent_id(Long event_id) {
        this.event_id = event_id;
    }

    public String getSpeaker_id() {
        return speaker_id;
    }

    public void setSpeaker_id(String speaker_id) {
        this.speaker_id = speaker_id;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Event getEvent() {
        // event_id is read once, so the load and the recorded key use the same value.
        Long __key = this.event_id;
        // Reloads when nothing has been resolved yet or when event_id has changed since; for
        // example, resolved for 3 and then setEvent_id(4) causes a fresh load for 4, because
        // setEvent_id alone leaves the old object cached.
        if (event__resolvedKey == null || !event__resolvedKey.equals(__key)) {
            __throwIfDetached();
            EventDao targetDao = daoSession.getEventDao();
            Event eventNew = targetDao.load(__key);
            // Only the assignment is locked; the load itself runs outside the lock.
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
            // Setting an object also rewrites event_id to its id, or to null for a null event, and
            // records that id as resolved, so getEvent returns this object without querying.
            event_id = event == null ? null : event.getId();
            event__resolvedKey = event_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Person getPerson() {
        String __key = this.speaker_id;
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
            // The Person's getID value becomes speaker_id and the recorded key, keeping the link
            // column in step with the object.
            speaker_id = person == null ? null : person.getID();
            person__resolvedKey = speaker_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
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
        // All three active operations check attachment first and then pass this entity to the
        // session's EventsHaveSpeakersDao.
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
     * myDao is null when __setDaoSession was never called or was called with null.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
