package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
/**
 * Entity linking an exhibitor to an event within a convention.
 */
public class ExhibitorHaveEvent {

    /**
     * Three nullable keys, each with a cached object and the key it was loaded for.
     */
    private Long id;
    private Long Exhibitor_id;
    private Long Event_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ExhibitorHaveEventDao myDao;

    private Exhibitor Exhibitor;
    private transient Long Exhibitor__resolvedKey;

    private Event Event;
    private transient Long Event__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public ExhibitorHaveEvent() {
    }

    public ExhibitorHaveEvent(Long id) {
        this.id = id;
    }

    /**
     * Sets keys only; no object is cached, so each getter loads on first call.
     */
    public ExhibitorHaveEvent(Long id, Long Exhibitor_id, Long Event_id, Long convention_id) {
        this.id = id;
        this.Exhibitor_id = Exhibitor_id;
        this.Event_id = Event_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity; later DAO-backed calls throw DaoException.
        myDao = daoSession != null ? daoSession.getExhibitorHaveEventDao() : null;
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
    public Exhibitor getExhibitor() {
        Long __key = this.Exhibitor_id;
        // Cache hit only when the resolved key is non-null and equals Exhibitor_id;
        // setExhibitor_id therefore forces a reload on the next call.
        if (Exhibitor__resolvedKey == null || !Exhibitor__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ExhibitorDao targetDao = daoSession.getExhibitorDao();
            // Loading happens outside the lock; two threads may both load, but object and key are
            // always stored together.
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
            // The key is taken from the object's id; an object without one leaves the key null, so
            // the next getter reloads instead of returning it.
            Exhibitor_id = Exhibitor == null ? null : Exhibitor.getId();
            Exhibitor__resolvedKey = Exhibitor_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Event getEvent() {
        Long __key = this.Event_id;
        // A null Event_id is never treated as resolved, so each call needs an attached entity.
        if (Event__resolvedKey == null || !Event__resolvedKey.equals(__key)) {
            __throwIfDetached();
            EventDao targetDao = daoSession.getEventDao();
            Event EventNew = targetDao.load(__key);
            synchronized (this) {
                Event = EventNew;
            	Event__resolvedKey = __key;
            }
        }
        return Event;
    }

    public void setEvent(Event Event) {
        // Works while detached; no DAO access happens here.
        synchronized (this) {
            this.Event = Event;
            Event_id = Event == null ? null : Event.getId();
            Event__resolvedKey = Event_id;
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
        // Throws DaoException before reaching the DAO when detached.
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
