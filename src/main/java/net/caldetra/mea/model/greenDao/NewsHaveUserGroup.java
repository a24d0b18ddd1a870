/*
 * Represents one link row tying a news item, a user group and a convention together through three
 * nullable foreign ids, and turns each id into its related object on demand. The DaoSession must
 * be injected through __setDaoSession before any relation getter or the delete, update and refresh
 * helpers run; until then myDao stays null and those calls throw DaoException. Each relation
 * caches the loaded object together with the key it was loaded for, so the id setters and the
 * object setters both feed the same staleness check.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "News_have_UserGroup".
 */
public class NewsHaveUserGroup {

    /**
     * Row key; the three ids below are foreign keys that the matching relation getters load from.
     */
    private Long id;
    private Long News_id;
    private Long UserGroup_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NewsHaveUserGroupDao myDao;

    private News news;
    /**
     * Key the cached news was loaded for; null means nothing is cached, so a null News_id is
     * looked up again on every getNews call.
     */
    private transient Long news__resolvedKey;

    private UserGroup userGroup;
    private transient Long userGroup__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public NewsHaveUserGroup() {
    }

    public NewsHaveUserGroup(Long id) {
        this.id = id;
    }

    /**
     * Takes ids only; the related objects stay unresolved until their getters are called.
     */
    public NewsHaveUserGroup(Long id, Long News_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.News_id = News_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also nulls myDao, which is what __throwIfDetached checks, so passing null
        // detaches the entity.
        myDao = daoSession != null ? daoSession.getNewsHaveUserGroupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNews_id() {
        return News_id;
    }

    public void setNews_id(Long News_id) {
        this.News_id = News_id;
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
    public News getNews() {
        Long __key = this.News_id;
        // Reloads only when the cached key differs from the current id: once News_id 5 is loaded,
        // later calls return the cache, but after setNews_id(7) the keys differ and the next call
        // loads row 7.
        if (news__resolvedKey == null || !news__resolvedKey.equals(__key)) {
            // Checked before daoSession is used; daoSession is null exactly when myDao is, so a
            // detached entity gets a DaoException here.
            __throwIfDetached();
            NewsDao targetDao = daoSession.getNewsDao();
            News newsNew = targetDao.load(__key);
            // Object and key are written together under the lock so another thread never sees a
            // new object paired with an old key.
            synchronized (this) {
                news = newsNew;
            	news__resolvedKey = __key;
            }
        }
        return news;
    }

    public void setNews(News news) {
        synchronized (this) {
            this.news = news;
            // Keeps the id in step with the object; passing null clears News_id, and marking it
            // resolved stops the next getNews from reloading.
            News_id = news == null ? null : news.getId();
            news__resolvedKey = News_id;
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
            // Copies the group's id as it is now; a later change to the group's id is not
            // reflected in UserGroup_id.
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
            convention_id = convention == null ? null : convention.getId();
            // Same pairing as for the other relations: the id, cached object and resolved key all
            // change in one locked step.
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Requires an attached entity; the guard runs before myDao is used.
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
     * Single detachment check shared by the relation getters and the three persistence helpers.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
