package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

public class Convention implements Id {

    /**
     * This is a primitive long, so the no-argument constructor leaves it at 0, not null. Every
     * to-many query in this class is keyed by this value.
     */
    private long id;
    private String name;
    private String description;
    private String feature_image;
    private String language;
    private String city;
    private String country;
    private Long join_group;
    private String visibile;
    private String start;
    private String end;
    private String timezone;
    private String is_global;
    private String is_community;
    /**
     * This foreign key is what getUserGroup resolves. setUserGroup keeps it in step with the
     * cached userGroup object.
     */
    private Long UserGroup_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ConventionDao myDao;

    private UserGroup userGroup;
    /**
     * This records the key that userGroup was loaded for. It is transient, so it is not serialized
     * along with the entity.
     */
    private transient Long userGroup__resolvedKey;

    private List<PhotoHavePhotoAlbum> photoHavePhotoAlbumList;
    private List<ExhibitorHaveGoodsGroups> exhibitorHaveGoodsGroupsList;
    private List<ExhibitorHaveExhibitorCategory> exhibitorHaveExhibitorCategoryList;
    private List<ExhibitorHaveDocument> exhibitorHaveDocumentList;
    private List<ExhibitorHaveEvent> exhibitorHaveEventList;
    private List<NewsHaveUserGroup> newsHaveUserGroupList;
    private List<BlockHaveUserGroup> blockHaveUserGroupList;
    private List<BlockHaveBlockCategory> blockHaveBlockCategoryList;
    private List<DashboardItemsHaveUserGroup> dashboardItemsHaveUserGroupList;
    private List<MenuItemsHaveUserGroup> menuItemsHaveUserGroupList;
    private List<ContextHintHaveUserGroup> contextHintHaveUserGroupList;
    private List<NotificationsHaveUserGroup> notificationsHaveUserGroupList;
    private List<DocumentHaveUserGroup> documentHaveUserGroupList;
    private List<QuizHaveUserGroup> quizHaveUserGroupList;
    private List<MatchingListHaveUserGroup> matchingListHaveUserGroupList;
    private List<TasksHaveRoles> tasksHaveRolesList;
    private List<VehiclesHaveRoles> vehiclesHaveRolesList;
    private List<Event> eventList;
    private List<WallOfIdea> wallOfIdeaList;
    private List<Note> noteList;
    private List<Chat> chatList;
    private List<Day> dayList;
    private List<Exhibitor> exhibitorList;
    private List<Photo> photoList;
    private List<Product> productList;
    private List<BeaconRegion> beaconRegionList;
    private List<ContextHint> contextHintList;
    private List<Poi> poiList;
    private List<PoiLayer> poiLayerList;
    private List<News> newsList;
    private List<Sponsor> sponsorList;
    private List<SponsorCategory> sponsorCategoryList;
    private List<Nominee> nomineeList;
    private List<NomineeCategory> nomineeCategoryList;
    private List<Tag> tagList;
    private List<PersonHasTags> personHasTagsList;
    private List<Quiz> quizList;
    private List<Survey> surveyList;
    private List<Question> questionList;
    private List<Answer> answerList;
    private List<EventsHaveVotings> eventsHaveVotingsList;
    private List<CustomEvent> customEventList;
    private List<Block> blockList;
    private List<BlockCategory> blockCategoryList;
    private List<LeadQuestion> leadQuestionList;
    private List<LeadQuestionOption> leadQuestionOptionList;
    private List<DefaultScheduleEntry> defaultScheduleEntryList;
    private List<CustomPage> customPageList;
    private List<EventsHaveWalls> eventsHaveWallsList;
    private List<EventsHaveQuiz> eventsHaveQuizList;
    private List<GoodsGroups> goodsGroupsList;
    private List<ConventionProfile> conventionProfileList;
    private List<PhotoAlbum> photoAlbumList;
    private List<Colors> colorsList;
    private List<DashboardItems> dashboardItemsList;
    private List<Document> documentList;
    private List<MenuItems> menuItemsList;
    private List<Notifications> notificationsList;
    private List<Locations> locationsList;
    private List<EventRating> eventRatingList;
    private List<Ticket> ticketList;
    private List<WoiPost> woiPostList;
    private List<WoiLike> woiLikeList;
    private List<Reminder> reminderList;
    private List<Languages> languagesList;
    private List<PersonMetaFields> personMetaFieldsList;
    private List<MetaFields> metaFieldsList;
    private List<PersonListConfiguration> personListConfigurationList;
    private List<MetaFieldOptions> metaFieldOptionsList;
    private List<MatchingList> matchingListList;
    private List<FullScreenAds> fullScreenAdsList;
    private List<ExhibitorCategory> exhibitorCategoryList;
    private List<Routes> routesList;
    private List<Geofences> geofencesList;
    private List<Roles> rolesList;
    private List<Tasks> tasksList;
    private List<Vehicles> vehiclesList;
    private List<UserGroup> userGroupList;

    /**
     * An entity made here is detached until the DAO attaches it. Its relation getters throw until
     * then.
     */
    public Convention() {
    }

    public Convention(long id) {
        this.id = id;
    }

