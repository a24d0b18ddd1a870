/*
 * Holds the fields of one event and lazily resolves its related data through a DaoSession. Two
 * to-one links, a note and a convention, are loaded by their foreign ids. Six to-many lists are
 * fetched from other DAOs using this event's id. An Event must receive a session through
 * __setDaoSession before any relation getter, delete, update or refresh runs; until then, or after
 * a null session, __throwIfDetached throws DaoException. Setting a to-one object updates its
 * foreign id and cached key together under the object's lock, and each list stays cached until its
 * reset method clears it.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

public class Event implements Id{

    /**
     * This is a primitive, so an Event built with the no-argument constructor has id 0, and the
     * to-many getters query with that value.
     */
    private long id;
    private String name;
    private String desc;
    private String hasDetail;
    private String type;
    private Float userRating;
    private Boolean isInPlanner;
    private Boolean livevoting;
    private Boolean eventrating;
    private Boolean eventsurvey;
    private Boolean notes;
    private Boolean question;
    private Boolean planner;
    private Boolean detail;
    private Boolean documents;
    private Boolean showTime;
    /**
     * Foreign id read by getNote and kept in step by setNote; it may be null.
     */
    private Long Note_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventDao myDao;

    private Note note;
    /**
     * Records which Note_id the cached note was loaded for; when the two differ, getNote loads
     * again.
     */
    private transient Long note__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    /**
     * A null list means not loaded yet or reset; the first getter call fills it.
     */
    private List<EventsHaveSpeakers> eventsHaveSpeakersList;
    private List<Block> blockList;
    private List<Document> documentList;
    private List<EventsHaveWalls> eventsHaveWallsList;
    private List<EventsHaveQuiz> eventsHaveQuizList;
    private List<ExhibitorHaveEvent> hasExhibitor;

    public Event() {
    }

    public Event(long id) {
        this.id = id;
    }

    public Event(long id, String name, String desc, String hasDetail, String type, Float userRating, Boolean isInPlanner, Boolean livevoting, Boolean eventrating, Boolean eventsurvey, Boolean notes, Boolean question, Boolean planner, Boolean detail, Boolean documents, Boolean showTime, Long Note_id, Long convention_id) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.hasDetail = hasDetail;
        this.type = type;
        this.userRating = userRating;
        this.isInPlanner = isInPlanner;
        this.livevoting = livevoting;
        this.eventrating = eventrating;
        this.eventsurvey = eventsurvey;
        this.notes = notes;
        this.question = question;
        this.planner = planner;
        this.detail = detail;
        this.documents = documents;
        this.showTime = showTime;
        this.Note_id = Note_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session sets myDao to null, so later relation or persistence calls throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getEventDao() : null;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(String hasDetail) {
        this.hasDetail = hasDetail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Float getUserRating() {
        return userRating;
    }

    public void setUserRating(Float userRating) {
        this.userRating = userRating;
    }

    public Boolean getIsInPlanner() {
        return isInPlanner;
    }

    public void setIsInPlanner(Boolean isInPlanner) {
        this.isInPlanner = isInPlanner;
    }

    public Boolean getLivevoting() {
        return livevoting;
    }

    public void setLivevoting(Boolean livevoting) {
        this.livevoting = livevoting;
    }

    public Boolean getEventrating() {
        return eventrating;
    }

    public void setEventrating(Boolean eventrating) {
        this.eventrating = eventrating;
    }

    public Boolean getEventsurvey() {
        return eventsurvey;
    }

    public void setEventsurvey(Boolean eventsurvey) {
        this.eventsurvey = eventsurvey;
    }

    public Boolean getNotes() {
        return notes;
    }

    public void setNotes(Boolean notes) {
        this.notes = notes;
    }

    public Boolean getQuestion() {
        return question;
    }

    public void setQuestion(Boolean question) {
        this.question = question;
    }

    public Boolean getPlanner() {
        return planner;
    }

    public void setPlanner(Boolean planner) {
        this.planner = planner;
    }

    public Boolean getDetail() {
        return detail;
    }

    public void setDetail(Boolean detail) {
        this.detail = detail;
    }

    public Boolean getDocuments() {
        return documents;
    }

    public void setDocuments(Boolean documents) {
        this.documents = documents;
    }

    public Boolean getShowTime() {
        return showTime;
    }

    public void setShowTime(Boolean showTime) {
        this.showTime = showTime;
    }

    public Long getNote_id() {
        return Note_id;
    }

    public void setNote_id(Long Note_id) {
        this.Note_id = Note_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Note getNote() {
        Long __key = this.Note_id;
        // Example: with Note_id 5 and no resolved key, the note loads and 5 is stored, so the next
        // call skips the load; after setNote_id(7) the keys differ and it loads again. While
        // Note_id is null the resolved key stays null, so every call loads.
        if (note__resolvedKey == null || !note__resolvedKey.equals(__key)) {
            __throwIfDetached();
            // The load runs outside the lock; only the paired assignment of note and key is
            // synchronized, so the two never disagree.
            Note noteNew = daoSession.getNoteDao().load(__key);
            synchronized (this) {
                note = noteNew;
            	note__resolvedKey = __key;
            }
        }
        return note;
    }

    public void setNote(Note note) {
        synchronized (this) {
            this.note = note;
            // A null note clears the foreign id. Storing the same value as the resolved key stops
            // getNote from reloading. Nothing is written to the database until update().
            Note_id = note == null ? null : note.getId();
            note__resolvedKey = Note_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Follows the same cache-by-key rules as getNote, applied to convention_id.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            Convention conventionNew = daoSession.getConventionDao().load(__key);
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
            // Keeps convention_id and its resolved key in step, as setNote does for the note.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EventsHaveSpeakers> getEventsHaveSpeakersList() {
        // The query runs outside the lock, so two threads may both query; the second null check
        // inside the lock keeps whichever list was stored first.
        if (eventsHaveSpeakersList == null) {
            __throwIfDetached();
            EventsHaveSpeakersDao targetDao = daoSession.getEventsHaveSpeakersDao();
            // Keyed by this event's id, so an event whose id was never set queries with 0.
            List<EventsHaveSpeakers> eventsHaveSpeakersListNew = targetDao._queryEvent_EventsHaveSpeakersList(id);
            synchronized (this) {
                if(eventsHaveSpeakersList == null) {
                    eventsHaveSpeakersList = eventsHaveSpeakersListNew;
                }
            }
        }
        return eventsHaveSpeakersList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEventsHaveSpeakersList() {
        // Synchronized so that it cannot interleave with a getter's store; the next get queries
        // again.
        eventsHaveSpeakersList = null;
    }
   
    public List<Block> getBlockList() {
        if (blockList == null) {
            __throwIfDetached();
            BlockDao targetDao = daoSession.getBlockDao();
            // Same lazy, first-wins caching as the speakers list, fetched from the block DAO.
            List<Block> blockListNew = targetDao._queryEvent_BlockList(id);
            synchronized (this) {
                if(blockList == null) {
                    blockList = blockListNew;
                }
            }
        }
        return blockList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBlockList() {
        blockList = null;
    }

    public List<Document> getDocumentList() {
        if (documentList == null) {
            __throwIfDetached();
            DocumentDao targetDao = daoSession.getDocumentDao();
            // Same caching pattern, with documents selected by this event's id.
            List<Document> documentListNew = targetDao._queryEvent_DocumentList(id);
            synchronized (this) {
                if(documentList == null) {
                    documentList = documentListNew;
                }
            }
        }
        return documentList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDocumentList() {
        documentList = null;
    }

    public List<EventsHaveWalls> getEventsHaveWallsList() {
        if (eventsHaveWallsList == null) {
            __throwIfDetached();
            EventsHaveWallsDao targetDao = daoSession.getEventsHaveWallsDao();
            // Same caching pattern for the wall link rows.
            List<EventsHaveWalls> eventsHaveWallsListNew = targetDao._queryEvent_EventsHaveWallsList(id);
            synchronized (this) {
                if(eventsHaveWallsList == null) {
                    eventsHaveWallsList = eventsHaveWallsListNew;
                }
            }
        }
        return eventsHaveWallsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEventsHaveWallsList() {
        eventsHaveWallsList = null;
    }

    public List<EventsHaveQuiz> getEventsHaveQuizList() {
        if (eventsHaveQuizList == null) {
            __throwIfDetached();
            EventsHaveQuizDao targetDao = daoSession.getEventsHaveQuizDao();
            // Same caching pattern for the quiz link rows.
            List<EventsHaveQuiz> eventsHaveQuizListNew = targetDao._queryEvent_EventsHaveQuizList(id);
            synchronized (this) {
                if(eventsHaveQuizList == null) {
                    eventsHaveQuizList = eventsHaveQuizListNew;
                }
            }
        }
        return eventsHaveQuizList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEventsHaveQuizList() {
        eventsHaveQuizList = null;
    }

    public List<ExhibitorHaveEvent> getHasExhibitor() {
        if (hasExhibitor == null) {
            __throwIfDetached();
            ExhibitorHaveEventDao targetDao = daoSession.getExhibitorHaveEventDao();
            // Same caching pattern, although the field name differs from the list-style names
            // above.
            List<ExhibitorHaveEvent> hasExhibitorNew = targetDao._queryEvent_HasExhibitor(id);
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

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checking first means myDao is not null when the DAO call runs.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        // Writes all current fields, including foreign ids changed through setNote or
        // setConvention.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        // Reads the stored row's values back into this object through the event DAO.
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is null until a non-null session is attached, or after a null session is set.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
