package net.caldetra.mea.model.greenDao;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity keyed by a String ID; the to-many lists are loaded lazily through the attached session
 * and cached until reset.
 */
public class Person implements Serializable {

    private String ID;
    private String Title;
    private String Firstname;
    private String Lastname;
    private String ComperatorFirstname;
    private String ComperatorLastname;
    private String FotoPath;
    private String ThumbnailPath;
    private String Email;
    private @Deprecated String Company;
    private @Deprecated String CompanyPosition;
    private @Deprecated String Desc;
    private @Deprecated String City;
    private String Deleted;
    private Boolean Favorite;
    private Boolean needSync;
    private Long PersonUnixTS;
    private Long SetupCompleteUnixTS;
    private @Deprecated String Xing;
    private @Deprecated String LinkedIn;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PersonDao myDao;

    /**
     * null means not loaded yet; the getters fill these on first access and the reset methods set
     * them back to null.
     */
    private List<Chat> chatList;
    private List<PersonHasTags> hasTags;
    private List<EventsHaveSpeakers> eventsHaveSpeakersList;
    private List<PersonHasGroups> haveGroups;
    private List<ConventionProfile> conventionProfileList;
    private List<WoiPost> woiPostList;
    private List<Reminder> reminderList;
    private List<PersonMetaFields> personMetaFieldsList;

    public Person() {
    }

    /**
     * Leaves every other field null.
     */
    public Person(String ID) {
        this.ID = ID;
    }