    /**
     * Every column value is set here, and no relation list is filled. Each relation list loads on
     * its first getter call.
     */
    public Convention(long id, String name, String description, String feature_image, String language, String city, String country, Long join_group, String visibile, String start, String end, String timezone, String is_global, String is_community, Long UserGroup_id) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.feature_image = feature_image;
        this.language = language;
        this.city = city;
        this.country = country;
        this.join_group = join_group;
        this.visibile = visibile;
        this.start = start;
        this.end = end;
        this.timezone = timezone;
        this.is_global = is_global;
        this.is_community = is_community;
        this.UserGroup_id = UserGroup_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, so later delete, update, refresh
        // and any relation load that is not yet cached throw a DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getConventionDao() : null;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFeature_image() {
        return feature_image;
    }

    public void setFeature_image(String feature_image) {
        this.feature_image = feature_image;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Long getJoin_group() {
        return join_group;
    }

    public void setJoin_group(Long join_group) {
        this.join_group = join_group;
    }

    public String getVisibile() {
        return visibile;
    }

    public void setVisibile(String visibile) {
        this.visibile = visibile;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getIs_global() {
        return is_global;
    }

    public void setIs_global(String is_global) {
        this.is_global = is_global;
    }

    public String getIs_community() {
        return is_community;
    }

    public void setIs_community(String is_community) {
        this.is_community = is_community;
    }

    public Long getUserGroup_id() {
        return UserGroup_id;
    }

    public void setUserGroup_id(Long UserGroup_id) {
        this.UserGroup_id = UserGroup_id;
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        // The cached user group is reused only while the key it was loaded for equals the current
        // UserGroup_id, so changing UserGroup_id through setUserGroup_id makes the next call load
        // again. When UserGroup_id is null, userGroup__resolvedKey stays null after loading, so
        // every call with a null key runs the load again.
        Long __key = this.UserGroup_id;
        if (userGroup__resolvedKey == null || !userGroup__resolvedKey.equals(__key)) {
            // Loading needs an attached entity, so this throws a DaoException on a detached one
            // even when a cached user group exists but its key no longer matches.
            __throwIfDetached();
            UserGroupDao targetDao = daoSession.getUserGroupDao();
            // The load runs outside the lock, and only the two assignments below are guarded, so
            // the object and its key are always published together.
            UserGroup userGroupNew = targetDao.load(__key);
            synchronized (this) {
                userGroup = userGroupNew;
            	userGroup__resolvedKey = __key;
            }
        }
        return userGroup;
    }

    /**
     * Setting the object also writes UserGroup_id and marks it as resolved, so the next
     * getUserGroup returns this object without a database load. Passing null clears the foreign
     * key to null. The change is held in memory until update() or an insert through the DAO writes
     * it.
     */
    public void setUserGroup(UserGroup userGroup) {
        synchronized (this) {
            this.userGroup = userGroup;
            UserGroup_id = userGroup == null ? null : userGroup.getId();
            userGroup__resolvedKey = UserGroup_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PhotoHavePhotoAlbum> getPhotoHavePhotoAlbumList() {
        // The query runs outside the lock. Two threads that both see null may each query, and the
        // null check inside the lock keeps whichever list was assigned first and throws the other
        // away. All the to-many getters below follow this same pattern.
        if (photoHavePhotoAlbumList == null) {
            __throwIfDetached();
            PhotoHavePhotoAlbumDao targetDao = daoSession.getPhotoHavePhotoAlbumDao();
            // The query is keyed by the current id. A list already cached stays tied to the id it
            // was loaded for until the matching reset method clears it.
            List<PhotoHavePhotoAlbum> photoHavePhotoAlbumListNew = targetDao._queryConvention_PhotoHavePhotoAlbumList(id);
            synchronized (this) {
                if(photoHavePhotoAlbumList == null) {
                    photoHavePhotoAlbumList = photoHavePhotoAlbumListNew;
                }
            }
        }
        // The returned list is the cached instance itself. Adding or removing elements changes
        // what later calls see, but it writes nothing to the database.
        return photoHavePhotoAlbumList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPhotoHavePhotoAlbumList() {
        photoHavePhotoAlbumList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExhibitorHaveGoodsGroups> getExhibitorHaveGoodsGroupsList() {
        if (exhibitorHaveGoodsGroupsList == null) {
            __throwIfDetached();
            ExhibitorHaveGoodsGroupsDao targetDao = daoSession.getExhibitorHaveGoodsGroupsDao();
            List<ExhibitorHaveGoodsGroups> exhibitorHaveGoodsGroupsListNew = targetDao._queryConvention_ExhibitorHaveGoodsGroupsList(id);
            synchronized (this) {
                if(exhibitorHaveGoodsGroupsList == null) {
                    exhibitorHaveGoodsGroupsList = exhibitorHaveGoodsGroupsListNew;
                }
            }
        }
        return exhibitorHaveGoodsGroupsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExhibitorHaveGoodsGroupsList() {
        exhibitorHaveGoodsGroupsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExhibitorHaveExhibitorCategory> getExhibitorHaveExhibitorCategoryList() {
        if (exhibitorHaveExhibitorCategoryList == null) {
            __throwIfDetached();
            ExhibitorHaveExhibitorCategoryDao targetDao = daoSession.getExhibitorHaveExhibitorCategoryDao();
            List<ExhibitorHaveExhibitorCategory> exhibitorHaveExhibitorCategoryListNew = targetDao._queryConvention_ExhibitorHaveExhibitorCategoryList(id);
            synchronized (this) {
                if(exhibitorHaveExhibitorCategoryList == null) {
                    exhibitorHaveExhibitorCategoryList = exhibitorHaveExhibitorCategoryListNew;
                }
            }
        }
        return exhibitorHaveExhibitorCategoryList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExhibitorHaveExhibitorCategoryList() {
        exhibitorHaveExhibitorCategoryList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExhibitorHaveDocument> getExhibitorHaveDocumentList() {
        if (exhibitorHaveDocumentList == null) {
            __throwIfDetached();
            ExhibitorHaveDocumentDao targetDao = daoSession.getExhibitorHaveDocumentDao();
            List<ExhibitorHaveDocument> exhibitorHaveDocumentListNew = targetDao._queryConvention_ExhibitorHaveDocumentList(id);
            synchronized (this) {
                if(exhibitorHaveDocumentList == null) {
                    exhibitorHaveDocumentList = exhibitorHaveDocumentListNew;
                }
            }
        }
        return exhibitorHaveDocumentList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExhibitorHaveDocumentList() {
        exhibitorHaveDocumentList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExhibitorHaveEvent> getExhibitorHaveEventList() {
        if (exhibitorHaveEventList == null) {
            __throwIfDetached();
            ExhibitorHaveEventDao targetDao = daoSession.getExhibitorHaveEventDao();
            List<ExhibitorHaveEvent> exhibitorHaveEventListNew = targetDao._queryConvention_ExhibitorHaveEventList(id);
            synchronized (this) {
                if(exhibitorHaveEventList == null) {
                    exhibitorHaveEventList = exhibitorHaveEventListNew;
                }
            }
        }
        return exhibitorHaveEventList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExhibitorHaveEventList() {
        exhibitorHaveEventList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<NewsHaveUserGroup> getNewsHaveUserGroupList() {
        if (newsHaveUserGroupList == null) {
            __throwIfDetached();
            NewsHaveUserGroupDao targetDao = daoSession.getNewsHaveUserGroupDao();
            List<NewsHaveUserGroup> newsHaveUserGroupListNew = targetDao._queryConvention_NewsHaveUserGroupList(id);
            synchronized (this) {
                if(newsHaveUserGroupList == null) {
                    newsHaveUserGroupList = newsHaveUserGroupListNew;
                }
            }
        }
        return newsHaveUserGroupList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNewsHaveUserGroupList() {
        newsHaveUserGroupList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BlockHaveUserGroup> getBlockHaveUserGroupList() {
        if (blockHaveUserGroupList == null) {
            __throwIfDetached();
            BlockHaveUserGroupDao targetDao = daoSession.getBlockHaveUserGroupDao();
            List<BlockHaveUserGroup> blockHaveUserGroupListNew = targetDao._queryConvention_BlockHaveUserGroupList(id);
            synchronized (this) {
                if(blockHaveUserGroupList == null) {
                    blockHaveUserGroupList = blockHaveUserGroupListNew;
                }
            }
        }
        return blockHaveUserGroupList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBlockHaveUserGroupList() {
        blockHaveUserGroupList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BlockHaveBlockCategory> getBlockHaveBlockCategoryList() {
        if (blockHaveBlockCategoryList == null) {
            __throwIfDetached();
            BlockHaveBlockCategoryDao targetDao = daoSession.getBlockHaveBlockCategoryDao();
            List<BlockHaveBlockCategory> blockHaveBlockCategoryListNew = targetDao._queryConvention_BlockHaveBlockCategoryList(id);
            synchronized (this) {
                if(blockHaveBlockCategoryList == null) {
                    blockHaveBlockCategoryList = blockHaveBlockCategoryListNew;
                }
            }
        }
        return blockHaveBlockCategoryList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBlockHaveBlockCategoryList() {
        blockHaveBlockCategoryList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DashboardItemsHaveUserGroup> getDashboardItemsHaveUserGroupList() {
        if (dashboardItemsHaveUserGroupList == null) {
            __throwIfDetached();
            DashboardItemsHaveUserGroupDao targetDao = daoSession.getDashboardItemsHaveUserGroupDao();
            List<DashboardItemsHaveUserGroup> dashboardItemsHaveUserGroupListNew = targetDao._queryConvention_DashboardItemsHaveUserGroupList(id);
            synchronized (this) {
                if(dashboardItemsHaveUserGroupList == null) {
                    dashboardItemsHaveUserGroupList = dashboardItemsHaveUserGroupListNew;
                }
            }
        }
        return dashboardItemsHaveUserGroupList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDashboardItemsHaveUserGroupList() {
        dashboardItemsHaveUserGroupList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MenuItemsHaveUserGroup> getMenuItemsHaveUserGroupList() {
        if (menuItemsHaveUserGroupList == null) {
            __throwIfDetached();
            MenuItemsHaveUserGroupDao targetDao = daoSession.getMenuItemsHaveUserGroupDao();
            List<MenuItemsHaveUserGroup> menuItemsHaveUserGroupListNew = targetDao._queryConvention_MenuItemsHaveUserGroupList(id);
            synchronized (this) {
                if(menuItemsHaveUserGroupList == null) {
                    menuItemsHaveUserGroupList = menuItemsHaveUserGroupListNew;
                }
            }
        }
        return menuItemsHaveUserGroupList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMenuItemsHaveUserGroupList() {
        menuItemsHaveUserGroupList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ContextHintHaveUserGroup> getContextHintHaveUserGroupList() {
        if (contextHintHaveUserGroupList == null) {
            __throwIfDetached();
            ContextHintHaveUserGroupDao targetDao = daoSession.getContextHintHaveUserGroupDao();
            List<ContextHintHaveUserGroup> contextHintHaveUserGroupListNew = targetDao._queryConvention_ContextHintHaveUserGroupList(id);
            synchronized (this) {
                if(contextHintHaveUserGroupList == null) {
                    contextHintHaveUserGroupList = contextHintHaveUserGroupListNew;
                }
            }
        }
        return contextHintHaveUserGroupList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetContextHintHaveUserGroupList() {
        contextHintHaveUserGroupList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<NotificationsHaveUserGroup> getNotificationsHaveUserGroupList() {
        if (notificationsHaveUserGroupList == null) {
            __throwIfDetached();
            NotificationsHaveUserGroupDao targetDao = daoSession.getNotificationsHaveUserGroupDao();
            List<NotificationsHaveUserGroup> notificationsHaveUserGroupListNew = targetDao._queryConvention_NotificationsHaveUserGroupList(id);
            synchronized (this) {
                if(notificationsHaveUserGroupList == null) {
                    notificationsHaveUserGroupList = notificationsHaveUserGroupListNew;
                }
            }
        }
        return notificationsHaveUserGroupList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNotificationsHaveUserGroupList() {
        notificationsHaveUserGroupList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DocumentHaveUserGroup> getDocumentHaveUserGroupList() {
        if (documentHaveUserGroupList == null) {
            __throwIfDetached();
            DocumentHaveUserGroupDao targetDao = daoSession.getDocumentHaveUserGroupDao();
            List<DocumentHaveUserGroup> documentHaveUserGroupListNew = targetDao._queryConvention_DocumentHaveUserGroupList(id);
            synchronized (this) {
                if(documentHaveUserGroupList == null) {
                    documentHaveUserGroupList = documentHaveUserGroupListNew;
                }
            }
        }
        return documentHaveUserGroupList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDocumentHaveUserGroupList() {
        documentHaveUserGroupList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<QuizHaveUserGroup> getQuizHaveUserGroupList() {
        if (quizHaveUserGroupList == null) {
            __throwIfDetached();
            QuizHaveUserGroupDao targetDao = daoSession.getQuizHaveUserGroupDao();
            List<QuizHaveUserGroup> quizHaveUserGroupListNew = targetDao._queryConvention_QuizHaveUserGroupList(id);
            synchronized (this) {
                if(quizHaveUserGroupList == null) {
                    quizHaveUserGroupList = quizHaveUserGroupListNew;
                }
            }
        }
        return quizHaveUserGroupList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetQuizHaveUserGroupList() {
        quizHaveUserGroupList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MatchingListHaveUserGroup> getMatchingListHaveUserGroupList() {
        if (matchingListHaveUserGroupList == null) {
            __throwIfDetached();
            MatchingListHaveUserGroupDao targetDao = daoSession.getMatchingListHaveUserGroupDao();
            List<MatchingListHaveUserGroup> matchingListHaveUserGroupListNew = targetDao._queryConvention_MatchingListHaveUserGroupList(id);
            synchronized (this) {
                if(matchingListHaveUserGroupList == null) {
                    matchingListHaveUserGroupList = matchingListHaveUserGroupListNew;
                }
            }
        }
        return matchingListHaveUserGroupList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMatchingListHaveUserGroupList() {
        matchingListHaveUserGroupList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TasksHaveRoles> getTasksHaveRolesList() {
        if (tasksHaveRolesList == null) {
            __throwIfDetached();
            TasksHaveRolesDao targetDao = daoSession.getTasksHaveRolesDao();
            List<TasksHaveRoles> tasksHaveRolesListNew = targetDao._queryConvention_TasksHaveRolesList(id);
            synchronized (this) {
                if(tasksHaveRolesList == null) {
                    tasksHaveRolesList = tasksHaveRolesListNew;
                }
            }
        }
        return tasksHaveRolesList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTasksHaveRolesList() {
        tasksHaveRolesList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<VehiclesHaveRoles> getVehiclesHaveRolesList() {
        if (vehiclesHaveRolesList == null) {
            __throwIfDetached();
            VehiclesHaveRolesDao targetDao = daoSession.getVehiclesHaveRolesDao();
            List<VehiclesHaveRoles> vehiclesHaveRolesListNew = targetDao._queryConvention_VehiclesHaveRolesList(id);
            synchronized (this) {
                if(vehiclesHaveRolesList == null) {
                    vehiclesHaveRolesList = vehiclesHaveRolesListNew;
                }
            }
        }
        return vehiclesHaveRolesList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetVehiclesHaveRolesList() {
        vehiclesHaveRolesList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Event> getEventList() {
        if (eventList == null) {
            __throwIfDetached();
            EventDao targetDao = daoSession.getEventDao();
            List<Event> eventListNew = targetDao._queryConvention_EventList(id);
            synchronized (this) {
                if(eventList == null) {
                    eventList = eventListNew;
                }
            }
        }
        return eventList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEventList() {
        eventList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<WallOfIdea> getWallOfIdeaList() {
        if (wallOfIdeaList == null) {
            __throwIfDetached();
            WallOfIdeaDao targetDao = daoSession.getWallOfIdeaDao();
            List<WallOfIdea> wallOfIdeaListNew = targetDao._queryConvention_WallOfIdeaList(id);
            synchronized (this) {
                if(wallOfIdeaList == null) {
                    wallOfIdeaList = wallOfIdeaListNew;
                }
            }
        }
        return wallOfIdeaList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWallOfIdeaList() {
        wallOfIdeaList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Note> getNoteList() {
        if (noteList == null) {
            __throwIfDetached();
            NoteDao targetDao = daoSession.getNoteDao();
            List<Note> noteListNew = targetDao._queryConvention_NoteList(id);
            synchronized (this) {
                if(noteList == null) {
                    noteList = noteListNew;
                }
            }
        }
        return noteList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNoteList() {
        noteList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Chat> getChatList() {
        if (chatList == null) {
            __throwIfDetached();
            ChatDao targetDao = daoSession.getChatDao();
            List<Chat> chatListNew = targetDao._queryConvention_ChatList(id);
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
        chatList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Day> getDayList() {
        if (dayList == null) {
            __throwIfDetached();
            DayDao targetDao = daoSession.getDayDao();
            List<Day> dayListNew = targetDao._queryConvention_DayList(id);
            synchronized (this) {
                if(dayList == null) {
                    dayList = dayListNew;
                }
            }
        }
        return dayList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDayList() {
        dayList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Exhibitor> getExhibitorList() {
        if (exhibitorList == null) {
            __throwIfDetached();
            ExhibitorDao targetDao = daoSession.getExhibitorDao();
            List<Exhibitor> exhibitorListNew = targetDao._queryConvention_ExhibitorList(id);
            synchronized (this) {
                if(exhibitorList == null) {
                    exhibitorList = exhibitorListNew;
                }
            }
        }
        return exhibitorList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExhibitorList() {
        exhibitorList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Photo> getPhotoList() {
        if (photoList == null) {
            __throwIfDetached();
            PhotoDao targetDao = daoSession.getPhotoDao();
            List<Photo> photoListNew = targetDao._queryConvention_PhotoList(id);
            synchronized (this) {
                if(photoList == null) {
                    photoList = photoListNew;
                }
            }
        }
        return photoList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPhotoList() {
        photoList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Product> getProductList() {
        if (productList == null) {
            __throwIfDetached();
            ProductDao targetDao = daoSession.getProductDao();
            List<Product> productListNew = targetDao._queryConvention_ProductList(id);
            synchronized (this) {
                if(productList == null) {
                    productList = productListNew;
                }
            }
        }
        return productList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetProductList() {
        productList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BeaconRegion> getBeaconRegionList() {
        if (beaconRegionList == null) {
            __throwIfDetached();
            BeaconRegionDao targetDao = daoSession.getBeaconRegionDao();
            List<BeaconRegion> beaconRegionListNew = targetDao._queryConvention_BeaconRegionList(id);
            synchronized (this) {
                if(beaconRegionList == null) {
                    beaconRegionList = beaconRegionListNew;
                }
            }
        }
        return beaconRegionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBeaconRegionList() {
        beaconRegionList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ContextHint> getContextHintList() {
        if (contextHintList == null) {
            __throwIfDetached();
            ContextHintDao targetDao = daoSession.getContextHintDao();
            List<ContextHint> contextHintListNew = targetDao._queryConvention_ContextHintList(id);
            synchronized (this) {
                if(contextHintList == null) {
                    contextHintList = contextHintListNew;
                }
            }
        }
        return contextHintList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetContextHintList() {
        contextHintList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Poi> getPoiList() {
        if (poiList == null) {
            __throwIfDetached();
            PoiDao targetDao = daoSession.getPoiDao();
            List<Poi> poiListNew = targetDao._queryConvention_PoiList(id);
            synchronized (this) {
                if(poiList == null) {
                    poiList = poiListNew;
                }
            }
        }
        return poiList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPoiList() {
        poiList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PoiLayer> getPoiLayerList() {
        if (poiLayerList == null) {
            __throwIfDetached();
            PoiLayerDao targetDao = daoSession.getPoiLayerDao();
            List<PoiLayer> poiLayerListNew = targetDao._queryConvention_PoiLayerList(id);
            synchronized (this) {
                if(poiLayerList == null) {
                    poiLayerList = poiLayerListNew;
                }
            }
        }
        return poiLayerList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPoiLayerList() {
        poiLayerList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<News> getNewsList() {
        if (newsList == null) {
            __throwIfDetached();
            NewsDao targetDao = daoSession.getNewsDao();
            List<News> newsListNew = targetDao._queryConvention_NewsList(id);
            synchronized (this) {
                if(newsList == null) {
                    newsList = newsListNew;
                }
            }
        }
        return newsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNewsList() {
        newsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Sponsor> getSponsorList() {
        if (sponsorList == null) {
            __throwIfDetached();
            SponsorDao targetDao = daoSession.getSponsorDao();
            List<Sponsor> sponsorListNew = targetDao._queryConvention_SponsorList(id);
            synchronized (this) {
                if(sponsorList == null) {
                    sponsorList = sponsorListNew;
                }
            }
        }
        return sponsorList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSponsorList() {
        sponsorList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<SponsorCategory> getSponsorCategoryList() {
        if (sponsorCategoryList == null) {
            __throwIfDetached();
            SponsorCategoryDao targetDao = daoSession.getSponsorCategoryDao();
            List<SponsorCategory> sponsorCategoryListNew = targetDao._queryConvention_SponsorCategoryList(id);
            synchronized (this) {
                if(sponsorCategoryList == null) {
                    sponsorCategoryList = sponsorCategoryListNew;
                }
            }
        }
        return sponsorCategoryList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSponsorCategoryList() {
        sponsorCategoryList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Nominee> getNomineeList() {
        if (nomineeList == null) {
            __throwIfDetached();
            NomineeDao targetDao = daoSession.getNomineeDao();
            List<Nominee> nomineeListNew = targetDao._queryConvention_NomineeList(id);
            synchronized (this) {
                if(nomineeList == null) {
                    nomineeList = nomineeListNew;
                }
            }
        }
        return nomineeList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNomineeList() {
        nomineeList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<NomineeCategory> getNomineeCategoryList() {
        if (nomineeCategoryList == null) {
            __throwIfDetached();
            NomineeCategoryDao targetDao = daoSession.getNomineeCategoryDao();
            List<NomineeCategory> nomineeCategoryListNew = targetDao._queryConvention_NomineeCategoryList(id);
            synchronized (this) {
                if(nomineeCategoryList == null) {
                    nomineeCategoryList = nomineeCategoryListNew;
                }
            }
        }
        return nomineeCategoryList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNomineeCategoryList() {
        nomineeCategoryList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Tag> getTagList() {
        if (tagList == null) {
            __throwIfDetached();
            TagDao targetDao = daoSession.getTagDao();
            List<Tag> tagListNew = targetDao._queryConvention_TagList(id);
            synchronized (this) {
                if(tagList == null) {
                    tagList = tagListNew;
                }
            }
        }
        return tagList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTagList() {
        tagList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PersonHasTags> getPersonHasTagsList() {
        if (personHasTagsList == null) {
            __throwIfDetached();
            PersonHasTagsDao targetDao = daoSession.getPersonHasTagsDao();
            List<PersonHasTags> personHasTagsListNew = targetDao._queryConvention_PersonHasTagsList(id);
            synchronized (this) {
                if(personHasTagsList == null) {
                    personHasTagsList = personHasTagsListNew;
                }
            }
        }
        return personHasTagsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPersonHasTagsList() {
        personHasTagsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Quiz> getQuizList() {
        if (quizList == null) {
            __throwIfDetached();
            QuizDao targetDao = daoSession.getQuizDao();
            List<Quiz> quizListNew = targetDao._queryConvention_QuizList(id);
            synchronized (this) {
                if(quizList == null) {
                    quizList = quizListNew;
                }
            }
        }
        return quizList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetQuizList() {
        quizList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Survey> getSurveyList() {
        if (surveyList == null) {
            __throwIfDetached();
            SurveyDao targetDao = daoSession.getSurveyDao();
            List<Survey> surveyListNew = targetDao._queryConvention_SurveyList(id);
            synchronized (this) {
                if(surveyList == null) {
                    surveyList = surveyListNew;
                }
            }
        }
        return surveyList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSurveyList() {
        surveyList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Question> getQuestionList() {
        if (questionList == null) {
            __throwIfDetached();
            QuestionDao targetDao = daoSession.getQuestionDao();
            List<Question> questionListNew = targetDao._queryConvention_QuestionList(id);
            synchronized (this) {
                if(questionList == null) {
                    questionList = questionListNew;
                }
            }
        }
        return questionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetQuestionList() {
        questionList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Answer> getAnswerList() {
        if (answerList == null) {
            __throwIfDetached();
            AnswerDao targetDao = daoSession.getAnswerDao();
            List<Answer> answerListNew = targetDao._queryConvention_AnswerList(id);
            synchronized (this) {
                if(answerList == null) {
                    answerList = answerListNew;
                }
            }
        }
        return answerList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAnswerList() {
        answerList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EventsHaveVotings> getEventsHaveVotingsList() {
        if (eventsHaveVotingsList == null) {
            __throwIfDetached();
            EventsHaveVotingsDao targetDao = daoSession.getEventsHaveVotingsDao();
            List<EventsHaveVotings> eventsHaveVotingsListNew = targetDao._queryConvention_EventsHaveVotingsList(id);
            synchronized (this) {
                if(eventsHaveVotingsList == null) {
                    eventsHaveVotingsList = eventsHaveVotingsListNew;
                }
            }
        }
        return eventsHaveVotingsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEventsHaveVotingsList() {
        eventsHaveVotingsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CustomEvent> getCustomEventList() {
        if (customEventList == null) {
            __throwIfDetached();
            CustomEventDao targetDao = daoSession.getCustomEventDao();
            List<CustomEvent> customEventListNew = targetDao._queryConvention_CustomEventList(id);
            synchronized (this) {
                if(customEventList == null) {
                    customEventList = customEventListNew;
                }
            }
        }
        return customEventList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCustomEventList() {
        customEventList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Block> getBlockList() {
        if (blockList == null) {
            __throwIfDetached();
            BlockDao targetDao = daoSession.getBlockDao();
            List<Block> blockListNew = targetDao._queryConvention_BlockList(id);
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BlockCategory> getBlockCategoryList() {
        if (blockCategoryList == null) {
            __throwIfDetached();
            BlockCategoryDao targetDao = daoSession.getBlockCategoryDao();
            List<BlockCategory> blockCategoryListNew = targetDao._queryConvention_BlockCategoryList(id);
            synchronized (this) {
                if(blockCategoryList == null) {
                    blockCategoryList = blockCategoryListNew;
                }
            }
        }
        return blockCategoryList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBlockCategoryList() {
        blockCategoryList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LeadQuestion> getLeadQuestionList() {
        if (leadQuestionList == null) {
            __throwIfDetached();
            LeadQuestionDao targetDao = daoSession.getLeadQuestionDao();
            List<LeadQuestion> leadQuestionListNew = targetDao._queryConvention_LeadQuestionList(id);
            synchronized (this) {
                if(leadQuestionList == null) {
                    leadQuestionList = leadQuestionListNew;
                }
            }
        }
        return leadQuestionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLeadQuestionList() {
        leadQuestionList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LeadQuestionOption> getLeadQuestionOptionList() {
        if (leadQuestionOptionList == null) {
            __throwIfDetached();
            LeadQuestionOptionDao targetDao = daoSession.getLeadQuestionOptionDao();
            List<LeadQuestionOption> leadQuestionOptionListNew = targetDao._queryConvention_LeadQuestionOptionList(id);
            synchronized (this) {
                if(leadQuestionOptionList == null) {
                    leadQuestionOptionList = leadQuestionOptionListNew;
                }
            }
        }
        return leadQuestionOptionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLeadQuestionOptionList() {
        leadQuestionOptionList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DefaultScheduleEntry> getDefaultScheduleEntryList() {
        if (defaultScheduleEntryList == null) {
            __throwIfDetached();
            DefaultScheduleEntryDao targetDao = daoSession.getDefaultScheduleEntryDao();
            List<DefaultScheduleEntry> defaultScheduleEntryListNew = targetDao._queryConvention_DefaultScheduleEntryList(id);
            synchronized (this) {
                if(defaultScheduleEntryList == null) {
                    defaultScheduleEntryList = defaultScheduleEntryListNew;
                }
            }
        }
        return defaultScheduleEntryList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDefaultScheduleEntryList() {
        defaultScheduleEntryList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CustomPage> getCustomPageList() {
        if (customPageList == null) {
            __throwIfDetached();
            CustomPageDao targetDao = daoSession.getCustomPageDao();
            List<CustomPage> customPageListNew = targetDao._queryConvention_CustomPageList(id);
            synchronized (this) {
                if(customPageList == null) {
                    customPageList = customPageListNew;
                }
            }
        }
        return customPageList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCustomPageList() {
        customPageList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EventsHaveWalls> getEventsHaveWallsList() {
        if (eventsHaveWallsList == null) {
            __throwIfDetached();
            EventsHaveWallsDao targetDao = daoSession.getEventsHaveWallsDao();
            List<EventsHaveWalls> eventsHaveWallsListNew = targetDao._queryConvention_EventsHaveWallsList(id);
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EventsHaveQuiz> getEventsHaveQuizList() {
        if (eventsHaveQuizList == null) {
            __throwIfDetached();
            EventsHaveQuizDao targetDao = daoSession.getEventsHaveQuizDao();
            List<EventsHaveQuiz> eventsHaveQuizListNew = targetDao._queryConvention_EventsHaveQuizList(id);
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GoodsGroups> getGoodsGroupsList() {
        if (goodsGroupsList == null) {
            __throwIfDetached();
            GoodsGroupsDao targetDao = daoSession.getGoodsGroupsDao();
            List<GoodsGroups> goodsGroupsListNew = targetDao._queryConvention_GoodsGroupsList(id);
            synchronized (this) {
                if(goodsGroupsList == null) {
                    goodsGroupsList = goodsGroupsListNew;
                }
            }
        }
        return goodsGroupsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGoodsGroupsList() {
        goodsGroupsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ConventionProfile> getConventionProfileList() {
        if (conventionProfileList == null) {
            __throwIfDetached();
            ConventionProfileDao targetDao = daoSession.getConventionProfileDao();
            List<ConventionProfile> conventionProfileListNew = targetDao._queryConvention_ConventionProfileList(id);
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
    public List<PhotoAlbum> getPhotoAlbumList() {
        if (photoAlbumList == null) {
            __throwIfDetached();
            PhotoAlbumDao targetDao = daoSession.getPhotoAlbumDao();
            List<PhotoAlbum> photoAlbumListNew = targetDao._queryConvention_PhotoAlbumList(id);
            synchronized (this) {
                if(photoAlbumList == null) {
                    photoAlbumList = photoAlbumListNew;
                }
            }
        }
        return photoAlbumList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPhotoAlbumList() {
        photoAlbumList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Colors> getColorsList() {
        if (colorsList == null) {
            __throwIfDetached();
            ColorsDao targetDao = daoSession.getColorsDao();
            List<Colors> colorsListNew = targetDao._queryConvention_ColorsList(id);
            synchronized (this) {
                if(colorsList == null) {
                    colorsList = colorsListNew;
                }
            }
        }
        return colorsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetColorsList() {
        colorsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DashboardItems> getDashboardItemsList() {
        if (dashboardItemsList == null) {
            __throwIfDetached();
            DashboardItemsDao targetDao = daoSession.getDashboardItemsDao();
            List<DashboardItems> dashboardItemsListNew = targetDao._queryConvention_DashboardItemsList(id);
            synchronized (this) {
                if(dashboardItemsList == null) {
                    dashboardItemsList = dashboardItemsListNew;
                }
            }
        }
        return dashboardItemsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDashboardItemsList() {
        dashboardItemsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Document> getDocumentList() {
        if (documentList == null) {
            __throwIfDetached();
            DocumentDao targetDao = daoSession.getDocumentDao();
            List<Document> documentListNew = targetDao._queryConvention_DocumentList(id);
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MenuItems> getMenuItemsList() {
        if (menuItemsList == null) {
            __throwIfDetached();
            MenuItemsDao targetDao = daoSession.getMenuItemsDao();
            List<MenuItems> menuItemsListNew = targetDao._queryConvention_MenuItemsList(id);
            synchronized (this) {
                if(menuItemsList == null) {
                    menuItemsList = menuItemsListNew;
                }
            }
        }
        return menuItemsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMenuItemsList() {
        menuItemsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Notifications> getNotificationsList() {
        if (notificationsList == null) {
            __throwIfDetached();
            NotificationsDao targetDao = daoSession.getNotificationsDao();
            List<Notifications> notificationsListNew = targetDao._queryConvention_NotificationsList(id);
            synchronized (this) {
                if(notificationsList == null) {
                    notificationsList = notificationsListNew;
                }
            }
        }
        return notificationsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNotificationsList() {
        notificationsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Locations> getLocationsList() {
        if (locationsList == null) {
            __throwIfDetached();
            LocationsDao targetDao = daoSession.getLocationsDao();
            List<Locations> locationsListNew = targetDao._queryConvention_LocationsList(id);
            synchronized (this) {
                if(locationsList == null) {
                    locationsList = locationsListNew;
                }
            }
        }
        return locationsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLocationsList() {
        locationsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EventRating> getEventRatingList() {
        if (eventRatingList == null) {
            __throwIfDetached();
            EventRatingDao targetDao = daoSession.getEventRatingDao();
            List<EventRating> eventRatingListNew = targetDao._queryConvention_EventRatingList(id);
            synchronized (this) {
                if(eventRatingList == null) {
                    eventRatingList = eventRatingListNew;
                }
            }
        }
        return eventRatingList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEventRatingList() {
        eventRatingList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Ticket> getTicketList() {
        if (ticketList == null) {
            __throwIfDetached();
            TicketDao targetDao = daoSession.getTicketDao();
            List<Ticket> ticketListNew = targetDao._queryConvention_TicketList(id);
            synchronized (this) {
                if(ticketList == null) {
                    ticketList = ticketListNew;
                }
            }
        }
        return ticketList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTicketList() {
        ticketList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<WoiPost> getWoiPostList() {
        if (woiPostList == null) {
            __throwIfDetached();
            WoiPostDao targetDao = daoSession.getWoiPostDao();
            List<WoiPost> woiPostListNew = targetDao._queryConvention_WoiPostList(id);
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
    public List<WoiLike> getWoiLikeList() {
        if (woiLikeList == null) {
            __throwIfDetached();
            WoiLikeDao targetDao = daoSession.getWoiLikeDao();
            List<WoiLike> woiLikeListNew = targetDao._queryConvention_WoiLikeList(id);
            synchronized (this) {
                if(woiLikeList == null) {
                    woiLikeList = woiLikeListNew;
                }
            }
        }
        return woiLikeList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWoiLikeList() {
        woiLikeList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Reminder> getReminderList() {
        if (reminderList == null) {
            __throwIfDetached();
            ReminderDao targetDao = daoSession.getReminderDao();
            List<Reminder> reminderListNew = targetDao._queryConvention_ReminderList(id);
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
    public List<Languages> getLanguagesList() {
        if (languagesList == null) {
            __throwIfDetached();
            LanguagesDao targetDao = daoSession.getLanguagesDao();
            List<Languages> languagesListNew = targetDao._queryConvention_LanguagesList(id);
            synchronized (this) {
                if(languagesList == null) {
                    languagesList = languagesListNew;
                }
            }
        }
        return languagesList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLanguagesList() {
        languagesList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PersonMetaFields> getPersonMetaFieldsList() {
        if (personMetaFieldsList == null) {
            __throwIfDetached();
            PersonMetaFieldsDao targetDao = daoSession.getPersonMetaFieldsDao();
            List<PersonMetaFields> personMetaFieldsListNew = targetDao._queryConvention_PersonMetaFieldsList(id);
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MetaFields> getMetaFieldsList() {
        if (metaFieldsList == null) {
            __throwIfDetached();
            MetaFieldsDao targetDao = daoSession.getMetaFieldsDao();
            List<MetaFields> metaFieldsListNew = targetDao._queryConvention_MetaFieldsList(id);
            synchronized (this) {
                if(metaFieldsList == null) {
                    metaFieldsList = metaFieldsListNew;
                }
            }
        }
        return metaFieldsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMetaFieldsList() {
        metaFieldsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PersonListConfiguration> getPersonListConfigurationList() {
        if (personListConfigurationList == null) {
            __throwIfDetached();
            PersonListConfigurationDao targetDao = daoSession.getPersonListConfigurationDao();
            List<PersonListConfiguration> personListConfigurationListNew = targetDao._queryConvention_PersonListConfigurationList(id);
            synchronized (this) {
                if(personListConfigurationList == null) {
                    personListConfigurationList = personListConfigurationListNew;
                }
            }
        }
        return personListConfigurationList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPersonListConfigurationList() {
        personListConfigurationList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MetaFieldOptions> getMetaFieldOptionsList() {
        if (metaFieldOptionsList == null) {
            __throwIfDetached();
            MetaFieldOptionsDao targetDao = daoSession.getMetaFieldOptionsDao();
            List<MetaFieldOptions> metaFieldOptionsListNew = targetDao._queryConvention_MetaFieldOptionsList(id);
            synchronized (this) {
                if(metaFieldOptionsList == null) {
                    metaFieldOptionsList = metaFieldOptionsListNew;
                }
            }
        }
        return metaFieldOptionsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMetaFieldOptionsList() {
        metaFieldOptionsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MatchingList> getMatchingListList() {
        if (matchingListList == null) {
            __throwIfDetached();
            MatchingListDao targetDao = daoSession.getMatchingListDao();
            List<MatchingList> matchingListListNew = targetDao._queryConvention_MatchingListList(id);
            synchronized (this) {
                if(matchingListList == null) {
                    matchingListList = matchingListListNew;
                }
            }
        }
        return matchingListList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMatchingListList() {
        matchingListList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<FullScreenAds> getFullScreenAdsList() {
        if (fullScreenAdsList == null) {
            __throwIfDetached();
            FullScreenAdsDao targetDao = daoSession.getFullScreenAdsDao();
            List<FullScreenAds> fullScreenAdsListNew = targetDao._queryConvention_FullScreenAdsList(id);
            synchronized (this) {
                if(fullScreenAdsList == null) {
                    fullScreenAdsList = fullScreenAdsListNew;
                }
            }
        }
        return fullScreenAdsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFullScreenAdsList() {
        fullScreenAdsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExhibitorCategory> getExhibitorCategoryList() {
        if (exhibitorCategoryList == null) {
            __throwIfDetached();
            ExhibitorCategoryDao targetDao = daoSession.getExhibitorCategoryDao();
            List<ExhibitorCategory> exhibitorCategoryListNew = targetDao._queryConvention_ExhibitorCategoryList(id);
            synchronized (this) {
                if(exhibitorCategoryList == null) {
                    exhibitorCategoryList = exhibitorCategoryListNew;
                }
            }
        }
        return exhibitorCategoryList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExhibitorCategoryList() {
        exhibitorCategoryList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Routes> getRoutesList() {
        if (routesList == null) {
            __throwIfDetached();
            RoutesDao targetDao = daoSession.getRoutesDao();
            List<Routes> routesListNew = targetDao._queryConvention_RoutesList(id);
            synchronized (this) {
                if(routesList == null) {
                    routesList = routesListNew;
                }
            }
        }
        return routesList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRoutesList() {
        routesList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Geofences> getGeofencesList() {
        if (geofencesList == null) {
            __throwIfDetached();
            GeofencesDao targetDao = daoSession.getGeofencesDao();
            List<Geofences> geofencesListNew = targetDao._queryConvention_GeofencesList(id);
            synchronized (this) {
                if(geofencesList == null) {
                    geofencesList = geofencesListNew;
                }
            }
        }
        return geofencesList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGeofencesList() {
        geofencesList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Roles> getRolesList() {
        if (rolesList == null) {
            __throwIfDetached();
            RolesDao targetDao = daoSession.getRolesDao();
            List<Roles> rolesListNew = targetDao._queryConvention_RolesList(id);
            synchronized (this) {
                if(rolesList == null) {
                    rolesList = rolesListNew;
                }
            }
        }
        return rolesList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRolesList() {
        rolesList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Tasks> getTasksList() {
        if (tasksList == null) {
            __throwIfDetached();
            TasksDao targetDao = daoSession.getTasksDao();
            List<Tasks> tasksListNew = targetDao._queryConvention_TasksList(id);
            synchronized (this) {
                if(tasksList == null) {
                    tasksList = tasksListNew;
                }
            }
        }
        return tasksList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTasksList() {
        tasksList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Vehicles> getVehiclesList() {
        if (vehiclesList == null) {
            __throwIfDetached();
            VehiclesDao targetDao = daoSession.getVehiclesDao();
            List<Vehicles> vehiclesListNew = targetDao._queryConvention_VehiclesList(id);
            synchronized (this) {
                if(vehiclesList == null) {
                    vehiclesList = vehiclesListNew;
                }
            }
        }
        return vehiclesList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetVehiclesList() {
        vehiclesList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<UserGroup> getUserGroupList() {
        if (userGroupList == null) {
            __throwIfDetached();
            UserGroupDao targetDao = daoSession.getUserGroupDao();
            List<UserGroup> userGroupListNew = targetDao._queryConvention_UserGroupList(id);
            synchronized (this) {
                if(userGroupList == null) {
                    userGroupList = userGroupListNew;
                }
            }
        }
        return userGroupList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserGroupList() {
        userGroupList = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The check comes first so that a detached entity fails with a DaoException that names the
        // cause.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        // This writes the column fields, including UserGroup_id. Changes made to the cached
        // to-many lists are not written.
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        // This reloads the column fields from the database. The cached relation lists are left as
        // they are, so their reset methods are needed to see new children.
        myDao.refresh(this);
    }

    /**
     * Only myDao is checked. Relation loads also use daoSession, and __setDaoSession always sets
     * or clears both fields together.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
