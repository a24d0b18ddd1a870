/*
 * Builds and holds one greenDAO session. For each entity type it copies the DAO configuration from
 * the supplied map, gives the copy an identity scope of the requested kind, builds the entity's
 * DAO on that copy and registers the DAO under the entity class. The constructor runs in three
 * fixed phases, configs then DAOs then registration, because each DAO needs its prepared config
 * and registration needs the finished DAO. The configs are kept so clear() can later empty the
 * identity scopes, while the getters hand out the same DAO instances for entity-specific access.
 * The generic entity methods inherited from AbstractDaoSession reach those same instances through
 * the registry, so both paths share one cache per entity.
 */
package net.caldetra.mea.model.greenDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's configuration, one field per entity DAO. After the
     * constructor has run, each copy owns that entity's identity scope. The fields are kept, and
     * not only passed to the DAOs, so that clear() can reach the scopes afterwards. Each is final
     * and assigned once, so the config a DAO was built on and the config that clear() empties are
     * the same object.
     */
    private final DaoConfig ticketDaoConfig;
    private final DaoConfig colorsDaoConfig;
    private final DaoConfig languagesDaoConfig;
    private final DaoConfig whiteListEntryDaoConfig;
    private final DaoConfig eventDaoConfig;
    private final DaoConfig customEventDaoConfig;
    private final DaoConfig dayDaoConfig;
    private final DaoConfig blockCategoryDaoConfig;
    private final DaoConfig blockDaoConfig;
    private final DaoConfig eventRatingDaoConfig;
    private final DaoConfig wallOfIdeaDaoConfig;
    private final DaoConfig woiPostDaoConfig;
    private final DaoConfig woiLikeDaoConfig;
    private final DaoConfig personDaoConfig;
    private final DaoConfig personMetaFieldsDaoConfig;
    private final DaoConfig metaFieldsDaoConfig;
    private final DaoConfig metaFieldOptionsDaoConfig;
    private final DaoConfig personListConfigurationDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig personHasTagsDaoConfig;
    private final DaoConfig answerDaoConfig;
    private final DaoConfig questionDaoConfig;
    private final DaoConfig surveyDaoConfig;
    private final DaoConfig eventsHaveVotingsDaoConfig;
    private final DaoConfig leadQuestionOptionDaoConfig;
    private final DaoConfig leadQuestionDaoConfig;
    private final DaoConfig userGroupDaoConfig;
    private final DaoConfig nomineeCategoryDaoConfig;
    private final DaoConfig nomineeDaoConfig;
    private final DaoConfig photoDaoConfig;
    private final DaoConfig photoAlbumDaoConfig;
    private final DaoConfig sponsorDaoConfig;
    private final DaoConfig sponsorCategoryDaoConfig;
    private final DaoConfig exhibitorDaoConfig;
    private final DaoConfig goodsGroupsDaoConfig;
    private final DaoConfig exhibitorCategoryDaoConfig;
    private final DaoConfig newsDaoConfig;
    private final DaoConfig documentDaoConfig;
    private final DaoConfig quizDaoConfig;
    private final DaoConfig chatDaoConfig;
    private final DaoConfig defaultScheduleEntryDaoConfig;
    private final DaoConfig noteDaoConfig;
    private final DaoConfig customPageDaoConfig;
    private final DaoConfig contextHintDaoConfig;
    private final DaoConfig productDaoConfig;
    private final DaoConfig beaconRegionDaoConfig;
    private final DaoConfig poiDaoConfig;
    private final DaoConfig poiLayerDaoConfig;
    private final DaoConfig conventionDaoConfig;
    private final DaoConfig personListSyncDaoConfig;
    private final DaoConfig menuItemsDaoConfig;
    private final DaoConfig dashboardItemsDaoConfig;
    private final DaoConfig notificationsDaoConfig;
    private final DaoConfig reminderDaoConfig;
    private final DaoConfig eventsHaveWallsDaoConfig;
    private final DaoConfig eventsHaveSpeakersDaoConfig;
    private final DaoConfig eventsHaveQuizDaoConfig;
    private final DaoConfig personHasGroupsDaoConfig;
    private final DaoConfig groupIsInGroupDaoConfig;
    private final DaoConfig conventionProfileDaoConfig;
    private final DaoConfig locationsDaoConfig;
    private final DaoConfig sAMLDaoConfig;
    private final DaoConfig matchingListDaoConfig;
    private final DaoConfig fullScreenAdsDaoConfig;
    private final DaoConfig vehiclesDaoConfig;
    private final DaoConfig routesDaoConfig;
    private final DaoConfig geofencesDaoConfig;
    private final DaoConfig tasksDaoConfig;
    private final DaoConfig rolesDaoConfig;
    /**
     * The configs from here to the end of the list belong to DAOs whose names join two entity
     * names. Setup, registration and clear() treat them exactly like the others.
     */
    private final DaoConfig photoHavePhotoAlbumDaoConfig;
    private final DaoConfig exhibitorHaveGoodsGroupsDaoConfig;
    private final DaoConfig exhibitorHaveExhibitorCategoryDaoConfig;
    private final DaoConfig exhibitorHaveDocumentDaoConfig;
    private final DaoConfig exhibitorHaveEventDaoConfig;
    private final DaoConfig newsHaveUserGroupDaoConfig;
    private final DaoConfig blockHaveUserGroupDaoConfig;
    private final DaoConfig blockHaveBlockCategoryDaoConfig;
    private final DaoConfig dashboardItemsHaveUserGroupDaoConfig;
    private final DaoConfig menuItemsHaveUserGroupDaoConfig;
    private final DaoConfig contextHintHaveUserGroupDaoConfig;
    private final DaoConfig notificationsHaveUserGroupDaoConfig;
    private final DaoConfig documentHaveUserGroupDaoConfig;
    private final DaoConfig quizHaveUserGroupDaoConfig;
    private final DaoConfig matchingListHaveUserGroupDaoConfig;
    private final DaoConfig tasksHaveRolesDaoConfig;
    private final DaoConfig vehiclesHaveRolesDaoConfig;

    /**
     * One DAO per entity, built over the matching config field above and handed out unchanged by
     * the getters below. Each field is final and assigned in the constructor with new, so none can
     * be null once a DaoSession exists. A failure during construction throws instead of leaving a
     * half-filled session for callers.
     */
    private final TicketDao ticketDao;
    private final ColorsDao colorsDao;
    private final LanguagesDao languagesDao;
    private final WhiteListEntryDao whiteListEntryDao;
    private final EventDao eventDao;
    private final CustomEventDao customEventDao;
    private final DayDao dayDao;
    private final BlockCategoryDao blockCategoryDao;
    private final BlockDao blockDao;
    private final EventRatingDao eventRatingDao;
    private final WallOfIdeaDao wallOfIdeaDao;
    private final WoiPostDao woiPostDao;
    private final WoiLikeDao woiLikeDao;
    private final PersonDao personDao;
    private final PersonMetaFieldsDao personMetaFieldsDao;
    private final MetaFieldsDao metaFieldsDao;
    private final MetaFieldOptionsDao metaFieldOptionsDao;
    private final PersonListConfigurationDao personListConfigurationDao;
    private final TagDao tagDao;
    private final PersonHasTagsDao personHasTagsDao;
    private final AnswerDao answerDao;
    private final QuestionDao questionDao;
    private final SurveyDao surveyDao;
    private final EventsHaveVotingsDao eventsHaveVotingsDao;
    private final LeadQuestionOptionDao leadQuestionOptionDao;
    private final LeadQuestionDao leadQuestionDao;
    private final UserGroupDao userGroupDao;
    private final NomineeCategoryDao nomineeCategoryDao;
    private final NomineeDao nomineeDao;
    private final PhotoDao photoDao;
    private final PhotoAlbumDao photoAlbumDao;
    private final SponsorDao sponsorDao;
    private final SponsorCategoryDao sponsorCategoryDao;
    private final ExhibitorDao exhibitorDao;
    private final GoodsGroupsDao goodsGroupsDao;
    private final ExhibitorCategoryDao exhibitorCategoryDao;
    private final NewsDao newsDao;
    private final DocumentDao documentDao;
    private final QuizDao quizDao;
    private final ChatDao chatDao;
    private final DefaultScheduleEntryDao defaultScheduleEntryDao;
    private final NoteDao noteDao;
    private final CustomPageDao customPageDao;
    private final ContextHintDao contextHintDao;
    private final ProductDao productDao;
    private final BeaconRegionDao beaconRegionDao;
    private final PoiDao poiDao;
    private final PoiLayerDao poiLayerDao;
    private final ConventionDao conventionDao;
    private final PersonListSyncDao personListSyncDao;
    private final MenuItemsDao menuItemsDao;
    private final DashboardItemsDao dashboardItemsDao;
    private final NotificationsDao notificationsDao;
    private final ReminderDao reminderDao;
    private final EventsHaveWallsDao eventsHaveWallsDao;
    private final EventsHaveSpeakersDao eventsHaveSpeakersDao;
    private final EventsHaveQuizDao eventsHaveQuizDao;
    private final PersonHasGroupsDao personHasGroupsDao;
    private final GroupIsInGroupDao groupIsInGroupDao;
    private final ConventionProfileDao conventionProfileDao;
    private final LocationsDao locationsDao;
    private final SAMLDao sAMLDao;
    private final MatchingListDao matchingListDao;
    private final FullScreenAdsDao fullScreenAdsDao;
    private final VehiclesDao vehiclesDao;
    private final RoutesDao routesDao;
    private final GeofencesDao geofencesDao;
    private final TasksDao tasksDao;
    private final RolesDao rolesDao;
    private final PhotoHavePhotoAlbumDao photoHavePhotoAlbumDao;
    private final ExhibitorHaveGoodsGroupsDao exhibitorHaveGoodsGroupsDao;
    private final ExhibitorHaveExhibitorCategoryDao exhibitorHaveExhibitorCategoryDao;
    private final ExhibitorHaveDocumentDao exhibitorHaveDocumentDao;
    private final ExhibitorHaveEventDao exhibitorHaveEventDao;
    private final NewsHaveUserGroupDao newsHaveUserGroupDao;
    private final BlockHaveUserGroupDao blockHaveUserGroupDao;
    private final BlockHaveBlockCategoryDao blockHaveBlockCategoryDao;
    private final DashboardItemsHaveUserGroupDao dashboardItemsHaveUserGroupDao;
    private final MenuItemsHaveUserGroupDao menuItemsHaveUserGroupDao;
    private final ContextHintHaveUserGroupDao contextHintHaveUserGroupDao;
    private final NotificationsHaveUserGroupDao notificationsHaveUserGroupDao;
    private final DocumentHaveUserGroupDao documentHaveUserGroupDao;
    private final QuizHaveUserGroupDao quizHaveUserGroupDao;
    private final MatchingListHaveUserGroupDao matchingListHaveUserGroupDao;
    private final TasksHaveRolesDao tasksHaveRolesDao;
    private final VehiclesHaveRolesDao vehiclesHaveRolesDao;

    /**
     * The map must hold a DaoConfig for every DAO class looked up below. The code here only reads
     * its entries and changes the clones. The same type is applied to every entity, so one session
     * cannot mix cached and uncached entities. db is kept by the superclass for the session's own
     * database work, such as transactions run through the session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // This must stay the first statement, as Java requires. The superclass sets up the
        // entity-class-to-DAO registry that the registerDao calls at the end of this constructor
        // fill.
        super(db);

        // clone gives this session its own DaoConfig, so the identity scope attached next belongs
        // to this session alone, and the map entry stays usable for building further sessions. For
        // example, with a session-wide scope, loading the same Ticket key twice through this
        // session yields one cached object. A second DaoSession made from the same map keeps a
        // separate cache and returns a different object for that key.
        ticketDaoConfig = daoConfigMap.get(TicketDao.class).clone();
        // The scope must be attached before the DAO is built further down, because the DAO takes
        // its identity scope from this config when it is constructed. The type argument decides
        // whether a scope exists at all and how it caches.
        ticketDaoConfig.initIdentityScope(type);

        colorsDaoConfig = daoConfigMap.get(ColorsDao.class).clone();
        colorsDaoConfig.initIdentityScope(type);

        // If the map has no entry for a DAO class, get returns null and the clone call throws
        // NullPointerException, which aborts the constructor. A DAO class added to this list
        // therefore needs a matching entry in whatever map the caller passes.
        languagesDaoConfig = daoConfigMap.get(LanguagesDao.class).clone();
        languagesDaoConfig.initIdentityScope(type);

        whiteListEntryDaoConfig = daoConfigMap.get(WhiteListEntryDao.class).clone();
        whiteListEntryDaoConfig.initIdentityScope(type);

        // initIdentityScope receives the same type on every line. The caching behavior the caller
        // chose, including no identity caching at all, therefore applies to Event exactly as it
        // does to every other entity.
        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        customEventDaoConfig = daoConfigMap.get(CustomEventDao.class).clone();
        customEventDaoConfig.initIdentityScope(type);

        dayDaoConfig = daoConfigMap.get(DayDao.class).clone();
        dayDaoConfig.initIdentityScope(type);

        blockCategoryDaoConfig = daoConfigMap.get(BlockCategoryDao.class).clone();
        blockCategoryDaoConfig.initIdentityScope(type);

        blockDaoConfig = daoConfigMap.get(BlockDao.class).clone();
        blockDaoConfig.initIdentityScope(type);

        eventRatingDaoConfig = daoConfigMap.get(EventRatingDao.class).clone();
        eventRatingDaoConfig.initIdentityScope(type);

        wallOfIdeaDaoConfig = daoConfigMap.get(WallOfIdeaDao.class).clone();
        wallOfIdeaDaoConfig.initIdentityScope(type);

        woiPostDaoConfig = daoConfigMap.get(WoiPostDao.class).clone();
        woiPostDaoConfig.initIdentityScope(type);

        woiLikeDaoConfig = daoConfigMap.get(WoiLikeDao.class).clone();
        woiLikeDaoConfig.initIdentityScope(type);

        personDaoConfig = daoConfigMap.get(PersonDao.class).clone();
        personDaoConfig.initIdentityScope(type);

        personMetaFieldsDaoConfig = daoConfigMap.get(PersonMetaFieldsDao.class).clone();
        personMetaFieldsDaoConfig.initIdentityScope(type);

        metaFieldsDaoConfig = daoConfigMap.get(MetaFieldsDao.class).clone();
        metaFieldsDaoConfig.initIdentityScope(type);

        metaFieldOptionsDaoConfig = daoConfigMap.get(MetaFieldOptionsDao.class).clone();
        metaFieldOptionsDaoConfig.initIdentityScope(type);

        personListConfigurationDaoConfig = daoConfigMap.get(PersonListConfigurationDao.class).clone();
        personListConfigurationDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        personHasTagsDaoConfig = daoConfigMap.get(PersonHasTagsDao.class).clone();
        personHasTagsDaoConfig.initIdentityScope(type);

        answerDaoConfig = daoConfigMap.get(AnswerDao.class).clone();
        answerDaoConfig.initIdentityScope(type);

        questionDaoConfig = daoConfigMap.get(QuestionDao.class).clone();
        questionDaoConfig.initIdentityScope(type);

        surveyDaoConfig = daoConfigMap.get(SurveyDao.class).clone();
        surveyDaoConfig.initIdentityScope(type);

        eventsHaveVotingsDaoConfig = daoConfigMap.get(EventsHaveVotingsDao.class).clone();
        eventsHaveVotingsDaoConfig.initIdentityScope(type);

        leadQuestionOptionDaoConfig = daoConfigMap.get(LeadQuestionOptionDao.class).clone();
        leadQuestionOptionDaoConfig.initIdentityScope(type);

        leadQuestionDaoConfig = daoConfigMap.get(LeadQuestionDao.class).clone();
        leadQuestionDaoConfig.initIdentityScope(type);

        // None of these clone-and-init pairs reads another config, so their order relative to each
        // other is free. What matters is that each pair runs before the DAO that is built on its
        // config.
        userGroupDaoConfig = daoConfigMap.get(UserGroupDao.class).clone();
        userGroupDaoConfig.initIdentityScope(type);

        nomineeCategoryDaoConfig = daoConfigMap.get(NomineeCategoryDao.class).clone();
        nomineeCategoryDaoConfig.initIdentityScope(type);

        nomineeDaoConfig = daoConfigMap.get(NomineeDao.class).clone();
        nomineeDaoConfig.initIdentityScope(type);

        photoDaoConfig = daoConfigMap.get(PhotoDao.class).clone();
        photoDaoConfig.initIdentityScope(type);

        photoAlbumDaoConfig = daoConfigMap.get(PhotoAlbumDao.class).clone();
        photoAlbumDaoConfig.initIdentityScope(type);

        sponsorDaoConfig = daoConfigMap.get(SponsorDao.class).clone();
        sponsorDaoConfig.initIdentityScope(type);

        sponsorCategoryDaoConfig = daoConfigMap.get(SponsorCategoryDao.class).clone();
        sponsorCategoryDaoConfig.initIdentityScope(type);

        exhibitorDaoConfig = daoConfigMap.get(ExhibitorDao.class).clone();
        exhibitorDaoConfig.initIdentityScope(type);

        goodsGroupsDaoConfig = daoConfigMap.get(GoodsGroupsDao.class).clone();
        goodsGroupsDaoConfig.initIdentityScope(type);

        exhibitorCategoryDaoConfig = daoConfigMap.get(ExhibitorCategoryDao.class).clone();
        exhibitorCategoryDaoConfig.initIdentityScope(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        documentDaoConfig = daoConfigMap.get(DocumentDao.class).clone();
        documentDaoConfig.initIdentityScope(type);

        quizDaoConfig = daoConfigMap.get(QuizDao.class).clone();
        quizDaoConfig.initIdentityScope(type);

        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        defaultScheduleEntryDaoConfig = daoConfigMap.get(DefaultScheduleEntryDao.class).clone();
        defaultScheduleEntryDaoConfig.initIdentityScope(type);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);

        customPageDaoConfig = daoConfigMap.get(CustomPageDao.class).clone();
        customPageDaoConfig.initIdentityScope(type);

        contextHintDaoConfig = daoConfigMap.get(ContextHintDao.class).clone();
        contextHintDaoConfig.initIdentityScope(type);

        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        beaconRegionDaoConfig = daoConfigMap.get(BeaconRegionDao.class).clone();
        beaconRegionDaoConfig.initIdentityScope(type);

        poiDaoConfig = daoConfigMap.get(PoiDao.class).clone();
        poiDaoConfig.initIdentityScope(type);

        poiLayerDaoConfig = daoConfigMap.get(PoiLayerDao.class).clone();
        poiLayerDaoConfig.initIdentityScope(type);

        conventionDaoConfig = daoConfigMap.get(ConventionDao.class).clone();
        conventionDaoConfig.initIdentityScope(type);

        personListSyncDaoConfig = daoConfigMap.get(PersonListSyncDao.class).clone();
        personListSyncDaoConfig.initIdentityScope(type);

        menuItemsDaoConfig = daoConfigMap.get(MenuItemsDao.class).clone();
        menuItemsDaoConfig.initIdentityScope(type);

        dashboardItemsDaoConfig = daoConfigMap.get(DashboardItemsDao.class).clone();
        dashboardItemsDaoConfig.initIdentityScope(type);

        notificationsDaoConfig = daoConfigMap.get(NotificationsDao.class).clone();
        notificationsDaoConfig.initIdentityScope(type);

        reminderDaoConfig = daoConfigMap.get(ReminderDao.class).clone();
        reminderDaoConfig.initIdentityScope(type);

        eventsHaveWallsDaoConfig = daoConfigMap.get(EventsHaveWallsDao.class).clone();
        eventsHaveWallsDaoConfig.initIdentityScope(type);

        eventsHaveSpeakersDaoConfig = daoConfigMap.get(EventsHaveSpeakersDao.class).clone();
        eventsHaveSpeakersDaoConfig.initIdentityScope(type);

        eventsHaveQuizDaoConfig = daoConfigMap.get(EventsHaveQuizDao.class).clone();
        eventsHaveQuizDaoConfig.initIdentityScope(type);

        personHasGroupsDaoConfig = daoConfigMap.get(PersonHasGroupsDao.class).clone();
        personHasGroupsDaoConfig.initIdentityScope(type);

        groupIsInGroupDaoConfig = daoConfigMap.get(GroupIsInGroupDao.class).clone();
        groupIsInGroupDaoConfig.initIdentityScope(type);

        conventionProfileDaoConfig = daoConfigMap.get(ConventionProfileDao.class).clone();
        conventionProfileDaoConfig.initIdentityScope(type);

        locationsDaoConfig = daoConfigMap.get(LocationsDao.class).clone();
        locationsDaoConfig.initIdentityScope(type);

        sAMLDaoConfig = daoConfigMap.get(SAMLDao.class).clone();
        sAMLDaoConfig.initIdentityScope(type);

        matchingListDaoConfig = daoConfigMap.get(MatchingListDao.class).clone();
        matchingListDaoConfig.initIdentityScope(type);

        fullScreenAdsDaoConfig = daoConfigMap.get(FullScreenAdsDao.class).clone();
        fullScreenAdsDaoConfig.initIdentityScope(type);

        vehiclesDaoConfig = daoConfigMap.get(VehiclesDao.class).clone();
        vehiclesDaoConfig.initIdentityScope(type);

        routesDaoConfig = daoConfigMap.get(RoutesDao.class).clone();
        routesDaoConfig.initIdentityScope(type);

        geofencesDaoConfig = daoConfigMap.get(GeofencesDao.class).clone();
        geofencesDaoConfig.initIdentityScope(type);

        tasksDaoConfig = daoConfigMap.get(TasksDao.class).clone();
        tasksDaoConfig.initIdentityScope(type);

        rolesDaoConfig = daoConfigMap.get(RolesDao.class).clone();
        rolesDaoConfig.initIdentityScope(type);

        photoHavePhotoAlbumDaoConfig = daoConfigMap.get(PhotoHavePhotoAlbumDao.class).clone();
        photoHavePhotoAlbumDaoConfig.initIdentityScope(type);

        exhibitorHaveGoodsGroupsDaoConfig = daoConfigMap.get(ExhibitorHaveGoodsGroupsDao.class).clone();
        exhibitorHaveGoodsGroupsDaoConfig.initIdentityScope(type);

        exhibitorHaveExhibitorCategoryDaoConfig = daoConfigMap.get(ExhibitorHaveExhibitorCategoryDao.class).clone();
        exhibitorHaveExhibitorCategoryDaoConfig.initIdentityScope(type);

        exhibitorHaveDocumentDaoConfig = daoConfigMap.get(ExhibitorHaveDocumentDao.class).clone();
        exhibitorHaveDocumentDaoConfig.initIdentityScope(type);

        exhibitorHaveEventDaoConfig = daoConfigMap.get(ExhibitorHaveEventDao.class).clone();
        exhibitorHaveEventDaoConfig.initIdentityScope(type);

        newsHaveUserGroupDaoConfig = daoConfigMap.get(NewsHaveUserGroupDao.class).clone();
        newsHaveUserGroupDaoConfig.initIdentityScope(type);

        blockHaveUserGroupDaoConfig = daoConfigMap.get(BlockHaveUserGroupDao.class).clone();
        blockHaveUserGroupDaoConfig.initIdentityScope(type);

        blockHaveBlockCategoryDaoConfig = daoConfigMap.get(BlockHaveBlockCategoryDao.class).clone();
        blockHaveBlockCategoryDaoConfig.initIdentityScope(type);

        dashboardItemsHaveUserGroupDaoConfig = daoConfigMap.get(DashboardItemsHaveUserGroupDao.class).clone();
        dashboardItemsHaveUserGroupDaoConfig.initIdentityScope(type);

        menuItemsHaveUserGroupDaoConfig = daoConfigMap.get(MenuItemsHaveUserGroupDao.class).clone();
        menuItemsHaveUserGroupDaoConfig.initIdentityScope(type);

        contextHintHaveUserGroupDaoConfig = daoConfigMap.get(ContextHintHaveUserGroupDao.class).clone();
        contextHintHaveUserGroupDaoConfig.initIdentityScope(type);

        notificationsHaveUserGroupDaoConfig = daoConfigMap.get(NotificationsHaveUserGroupDao.class).clone();
        notificationsHaveUserGroupDaoConfig.initIdentityScope(type);

        documentHaveUserGroupDaoConfig = daoConfigMap.get(DocumentHaveUserGroupDao.class).clone();
        documentHaveUserGroupDaoConfig.initIdentityScope(type);

        quizHaveUserGroupDaoConfig = daoConfigMap.get(QuizHaveUserGroupDao.class).clone();
        quizHaveUserGroupDaoConfig.initIdentityScope(type);

        matchingListHaveUserGroupDaoConfig = daoConfigMap.get(MatchingListHaveUserGroupDao.class).clone();
        matchingListHaveUserGroupDaoConfig.initIdentityScope(type);

        tasksHaveRolesDaoConfig = daoConfigMap.get(TasksHaveRolesDao.class).clone();
        tasksHaveRolesDaoConfig.initIdentityScope(type);

        // Adding an entity means keeping several places in step: the two fields, a clone-and-init
        // pair here, a DAO construction, a registerDao call, a clearIdentityScope call in clear(),
        // and a getter. Leaving out the clear() line would let that entity's cache survive
        // clear(). Leaving out the registration would keep the entity out of the session's generic
        // methods.
        vehiclesHaveRolesDaoConfig = daoConfigMap.get(VehiclesHaveRolesDao.class).clone();
        vehiclesHaveRolesDaoConfig.initIdentityScope(type);

        // DAO construction starts only after every config has its identity scope, because each DAO
        // is built around its config and picks up the scope from it. Each DAO also receives this
        // session while the constructor is still running. At that moment the DAO fields further
        // down this list are not yet assigned and the registry is still empty.
        ticketDao = new TicketDao(ticketDaoConfig, this);
        colorsDao = new ColorsDao(colorsDaoConfig, this);
        languagesDao = new LanguagesDao(languagesDaoConfig, this);
        whiteListEntryDao = new WhiteListEntryDao(whiteListEntryDaoConfig, this);
        eventDao = new EventDao(eventDaoConfig, this);
        customEventDao = new CustomEventDao(customEventDaoConfig, this);
        dayDao = new DayDao(dayDaoConfig, this);
        blockCategoryDao = new BlockCategoryDao(blockCategoryDaoConfig, this);
        blockDao = new BlockDao(blockDaoConfig, this);
        eventRatingDao = new EventRatingDao(eventRatingDaoConfig, this);
        wallOfIdeaDao = new WallOfIdeaDao(wallOfIdeaDaoConfig, this);
        woiPostDao = new WoiPostDao(woiPostDaoConfig, this);
        woiLikeDao = new WoiLikeDao(woiLikeDaoConfig, this);
        // DaoConfig carries no type parameter, so the compiler does not catch a config passed to
        // the wrong DAO. The matching names on each line are the only guard against swapping two
        // entities' configs.
        personDao = new PersonDao(personDaoConfig, this);
        personMetaFieldsDao = new PersonMetaFieldsDao(personMetaFieldsDaoConfig, this);
        metaFieldsDao = new MetaFieldsDao(metaFieldsDaoConfig, this);
        metaFieldOptionsDao = new MetaFieldOptionsDao(metaFieldOptionsDaoConfig, this);
        personListConfigurationDao = new PersonListConfigurationDao(personListConfigurationDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        personHasTagsDao = new PersonHasTagsDao(personHasTagsDaoConfig, this);
        answerDao = new AnswerDao(answerDaoConfig, this);
        questionDao = new QuestionDao(questionDaoConfig, this);
        surveyDao = new SurveyDao(surveyDaoConfig, this);
        eventsHaveVotingsDao = new EventsHaveVotingsDao(eventsHaveVotingsDaoConfig, this);
        leadQuestionOptionDao = new LeadQuestionOptionDao(leadQuestionOptionDaoConfig, this);
        leadQuestionDao = new LeadQuestionDao(leadQuestionDaoConfig, this);
        userGroupDao = new UserGroupDao(userGroupDaoConfig, this);
        nomineeCategoryDao = new NomineeCategoryDao(nomineeCategoryDaoConfig, this);
        nomineeDao = new NomineeDao(nomineeDaoConfig, this);
        photoDao = new PhotoDao(photoDaoConfig, this);
        photoAlbumDao = new PhotoAlbumDao(photoAlbumDaoConfig, this);
        sponsorDao = new SponsorDao(sponsorDaoConfig, this);
        sponsorCategoryDao = new SponsorCategoryDao(sponsorCategoryDaoConfig, this);
        exhibitorDao = new ExhibitorDao(exhibitorDaoConfig, this);
        goodsGroupsDao = new GoodsGroupsDao(goodsGroupsDaoConfig, this);
        exhibitorCategoryDao = new ExhibitorCategoryDao(exhibitorCategoryDaoConfig, this);
        newsDao = new NewsDao(newsDaoConfig, this);
        documentDao = new DocumentDao(documentDaoConfig, this);
        quizDao = new QuizDao(quizDaoConfig, this);
        chatDao = new ChatDao(chatDaoConfig, this);
        defaultScheduleEntryDao = new DefaultScheduleEntryDao(defaultScheduleEntryDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);
        customPageDao = new CustomPageDao(customPageDaoConfig, this);
        contextHintDao = new ContextHintDao(contextHintDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);
        beaconRegionDao = new BeaconRegionDao(beaconRegionDaoConfig, this);
        poiDao = new PoiDao(poiDaoConfig, this);
        poiLayerDao = new PoiLayerDao(poiLayerDaoConfig, this);
        conventionDao = new ConventionDao(conventionDaoConfig, this);
        personListSyncDao = new PersonListSyncDao(personListSyncDaoConfig, this);
        menuItemsDao = new MenuItemsDao(menuItemsDaoConfig, this);
        dashboardItemsDao = new DashboardItemsDao(dashboardItemsDaoConfig, this);
        notificationsDao = new NotificationsDao(notificationsDaoConfig, this);
        reminderDao = new ReminderDao(reminderDaoConfig, this);
        eventsHaveWallsDao = new EventsHaveWallsDao(eventsHaveWallsDaoConfig, this);
        eventsHaveSpeakersDao = new EventsHaveSpeakersDao(eventsHaveSpeakersDaoConfig, this);
        eventsHaveQuizDao = new EventsHaveQuizDao(eventsHaveQuizDaoConfig, this);
        personHasGroupsDao = new PersonHasGroupsDao(personHasGroupsDaoConfig, this);
        groupIsInGroupDao = new GroupIsInGroupDao(groupIsInGroupDaoConfig, this);
        conventionProfileDao = new ConventionProfileDao(conventionProfileDaoConfig, this);
        locationsDao = new LocationsDao(locationsDaoConfig, this);
        sAMLDao = new SAMLDao(sAMLDaoConfig, this);
        matchingListDao = new MatchingListDao(matchingListDaoConfig, this);
        fullScreenAdsDao = new FullScreenAdsDao(fullScreenAdsDaoConfig, this);
        vehiclesDao = new VehiclesDao(vehiclesDaoConfig, this);
        routesDao = new RoutesDao(routesDaoConfig, this);
        geofencesDao = new GeofencesDao(geofencesDaoConfig, this);
        tasksDao = new TasksDao(tasksDaoConfig, this);
        rolesDao = new RolesDao(rolesDaoConfig, this);
        // The remaining DAOs are built the same way. The order of these lines does not matter, as
        // long as each comes after its config pair above and before its registerDao call below.
        photoHavePhotoAlbumDao = new PhotoHavePhotoAlbumDao(photoHavePhotoAlbumDaoConfig, this);
        exhibitorHaveGoodsGroupsDao = new ExhibitorHaveGoodsGroupsDao(exhibitorHaveGoodsGroupsDaoConfig, this);
        exhibitorHaveExhibitorCategoryDao = new ExhibitorHaveExhibitorCategoryDao(exhibitorHaveExhibitorCategoryDaoConfig, this);
        exhibitorHaveDocumentDao = new ExhibitorHaveDocumentDao(exhibitorHaveDocumentDaoConfig, this);
        exhibitorHaveEventDao = new ExhibitorHaveEventDao(exhibitorHaveEventDaoConfig, this);
        newsHaveUserGroupDao = new NewsHaveUserGroupDao(newsHaveUserGroupDaoConfig, this);
        blockHaveUserGroupDao = new BlockHaveUserGroupDao(blockHaveUserGroupDaoConfig, this);
        blockHaveBlockCategoryDao = new BlockHaveBlockCategoryDao(blockHaveBlockCategoryDaoConfig, this);
        dashboardItemsHaveUserGroupDao = new DashboardItemsHaveUserGroupDao(dashboardItemsHaveUserGroupDaoConfig, this);
        menuItemsHaveUserGroupDao = new MenuItemsHaveUserGroupDao(menuItemsHaveUserGroupDaoConfig, this);
        contextHintHaveUserGroupDao = new ContextHintHaveUserGroupDao(contextHintHaveUserGroupDaoConfig, this);
        notificationsHaveUserGroupDao = new NotificationsHaveUserGroupDao(notificationsHaveUserGroupDaoConfig, this);
        documentHaveUserGroupDao = new DocumentHaveUserGroupDao(documentHaveUserGroupDaoConfig, this);
        quizHaveUserGroupDao = new QuizHaveUserGroupDao(quizHaveUserGroupDaoConfig, this);
        matchingListHaveUserGroupDao = new MatchingListHaveUserGroupDao(matchingListHaveUserGroupDaoConfig, this);
        tasksHaveRolesDao = new TasksHaveRolesDao(tasksHaveRolesDaoConfig, this);
        vehiclesHaveRolesDao = new VehiclesHaveRolesDao(vehiclesHaveRolesDaoConfig, this);

        // registerDao records each DAO under its entity class, not under the DAO class that keys
        // daoConfigMap. The superclass looks up this registry for its generic calls, such as
        // inserting or loading by entity class. Those calls and the getters therefore share one
        // DAO instance and one identity scope. An entity class left out here can still be used
        // through its getter, but not through those generic calls.
        registerDao(Ticket.class, ticketDao);
        registerDao(Colors.class, colorsDao);
        registerDao(Languages.class, languagesDao);
        registerDao(WhiteListEntry.class, whiteListEntryDao);
        registerDao(Event.class, eventDao);
        registerDao(CustomEvent.class, customEventDao);
        registerDao(Day.class, dayDao);
        registerDao(BlockCategory.class, blockCategoryDao);
        registerDao(Block.class, blockDao);
        registerDao(EventRating.class, eventRatingDao);
        registerDao(WallOfIdea.class, wallOfIdeaDao);
        registerDao(WoiPost.class, woiPostDao);
        registerDao(WoiLike.class, woiLikeDao);
        // Example: after registerDao(Person.class, personDao), session.load(Person.class, key) and
        // getPersonDao().load(key) both run on one DAO. With a session-wide scope, both return the
        // same cached Person object for the same key.
        registerDao(Person.class, personDao);
        registerDao(PersonMetaFields.class, personMetaFieldsDao);
        registerDao(MetaFields.class, metaFieldsDao);
        registerDao(MetaFieldOptions.class, metaFieldOptionsDao);
        registerDao(PersonListConfiguration.class, personListConfigurationDao);
        registerDao(Tag.class, tagDao);
        registerDao(PersonHasTags.class, personHasTagsDao);
        registerDao(Answer.class, answerDao);
        registerDao(Question.class, questionDao);
        registerDao(Survey.class, surveyDao);
        registerDao(EventsHaveVotings.class, eventsHaveVotingsDao);
        registerDao(LeadQuestionOption.class, leadQuestionOptionDao);
        registerDao(LeadQuestion.class, leadQuestionDao);
        registerDao(UserGroup.class, userGroupDao);
        registerDao(NomineeCategory.class, nomineeCategoryDao);
        registerDao(Nominee.class, nomineeDao);
        registerDao(Photo.class, photoDao);
        registerDao(PhotoAlbum.class, photoAlbumDao);
        registerDao(Sponsor.class, sponsorDao);
        registerDao(SponsorCategory.class, sponsorCategoryDao);
        registerDao(Exhibitor.class, exhibitorDao);
        registerDao(GoodsGroups.class, goodsGroupsDao);
        registerDao(ExhibitorCategory.class, exhibitorCategoryDao);
        registerDao(News.class, newsDao);
        registerDao(Document.class, documentDao);
        registerDao(Quiz.class, quizDao);
        registerDao(Chat.class, chatDao);
        registerDao(DefaultScheduleEntry.class, defaultScheduleEntryDao);
        registerDao(Note.class, noteDao);
        registerDao(CustomPage.class, customPageDao);
        registerDao(ContextHint.class, contextHintDao);
        registerDao(Product.class, productDao);
        registerDao(BeaconRegion.class, beaconRegionDao);
        registerDao(Poi.class, poiDao);
        registerDao(PoiLayer.class, poiLayerDao);
        registerDao(Convention.class, conventionDao);
        registerDao(PersonListSync.class, personListSyncDao);
        registerDao(MenuItems.class, menuItemsDao);
        registerDao(DashboardItems.class, dashboardItemsDao);
        registerDao(Notifications.class, notificationsDao);
        registerDao(Reminder.class, reminderDao);
        registerDao(EventsHaveWalls.class, eventsHaveWallsDao);
        registerDao(EventsHaveSpeakers.class, eventsHaveSpeakersDao);
        registerDao(EventsHaveQuiz.class, eventsHaveQuizDao);
        registerDao(PersonHasGroups.class, personHasGroupsDao);
        registerDao(GroupIsInGroup.class, groupIsInGroupDao);
        registerDao(ConventionProfile.class, conventionProfileDao);
        registerDao(Locations.class, locationsDao);
        registerDao(SAML.class, sAMLDao);
        registerDao(MatchingList.class, matchingListDao);
        registerDao(FullScreenAds.class, fullScreenAdsDao);
        registerDao(Vehicles.class, vehiclesDao);
        registerDao(Routes.class, routesDao);
        registerDao(Geofences.class, geofencesDao);
        registerDao(Tasks.class, tasksDao);
        registerDao(Roles.class, rolesDao);
        registerDao(PhotoHavePhotoAlbum.class, photoHavePhotoAlbumDao);
        registerDao(ExhibitorHaveGoodsGroups.class, exhibitorHaveGoodsGroupsDao);
        registerDao(ExhibitorHaveExhibitorCategory.class, exhibitorHaveExhibitorCategoryDao);
        registerDao(ExhibitorHaveDocument.class, exhibitorHaveDocumentDao);
        registerDao(ExhibitorHaveEvent.class, exhibitorHaveEventDao);
        registerDao(NewsHaveUserGroup.class, newsHaveUserGroupDao);
        registerDao(BlockHaveUserGroup.class, blockHaveUserGroupDao);
        registerDao(BlockHaveBlockCategory.class, blockHaveBlockCategoryDao);
        registerDao(DashboardItemsHaveUserGroup.class, dashboardItemsHaveUserGroupDao);
        registerDao(MenuItemsHaveUserGroup.class, menuItemsHaveUserGroupDao);
        registerDao(ContextHintHaveUserGroup.class, contextHintHaveUserGroupDao);
        registerDao(NotificationsHaveUserGroup.class, notificationsHaveUserGroupDao);
        registerDao(DocumentHaveUserGroup.class, documentHaveUserGroupDao);
        registerDao(QuizHaveUserGroup.class, quizHaveUserGroupDao);
        registerDao(MatchingListHaveUserGroup.class, matchingListHaveUserGroupDao);
        registerDao(TasksHaveRoles.class, tasksHaveRolesDao);
        // Registration comes last so that every DAO already exists when it is stored. After this
        // call the session is complete: nothing is created lazily later, and no field is ever
        // reassigned.
        registerDao(VehiclesHaveRoles.class, vehiclesHaveRolesDao);
    }
    
    /**
     * Empties every entity's identity scope, so cached entity objects are forgotten and later
     * loads build fresh objects from the database. Stored rows, the DAOs and the registry are left
     * untouched, and DAO references obtained from the getters stay valid. Example: loading a
     * Person with key 5 gives object A; after clear(), loading key 5 again gives a new object B,
     * and changes made to B do not show up in A.
     */
    public void clear() {
        // There is one call per config field, in the same order the fields are declared. Each
        // scope is independent, so the order has no effect, but keeping the two lists aligned
        // makes a missed entity easy to spot.
        ticketDaoConfig.clearIdentityScope();
        colorsDaoConfig.clearIdentityScope();
        languagesDaoConfig.clearIdentityScope();
        whiteListEntryDaoConfig.clearIdentityScope();
        eventDaoConfig.clearIdentityScope();
        customEventDaoConfig.clearIdentityScope();
        dayDaoConfig.clearIdentityScope();
        blockCategoryDaoConfig.clearIdentityScope();
        blockDaoConfig.clearIdentityScope();
        eventRatingDaoConfig.clearIdentityScope();
        wallOfIdeaDaoConfig.clearIdentityScope();
        woiPostDaoConfig.clearIdentityScope();
        woiLikeDaoConfig.clearIdentityScope();
        personDaoConfig.clearIdentityScope();
        personMetaFieldsDaoConfig.clearIdentityScope();
        metaFieldsDaoConfig.clearIdentityScope();
        metaFieldOptionsDaoConfig.clearIdentityScope();
        personListConfigurationDaoConfig.clearIdentityScope();
        tagDaoConfig.clearIdentityScope();
        personHasTagsDaoConfig.clearIdentityScope();
        answerDaoConfig.clearIdentityScope();
        questionDaoConfig.clearIdentityScope();
        surveyDaoConfig.clearIdentityScope();
        eventsHaveVotingsDaoConfig.clearIdentityScope();
        leadQuestionOptionDaoConfig.clearIdentityScope();
        leadQuestionDaoConfig.clearIdentityScope();
        userGroupDaoConfig.clearIdentityScope();
        nomineeCategoryDaoConfig.clearIdentityScope();
        nomineeDaoConfig.clearIdentityScope();
        photoDaoConfig.clearIdentityScope();
        photoAlbumDaoConfig.clearIdentityScope();
        sponsorDaoConfig.clearIdentityScope();
        sponsorCategoryDaoConfig.clearIdentityScope();
        exhibitorDaoConfig.clearIdentityScope();
        goodsGroupsDaoConfig.clearIdentityScope();
        exhibitorCategoryDaoConfig.clearIdentityScope();
        newsDaoConfig.clearIdentityScope();
        documentDaoConfig.clearIdentityScope();
        quizDaoConfig.clearIdentityScope();
        chatDaoConfig.clearIdentityScope();
        defaultScheduleEntryDaoConfig.clearIdentityScope();
        noteDaoConfig.clearIdentityScope();
        customPageDaoConfig.clearIdentityScope();
        contextHintDaoConfig.clearIdentityScope();
        productDaoConfig.clearIdentityScope();
        beaconRegionDaoConfig.clearIdentityScope();
        poiDaoConfig.clearIdentityScope();
        poiLayerDaoConfig.clearIdentityScope();
        conventionDaoConfig.clearIdentityScope();
        personListSyncDaoConfig.clearIdentityScope();
        menuItemsDaoConfig.clearIdentityScope();
        dashboardItemsDaoConfig.clearIdentityScope();
        notificationsDaoConfig.clearIdentityScope();
        reminderDaoConfig.clearIdentityScope();
        eventsHaveWallsDaoConfig.clearIdentityScope();
        eventsHaveSpeakersDaoConfig.clearIdentityScope();
        eventsHaveQuizDaoConfig.clearIdentityScope();
        personHasGroupsDaoConfig.clearIdentityScope();
        groupIsInGroupDaoConfig.clearIdentityScope();
        conventionProfileDaoConfig.clearIdentityScope();
        locationsDaoConfig.clearIdentityScope();
        sAMLDaoConfig.clearIdentityScope();
        matchingListDaoConfig.clearIdentityScope();
        fullScreenAdsDaoConfig.clearIdentityScope();
        vehiclesDaoConfig.clearIdentityScope();
        routesDaoConfig.clearIdentityScope();
        geofencesDaoConfig.clearIdentityScope();
        tasksDaoConfig.clearIdentityScope();
        rolesDaoConfig.clearIdentityScope();
        // The configs of the combined-name entities are cleared here like the rest. If any of
        // these lines were dropped, that entity would keep returning objects cached before
        // clear().
        photoHavePhotoAlbumDaoConfig.clearIdentityScope();
        exhibitorHaveGoodsGroupsDaoConfig.clearIdentityScope();
        exhibitorHaveExhibitorCategoryDaoConfig.clearIdentityScope();
        exhibitorHaveDocumentDaoConfig.clearIdentityScope();
        exhibitorHaveEventDaoConfig.clearIdentityScope();
        newsHaveUserGroupDaoConfig.clearIdentityScope();
        blockHaveUserGroupDaoConfig.clearIdentityScope();
        blockHaveBlockCategoryDaoConfig.clearIdentityScope();
        dashboardItemsHaveUserGroupDaoConfig.clearIdentityScope();
        menuItemsHaveUserGroupDaoConfig.clearIdentityScope();
        contextHintHaveUserGroupDaoConfig.clearIdentityScope();
        notificationsHaveUserGroupDaoConfig.clearIdentityScope();
        documentHaveUserGroupDaoConfig.clearIdentityScope();
        quizHaveUserGroupDaoConfig.clearIdentityScope();
        matchingListHaveUserGroupDaoConfig.clearIdentityScope();
        tasksHaveRolesDaoConfig.clearIdentityScope();
        // This is the last clear call. Once it returns, no entity of this session has a cached
        // instance left, as long as this list still matches the config fields.
        vehiclesHaveRolesDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor, the same instance on every call and never null.
     * clear() does not replace it, so callers may keep the reference for the lifetime of the
     * session.
     */
    public TicketDao getTicketDao() {
        return ticketDao;
    }

    public ColorsDao getColorsDao() {
        return colorsDao;
    }

    public LanguagesDao getLanguagesDao() {
        return languagesDao;
    }

    public WhiteListEntryDao getWhiteListEntryDao() {
        return whiteListEntryDao;
    }

    /**
     * Event access through this DAO and through the session's generic methods with Event.class
     * share one DAO and one identity scope, because the constructor registered this very instance.
     */
    public EventDao getEventDao() {
        return eventDao;
    }

    public CustomEventDao getCustomEventDao() {
        return customEventDao;
    }

    public DayDao getDayDao() {
        return dayDao;
    }

    public BlockCategoryDao getBlockCategoryDao() {
        return blockCategoryDao;
    }

    public BlockDao getBlockDao() {
        return blockDao;
    }

    public EventRatingDao getEventRatingDao() {
        return eventRatingDao;
    }

    public WallOfIdeaDao getWallOfIdeaDao() {
        return wallOfIdeaDao;
    }

    public WoiPostDao getWoiPostDao() {
        return woiPostDao;
    }

    public WoiLikeDao getWoiLikeDao() {
        return woiLikeDao;
    }

    /**
     * Each DaoSession holds its own PersonDao, bound to its own cloned config. Person objects from
     * two sessions are therefore cached separately, even for the same key.
     */
    public PersonDao getPersonDao() {
        return personDao;
    }

    public PersonMetaFieldsDao getPersonMetaFieldsDao() {
        return personMetaFieldsDao;
    }

    public MetaFieldsDao getMetaFieldsDao() {
        return metaFieldsDao;
    }

    public MetaFieldOptionsDao getMetaFieldOptionsDao() {
        return metaFieldOptionsDao;
    }

    public PersonListConfigurationDao getPersonListConfigurationDao() {
        return personListConfigurationDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    /**
     * Like every getter here, this is a plain field read with no lazy creation, so repeated calls
     * cost nothing and cannot fail.
     */
    public PersonHasTagsDao getPersonHasTagsDao() {
        return personHasTagsDao;
    }

    public AnswerDao getAnswerDao() {
        return answerDao;
    }

    public QuestionDao getQuestionDao() {
        return questionDao;
    }

    public SurveyDao getSurveyDao() {
        return surveyDao;
    }

    public EventsHaveVotingsDao getEventsHaveVotingsDao() {
        return eventsHaveVotingsDao;
    }

    public LeadQuestionOptionDao getLeadQuestionOptionDao() {
        return leadQuestionOptionDao;
    }

    public LeadQuestionDao getLeadQuestionDao() {
        return leadQuestionDao;
    }

    /**
     * This is the DAO stored under UserGroup.class in the registry. Code that needs its
     * entity-specific methods must come through this getter, because looking a DAO up by entity
     * class only yields the generic AbstractDao type.
     */
    public UserGroupDao getUserGroupDao() {
        return userGroupDao;
    }

    public NomineeCategoryDao getNomineeCategoryDao() {
        return nomineeCategoryDao;
    }

    public NomineeDao getNomineeDao() {
        return nomineeDao;
    }

    public PhotoDao getPhotoDao() {
        return photoDao;
    }

    public PhotoAlbumDao getPhotoAlbumDao() {
        return photoAlbumDao;
    }

    public SponsorDao getSponsorDao() {
        return sponsorDao;
    }

    public SponsorCategoryDao getSponsorCategoryDao() {
        return sponsorCategoryDao;
    }

    public ExhibitorDao getExhibitorDao() {
        return exhibitorDao;
    }

    public GoodsGroupsDao getGoodsGroupsDao() {
        return goodsGroupsDao;
    }

    public ExhibitorCategoryDao getExhibitorCategoryDao() {
        return exhibitorCategoryDao;
    }

    /**
     * After clear(), the News objects this DAO loads are new instances, even if an older reference
     * to the same key is still held elsewhere.
     */
    public NewsDao getNewsDao() {
        return newsDao;
    }

    public DocumentDao getDocumentDao() {
        return documentDao;
    }

    public QuizDao getQuizDao() {
        return quizDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public DefaultScheduleEntryDao getDefaultScheduleEntryDao() {
        return defaultScheduleEntryDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public CustomPageDao getCustomPageDao() {
        return customPageDao;
    }

    public ContextHintDao getContextHintDao() {
        return contextHintDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public BeaconRegionDao getBeaconRegionDao() {
        return beaconRegionDao;
    }

    public PoiDao getPoiDao() {
        return poiDao;
    }

    public PoiLayerDao getPoiLayerDao() {
        return poiLayerDao;
    }

    /**
     * The returned DAO works on the cloned config prepared in the constructor, so its identity
     * scope is of whatever kind the session was built with.
     */
    public ConventionDao getConventionDao() {
        return conventionDao;
    }

    public PersonListSyncDao getPersonListSyncDao() {
        return personListSyncDao;
    }

    public MenuItemsDao getMenuItemsDao() {
        return menuItemsDao;
    }

    public DashboardItemsDao getDashboardItemsDao() {
        return dashboardItemsDao;
    }

    public NotificationsDao getNotificationsDao() {
        return notificationsDao;
    }

    public ReminderDao getReminderDao() {
        return reminderDao;
    }

    public EventsHaveWallsDao getEventsHaveWallsDao() {
        return eventsHaveWallsDao;
    }

    public EventsHaveSpeakersDao getEventsHaveSpeakersDao() {
        return eventsHaveSpeakersDao;
    }

    public EventsHaveQuizDao getEventsHaveQuizDao() {
        return eventsHaveQuizDao;
    }

    public PersonHasGroupsDao getPersonHasGroupsDao() {
        return personHasGroupsDao;
    }

    public GroupIsInGroupDao getGroupIsInGroupDao() {
        return groupIsInGroupDao;
    }

    public ConventionProfileDao getConventionProfileDao() {
        return conventionProfileDao;
    }

    public LocationsDao getLocationsDao() {
        return locationsDao;
    }

    /**
     * The getter name keeps the upper-case SAML while the field is spelled sAMLDao. Both refer to
     * the one DAO registered for SAML.class.
     */
    public SAMLDao getSAMLDao() {
        return sAMLDao;
    }

    public MatchingListDao getMatchingListDao() {
        return matchingListDao;
    }

    public FullScreenAdsDao getFullScreenAdsDao() {
        return fullScreenAdsDao;
    }

    public VehiclesDao getVehiclesDao() {
        return vehiclesDao;
    }

    public RoutesDao getRoutesDao() {
        return routesDao;
    }

    public GeofencesDao getGeofencesDao() {
        return geofencesDao;
    }

    public TasksDao getTasksDao() {
        return tasksDao;
    }

    public RolesDao getRolesDao() {
        return rolesDao;
    }

    /**
     * From here on, the getters for the combined-name DAOs behave like the others: one fixed
     * instance per session, registered under its own entity class.
     */
    public PhotoHavePhotoAlbumDao getPhotoHavePhotoAlbumDao() {
        return photoHavePhotoAlbumDao;
    }

    public ExhibitorHaveGoodsGroupsDao getExhibitorHaveGoodsGroupsDao() {
        return exhibitorHaveGoodsGroupsDao;
    }

    public ExhibitorHaveExhibitorCategoryDao getExhibitorHaveExhibitorCategoryDao() {
        return exhibitorHaveExhibitorCategoryDao;
    }

    public ExhibitorHaveDocumentDao getExhibitorHaveDocumentDao() {
        return exhibitorHaveDocumentDao;
    }

    public ExhibitorHaveEventDao getExhibitorHaveEventDao() {
        return exhibitorHaveEventDao;
    }

    public NewsHaveUserGroupDao getNewsHaveUserGroupDao() {
        return newsHaveUserGroupDao;
    }

    public BlockHaveUserGroupDao getBlockHaveUserGroupDao() {
        return blockHaveUserGroupDao;
    }

    public BlockHaveBlockCategoryDao getBlockHaveBlockCategoryDao() {
        return blockHaveBlockCategoryDao;
    }

    public DashboardItemsHaveUserGroupDao getDashboardItemsHaveUserGroupDao() {
        return dashboardItemsHaveUserGroupDao;
    }

    public MenuItemsHaveUserGroupDao getMenuItemsHaveUserGroupDao() {
        return menuItemsHaveUserGroupDao;
    }

    public ContextHintHaveUserGroupDao getContextHintHaveUserGroupDao() {
        return contextHintHaveUserGroupDao;
    }

    public NotificationsHaveUserGroupDao getNotificationsHaveUserGroupDao() {
        return notificationsHaveUserGroupDao;
    }

    public DocumentHaveUserGroupDao getDocumentHaveUserGroupDao() {
        return documentHaveUserGroupDao;
    }

    public QuizHaveUserGroupDao getQuizHaveUserGroupDao() {
        return quizHaveUserGroupDao;
    }

    public MatchingListHaveUserGroupDao getMatchingListHaveUserGroupDao() {
        return matchingListHaveUserGroupDao;
    }

    public TasksHaveRolesDao getTasksHaveRolesDao() {
        return tasksHaveRolesDao;
    }

    /**
     * This is the last getter. A new entity added to the session needs its own getter like this
     * one, because the DAO fields are private and the registry returns only the generic type.
     */
    public VehiclesHaveRolesDao getVehiclesHaveRolesDao() {
        return vehiclesHaveRolesDao;
    }

}
