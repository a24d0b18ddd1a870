/*
 * Holds one link row tying a document to a user group, with a convention, and lazily loads each of
 * those three related objects. Each relation keeps its id field, a cached object, and the id that
 * cached object was loaded for; its getter reloads through the DaoSession whenever the id has
 * changed since. The session, set by __setDaoSession, is needed for relation loading and for
 * delete, update and refresh, which throw DaoException without it.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * DocumentHaveUserGroup entity linking a document to a user group.
 */

public class DocumentHaveUserGroup {

    private Long id;
    private Long Document_id;
    private Long UserGroup_id;
    private Long convention_id;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DocumentHaveUserGroupDao myDao;

    /**
     * Cached related document; Document__resolvedKey records which Document_id it was loaded for,
     * and being transient it is left out of Java serialization.
     */
    private Document Document;
    private transient Long Document__resolvedKey;

    private UserGroup UserGroup;
    private transient Long UserGroup__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;


    public DocumentHaveUserGroup() {
    }

    public DocumentHaveUserGroup(Long id) {
        this.id = id;
    }

    /**
     * Sets only the foreign-key ids; the related objects stay unloaded until their getters run.
     */
    public DocumentHaveUserGroup(Long id, Long Document_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.Document_id = Document_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which leaves the entity detached.
        myDao = daoSession != null ? daoSession.getDocumentHaveUserGroupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDocument_id() {
        return Document_id;
    }

    /**
     * Changing the id leaves the cached Document in place, but getDocument then sees the id
     * differs from Document__resolvedKey and reloads.
     */
    public void setDocument_id(Long Document_id) {
        this.Document_id = Document_id;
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
    public Document getDocument() {
        Long __key = this.Document_id;
        // A null resolved key never counts as a match, so while Document_id is null each call goes
        // back to the DAO. Example: document 5 is cached, then setDocument_id(7) runs; 5 differs
        // from 7, so document 7 is loaded.
        if (Document__resolvedKey == null || !Document__resolvedKey.equals(__key)) {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DocumentDao targetDao = daoSession.getDocumentDao();
            net.caldetra.mea.model.greenDao.Document DocumentNew = targetDao.load(__key);
            // The load runs outside the lock; only the cached object and its key are written
            // together under it.
            synchronized (this) {
                Document = DocumentNew;
            	Document__resolvedKey = __key;
            }
        }
        return Document;
    }

    public void setDocument(Document Document) {
        synchronized (this) {
            this.Document = Document;
            // Setting the object also sets the id and marks it resolved, so the next getDocument
            // returns this object without a load; passing null clears both.
            this.Document_id = Document == null ? null : Document.getId();
            Document__resolvedKey = Document_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        Long __key = this.UserGroup_id;
        // Same resolve rule as getDocument, keyed on UserGroup_id.
        if (UserGroup__resolvedKey == null || !UserGroup__resolvedKey.equals(__key)) {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserGroupDao targetDao = daoSession.getUserGroupDao();
            net.caldetra.mea.model.greenDao.UserGroup UserGroupNew = targetDao.load(__key);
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
            // Keeps the id and the resolved key in step with the object, as setDocument does.
            this.UserGroup_id = UserGroup == null ? null : UserGroup.getId();
            UserGroup__resolvedKey = UserGroup_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same resolve rule as getDocument, keyed on convention_id.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ConventionDao targetDao = daoSession.getConventionDao();
            net.caldetra.mea.model.greenDao.Convention conventionNew = targetDao.load(__key);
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
            this.convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // An entity never given a session, or given a null one, fails here instead of reaching a
        // DAO; update and refresh below check the same way.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