    /**
     * Argument order must match the DAO's column order used when reading a row.
     */
    public Person(String ID, String Title, String Firstname, String Lastname, String ComperatorFirstname, String ComperatorLastname, String FotoPath, String ThumbnailPath, String Email, String Company, String CompanyPosition, String Desc, String City, String Deleted, Boolean Favorite, Boolean needSync, Long PersonUnixTS, Long SetupCompleteUnixTS, String Xing, String LinkedIn) {
        this.ID = ID;
        this.Title = Title;
        this.Firstname = Firstname;
        this.Lastname = Lastname;
        this.ComperatorFirstname = ComperatorFirstname;
        this.ComperatorLastname = ComperatorLastname;
        this.FotoPath = FotoPath;
        this.ThumbnailPath = ThumbnailPath;
        this.Email = Email;
        this.Company = Company;
        this.CompanyPosition = CompanyPosition;
        this.Desc = Desc;
        this.City = City;
        this.Deleted = Deleted;
        this.Favorite = Favorite;
        this.needSync = needSync;
        this.PersonUnixTS = PersonUnixTS;
        this.SetupCompleteUnixTS = SetupCompleteUnixTS;
        this.Xing = Xing;
        this.LinkedIn = LinkedIn;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, which makes the active operations below fail with
        // DaoException.
        myDao = daoSession != null ? daoSession.getPersonDao() : null;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getFirstname() {
        return Firstname;
    }

    public void setFirstname(String Firstname) {
        this.Firstname = Firstname;
    }

    public String getLastname() {
        return Lastname;
    }

    public void setLastname(String Lastname) {
        this.Lastname = Lastname;
    }

    public String getComperatorFirstname() {
        return ComperatorFirstname;
    }

    public void setComperatorFirstname(String ComperatorFirstname) {
        this.ComperatorFirstname = ComperatorFirstname;
    }

    public String getComperatorLastname() {
        return ComperatorLastname;
    }

    public void setComperatorLastname(String ComperatorLastname) {
        this.ComperatorLastname = ComperatorLastname;
    }

    public String getFotoPath() {
        return FotoPath;
    }

    public void setFotoPath(String FotoPath) {
        this.FotoPath = FotoPath;
    }

    public String getThumbnailPath() {
        return ThumbnailPath;
    }

    public void setThumbnailPath(String ThumbnailPath) {
        this.ThumbnailPath = ThumbnailPath;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public @Deprecated String getCompany() {
        return Company;
    }

    public @Deprecated void setCompany(String Company) {
        this.Company = Company;
    }

    public @Deprecated String getCompanyPosition() {
        return CompanyPosition;
    }

    public @Deprecated void setCompanyPosition(String CompanyPosition) {
        this.CompanyPosition = CompanyPosition;
    }

    public @Deprecated String getDesc() {
        return Desc;
    }

    public @Deprecated void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public @Deprecated String getCity() {
        return City;
    }

    public @Deprecated void setCity(String City) {
        this.City = City;
    }

    public String getDeleted() {
        return Deleted;
    }

    public void setDeleted(String Deleted) {
        this.Deleted = Deleted;
    }

    public Boolean getFavorite() {
        return Favorite;
    }

    public void setFavorite(Boolean Favorite) {
        this.Favorite = Favorite;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
    }

    public Long getPersonUnixTS() {
        return PersonUnixTS;
    }

    public void setPersonUnixTS(Long PersonUnixTS) {
        this.PersonUnixTS = PersonUnixTS;
    }

    public Long getSetupCompleteUnixTS() {
        return SetupCompleteUnixTS;
    }

    public void setSetupCompleteUnixTS(Long SetupCompleteUnixTS) {
        this.SetupCompleteUnixTS = SetupCompleteUnixTS;
    }

    public @Deprecated String getXing() {
        return Xing;
    }

    public @Deprecated void setXing(String Xing) {
        this.Xing = Xing;
    }

    public @Deprecated String getLinkedIn() {
        return LinkedIn;
    }

    public @Deprecated void setLinkedIn(String LinkedIn) {
        this.LinkedIn = LinkedIn;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Chat> getChatList() {
        // The query runs outside the lock, so two threads may both query; the second check keeps
        // whichever list was stored first, so every caller sees the same list.
        if (chatList == null) {
            __throwIfDetached();
            // A null ID compares as NULL in SQL and finds no chats, so an unsaved person gets an
            // empty list.
            List<Chat> chatListNew = daoSession.getChatDao()._queryPerson_ChatList(ID);
            synchronized (this) {
                if(chatList == null) {
                    chatList = chatListNew;
                }
            }
        }
        return chatList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChatList() {
        // Synchronized to match the assignment in the getter; the next get runs the query again.
        chatList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PersonHasTags> getHasTags() {
        if (hasTags == null) {
            __throwIfDetached();
            // Queried by this person's ID each time the cache is empty.
            List<PersonHasTags> hasTagsNew = daoSession.getPersonHasTagsDao()._queryPerson_HasTags(ID);
            synchronized (this) {
                if(hasTags == null) {
                    hasTags = hasTagsNew;
                }
            }
        }
        return hasTags;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasTags() {
        hasTags = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EventsHaveSpeakers> getEventsHaveSpeakersList() {
        if (eventsHaveSpeakersList == null) {
            __throwIfDetached();
            // Same lazy pattern as getChatList; changing the returned list does not change the
            // database.
            List<EventsHaveSpeakers> eventsHaveSpeakersListNew = daoSession.getEventsHaveSpeakersDao()._queryPerson_EventsHaveSpeakersList(ID);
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
        eventsHaveSpeakersList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PersonHasGroups> getHaveGroups() {
        if (haveGroups == null) {
            __throwIfDetached();
            // Same lazy pattern as getChatList; changing the returned list does not change the
            // database.
            List<PersonHasGroups> haveGroupsNew = daoSession.getPersonHasGroupsDao()._queryPerson_HaveGroups(ID);
            synchronized (this) {
                if(haveGroups == null) {
                    haveGroups = haveGroupsNew;
                }
            }
        }
        return haveGroups;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveGroups() {
        haveGroups = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ConventionProfile> getConventionProfileList() {
        if (conventionProfileList == null) {
            __throwIfDetached();
            // Same lazy pattern as getChatList; changing the returned list does not change the
            // database.
            List<ConventionProfile> conventionProfileListNew = daoSession.getConventionProfileDao()._queryPerson_ConventionProfileList(ID);
            synchronized (this) {
                if(conventionProfileList == null) {
                    conventionProfileList = conventionProfileListNew;
                }
            }
        }
        return conventionProfileList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetConventionProfileList() {
        conventionProfileList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<WoiPost> getWoiPostList() {
        if (woiPostList == null) {
            __throwIfDetached();
            // Same lazy pattern as getChatList; changing the returned list does not change the
            // database.
            List<WoiPost> woiPostListNew = daoSession.getWoiPostDao()._queryPerson_WoiPostList(ID);
            synchronized (this) {
                if(woiPostList == null) {
                    woiPostList = woiPostListNew;
                }
            }
        }
        return woiPostList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWoiPostList() {
        woiPostList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Reminder> getReminderList() {
        if (reminderList == null) {
            __throwIfDetached();
            // Same lazy pattern as getChatList; changing the returned list does not change the
            // database.
            List<Reminder> reminderListNew = daoSession.getReminderDao()._queryPerson_ReminderList(ID);
            synchronized (this) {
                if(reminderList == null) {
                    reminderList = reminderListNew;
                }
            }
        }
        return reminderList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReminderList() {
        reminderList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PersonMetaFields> getPersonMetaFieldsList() {
        if (personMetaFieldsList == null) {
            __throwIfDetached();
            // Same lazy pattern as getChatList; changing the returned list does not change the
            // database.
            List<PersonMetaFields> personMetaFieldsListNew = daoSession.getPersonMetaFieldsDao()._queryPerson_PersonMetaFieldsList(ID);
            synchronized (this) {
                if(personMetaFieldsList == null) {
                    personMetaFieldsList = personMetaFieldsListNew;
                }
            }
        }
        return personMetaFieldsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPersonMetaFieldsList() {
        personMetaFieldsList = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Only an entity that was loaded or inserted through a session has a DAO; a new Person()
        // throws here.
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
     * Checks myDao, which __setDaoSession sets together with daoSession, so this also guards the
     * daoSession uses in the relation getters.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
