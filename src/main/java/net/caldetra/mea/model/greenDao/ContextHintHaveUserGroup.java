/*
 * Represents one join row linking a ContextHint to a UserGroup, with an optional Convention, and
 * resolves each of the three links lazily through the attached DAO session. Each link keeps a
 * foreign-key field, a cached object and the key that object was loaded for. A getter reloads when
 * the foreign key differs from that key, and a setter updates all three at once.
 * ContextHint.getHaveUserGroup returns lists of these rows. Until __setDaoSession attaches a
 * session, relation loads and delete, update and refresh throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

public class ContextHintHaveUserGroup {

    /**
     * Nullable Long key, unlike ContextHint's primitive id, so a row can exist without an id.
     */
    private Long id;
    /**
     * Matched against ContextHint.id when a ContextHint lists its join rows.
     */
    private Long ContextHint_id;
    private Long UserGroup_id;
    private Long convention_id;

    private ContextHint ContextHint;
    private transient Long ContextHint__resolvedKey;

    private UserGroup UserGroup;
    private transient Long UserGroup__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    private transient DaoSession daoSession;
    /**
     * Null until a session is attached; __throwIfDetached tests it.
     */
    private transient ContextHintHaveUserGroupDao myDao;

    public ContextHintHaveUserGroup() {
    }

    public ContextHintHaveUserGroup(Long id) {
        this.id = id;
    }

    public ContextHintHaveUserGroup(Long id, Long ContextHint_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.ContextHint_id = ContextHint_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getContextHintHaveUserGroupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getContextHint_id() {
        return ContextHint_id;
    }

    public void setContextHint_id(Long ContextHint_id) {
        this.ContextHint_id = ContextHint_id;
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
    public ContextHint getContextHint() {
        Long __key = this.ContextHint_id;
        // Example: with ContextHint_id 4 and resolved key 4, the cached hint is returned. After
        // setContextHint_id(5) the keys differ, and the hint is loaded again. A null foreign key
        // with nothing resolved also enters this branch on each call.
        if (ContextHint__resolvedKey == null || !ContextHint__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ContextHintDao targetDao = daoSession.getContextHintDao();
            ContextHint ContextHintNew = targetDao.load(__key);
            // The load happens outside the lock; only storing the object and its key together is
            // locked.
            synchronized (this) {
                ContextHint = ContextHintNew;
            	ContextHint__resolvedKey = __key;
            }
        }
        return ContextHint;
    }

    public void setContextHint(ContextHint ContextHint) {
        synchronized (this) {
            this.ContextHint = ContextHint;
            // A ContextHint's id is primitive, so a hint whose id was never set contributes 0 as
            // the foreign key.
            ContextHint_id = ContextHint == null ? null : ContextHint.getId();
            ContextHint__resolvedKey = ContextHint_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        Long __key = this.UserGroup_id;
        // Same staleness check as getContextHint, keyed on UserGroup_id.
        if (UserGroup__resolvedKey == null || !UserGroup__resolvedKey.equals(__key)) {
            __throwIfDetached();
            UserGroupDao targetDao = daoSession.getUserGroupDao();
            UserGroup UserGroupNew = targetDao.load(__key);
            synchronized (this) {
                UserGroup = UserGroupNew;
            	UserGroup__resolvedKey = __key;
            }
        }
        return UserGroup;
    }

    public void setUserGroup(UserGroup UserGroup) {
        synchronized (this) {
            this.UserGroup = UserGroup;
            // Keeps UserGroup_id and the resolved key matched to the object; null clears both.
            UserGroup_id = UserGroup == null ? null : UserGroup.getId();
            UserGroup__resolvedKey = UserGroup_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same check for the optional Convention link, keyed on convention_id.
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

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // delete, update and refresh go through this entity's own DAO and need the entity attached
        // first.
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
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
