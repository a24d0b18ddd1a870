/*
 * Holds one row of the events_have_votings table: a send flag, a name and a position, plus the ids
 * of an event, a survey and an optional convention. The DAO attaches the entity by passing its
 * session to __setDaoSession. Only after that can the relation getters and delete, update and
 * refresh work, because each of them first checks myDao. Each to-one getter compares the current
 * id field with the key it last resolved, and loads the target through the session only when the
 * two differ. Writing an id field directly therefore makes the next getter call reload.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "events_have_votings".
 */
public class EventsHaveVotings implements Id {

    private long id;
    private Boolean send;
    private String event_voting_name;
    private Integer voting_position;
    /**
     * Primitive, so an entity built with the no-argument constructor points at event 0 until it is
     * set; the DAO always binds it into a NOT NULL column.
     */
    private long event_id;
    private long surveyId;
    /**
     * Boxed, unlike event_id and surveyId, so null here means no convention; the convention is the
     * only optional relation of this entity.
     */
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventsHaveVotingsDao myDao;

    private Event event;
    /**
     * The event_id that the cached event was loaded for. It stays null until the first getEvent or
     * setEvent, and it is compared with event_id to detect a stale cache.
     */
    private transient Long event__resolvedKey;

    private Survey survey;
    private transient Long survey__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public EventsHaveVotings() {
    }

    public EventsHaveVotings(long id) {
        this.id = id;
    }

    /**
     * Full constructor used by the DAO's readEntity; the arguments follow the column order 0 to 6.
     */
    public EventsHaveVotings(long id, Boolean send, String event_voting_name, Integer voting_position, long event_id, long surveyId, Long convention_id) {
        this.id = id;
        this.send = send;
        this.event_voting_name = event_voting_name;
        this.voting_position = voting_position;
        this.event_id = event_id;
        this.surveyId = surveyId;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null, and every method that needs the
        // DAO then throws.
        myDao = daoSession != null ? daoSession.getEventsHaveVotingsDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Boolean getSend() {
        return send;
    }

    public void setSend(Boolean send) {
        this.send = send;
    }

    public String getEvent_voting_name() {
        return event_voting_name;
    }

    public void setEvent_voting_name(String event_voting_name) {
        this.event_voting_name = event_voting_name;
    }

    public Integer getVoting_position() {
        return voting_position;
    }

    public void setVoting_position(Integer voting_position) {
        this.voting_position = voting_position;
    }

    public long getEvent_id() {
        return event_id;
    }

    public void setEvent_id(long event_id) {
        this.event_id = event_id;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Event getEvent() {
        long __key = this.event_id;
        // The cached Long is unboxed for a numeric compare. For example, with a cached key of 5
        // and event_id changed to 7, this branch loads event 7. If the row is missing, the null
        // that load returns is cached as well.
        if (event__resolvedKey == null || event__resolvedKey != __key) {
            __throwIfDetached();
            EventDao targetDao = daoSession.getEventDao();
            Event eventNew = targetDao.load(__key);
            // The database load runs outside the lock. Only the two assignments are synchronized,
            // so another thread never sees an event paired with the wrong key.
            synchronized (this) {
                event = eventNew;
            	event__resolvedKey = __key;
            }
        }
        return event;
    }

    public void setEvent(Event event) {
        // Null is rejected because event_id is a primitive backed by a NOT NULL column, so it has
        // no way to express "no event".
        if (event == null) {
            throw new DaoException("To-one property 'event_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.event = event;
            // Copies the id from the given event and marks it as resolved, so the next getEvent
            // returns this same object without a query.
            event_id = event.getId();
            event__resolvedKey = event_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Survey getSurvey() {
        long __key = this.surveyId;
        if (survey__resolvedKey == null || survey__resolvedKey != __key) {
            __throwIfDetached();
            SurveyDao targetDao = daoSession.getSurveyDao();
            Survey surveyNew = targetDao.load(__key);
            synchronized (this) {
                survey = surveyNew;
            	survey__resolvedKey = __key;
            }
        }
        return survey;
    }

    public void setSurvey(Survey survey) {
        if (survey == null) {
            throw new DaoException("To-one property 'surveyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.survey = survey;
            surveyId = survey.getId();
            survey__resolvedKey = surveyId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Both keys are boxed, so equals is used. When convention_id is null, the cached key stays
        // null after the load, and this branch runs again on every call.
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
            // Unlike setEvent and setSurvey, this accepts null: it clears convention_id and caches
            // null as the resolved value.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The entity must be attached first; myDao is set only by __setDaoSession.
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
