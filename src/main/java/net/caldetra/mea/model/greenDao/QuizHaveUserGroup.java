/*
 * Represents one row linking a quiz, a user group and a convention by their ids. Each of the three
 * foreign keys has a lazy to-one relation that loads its target through the attached DaoSession.
 * The target is cached together with the key it was loaded for and reloaded when that key changes.
 * Setting a related object writes its id into the key and marks it resolved in one step. delete,
 * update and refresh pass the entity to its own DAO and, like the relation getters, throw a
 * DaoException until a session has been set.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "Quiz_have_UserGroup".
 */
public class QuizHaveUserGroup {

    /**
     * A wrapper Long, so unlike Quiz this entity can exist with no id at all.
     */
    private Long id;
    private Long Quiz_id;
    private Long UserGroup_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient QuizHaveUserGroupDao myDao;

    private Quiz quiz;
    /**
     * Key that the cached quiz belongs to; null means no quiz is cached, and the user group and
     * convention pairs below follow the same pattern.
     */
    private transient Long quiz__resolvedKey;

    private UserGroup userGroup;
    private transient Long userGroup__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public QuizHaveUserGroup() {
    }

    public QuizHaveUserGroup(Long id) {
        this.id = id;
    }

    /**
     * Sets only the keys; the related objects are loaded later, on first access.
     */
    public QuizHaveUserGroup(Long id, Long Quiz_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.Quiz_id = Quiz_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity again by clearing myDao.
        myDao = daoSession != null ? daoSession.getQuizHaveUserGroupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getQuiz_id() {
        return Quiz_id;
    }

    public void setQuiz_id(Long Quiz_id) {
        this.Quiz_id = Quiz_id;
    }

    public Long getUserGroup_id() {
        return UserGroup_id;
    }

    public void setUserGroup_id(Long UserGroup_id) {
        this.UserGroup_id = UserGroup_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Quiz getQuiz() {
        Long __key = this.Quiz_id;
        // Reloads when Quiz_id differs from the key last loaded, for example after setQuiz_id(9)
        // on an entity that cached quiz 4. A null key never counts as resolved, so this path runs
        // on each call.
        if (quiz__resolvedKey == null || !quiz__resolvedKey.equals(__key)) {
            __throwIfDetached();
            QuizDao targetDao = daoSession.getQuizDao();
            Quiz quizNew = targetDao.load(__key);
            // Only the assignment of object and key is locked, which keeps the pair consistent
            // while the load itself runs unlocked.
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
            // Quiz.getId returns a primitive, so a non-null quiz always yields a non-null key,
            // which is 0 for a quiz whose id was never set.
            Quiz_id = quiz == null ? null : quiz.getId();
            quiz__resolvedKey = Quiz_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        Long __key = this.UserGroup_id;
        if (userGroup__resolvedKey == null || !userGroup__resolvedKey.equals(__key)) {
            __throwIfDetached();
            UserGroupDao targetDao = daoSession.getUserGroupDao();
            UserGroup userGroupNew = targetDao.load(__key);
            synchronized (this) {
                userGroup = userGroupNew;
            	userGroup__resolvedKey = __key;
            }
        }
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        synchronized (this) {
            this.userGroup = userGroup;
            // Passing null clears UserGroup_id as well and records that null as the resolved key.
            UserGroup_id = userGroup == null ? null : userGroup.getId();
            userGroup__resolvedKey = UserGroup_id;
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
            // Same pattern as setQuiz: the foreign key and the resolved key change together under
            // the lock.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checked first because myDao is null while the entity is detached.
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
        // myDao is the only marker of attachment, and it is non-null only after __setDaoSession
        // receives a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
