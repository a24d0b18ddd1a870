/*
 * Holds the whole schema, as SCHEMA_VERSION and one DAO class per table, and is the entry point
 * for opening the database and getting sessions. createAllTables and dropAllTables call each DAO's
 * static createTable or dropTable. The constructor registers the same DAO classes, so the base
 * class keeps a configuration for each one in daoConfigMap. newSession then hands that map to a
 * DaoSession, which builds the DAOs used by the rest of the program. OpenHelper creates every
 * table when a database file is new. DevOpenHelper handles a version change by dropping and
 * recreating everything, which erases all stored rows.
 */
package net.caldetra.mea.model.greenDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The helpers pass this to SQLite as the database version. When a stored file carries a lower
     * version, the helper's onUpgrade runs. Raise it whenever a table definition changes, or
     * existing files keep their old tables.
     */
    public static final int SCHEMA_VERSION = 69;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call issues one CREATE TABLE. A DAO added to the schema needs a line here, in
        // dropAllTables and in the constructor, or its table or configuration will be missing.
        TicketDao.createTable(db, ifNotExists);
        ColorsDao.createTable(db, ifNotExists);
        LanguagesDao.createTable(db, ifNotExists);
        WhiteListEntryDao.createTable(db, ifNotExists);
        EventDao.createTable(db, ifNotExists);
        CustomEventDao.createTable(db, ifNotExists);
        DayDao.createTable(db, ifNotExists);
        BlockCategoryDao.createTable(db, ifNotExists);
        BlockDao.createTable(db, ifNotExists);
        EventRatingDao.createTable(db, ifNotExists);
        WallOfIdeaDao.createTable(db, ifNotExists);
        WoiPostDao.createTable(db, ifNotExists);
        WoiLikeDao.createTable(db, ifNotExists);
        PersonDao.createTable(db, ifNotExists);
        PersonMetaFieldsDao.createTable(db, ifNotExists);
        MetaFieldsDao.createTable(db, ifNotExists);
        MetaFieldOptionsDao.createTable(db, ifNotExists);
        PersonListConfigurationDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        PersonHasTagsDao.createTable(db, ifNotExists);
        AnswerDao.createTable(db, ifNotExists);
        QuestionDao.createTable(db, ifNotExists);
        SurveyDao.createTable(db, ifNotExists);
        EventsHaveVotingsDao.createTable(db, ifNotExists);
        LeadQuestionOptionDao.createTable(db, ifNotExists);
        LeadQuestionDao.createTable(db, ifNotExists);
        UserGroupDao.createTable(db, ifNotExists);
        NomineeCategoryDao.createTable(db, ifNotExists);
        NomineeDao.createTable(db, ifNotExists);
        PhotoDao.createTable(db, ifNotExists);
        PhotoAlbumDao.createTable(db, ifNotExists);
        SponsorDao.createTable(db, ifNotExists);
        SponsorCategoryDao.createTable(db, ifNotExists);
        ExhibitorDao.createTable(db, ifNotExists);
        GoodsGroupsDao.createTable(db, ifNotExists);
        ExhibitorCategoryDao.createTable(db, ifNotExists);
        NewsDao.createTable(db, ifNotExists);
        DocumentDao.createTable(db, ifNotExists);
        QuizDao.createTable(db, ifNotExists);
        ChatDao.createTable(db, ifNotExists);
        DefaultScheduleEntryDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        // Creates CustomPage with PAGE_KEY as its text primary key; CustomPageDao's deep queries
        // join it to the convention table.
        CustomPageDao.createTable(db, ifNotExists);
        ContextHintDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
        BeaconRegionDao.createTable(db, ifNotExists);
        PoiDao.createTable(db, ifNotExists);
        PoiLayerDao.createTable(db, ifNotExists);
        // ConventionDao's column list is what CustomPageDao reads under alias T0 when it loads a
        // page together with its convention.
        ConventionDao.createTable(db, ifNotExists);
        PersonListSyncDao.createTable(db, ifNotExists);
        MenuItemsDao.createTable(db, ifNotExists);
        DashboardItemsDao.createTable(db, ifNotExists);
        NotificationsDao.createTable(db, ifNotExists);
        ReminderDao.createTable(db, ifNotExists);
        EventsHaveWallsDao.createTable(db, ifNotExists);
        EventsHaveSpeakersDao.createTable(db, ifNotExists);
        EventsHaveQuizDao.createTable(db, ifNotExists);
        PersonHasGroupsDao.createTable(db, ifNotExists);
        GroupIsInGroupDao.createTable(db, ifNotExists);
        ConventionProfileDao.createTable(db, ifNotExists);
        LocationsDao.createTable(db, ifNotExists);
        SAMLDao.createTable(db, ifNotExists);
        MatchingListDao.createTable(db, ifNotExists);
        FullScreenAdsDao.createTable(db, ifNotExists);
        VehiclesDao.createTable(db, ifNotExists);
        RoutesDao.createTable(db, ifNotExists);
        GeofencesDao.createTable(db, ifNotExists);
        TasksDao.createTable(db, ifNotExists);
        RolesDao.createTable(db, ifNotExists);
        PhotoHavePhotoAlbumDao.createTable(db, ifNotExists);
        ExhibitorHaveGoodsGroupsDao.createTable(db, ifNotExists);
        ExhibitorHaveExhibitorCategoryDao.createTable(db, ifNotExists);
        ExhibitorHaveDocumentDao.createTable(db, ifNotExists);
        ExhibitorHaveEventDao.createTable(db, ifNotExists);
        NewsHaveUserGroupDao.createTable(db, ifNotExists);
        BlockHaveUserGroupDao.createTable(db, ifNotExists);
        BlockHaveBlockCategoryDao.createTable(db, ifNotExists);
        DashboardItemsHaveUserGroupDao.createTable(db, ifNotExists);
        MenuItemsHaveUserGroupDao.createTable(db, ifNotExists);
        ContextHintHaveUserGroupDao.createTable(db, ifNotExists);
        NotificationsHaveUserGroupDao.createTable(db, ifNotExists);
        DocumentHaveUserGroupDao.createTable(db, ifNotExists);
        QuizHaveUserGroupDao.createTable(db, ifNotExists);
        MatchingListHaveUserGroupDao.createTable(db, ifNotExists);
        TasksHaveRolesDao.createTable(db, ifNotExists);
        // With ifNotExists false, a table that already exists makes its CREATE TABLE fail. Tables
        // created before that point remain.
        VehiclesHaveRolesDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Each call issues one DROP TABLE. With ifExists true, a table that is already gone is
        // skipped instead of raising an SQLite error, which lets a partly built schema be cleared.
        TicketDao.dropTable(db, ifExists);
        ColorsDao.dropTable(db, ifExists);
        LanguagesDao.dropTable(db, ifExists);
        WhiteListEntryDao.dropTable(db, ifExists);
        EventDao.dropTable(db, ifExists);
        CustomEventDao.dropTable(db, ifExists);
        DayDao.dropTable(db, ifExists);
        BlockCategoryDao.dropTable(db, ifExists);
        BlockDao.dropTable(db, ifExists);
        EventRatingDao.dropTable(db, ifExists);
        WallOfIdeaDao.dropTable(db, ifExists);
        WoiPostDao.dropTable(db, ifExists);
        WoiLikeDao.dropTable(db, ifExists);
        PersonDao.dropTable(db, ifExists);
        PersonMetaFieldsDao.dropTable(db, ifExists);
        MetaFieldsDao.dropTable(db, ifExists);
        MetaFieldOptionsDao.dropTable(db, ifExists);
        PersonListConfigurationDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        PersonHasTagsDao.dropTable(db, ifExists);
        AnswerDao.dropTable(db, ifExists);
        QuestionDao.dropTable(db, ifExists);
        SurveyDao.dropTable(db, ifExists);
        EventsHaveVotingsDao.dropTable(db, ifExists);
        LeadQuestionOptionDao.dropTable(db, ifExists);
        LeadQuestionDao.dropTable(db, ifExists);
        UserGroupDao.dropTable(db, ifExists);
        NomineeCategoryDao.dropTable(db, ifExists);
        NomineeDao.dropTable(db, ifExists);
        PhotoDao.dropTable(db, ifExists);
        PhotoAlbumDao.dropTable(db, ifExists);
        SponsorDao.dropTable(db, ifExists);
        SponsorCategoryDao.dropTable(db, ifExists);
        ExhibitorDao.dropTable(db, ifExists);
        GoodsGroupsDao.dropTable(db, ifExists);
        ExhibitorCategoryDao.dropTable(db, ifExists);
        NewsDao.dropTable(db, ifExists);
        DocumentDao.dropTable(db, ifExists);
        QuizDao.dropTable(db, ifExists);
        ChatDao.dropTable(db, ifExists);
        DefaultScheduleEntryDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
        // Removes the CustomPage table and every row in it.
        CustomPageDao.dropTable(db, ifExists);
        ContextHintDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
        BeaconRegionDao.dropTable(db, ifExists);
        PoiDao.dropTable(db, ifExists);
        PoiLayerDao.dropTable(db, ifExists);
        ConventionDao.dropTable(db, ifExists);
        PersonListSyncDao.dropTable(db, ifExists);
        MenuItemsDao.dropTable(db, ifExists);
        DashboardItemsDao.dropTable(db, ifExists);
        NotificationsDao.dropTable(db, ifExists);
        ReminderDao.dropTable(db, ifExists);
        EventsHaveWallsDao.dropTable(db, ifExists);
        EventsHaveSpeakersDao.dropTable(db, ifExists);
        EventsHaveQuizDao.dropTable(db, ifExists);
        PersonHasGroupsDao.dropTable(db, ifExists);
        GroupIsInGroupDao.dropTable(db, ifExists);
        ConventionProfileDao.dropTable(db, ifExists);
        LocationsDao.dropTable(db, ifExists);
        SAMLDao.dropTable(db, ifExists);
        MatchingListDao.dropTable(db, ifExists);
        FullScreenAdsDao.dropTable(db, ifExists);
        VehiclesDao.dropTable(db, ifExists);
        RoutesDao.dropTable(db, ifExists);
        GeofencesDao.dropTable(db, ifExists);
        TasksDao.dropTable(db, ifExists);
        RolesDao.dropTable(db, ifExists);
        PhotoHavePhotoAlbumDao.dropTable(db, ifExists);
        ExhibitorHaveGoodsGroupsDao.dropTable(db, ifExists);
        ExhibitorHaveExhibitorCategoryDao.dropTable(db, ifExists);
        ExhibitorHaveDocumentDao.dropTable(db, ifExists);
        ExhibitorHaveEventDao.dropTable(db, ifExists);
        NewsHaveUserGroupDao.dropTable(db, ifExists);
        BlockHaveUserGroupDao.dropTable(db, ifExists);
        BlockHaveBlockCategoryDao.dropTable(db, ifExists);
        DashboardItemsHaveUserGroupDao.dropTable(db, ifExists);
        MenuItemsHaveUserGroupDao.dropTable(db, ifExists);
        ContextHintHaveUserGroupDao.dropTable(db, ifExists);
        NotificationsHaveUserGroupDao.dropTable(db, ifExists);
        DocumentHaveUserGroupDao.dropTable(db, ifExists);
        QuizHaveUserGroupDao.dropTable(db, ifExists);
        MatchingListHaveUserGroupDao.dropTable(db, ifExists);
        TasksHaveRolesDao.dropTable(db, ifExists);
        // Dropping is plain SQL with no backup; whatever these tables held is gone once this
        // method returns.
        VehiclesHaveRolesDao.dropTable(db, ifExists);
    }
    
    /**
     * Ties the helper to this schema by always passing SCHEMA_VERSION. It is abstract, so a
     * concrete subclass chooses what happens on a version change.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // name is the database name handed to Android's open helper.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // A non-null factory makes the database produce cursors of the factory's own type.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only when the database has no tables yet. It uses ifNotExists false, since a
            // fresh file has no tables to collide with.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with ifExists true so tables missing from the old schema do not stop the
            // upgrade. onCreate then builds the current schema. oldVersion and newVersion are not
            // read, so every upgrade path gives the same empty database.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file. A stored version lower than SCHEMA_VERSION
        // triggers DevOpenHelper.onUpgrade before this line returns, so existing data may already
        // be cleared.
        Database db = new DevOpenHelper(context,name).getWritableDb();
        // The master built here exists only to produce the session; callers keep the returned
        // DaoSession.
        DaoMaster daoMaster = new DaoMaster(db);
        // The session uses IdentityScopeType.Session, as newSession() below does.
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps Android's SQLiteDatabase in greenDAO's StandardDatabase so both constructors share
        // the one below.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // The base class stores db and the schema version. Each registerDaoClass call below adds
        // that DAO's configuration to daoConfigMap, which both newSession methods pass on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(TicketDao.class);
        registerDaoClass(ColorsDao.class);
        registerDaoClass(LanguagesDao.class);
        registerDaoClass(WhiteListEntryDao.class);
        registerDaoClass(EventDao.class);
        registerDaoClass(CustomEventDao.class);
        registerDaoClass(DayDao.class);
        registerDaoClass(BlockCategoryDao.class);
        registerDaoClass(BlockDao.class);
        registerDaoClass(EventRatingDao.class);
        registerDaoClass(WallOfIdeaDao.class);
        registerDaoClass(WoiPostDao.class);
        registerDaoClass(WoiLikeDao.class);
        registerDaoClass(PersonDao.class);
        registerDaoClass(PersonMetaFieldsDao.class);
        registerDaoClass(MetaFieldsDao.class);
        registerDaoClass(MetaFieldOptionsDao.class);
        registerDaoClass(PersonListConfigurationDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(PersonHasTagsDao.class);
        registerDaoClass(AnswerDao.class);
        registerDaoClass(QuestionDao.class);
        registerDaoClass(SurveyDao.class);
        registerDaoClass(EventsHaveVotingsDao.class);
        registerDaoClass(LeadQuestionOptionDao.class);
        registerDaoClass(LeadQuestionDao.class);
        registerDaoClass(UserGroupDao.class);
        registerDaoClass(NomineeCategoryDao.class);
        registerDaoClass(NomineeDao.class);
        registerDaoClass(PhotoDao.class);
        registerDaoClass(PhotoAlbumDao.class);
        registerDaoClass(SponsorDao.class);
        registerDaoClass(SponsorCategoryDao.class);
        registerDaoClass(ExhibitorDao.class);
        registerDaoClass(GoodsGroupsDao.class);
        registerDaoClass(ExhibitorCategoryDao.class);
        registerDaoClass(NewsDao.class);
        registerDaoClass(DocumentDao.class);
        registerDaoClass(QuizDao.class);
        registerDaoClass(ChatDao.class);
        registerDaoClass(DefaultScheduleEntryDao.class);
        registerDaoClass(NoteDao.class);
        // The DaoConfig registered here is what a session uses to build CustomPageDao.
        registerDaoClass(CustomPageDao.class);
        registerDaoClass(ContextHintDao.class);
        registerDaoClass(ProductDao.class);
        registerDaoClass(BeaconRegionDao.class);
        registerDaoClass(PoiDao.class);
        registerDaoClass(PoiLayerDao.class);
        // Registers ConventionDao, which a session also exposes through getConventionDao;
        // CustomPageDao uses it for its join.
        registerDaoClass(ConventionDao.class);
        registerDaoClass(PersonListSyncDao.class);
        registerDaoClass(MenuItemsDao.class);
        registerDaoClass(DashboardItemsDao.class);
        registerDaoClass(NotificationsDao.class);
        registerDaoClass(ReminderDao.class);
        registerDaoClass(EventsHaveWallsDao.class);
        registerDaoClass(EventsHaveSpeakersDao.class);
        registerDaoClass(EventsHaveQuizDao.class);
        registerDaoClass(PersonHasGroupsDao.class);
        registerDaoClass(GroupIsInGroupDao.class);
        registerDaoClass(ConventionProfileDao.class);
        registerDaoClass(LocationsDao.class);
        registerDaoClass(SAMLDao.class);
        registerDaoClass(MatchingListDao.class);
        registerDaoClass(FullScreenAdsDao.class);
        registerDaoClass(VehiclesDao.class);
        registerDaoClass(RoutesDao.class);
        registerDaoClass(GeofencesDao.class);
        registerDaoClass(TasksDao.class);
        registerDaoClass(RolesDao.class);
        registerDaoClass(PhotoHavePhotoAlbumDao.class);
        registerDaoClass(ExhibitorHaveGoodsGroupsDao.class);
        registerDaoClass(ExhibitorHaveExhibitorCategoryDao.class);
        registerDaoClass(ExhibitorHaveDocumentDao.class);
        registerDaoClass(ExhibitorHaveEventDao.class);
        registerDaoClass(NewsHaveUserGroupDao.class);
        registerDaoClass(BlockHaveUserGroupDao.class);
        registerDaoClass(BlockHaveBlockCategoryDao.class);
        registerDaoClass(DashboardItemsHaveUserGroupDao.class);
        registerDaoClass(MenuItemsHaveUserGroupDao.class);
        registerDaoClass(ContextHintHaveUserGroupDao.class);
        registerDaoClass(NotificationsHaveUserGroupDao.class);
        registerDaoClass(DocumentHaveUserGroupDao.class);
        registerDaoClass(QuizHaveUserGroupDao.class);
        registerDaoClass(MatchingListHaveUserGroupDao.class);
        registerDaoClass(TasksHaveRolesDao.class);
        // Registration ends here; a DAO class not named in this constructor has no configuration
        // in daoConfigMap.
        registerDaoClass(VehiclesHaveRolesDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // With the Session identity scope, loading the same row twice in one session returns the
        // same object, not two copies.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers choose the identity scope, for example IdentityScopeType.None to turn off
        // per-session entity caching. The DAO configurations shared with the other overload are
        // the same.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
