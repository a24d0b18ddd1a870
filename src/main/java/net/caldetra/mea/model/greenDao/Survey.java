/*
 * Holds one row of the surveys table as a Java object and, once a DAO session is attached, lazily
 * loads its linked Convention and its Question rows through that session. SurveyDao builds
 * instances from cursors and calls __setDaoSession when it attaches them. Until then daoSession
 * and myDao stay null, so the relation getters and delete, update and refresh throw DaoException.
 * The to-one link is kept three ways: as the foreign key convention_id, as a cached Convention,
 * and as convention__resolvedKey, which records the key that cache belongs to.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "surveys".
 */
public class Survey implements Id {

    /**
     * Primary key, mapped to the _id column; being a primitive long it is never null, and
     * SurveyDao overwrites it with the row id after an insert.
     */
    private long id;
    private String voting_name;
    private Long start_time;
    private Long end_time;
    private Boolean send;
    private String participation;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SurveyDao myDao;

    private Convention convention;
    /**
     * Key the cached convention was loaded for; when it differs from convention_id, the next
     * getConvention call reloads, and being transient it is left out of Java serialization.
     */
    private transient Long convention__resolvedKey;

    /**
     * Cached Question rows for this survey; null means not loaded yet or cleared by
     * resetQuestionList.
     */
    private List<Question> questionList;

    public Survey() {
    }

    public Survey(long id) {
        this.id = id;
    }

    public Survey(long id, String voting_name, Long start_time, Long end_time, Boolean send, String participation, Long convention_id) {
        this.id = id;
        this.voting_name = voting_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.send = send;
        this.participation = participation;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null, so later active operations fail
        // in __throwIfDetached.
        myDao = daoSession != null ? daoSession.getSurveyDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVoting_name() {
        return voting_name;
    }

    public void setVoting_name(String voting_name) {
        this.voting_name = voting_name;
    }

    public Long getStart_time() {
        return start_time;
    }

    public void setStart_time(Long start_time) {
        this.start_time = start_time;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public Boolean getSend() {
        return send;
    }

    public void setSend(Boolean send) {
        this.send = send;
    }

    public String getParticipation() {
        return participation;
    }

    public void setParticipation(String participation) {
        this.participation = participation;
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
        // Reload only when the cache belongs to another key, e.g. cached for 3 with convention_id
        // later set to 5 loads Convention 5; a null convention_id leaves the resolved key null, so
        // every call repeats the load.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The database load runs outside the lock; only the object and its key are written
            // together under it.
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
            // Keeps the foreign key and the resolved key in step with the object, so the next
            // getConvention returns it without a database load; passing null clears the link.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Question> getQuestionList() {
        if (questionList == null) {
            __throwIfDetached();
            QuestionDao targetDao = daoSession.getQuestionDao();
            List<Question> questionListNew = targetDao._querySurvey_QuestionList(id);
            synchronized (this) {
                // Checked again under the lock so that when two threads load at once, the first
                // stored list wins and both callers get the same instance.
                if(questionList == null) {
                    questionList = questionListNew;
                }
            }
        }
        return questionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetQuestionList() {
        questionList = null;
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
