/*
 * Holds one block row plus links to its Event, Day and Convention and to its
 * BlockHaveBlockCategory join rows. Foreign keys are plain Long fields; the related objects load
 * lazily through the DaoSession a DAO injects with __setDaoSession and stay cached until the key
 * changes (to-one) or a reset call clears them (to-many). Relation getters and delete, update and
 * refresh need that session and throw DaoException while the entity is detached, as it is right
 * after construction with new. The object setters keep related object, key field and cached key in
 * step.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "blocks".
 */
public class Block implements Id {

    /**
     * Primitive, so a Block built with the no-argument constructor has id 0 until set.
     */
    private long id;
    private String start;
    private String end;
    private String room;
    private Boolean inPlaner;
    private Boolean needPlannerSync;
    private String parent_id;
    private String roomLink;
    private String booking;
    private Boolean isBooked;
    private Long startUnix;
    private Long endUnix;
    private Boolean isBookingFull;
    private Long route_id;
    private Long Event_id;
    private Long Day_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BlockDao myDao;

    private Event event;
    /**
     * Key value the cached event was loaded for; getEvent reloads whenever Event_id no longer
     * equals it.
     */
    private transient Long event__resolvedKey;

    private Day day;
    private transient Long day__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    /**
     * Null until the first getHaveBlockCategory call and again after resetHaveBlockCategory.
     */
    private List<BlockHaveBlockCategory> haveBlockCategory;

    public Block() {
    }

    public Block(long id) {
        this.id = id;
    }

    public Block(long id, String start, String end, String room, Boolean inPlaner, Boolean needPlannerSync, String parent_id, String roomLink, String booking, Boolean isBooked, Long startUnix, Long endUnix, Boolean isBookingFull, Long route_id, Long Event_id, Long Day_id, Long convention_id) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.room = room;
        this.inPlaner = inPlaner;
        this.needPlannerSync = needPlannerSync;
        this.parent_id = parent_id;
        this.roomLink = roomLink;
        this.booking = booking;
        this.isBooked = isBooked;
        this.startUnix = startUnix;
        this.endUnix = endUnix;
        this.isBookingFull = isBookingFull;
        this.route_id = route_id;
        this.Event_id = Event_id;
        this.Day_id = Day_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which puts the entity back into the detached state.
        myDao = daoSession != null ? daoSession.getBlockDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getStart() {
        return start;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public Boolean getInPlaner() {
        return inPlaner;
    }

    public void setInPlaner(Boolean inPlaner) {
        this.inPlaner = inPlaner;
    }

    public Boolean getNeedPlannerSync() {
        return needPlannerSync;
    }

    public void setNeedPlannerSync(Boolean needPlannerSync) {
        this.needPlannerSync = needPlannerSync;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getRoomLink() {
        return roomLink;
    }

    public void setRoomLink(String roomLink) {
        this.roomLink = roomLink;
    }

    public String getBooking() {
        return booking;
    }

    public void setBooking(String booking) {
        this.booking = booking;
    }

    public Boolean getIsBooked() {
        return isBooked;
    }

    public void setIsBooked(Boolean isBooked) {
        this.isBooked = isBooked;
    }

    public Long getStartUnix() {
        return startUnix;
    }

    public void setStartUnix(Long startUnix) {
        this.startUnix = startUnix;
    }

    public Long getEndUnix() {
        return endUnix;
    }

    public void setEndUnix(Long endUnix) {
        this.endUnix = endUnix;
    }

    public Boolean getIsBookingFull() {
        return isBookingFull;
    }

    public void setIsBookingFull(Boolean isBookingFull) {
        this.isBookingFull = isBookingFull;
    }

    public Long getRoute_id() {
        return route_id;
    }

    public void setRoute_id(Long route_id) {
        this.route_id = route_id;
    }

    public Long getEvent_id() {
        return Event_id;
    }

    public void setEvent_id(Long Event_id) {
        this.Event_id = Event_id;
    }

    public Long getDay_id() {
        return Day_id;
    }

    public void setDay_id(Long Day_id) {
        this.Day_id = Day_id;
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
        // Example: after a load with Event_id 5 the cached key is 5; setting Event_id to 7 makes 5
        // differ from 7, so the next call loads event 7. With Event_id null the cached key stays
        // null, so every call loads again.
        if (event__resolvedKey == null || !event__resolvedKey.equals(__key)) {
            __throwIfDetached();
            EventDao targetDao = daoSession.getEventDao();
            // The load runs outside the lock; only the assignment is synchronized, so object and
            // key are stored as a pair.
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
            // Updates object, foreign key and cached key together, so getEvent returns this object
            // without a query; passing null clears the key.
            Event_id = event == null ? null : event.getId();
            event__resolvedKey = Event_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Day getDay() {
        Long __key = this.Day_id;
        // Resolves like getEvent, keyed on Day_id.
        if (day__resolvedKey == null || !day__resolvedKey.equals(__key)) {
            __throwIfDetached();
            DayDao targetDao = daoSession.getDayDao();
            Day dayNew = targetDao.load(__key);
            synchronized (this) {
                day = dayNew;
            	day__resolvedKey = __key;
            }
        }
        return day;
    }

    public void setDay(Day day) {
        synchronized (this) {
            this.day = day;
            // Keeps day, Day_id and the cached key in step, like setEvent.
            Day_id = day == null ? null : day.getId();
            day__resolvedKey = Day_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Resolves like getEvent, keyed on convention_id.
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
    public List<BlockHaveBlockCategory> getHaveBlockCategory() {
        if (haveBlockCategory == null) {
            __throwIfDetached();
            BlockHaveBlockCategoryDao targetDao = daoSession.getBlockHaveBlockCategoryDao();
            // Passes this entity's own id to the join DAO's query.
            List<BlockHaveBlockCategory> haveBlockCategoryNew = targetDao._queryBlock_HaveBlockCategory(id);
            synchronized (this) {
                // Re-checked under the lock so that when two threads race, the first stored list
                // is kept and both return it.
                if(haveBlockCategory == null) {
                    haveBlockCategory = haveBlockCategoryNew;
                }
            }
        }
        return haveBlockCategory;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveBlockCategory() {
        // The next getHaveBlockCategory call then queries again.
        haveBlockCategory = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Throws DaoException before myDao is touched when detached.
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
        // Detached means no session was injected, or a null one was.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
