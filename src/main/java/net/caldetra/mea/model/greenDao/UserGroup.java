package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity for the "userGroup" table, with a lazy to-one link to Convention and lazy to-many lists
 * of link rows; relation getters and the active-entity methods need a DaoSession attached first.
 */
public class UserGroup implements Id {

    private long id;

    private Long convention_id;
    private Convention convention;
    /**
     * Key the cached convention was loaded for; null means not resolved yet, so getConvention
     * queries again.
     */
    private transient Long convention__resolvedKey;

    /**
     * Lazily loaded lists stay null until first access and return to null on the matching reset
     * call.
     */
    private List<Convention> conventionList;
    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient UserGroupDao myDao;

    /**
     * Used by UserGroupDao.readEntity; a null convention_id stands for a NULL CONVENTION_ID
     * column.
     */
    public UserGroup(long id, Long convention_id) {
        this.id = id;
        this.convention_id = convention_id;
    }

    public UserGroup() {
    }

    public UserGroup(long id) {
        this.id = id;
    }
    // enables a group to be in mutiple groups
    // muliple paretns
    private List<GroupIsInGroup> userGroupHasParents;

    // multiple childrens
    private List<GroupIsInGroup> userGroupHasChildren;

    // contacts of a group
    private List<PersonHasGroups> hasPerson;

    // news published by a group
    private List<NewsHaveUserGroup> hasNews;

    // blocks associated to a group
    private List<BlockHaveUserGroup> hasBlock;


    private List<DashboardItemsHaveUserGroup> hasDashboardItems;

    private List<MenuItemsHaveUserGroup> hasMenuItems;

    private List<ContextHintHaveUserGroup> hasContextHint;

    private List<NotificationsHaveUserGroup> hasNotifications;



    private List<DocumentHaveUserGroup> hasDocument;

    private List<QuizHaveUserGroup> hasQuiz;

    private List<MatchingListHaveUserGroup> hasMatchingList;

