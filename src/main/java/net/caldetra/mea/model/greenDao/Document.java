/*
 * Row object for the documents table that implements the Id interface through a primitive long
 * key. DocumentDao is expected to build it and attach it via __setDaoSession. After that, the
 * Event and Convention references load lazily by foreign key, and the lists of
 * DocumentHaveUserGroup and ExhibitorHaveDocument rows load lazily by this document's id. To-one
 * caches reload when their foreign key changes. To-many lists stay cached until their reset method
 * is called. delete, update and refresh need the session to be attached.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "documents".
 */
public class Document implements Id {

    /**
     * A primitive long, so the key is never null and new instances start at 0. The to-many queries
     * use this value as it stands.
     */
    private long id;
    private String document_name;
    private String document_file;
    private Integer document_size;
    private String document_type;
    private Long document_ts;
    private Integer document_position;
    /**
     * Foreign key for getEvent. The capitalised name is what its getter and setter use.
     */
    private Long Event_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DocumentDao myDao;

    private Event event;
    /**
     * The Event_id value that the cached event was loaded for. A mismatch or a null value makes
     * getEvent load again.
     */
    private transient Long event__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    /**
     * Stays null until first accessed. The lists are read-only views of the query result, and
     * editing them is not saved.
     */
    private List<DocumentHaveUserGroup> haveUserGroup;
    private List<ExhibitorHaveDocument> hasExhibitor;

    public Document() {
    }

    public Document(long id) {
        this.id = id;
    }

    public Document(long id, String document_name, String document_file, Integer document_size, String document_type, Long document_ts, Integer document_position, Long Event_id, Long convention_id) {
        this.id = id;
        this.document_name = document_name;
        this.document_file = document_file;
        this.document_size = document_size;
        this.document_type = document_type;
        this.document_ts = document_ts;
        this.document_position = document_position;
        this.Event_id = Event_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which leaves the entity detached for all active
        // operations.
        myDao = daoSession != null ? daoSession.getDocumentDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDocument_name() {
        return document_name;
    }

    public void setDocument_name(String document_name) {
        this.document_name = document_name;
    }

    public String getDocument_file() {
        return document_file;
    }

    public void setDocument_file(String document_file) {
        this.document_file = document_file;
    }

    public Integer getDocument_size() {
        return document_size;
    }

    public void setDocument_size(Integer document_size) {
        this.document_size = document_size;
    }

    public String getDocument_type() {
        return document_type;
    }

    public void setDocument_type(String document_type) {
        this.document_type = document_type;
    }

    public Long getDocument_ts() {
        return document_ts;
    }

    public void setDocument_ts(Long document_ts) {
        this.document_ts = document_ts;
    }

    public Integer getDocument_position() {
        return document_position;
    }

    public void setDocument_position(Integer document_position) {
        this.document_position = document_position;
    }

    public Long getEvent_id() {
        return Event_id;
    }

    public void setEvent_id(Long Event_id) {
        this.Event_id = Event_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Event getEvent() {
        Long __key = this.Event_id;
        // Loads again whenever Event_id differs from the resolved key, for example after
        // setEvent_id(9) when 5 was resolved. A null Event_id leaves the resolved key null, so it
        // queries on every call.
        if (event__resolvedKey == null || !event__resolvedKey.equals(__key)) {
            __throwIfDetached();
            EventDao targetDao = daoSession.getEventDao();
            Event eventNew = targetDao.load(__key);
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
            // Copies the event's id into the foreign key and marks it resolved, so getEvent
            // returns this object without a query. Passing null clears both.
            Event_id = event == null ? null : event.getId();
            event__resolvedKey = Event_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same caching rule as getEvent, keyed on convention_id.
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DocumentHaveUserGroup> getHaveUserGroup() {
        // Runs the query only while the list is unset. This document's id selects the
        // DocumentHaveUserGroup rows.
        if (haveUserGroup == null) {
            __throwIfDetached();
            DocumentHaveUserGroupDao targetDao = daoSession.getDocumentHaveUserGroupDao();
            List<DocumentHaveUserGroup> haveUserGroupNew = targetDao._queryDocument_HaveUserGroup(id);
            synchronized (this) {
                // Checked again under the lock, because another thread may have stored a list
                // while this one was querying. The first stored list wins and this result is
                // dropped.
                if(haveUserGroup == null) {
                    haveUserGroup = haveUserGroupNew;
                }
            }
        }
        return haveUserGroup;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveUserGroup() {
        // Synchronized on the same monitor that getHaveUserGroup stores its list under, so a reset
        // cannot interleave with that store.
        haveUserGroup = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExhibitorHaveDocument> getHasExhibitor() {
        if (hasExhibitor == null) {
            __throwIfDetached();
            ExhibitorHaveDocumentDao targetDao = daoSession.getExhibitorHaveDocumentDao();
            // Same lazy pattern as getHaveUserGroup, but it queries ExhibitorHaveDocument rows for
            // this id.
            List<ExhibitorHaveDocument> hasExhibitorNew = targetDao._queryDocument_HasExhibitor(id);
            synchronized (this) {
                if(hasExhibitor == null) {
                    hasExhibitor = hasExhibitorNew;
                }
            }
        }
        return hasExhibitor;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasExhibitor() {
        hasExhibitor = null;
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
     * Shared by every method that needs the session. A document that was built by hand and never
     * attached fails here with a DaoException.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
