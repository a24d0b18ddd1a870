/*
 * Holds one question row as a plain object whose seven persisted values follow the column order
 * used by QuestionDao. After a DAO attaches the object through __setDaoSession, the object can
 * resolve two relations on demand. One is a single Convention, cached together with the key it was
 * loaded for. The other is its list of Answers, fetched through AnswerDao by this question's id
 * and kept until resetAnswerList clears it. delete, update, refresh and any relation load need
 * that attachment; a detached object throws DaoException on those paths. The caches are written
 * under the object's monitor, so each is replaced as a whole.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "QUESTION".
 */
public class Question implements Id {

    /**
     * The id is a primitive long, so an unsaved question holds 0. QuestionDao replaces it with the
     * row id after an insert.
     */
    private long id;
    private String name;
    private String type;
    /**
     * Stored by QuestionDao as the integer 1 or 0. A null value stays NULL in the column.
     */
    private Boolean answer_required;
    private Integer position;
    /**
     * Primitive and mapped to a NOT NULL column. QuestionDao._querySurvey_QuestionList selects
     * questions by this value.
     */
    private long surveyId;
    /**
     * The foreign key that getConvention compares against convention__resolvedKey to decide
     * whether to reload.
     */
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient QuestionDao myDao;

    private Convention convention;
    /**
     * The key for which convention was last loaded or set. A null value means nothing has been
     * resolved yet.
     */
    private transient Long convention__resolvedKey;

    /**
     * The cached answers. A null value means the list has not been loaded yet, or was reset, so
     * the next getAnswerList queries again.
     */
    private List<Answer> answerList;

    public Question() {
    }

    public Question(long id) {
        this.id = id;
    }

    public Question(long id, String name, String type, Boolean answer_required, Integer position, long surveyId, Long convention_id) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.answer_required = answer_required;
        this.position = position;
        this.surveyId = surveyId;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, because myDao becomes null. delete, update, refresh
        // and relation loads then throw.
        myDao = daoSession != null ? daoSession.getQuestionDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getAnswer_required() {
        return answer_required;
    }

    public void setAnswer_required(Boolean answer_required) {
        this.answer_required = answer_required;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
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
    public Convention getConvention() {
        // The convention is reloaded only when the key differs from the one last resolved. For
        // example, a load for 3 followed by setConvention_id(4) causes one new load, and later
        // calls return the cached object. A null convention_id keeps the resolved key null, so
        // each call queries again. The load runs outside the lock, and only the paired write is
        // synchronized.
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
            // Sets the foreign key and the resolved key to the given object's id, so getConvention
            // returns that object without a query. Passing null clears all three fields.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Answer> getAnswerList() {
        // The answers are loaded for the id this question has at the moment of the call. If the id
        // changes afterwards, the list stays stale until resetAnswerList.
        if (answerList == null) {
            __throwIfDetached();
            AnswerDao targetDao = daoSession.getAnswerDao();
            // The query runs outside the lock, so two threads may both fetch the answers. The
            // second null check keeps whichever list is stored first, and both threads then return
            // that same list.
            List<Answer> answerListNew = targetDao._queryQuestion_AnswerList(id);
            synchronized (this) {
                if(answerList == null) {
                    answerList = answerListNew;
                }
            }
        }
        return answerList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAnswerList() {
        // The next getAnswerList sees null and fetches the answers again from AnswerDao.
        answerList = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // These active operations depend on myDao, which exists only after a DAO has attached this
        // entity.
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
        // The entity counts as detached when no DAO has attached it, or when __setDaoSession
        // received null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
