/*
 * Models one row of the person_has_groups link table, which joins a person (text key) to a user
 * group (numeric key). The stored data are the two key fields. getPerson and getUserGroup load the
 * related objects lazily through the DaoSession given to __setDaoSession, and cache each object
 * with the key it was loaded for. The setters that take objects rewrite the key field and the
 * cache in one step. delete, update and refresh forward to the entity's own DAO, so the entity
 * must be attached first.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "person_has_groups".
 */
public class PersonHasGroups {

    /**
     * Primary key; it stays null until the row is inserted, and then the DAO writes the new row id
     * back into it.
     */
    private Long id;
    private String person_id;
    private Long group_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PersonHasGroupsDao myDao;

    private Person person;
    /**
     * Key that the cached person was loaded for; while it is null, the next getPerson call goes to
     * the DAO.
     */
    private transient String person__resolvedKey;

    private UserGroup userGroup;
    private transient Long userGroup__resolvedKey;

    public PersonHasGroups() {
    }

    public PersonHasGroups(Long id) {
        this.id = id;
    }

    public PersonHasGroups(Long id, String person_id, Long group_id) {
        this.id = id;
        this.person_id = person_id;
        this.group_id = group_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, so later lazy loads and delete/update/refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getPersonHasGroupsDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public Long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(Long group_id) {
        this.group_id = group_id;
    }

    /** To-one relationship, resolved on first access. */
    public Person getPerson() {
        String __key = this.person_id;
        // Loads again when nothing has been resolved yet or when person_id has been changed since
        // the last load.
        if (person__resolvedKey == null || person__resolvedKey != __key) {
            __throwIfDetached();
            PersonDao targetDao = daoSession.getPersonDao();
            Person personNew = targetDao.load(__key);
            // Only the two writes are locked, so the cached object and its key change together;
            // the DAO load itself runs outside the lock.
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
            // Keeps the key column in step with the object; passing null clears person_id and
            // leaves the resolved key null, so the next getPerson goes back to the DAO.
            person_id = person == null ? null : person.getID();
            person__resolvedKey = person_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        Long __key = this.group_id;
        // equals makes a different Long object with the same value count as already resolved; a
        // null group_id against a non-null resolved key counts as changed and triggers a load.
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
            // Example: setUserGroup(g) with g.getId() equal to 5 sets group_id to 5 and marks 5 as
            // resolved, so a following getUserGroup returns g without a query.
            group_id = userGroup == null ? null : userGroup.getId();
            userGroup__resolvedKey = group_id;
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
     * Shared guard for every method that uses myDao or daoSession; it throws DaoException while no
     * session is attached.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
