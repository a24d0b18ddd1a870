/*
 * Holds one row of the quiz table as a plain object whose fields QuizDao reads from and writes to
 * by column position. Once the DAO attaches it, the object keeps a DaoSession and its own QuizDao.
 * These let getConvention lazily load the Convention named by convention_id, and let delete,
 * update and refresh act on the database. The convention object and the key it was loaded for are
 * cached together and reloaded whenever convention_id changes. Any call that needs the database
 * throws a DaoException while the entity is still detached.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "quiz".
 */
public class Quiz implements Id {

    /**
     * Primitive long, so a quiz always has a key; it stays 0 until it is set or overwritten with
     * the row id after an insert.
     */
    private long id;
    private String name;
    private String desciption;
    private Integer position;
    private Integer timer;
    private String image;
    private Integer visibility;
    private Integer questionCounter;
    private Integer questionGamificationPoints;
    private Integer starttime;
    private Integer endtime;
    private String userdata;
    private Boolean finished;
    /**
     * Foreign key read by getConvention; changing it through setConvention_id makes the cached
     * convention stale, so the next getConvention reloads it.
     */
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient QuizDao myDao;

    /**
     * Cached result of getConvention, valid only while convention__resolvedKey equals
     * convention_id.
     */
    private Convention convention;
    /**
     * Key the cached convention was loaded for; null means nothing is cached yet.
     */
    private transient Long convention__resolvedKey;

    /**
     * Leaves the entity detached with id 0, so getConvention, delete, update and refresh throw
     * until a DAO attaches it.
     */
    public Quiz() {
    }

    public Quiz(long id) {
        this.id = id;
    }

    /**
     * Argument order matches the order in which QuizDao.readEntity passes cursor values, from id
     * at offset 0 to convention_id at offset 13.
     */
    public Quiz(long id, String name, String desciption, Integer position, Integer timer, String image, Integer visibility, Integer questionCounter, Integer questionGamificationPoints, Integer starttime, Integer endtime, String userdata, Boolean finished, Long convention_id) {
        this.id = id;
        this.name = name;
        this.desciption = desciption;
        this.position = position;
        this.timer = timer;
        this.image = image;
        this.visibility = visibility;
        this.questionCounter = questionCounter;
        this.questionGamificationPoints = questionGamificationPoints;
        this.starttime = starttime;
        this.endtime = endtime;
        this.userdata = userdata;
        this.finished = finished;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity again.
        myDao = daoSession != null ? daoSession.getQuizDao() : null;
    }

    @Override
    public long getId() {
        // Returns 0 for a quiz built with the no-argument constructor and never given an id.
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

    public String getDesciption() {
        return desciption;
    }

    public void setDesciption(String desciption) {
        this.desciption = desciption;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getTimer() {
        return timer;
    }

    public void setTimer(Integer timer) {
        this.timer = timer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getVisibility() {
        return visibility;
    }

    public void setVisibility(Integer visibility) {
        this.visibility = visibility;
    }

    public Integer getQuestionCounter() {
        return questionCounter;
    }

    public void setQuestionCounter(Integer questionCounter) {
        this.questionCounter = questionCounter;
    }

    public Integer getQuestionGamificationPoints() {
        return questionGamificationPoints;
    }

    public void setQuestionGamificationPoints(Integer questionGamificationPoints) {
        this.questionGamificationPoints = questionGamificationPoints;
    }

    public Integer getStarttime() {
        return starttime;
    }

    public void setStarttime(Integer starttime) {
        this.starttime = starttime;
    }

    public Integer getEndtime() {
        return endtime;
    }

    public void setEndtime(Integer endtime) {
        this.endtime = endtime;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    public Boolean getFinished() {
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        // The key is read once so the comparison and the load use the same value. For example,
        // after convention 5 was loaded, changing convention_id to 7 fails the equals test and
        // loads convention 7. With convention_id null the resolved key stays null, so this branch
        // runs on every call.
        Long __key = this.convention_id;
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            // The database read happens outside the lock; only the cached object and its key are
            // written under it, so another thread never sees one without the other.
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
            // Keeps the foreign key in step with the object and marks it resolved, so the next
            // getConvention returns this object without a query; passing null clears the key.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checked before myDao is used, because myDao is null while the entity is detached.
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
     * Shared guard for every call that needs the database; myDao is set only by __setDaoSession
     * with a non-null session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