    @Override
    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getConvention_id() {
        return this.convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        // Read once, so the load and the resolved key refer to the same value even if
        // convention_id changes meanwhile.
        Long __key = this.convention_id;
        // Reloads whenever convention_id differs from the key last resolved, so setConvention_id
        // alone is enough to make the next call fetch the new convention.
        if (convention__resolvedKey == null
                || !convention__resolvedKey.equals(__key)) {
            // Throws DaoException if no DaoSession is attached, before daoSession is dereferenced.
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            // The load happens outside the lock; two threads may both query, and the last one to
            // enter the block wins.
            Convention conventionNew = targetDao.load(__key);
            // Object and key are written together so no reader sees one updated without the other.
            synchronized (this) {
                convention = conventionNew;
                convention__resolvedKey = __key;
            }
        }
        return convention;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setConvention(Convention convention) {
        // Keeps convention, convention_id and the resolved key in step, so a later getConvention
        // returns this object with no query; passing null clears both the link and the id.
        synchronized (this) {
            this.convention = convention;
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<PersonHasGroups> getHasPerson() {
        // Double-checked lazy load: the query runs unlocked, but the result is stored only if no
        // other thread stored one first, so every caller gets the same list instance.
        if (hasPerson == null) {
            __throwIfDetached();
            PersonHasGroupsDao targetDao = daoSession.getPersonHasGroupsDao();
            // Queried by this group's id; the list is a snapshot, and later database changes show
            // only after resetHasPerson.
            List<PersonHasGroups> hasPersonNew = targetDao._queryUserGroup_HasPerson(id);
            synchronized (this) {
                if (hasPerson == null) {
                    hasPerson = hasPersonNew;
                }
            }
        }
        return hasPerson;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasPerson() {
        hasPerson = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<GroupIsInGroup> getUserGroupHasParents() {
        // Same lazy pattern as getHasPerson; parents and children come from the same
        // GroupIsInGroup table through different queries.
        if (userGroupHasParents == null) {
            __throwIfDetached();
            GroupIsInGroupDao targetDao = daoSession.getGroupIsInGroupDao();
            List<GroupIsInGroup> userGroupHasParentsNew = targetDao
                    ._queryUserGroup_UserGroupHasParents(id);
            synchronized (this) {
                if (userGroupHasParents == null) {
                    userGroupHasParents = userGroupHasParentsNew;
                }
            }
        }
        return userGroupHasParents;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserGroupHasParents() {
        userGroupHasParents = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<GroupIsInGroup> getUserGroupHasChildren() {
        if (userGroupHasChildren == null) {
            __throwIfDetached();
            GroupIsInGroupDao targetDao = daoSession.getGroupIsInGroupDao();
            List<GroupIsInGroup> userGroupHasChildrenNew = targetDao
                    ._queryUserGroup_UserGroupHasChildren(id);
            synchronized (this) {
                if (userGroupHasChildren == null) {
                    userGroupHasChildren = userGroupHasChildrenNew;
                }
            }
        }
        return userGroupHasChildren;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserGroupHasChildren() {
        userGroupHasChildren = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Convention> getConventionList() {
        // Conventions are queried by this group's id, separate from the single convention held by
        // convention_id.
        if (conventionList == null) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            List<Convention> conventionListNew = targetDao
                    ._queryUserGroup_ConventionList(id);
            synchronized (this) {
                if (conventionList == null) {
                    conventionList = conventionListNew;
                }
            }
        }
        return conventionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetConventionList() {
        conventionList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<NewsHaveUserGroup> getHasNews() {
        if (hasNews == null) {
            __throwIfDetached();
            NewsHaveUserGroupDao targetDao = daoSession.getNewsHaveUserGroupDao();
            List<NewsHaveUserGroup> hasNewsNew = targetDao
                    ._queryUserGroup_HasNews(id);
            synchronized (this) {
                if (hasNews == null) {
                    hasNews = hasNewsNew;
                }
            }
        }
        return hasNews;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasNews() {
        hasNews = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<BlockHaveUserGroup> getHasBlock() {
        if (hasBlock == null) {
            __throwIfDetached();
            BlockHaveUserGroupDao targetDao = daoSession
                    .getBlockHaveUserGroupDao();
            List<BlockHaveUserGroup> hasBlockNew = targetDao
                    ._queryUserGroup_HasBlock(id);
            synchronized (this) {
                if (hasBlock == null) {
                    hasBlock = hasBlockNew;
                }
            }
        }
        return hasBlock;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasBlock() {
        hasBlock = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DashboardItemsHaveUserGroup> getHasDashboardItems() {
        if (hasDashboardItems == null) {
            __throwIfDetached();
            DashboardItemsHaveUserGroupDao targetDao = daoSession
                    .getDashboardItemsHaveUserGroupDao();
            List<DashboardItemsHaveUserGroup> hasDashboardItemsNew = targetDao
                    ._queryUserGroup_HasDashboardItems(id);
            synchronized (this) {
                if (hasDashboardItems == null) {
                    hasDashboardItems = hasDashboardItemsNew;
                }
            }
        }
        return hasDashboardItems;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasDashboardItems() {
        hasDashboardItems = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MenuItemsHaveUserGroup> getHasMenuItems() {
        if (hasMenuItems == null) {
            __throwIfDetached();
            MenuItemsHaveUserGroupDao targetDao = daoSession
                    .getMenuItemsHaveUserGroupDao();
            List<MenuItemsHaveUserGroup> hasMenuItemsNew = targetDao
                    ._queryUserGroup_HasMenuItems(id);
            synchronized (this) {
                if (hasMenuItems == null) {
                    hasMenuItems = hasMenuItemsNew;
                }
            }
        }
        return hasMenuItems;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasMenuItems() {
        hasMenuItems = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ContextHintHaveUserGroup> getHasContextHint() {
        if (hasContextHint == null) {
            __throwIfDetached();
            ContextHintHaveUserGroupDao targetDao = daoSession
                    .getContextHintHaveUserGroupDao();
            List<ContextHintHaveUserGroup> hasContextHintNew = targetDao
                    ._queryUserGroup_HasContextHint(id);
            synchronized (this) {
                if (hasContextHint == null) {
                    hasContextHint = hasContextHintNew;
                }
            }
        }
        return hasContextHint;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasContextHint() {
        hasContextHint = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<NotificationsHaveUserGroup> getHasNotifications() {
        if (hasNotifications == null) {
            __throwIfDetached();
            NotificationsHaveUserGroupDao targetDao = daoSession
                    .getNotificationsHaveUserGroupDao();
            List<NotificationsHaveUserGroup> hasNotificationsNew = targetDao
                    ._queryUserGroup_HasNotifications(id);
            synchronized (this) {
                if (hasNotifications == null) {
                    hasNotifications = hasNotificationsNew;
                }
            }
        }
        return hasNotifications;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasNotifications() {
        hasNotifications = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DocumentHaveUserGroup> getHasDocument() {
        if (hasDocument == null) {
            __throwIfDetached();
            DocumentHaveUserGroupDao targetDao = daoSession
                    .getDocumentHaveUserGroupDao();
            List<DocumentHaveUserGroup> hasDocumentNew = targetDao
                    ._queryUserGroup_HasDocument(id);
            synchronized (this) {
                if (hasDocument == null) {
                    hasDocument = hasDocumentNew;
                }
            }
        }
        return hasDocument;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasDocument() {
        hasDocument = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<QuizHaveUserGroup> getHasQuiz() {
        if (hasQuiz == null) {
            __throwIfDetached();
            QuizHaveUserGroupDao targetDao = daoSession
                    .getQuizHaveUserGroupDao();
            List<QuizHaveUserGroup> hasQuizNew = targetDao
                    ._queryUserGroup_HasQuiz(id);
            synchronized (this) {
                if (hasQuiz == null) {
                    hasQuiz = hasQuizNew;
                }
            }
        }
        return hasQuiz;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasQuiz() {
        hasQuiz = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MatchingListHaveUserGroup> getHasMatchingList() {
        if (hasMatchingList == null) {
            __throwIfDetached();
            MatchingListHaveUserGroupDao targetDao = daoSession
                    .getMatchingListHaveUserGroupDao();
            List<MatchingListHaveUserGroup> hasMatchingListNew = targetDao
                    ._queryUserGroup_HasMatchingList(id);
            synchronized (this) {
                if (hasMatchingList == null) {
                    hasMatchingList = hasMatchingListNew;
                }
            }
        }
        return hasMatchingList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasMatchingList() {
        hasMatchingList = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, and every relation getter plus
        // delete, update and refresh then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserGroupDao() : null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // delete, update and refresh are valid only on an entity attached by its DAO, which
        // happens on load or insert.
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Attachment is judged by myDao alone, which __setDaoSession sets along with daoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
