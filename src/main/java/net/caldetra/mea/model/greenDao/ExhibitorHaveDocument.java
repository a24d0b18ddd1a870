package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
/**
 * Entity mapped to table "Exhibitor_have_Document".
 */
public class ExhibitorHaveDocument {

    /**
     * Row of Exhibitor_have_Document holding three nullable keys, each paired with a cached object
     * and the key that object was loaded for.
     */
    private Long id;
    private Long Exhibitor_id;
    private Long Document_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ExhibitorHaveDocumentDao myDao;

    private Exhibitor Exhibitor;
    /**
     * getExhibitor reloads whenever this differs from Exhibitor_id, so calling setExhibitor_id
     * alone is enough to invalidate the cached Exhibitor.
     */
    private transient Long Exhibitor__resolvedKey;

    private Document Document;
    private transient Long Document__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public ExhibitorHaveDocument() {
    }

    public ExhibitorHaveDocument(Long id) {
        this.id = id;
    }

    /**
     * Sets keys only; every resolved key stays null, so each getter loads on its first call.
     */
    public ExhibitorHaveDocument(Long id, Long Exhibitor_id, Long Document_id, Long convention_id) {
        this.id = id;
        this.Exhibitor_id = Exhibitor_id;
        this.Document_id = Document_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity; delete, update, refresh and any getter that must
        // load then throw DaoException.
        myDao = daoSession != null ? daoSession.getExhibitorHaveDocumentDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExhibitor_id() {
        return Exhibitor_id;
    }

    public void setExhibitor_id(Long Exhibitor_id) {
        this.Exhibitor_id = Exhibitor_id;
    }

    public Long getDocument_id() {
        return Document_id;
    }

    public void setDocument_id(Long Document_id) {
        this.Document_id = Document_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Exhibitor getExhibitor() {
        Long __key = this.Exhibitor_id;
        // A null key never counts as resolved, so while Exhibitor_id is null every call goes back
        // to the DAO and throws if detached.
        if (Exhibitor__resolvedKey == null || !Exhibitor__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ExhibitorDao targetDao = daoSession.getExhibitorDao();
            // Loaded outside the lock, so two threads may both load; the lock only keeps object
            // and key paired.
            Exhibitor ExhibitorNew = targetDao.load(__key);
            synchronized (this) {
                Exhibitor = ExhibitorNew;
            	Exhibitor__resolvedKey = __key;
            }
        }
        return Exhibitor;
    }

    public void setExhibitor(Exhibitor Exhibitor) {
        synchronized (this) {
            this.Exhibitor = Exhibitor;
            // An object without an id stores a null key, so the next getExhibitor does not return
            // it but reloads.
            Exhibitor_id = Exhibitor == null ? null : Exhibitor.getId();
            Exhibitor__resolvedKey = Exhibitor_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Document getDocument() {
        Long __key = this.Document_id;
        // Same rule as getExhibitor: a changed or null Document_id forces a reload.
        if (Document__resolvedKey == null || !Document__resolvedKey.equals(__key)) {
            __throwIfDetached();
            DocumentDao targetDao = daoSession.getDocumentDao();
            Document DocumentNew = targetDao.load(__key);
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
            Document_id = Document == null ? null : Document.getId();
            Document__resolvedKey = Document_id;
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
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Throws DaoException before any DAO call when detached.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END
}
