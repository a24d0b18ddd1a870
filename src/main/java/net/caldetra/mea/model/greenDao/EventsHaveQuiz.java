/*
 * Row object for events_have_quiz that links an Event and a Quiz, with a position, a name and an
 * owning Convention. Once __setDaoSession attaches it, each of the three references loads lazily
 * from its foreign key. Each is cached together with the key it was resolved for, and it reloads
 * when that key changes. The setters that take objects keep the foreign key and the cache in step.
 * delete, update and refresh pass through to EventsHaveQuizDao and throw while the entity is
 * detached.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "events_have_quiz".
 */
public class EventsHaveQuiz {

    private Long id;
    private Long event_id;
    private Long quiz_id;
    private Integer position;
    private String name;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventsHaveQuizDao myDao;

    private Event event;
    /**
     * The event_id that the cached event was loaded for. A mismatch or a null value makes getEvent
     * load again.
     */
    private transient Long event__resolvedKey;

    private Quiz quiz;
    /**
     * The quiz_id that the cached quiz was loaded for, compared on every getQuiz call.
     */
    private transient Long quiz__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public EventsHaveQuiz() {
    }

    public EventsHaveQuiz(Long id) {
        this.id = id;
    }

    public EventsHaveQuiz(Long id, Long event_id, Long quiz_id, Integer position, String name, Long convention_id) {
        this.id = id;
        this.event_id = event_id;
        this.quiz_id = quiz_id;
        this.position = position;
        this.name = name;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao, which detaches the entity.
        myDao = daoSession != null ? daoSession.getEventsHaveQuizDao() : null;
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

    public Long getQuiz_id() {
        return quiz_id;
    }

    public void setQuiz_id(Long quiz_id) {
        this.quiz_id = quiz_id;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        // Reloads when event_id has changed since the last resolve, for example after
        // setEvent_id(8) when 2 was resolved. A null event_id queries on every call.
        if (event__resolvedKey == null || !event__resolvedKey.equals(__key)) {
            __throwIfDetached();
            EventDao targetDao = daoSession.getEventDao();
            Event eventNew = targetDao.load(__key);
            // Stores the object and its key together under the monitor that setEvent also uses.
            // The load itself runs outside the lock.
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
            // Keeps the foreign key and the resolved key equal to the given event's id, or null,
            // so no reload follows.
            event_id = event == null ? null : event.getId();
            event__resolvedKey = event_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Quiz getQuiz() {
        Long __key = this.quiz_id;
        // Same reload rule as getEvent, keyed on quiz_id.
        if (quiz__resolvedKey == null || !quiz__resolvedKey.equals(__key)) {
            __throwIfDetached();
            QuizDao targetDao = daoSession.getQuizDao();
            Quiz quizNew = targetDao.load(__key);
            synchronized (this) {
                quiz = quizNew;
            	quiz__resolvedKey = __key;
            }
        }
        return quiz;
    }

    public void setQuiz(Quiz quiz) {
        synchronized (this) {
            this.quiz = quiz;
            // Takes quiz_id from the given quiz and marks it resolved, so the next getQuiz needs
            // no query.
            quiz_id = quiz == null ? null : quiz.getId();
            quiz__resolvedKey = quiz_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same reload rule, keyed on convention_id.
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
            // Clears both the foreign key and the resolved key when the convention passed in is
            // null.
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
     * A null myDao means __setDaoSession was never called or was passed null. Relation loading and
     * the active methods then throw a DaoException.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
