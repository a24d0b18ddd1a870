/*
 * Imports one convention's offline JSON dump into the local greenDAO tables. insertOfflineData
 * reads every required array up front, works out a progress step from their combined length, then
 * calls one insert method per table in a fixed order and reports progress to the sync screen after
 * each. Most tables go through the inherited insertJSONArray with an entity builder plus an
 * equality check or updater. Others compare stored ids with incoming ids by hand, or delete the
 * convention's link rows and rebuild them. The static currentConventionID is set at the start of
 * each import and scopes those deletes and queries, so the insert methods read whatever value the
 * last import set.
 */
package net.caldetra.mea.database;

import com.joshdholtz.sentry.Sentry;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.DayQueries;
import net.caldetra.mea.model.greenDao.Answer;
import net.caldetra.mea.model.greenDao.AnswerDao;
import net.caldetra.mea.model.greenDao.BeaconRegion;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategory;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategoryDao;
import net.caldetra.mea.model.greenDao.BlockHaveUserGroup;
import net.caldetra.mea.model.greenDao.BlockHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.ContextHint;
import net.caldetra.mea.model.greenDao.ContextHintDao;
import net.caldetra.mea.model.greenDao.ContextHintHaveUserGroup;
import net.caldetra.mea.model.greenDao.ContextHintHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.CustomPage;
import net.caldetra.mea.model.greenDao.CustomPageDao;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.model.greenDao.DocumentDao;
import net.caldetra.mea.model.greenDao.DocumentHaveUserGroup;
import net.caldetra.mea.model.greenDao.DocumentHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventsHaveQuiz;
import net.caldetra.mea.model.greenDao.EventsHaveQuizDao;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakersDao;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.EventsHaveWalls;
import net.caldetra.mea.model.greenDao.EventsHaveWallsDao;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.ExhibitorCategory;
import net.caldetra.mea.model.greenDao.ExhibitorHaveDocument;
import net.caldetra.mea.model.greenDao.ExhibitorHaveDocumentDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveEvent;
import net.caldetra.mea.model.greenDao.ExhibitorHaveEventDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveExhibitorCategory;
import net.caldetra.mea.model.greenDao.ExhibitorHaveExhibitorCategoryDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveGoodsGroups;
import net.caldetra.mea.model.greenDao.ExhibitorHaveGoodsGroupsDao;
import net.caldetra.mea.model.greenDao.FullScreenAds;
import net.caldetra.mea.model.greenDao.Geofences;
import net.caldetra.mea.model.greenDao.GeofencesDao;
import net.caldetra.mea.model.greenDao.GoodsGroups;
import net.caldetra.mea.model.greenDao.GroupIsInGroup;
import net.caldetra.mea.model.greenDao.GroupIsInGroupDao;
import net.caldetra.mea.model.greenDao.LeadQuestion;
import net.caldetra.mea.model.greenDao.LeadQuestionOption;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.NewsDao;
import net.caldetra.mea.model.greenDao.NewsHaveUserGroup;
import net.caldetra.mea.model.greenDao.NewsHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.Nominee;
import net.caldetra.mea.model.greenDao.NomineeCategory;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.PhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbumDao;
import net.caldetra.mea.model.greenDao.Poi;
import net.caldetra.mea.model.greenDao.PoiDao;
import net.caldetra.mea.model.greenDao.PoiLayer;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.model.greenDao.Question;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.greenDao.QuizDao;
import net.caldetra.mea.model.greenDao.QuizHaveUserGroup;
import net.caldetra.mea.model.greenDao.QuizHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.Roles;
import net.caldetra.mea.model.greenDao.RolesDao;
import net.caldetra.mea.model.greenDao.Routes;
import net.caldetra.mea.model.greenDao.RoutesDao;
import net.caldetra.mea.model.greenDao.Sponsor;
import net.caldetra.mea.model.greenDao.SponsorCategory;
import net.caldetra.mea.model.greenDao.Survey;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.greenDao.Tasks;
import net.caldetra.mea.model.greenDao.TasksDao;
import net.caldetra.mea.model.greenDao.TasksHaveRoles;
import net.caldetra.mea.model.greenDao.TasksHaveRolesDao;
import net.caldetra.mea.model.greenDao.UserGroup;
import net.caldetra.mea.model.greenDao.Vehicles;
import net.caldetra.mea.model.greenDao.VehiclesDao;
import net.caldetra.mea.model.greenDao.VehiclesHaveRoles;
import net.caldetra.mea.model.greenDao.VehiclesHaveRolesDao;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.model.refac.voting.VotingGeneral;
import net.caldetra.mea.model.refac.voting.VotingOptions;
import net.caldetra.mea.model.refac.voting.VotingQuestions;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.convention.sync.ConventionSyncFragment;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-import progress is kept in instance fields, while the convention id is static. Every
 * OfflineData instance therefore sees the id of the most recent import, whichever instance ran it.
 */
public class OfflineData extends DatabaseController{
    private static final String TAG = "Database";
    /**
     * The convention whose rows are being imported. It is -1 until insertOfflineData first sets
     * it. Because it is static, insertGroupFromConfig and every private insert method read the
     * value left by the latest import on any instance.
     */
    private static Long currentConventionID = -1l;

    /**
     * Percentage points earned per imported JSON entry. insertOfflineData computes it once per
     * import as 100 divided by the total entry count of all arrays.
     */
    private float progressEventDataStep = 0;
    /**
     * The running percentage sent to the sync screen. It is only ever added to, or raised to 100
     * at the end of an import; no code here sets it back to zero.
     */
    private float progressEventData = 0;

    /**
     * Entry point for a full import of one convention. Parsing errors stop the method inside the
     * try. If one happens while the arrays are read, nothing is written. If a JSONException
     * reaches this catch after writing has begun, the tables already processed stay written and
     * the remaining steps are skipped. Either way only a stack trace is printed and the
     * elapsed-time log still runs.
     */
    @SuppressWarnings("WeakerAccess")
    public void insertOfflineData(String offlineDataDump, final Long convention_id) {
        long startTime = System.currentTimeMillis();
        // Adds a Sentry breadcrumb, so an error report captured later shows which convention was
        // being imported.
        Sentry.addBreadcrumb("Imports", "insert offline data " + convention_id);
        // Must be set before any insert step, because the helpers read this static to scope their
        // deletes, joins and queries to this convention.
        currentConventionID = convention_id;

        // The arrays are declared outside the try so they stay in scope after it. Each one is
        // assigned inside the try, in the same order as the keys in the dump.
        JSONArray jsonDays = null;
        JSONArray jsonEvents = null;
        JSONArray jsonBlocks = null;
        JSONArray jsonPersons = null;
        JSONArray jsonEventsHavePersons = null;
        JSONArray jsonEventsHaveQuiz = null;
        JSONArray jsonEventsHaveWalls = null;
        JSONArray jsonNews = null;
        JSONArray jsonNomineeCategories  = null;
        JSONArray jsonNominees = null;
        JSONArray jsonExhibitors = null;
        JSONArray jsonExhibitorCategories  = null;
        JSONArray jsonExhibitorsHaveDocuments = null;
        JSONArray jsonExhibitorHaveEvents = null;
        JSONArray jsonGoodsGroups = null;
        JSONArray jsonExhibitorsHaveGoodsGroups = null;
        JSONArray jsonSponsors = null;
        JSONArray jsonSponsorCategories = null;
        JSONArray jsonPages = null;
        JSONArray jsonBlockCategories = null;
        JSONArray jsonTags = null;
        JSONArray jsonGroups;
        JSONArray jsonGroupParents = null;
        JSONArray jsonProducts = null;
        JSONArray jsonContextHints = null;
        JSONArray jsonBeaconRegions = null;
        JSONArray jsonQuiz = null;
        JSONArray jsonDocuments = null;
        JSONArray jsonPois = null;
        JSONArray jsonPoiLayer = null;
        JSONArray jsonPhotos = null;
        JSONArray jsonPhotoAlbums = null;
        JSONArray jsonPhotosHavePhotoAlbums = null;
        JSONArray jsonLeadQuestions = null;
        JSONArray jsonLeadQuestionsOptions = null;
        JSONArray jsonVotings = null;
        JSONArray jsonEventVotings = null;
        JSONArray jsonVotingQuestions = null;
        JSONArray jsonVotingOptions = null;
        JSONArray jsonWallsOfIdeas = null;
        JSONArray jsonLocations = null;
        JSONArray jsonFullscreenAds = null;
        JSONArray jsonRoutes = null;
        JSONArray jsonGeofences = null;
        JSONArray jsonTasks = null;
        JSONArray jsonRoles = null;
        JSONArray jsonVehicles = null;

        try {
            // Every array is read before the first insert. A missing key therefore throws a
            // JSONException before anything is written, and the whole import is skipped. Only
            // photo_albums may be missing (optJSONArray; it then counts as empty); every other key
            // is required.
            JSONObject unescapedJson = new JSONObject(offlineDataDump);
            jsonDays = unescapedJson.getJSONArray("days");
            jsonBlockCategories = unescapedJson.getJSONArray("block_categories");
            jsonBlocks = unescapedJson.getJSONArray("blocks");
            jsonEvents = unescapedJson.getJSONArray("events");
            jsonPersons = unescapedJson.getJSONArray("event_persons");
            jsonEventsHavePersons = unescapedJson.getJSONArray("events_have_persons");
            jsonEventsHaveQuiz = unescapedJson.getJSONArray("events_have_quiz");
            jsonEventsHaveWalls = unescapedJson.getJSONArray("events_have_walls");
            jsonNomineeCategories = unescapedJson.getJSONArray("nominee_categories");
            jsonNominees = unescapedJson.getJSONArray("nominees");
            jsonExhibitors = unescapedJson.getJSONArray("exhibitors");
            jsonExhibitorCategories = unescapedJson.getJSONArray("exhibitor_categories");
            jsonExhibitorsHaveDocuments = unescapedJson.getJSONArray("exhibitors_have_documents");
            jsonExhibitorHaveEvents = unescapedJson.getJSONArray("exhibitors_have_events");
            jsonGoodsGroups = unescapedJson.getJSONArray("good_groups");
            jsonExhibitorsHaveGoodsGroups = unescapedJson.getJSONArray("exhibitors_have_good_groups");
            jsonSponsors = unescapedJson.getJSONArray("sponsors");
            jsonSponsorCategories = unescapedJson.getJSONArray("sponsor_categories");
            jsonNews = unescapedJson.getJSONArray("news");
            jsonPhotos = unescapedJson.getJSONArray("photos");
            jsonPhotoAlbums = unescapedJson.optJSONArray("photo_albums");
            if (jsonPhotoAlbums == null) jsonPhotoAlbums = new JSONArray();
            jsonPhotosHavePhotoAlbums = unescapedJson.getJSONArray("albums_have_photos");
            jsonPages = unescapedJson.getJSONArray("pages");
            jsonTags = unescapedJson.getJSONArray("tags");
            jsonLeadQuestions = unescapedJson.getJSONArray("lead_questions");
            jsonLeadQuestionsOptions = unescapedJson.getJSONArray("lead_question_options");
            jsonGroups = unescapedJson.getJSONArray("groups");
            jsonGroupParents = unescapedJson.getJSONArray("group_is_in_group");
            jsonContextHints = unescapedJson.getJSONArray("beacon_context_hints");
            jsonBeaconRegions = unescapedJson.getJSONArray("beacon_regions");
            jsonProducts = unescapedJson.getJSONArray("products");
            jsonPoiLayer = unescapedJson.getJSONArray("poi_layer");
            jsonPois = unescapedJson.getJSONArray("pois");
            jsonQuiz = unescapedJson.getJSONArray("quiz");
            jsonDocuments = unescapedJson.getJSONArray("documents");
            jsonWallsOfIdeas = unescapedJson.getJSONArray("walls_of_ideas");
            jsonVotings = unescapedJson.getJSONArray("votings");
            jsonEventVotings = unescapedJson.getJSONArray("event_votings");
            jsonVotingQuestions = unescapedJson.getJSONArray("voting_questions");
            jsonVotingOptions = unescapedJson.getJSONArray("voting_options");
            jsonLocations = unescapedJson.getJSONArray("locations");
            jsonFullscreenAds = unescapedJson.getJSONArray("ads_fullscreen");
            jsonRoutes = unescapedJson.getJSONArray("routes");
            jsonGeofences = unescapedJson.getJSONArray("geofences");
            jsonTasks = unescapedJson.getJSONArray("tasks");
            jsonRoles = unescapedJson.getJSONArray("roles");
            jsonVehicles = unescapedJson.getJSONArray("vehicles");

            // Example: if the arrays hold 400 entries in total, each entry is worth 100 / 400 =
            // 0.25 points, and reporting 40 days adds 10. The photo_albums array is always
            // non-null here, because a missing key was replaced by an empty array, so it adds 0
            // instead of throwing.
            progressEventDataStep = 100f / (
                    jsonDays.length()
                            + jsonBlockCategories.length()
                            + jsonBlocks.length()
                            + jsonEvents.length()
                            + jsonPersons.length()
                            + jsonEventsHaveQuiz.length()
                            + jsonEventsHavePersons.length()
                            + jsonEventsHaveWalls.length()
                            + jsonNomineeCategories.length()
                            + jsonNominees.length()
                            + jsonExhibitors.length()
                            + jsonExhibitorsHaveDocuments.length()
                            + jsonExhibitorCategories.length()
                            + jsonExhibitorHaveEvents.length()
                            + jsonGoodsGroups.length()
                            + jsonExhibitorsHaveGoodsGroups.length()
                            + jsonSponsors.length()
                            + jsonSponsorCategories.length()
                            + jsonNews.length()
                            + jsonPhotos.length()
                            + jsonPhotoAlbums.length()
                            + jsonPhotosHavePhotoAlbums.length()
                            + jsonPages.length()
                            + jsonTags.length()
                            + jsonLeadQuestions.length()
                            + jsonLeadQuestionsOptions.length()
                            + jsonGroups.length()
                            + jsonGroupParents.length()
                            + jsonContextHints.length()
                            + jsonBeaconRegions.length()
                            + jsonProducts.length()
                            + jsonPoiLayer.length()
                            + jsonPois.length()
                            + jsonQuiz.length()
                            + jsonDocuments.length()
                            + jsonWallsOfIdeas.length()
                            + jsonVotings.length()
                            + jsonEventVotings.length()
                            + jsonVotingQuestions.length()
                            + jsonVotingOptions.length()
                            + jsonLocations.length()
                            + jsonFullscreenAds.length()
                            + jsonRoutes.length()
                            + jsonGeofences.length()
                            + jsonTasks.length()
                            + jsonRoles.length()
                            + jsonVehicles.length());

            // Days go first because insertBlocks looks up each block's Day by its id to
            // build its start and end timestamps. Blocks imported before their day would find no
            // Day.
            insertDays(jsonDays);
            // Progress is reported per table, not per row, so the bar jumps by a table's whole
            // share once that table's method returns.
            updateProgress(jsonDays.length());

            // Block categories are stored before blocks, and the block-to-category links are built
            // right after the blocks.
            insertBlockCategories(jsonBlockCategories);
            updateProgress(jsonBlockCategories.length());

            // The same blocks array feeds three passes in turn: the block rows, then the
            // block-to-category links, then the block-to-user-group links. Each link pass reads
            // its own nested array from each block object.
            insertBlocks(jsonBlocks);
            insertBlockHasCategory(jsonBlocks);
            insertBlockHaveUserGroup(jsonBlocks);
            // Counted once for all three passes, because they share one source array.
            updateProgress(jsonBlocks.length());

            // Events are imported after blocks and before the speaker, wall and quiz link tables,
            // which all refer to events by event_id.
            insertEvents(jsonEvents);
            updateProgress(jsonEvents.length());

            // Persons come from the event_persons key. Each person also gets a convention profile
            // keyed by the current convention.
            insertEventsPerson(jsonPersons);
            updateProgress(jsonPersons.length());

            insertEventsHaveSpeakers(jsonEventsHavePersons);
            updateProgress(jsonEventsHavePersons.length());

            insertNews(jsonNews);
            updateProgress(jsonNews.length());

            insertEventsHaveWalls(jsonEventsHaveWalls);
            updateProgress(jsonEventsHaveWalls.length());

            // Quiz links are written here by event and quiz id, before the quizzes themselves are
            // imported by insertQuiz further down.
            insertEventsHaveQuiz(jsonEventsHaveQuiz);
            updateProgress(jsonEventsHaveQuiz.length());

            insertNomineeCategories(jsonNomineeCategories);
            updateProgress(jsonNomineeCategories.length());

            insertNominees(jsonNominees);
            updateProgress(jsonNominees.length());

            // Importing exhibitors also rewrites each exhibitor's category links, inside the
            // entity builder. The categories themselves are imported next.
            insertExhibitors(jsonExhibitors);
            updateProgress(jsonExhibitors.length());

            insertExhibitorCategories(jsonExhibitorCategories);
            updateProgress(jsonExhibitorCategories.length());

            insertExhibitorHaveDocumnets(jsonExhibitorsHaveDocuments);
            updateProgress(jsonExhibitorsHaveDocuments.length());

            insertExhibitorHaveEvents(jsonExhibitorHaveEvents);
            updateProgress(jsonExhibitorHaveEvents.length());

            insertGoodsGroups(jsonGoodsGroups);
            updateProgress(jsonGoodsGroups.length());

            insertExhibitorsHaveGoodsGroups(jsonExhibitorsHaveGoodsGroups);
            updateProgress(jsonExhibitorsHaveGoodsGroups.length());

            insertSponsors(jsonSponsors);
            updateProgress(jsonSponsors.length());

            insertSponsorCategories(jsonSponsorCategories);
            updateProgress(jsonSponsorCategories.length());

            // Photos, then albums, then the links between them, all taken from separate arrays of
            // the dump.
            insertPhotos(jsonPhotos);
            updateProgress(jsonPhotos.length());

            insertAlbums(jsonPhotoAlbums);
            updateProgress(jsonPhotoAlbums.length());

            insertPhotosHaveAlbums(jsonPhotosHavePhotoAlbums);
            updateProgress(jsonPhotosHavePhotoAlbums.length());

            insertCustomPages(jsonPages);
            updateProgress(jsonPages.length());

            insertTags(jsonTags);
            updateProgress(jsonTags.length());

            insertLeadQuestions(jsonLeadQuestions);
            updateProgress(jsonLeadQuestions.length());

            insertLeadQuestionOptions(jsonLeadQuestionsOptions);
            updateProgress(jsonLeadQuestionsOptions.length());

            // Groups are stored before their parent links, the same order insertGroupFromConfig
            // uses.
            insertGroups(jsonGroups);
            updateProgress(jsonGroups.length());

            insertGroupParents(jsonGroupParents);
            updateProgress(jsonGroupParents.length());

            // Hint rows are written first and their group links second, both from the same
            // contextHints array.
            insertContextHints(jsonContextHints);
            insertContextHintsGroups(jsonContextHints);
            updateProgress(jsonContextHints.length());

            insertBeaconRegions(jsonBeaconRegions);
            updateProgress(jsonBeaconRegions.length());

            insertProducts(jsonProducts);
            updateProgress(jsonProducts.length());

            // Layers come before POIs, and each POI carries a layer_id.
            insertPOILayer(jsonPoiLayer);
            updateProgress(jsonPoiLayer.length());

            insertPOI(jsonPois);
            updateProgress(jsonPois.length());

            // Votings, questions, options and event-to-voting links are reconciled in one call.
            // The progress step below therefore adds all four lengths at once.
            insertSurveyData(jsonVotings, jsonVotingQuestions, jsonVotingOptions, jsonEventVotings);
            updateProgress(jsonVotings.length() + jsonVotingOptions.length() + jsonVotingQuestions.length() + jsonEventVotings.length());

            insertQuiz(jsonQuiz);
            updateProgress(jsonQuiz.length());

            insertDocuments(jsonDocuments);
            updateProgress(jsonDocuments.length());

            insertWallOfIdeas(jsonWallsOfIdeas);
            updateProgress(jsonWallsOfIdeas.length());

            insertLocations(jsonLocations);
            updateProgress(jsonLocations.length());

            insertFullscreenAds(jsonFullscreenAds);
            updateProgress(jsonFullscreenAds.length());

            insertRoutes(jsonRoutes);
            updateProgress(jsonRoutes.length());

            // Routes, geofences, tasks, roles and vehicles come last, in that order. Geofences and
            // tasks carry route and vehicle ids from these tables.
            insertGeofences(jsonGeofences);
            updateProgress(jsonGeofences.length());

            insertTasks(jsonTasks);
            updateProgress(jsonTasks.length());

            insertRoles(jsonRoles);
            updateProgress(jsonRoles.length());

            insertVehicles(jsonVehicles);
            updateProgress(jsonVehicles.length());

            // Float rounding can leave the total just under 100. For example, 3 entries at
            // 33.333332 points each add up to about 99.99999. The bar is therefore forced to
            // exactly 100 and reported once more with zero new steps.
            if (progressEventData < 100) {
                progressEventData = 100;
                updateProgress(0);
            }


        } catch (JSONException e) {
            // A parse or missing-key error only prints the stack trace. The caller gets no signal
            // that the import stopped early.
            e.printStackTrace();
        }
        // The elapsed time covers parsing and every insert step, and it is logged whether or not
        // the import finished.
        Log.logDebug(TAG, "InsertOfflineData ElapsedTime = " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Adds completedSteps times the per-entry step to the running percentage. If the screen
     * currently shown is the convention sync fragment, it then passes the value truncated to an
     * int, so 62.8 is shown as 62. When no view controller exists yet, or another screen is
     * showing, the percentage still accumulates but nothing is displayed.
     */
    private void updateProgress(int completedSteps) {
        progressEventData += completedSteps * progressEventDataStep;
        MeaFragment f;
        // getCurrentFragment is queried only once the view controller reports itself initialized.
        if (ViewController.isInitialized()) {
            f = ViewController.getCurrentFragment();
        } else {
            f = null;
        }
        // instanceof is false for null, so the uninitialized case needs no separate check before
        // the cast.
        if (f instanceof ConventionSyncFragment) {
            ((ConventionSyncFragment) f).updateEventDataPress((int) progressEventData);
        }
    }

    /**
     * Imports groups and their parent links from a config payload, outside a full import. Groups
     * go first and parents second, matching the import order. currentConventionID is not set here,
     * so insertGroups passes on whatever the last import left, or -1 if no import has run.
     */
    public void insertGroupFromConfig(JSONArray jsonGroup, JSONArray jsonGroupparent) {
        insertGroups(jsonGroup);
        insertGroupParents(jsonGroupparent);
    }
    
    /**
     * Upserts persons from event_persons and adds a convention profile for each person that has
     * none in this convention. An entry whose person_deleted is "yes" deletes the stored person
     * with that id, if one exists, and adds no profile. Deletes run immediately per row, but
     * inserts and updates are collected and written in transactions at the end. An exception
     * midway therefore leaves only the deletes done so far.
     */
    private void insertEventsPerson(JSONArray jsonArr) {

        long startTime = System.currentTimeMillis();

        PersonDao personDao = getDaoSession().getPersonDao();
        ConventionProfileDao conventionProfileDao = getDaoSession().getConventionProfileDao();

        List<Person> personsToInsert = new ArrayList<>();
        List<Person> personsToUpdate = new ArrayList<>();
        List<ConventionProfile> conventionProfileToInsert = new ArrayList<>();
        // Counts only deletes of persons that actually existed. It is used solely for the log
        // line.
        long deleted = 0;

        try {
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject unescapedJsonObj = jsonArr.getJSONObject(i);

                // Only the exact text "yes" deletes. Any other value, or a missing person_deleted
                // key, treats the entry as a live person.
                if (unescapedJsonObj.has("person_deleted") && ! unescapedJsonObj.getString("person_deleted").isEmpty() && unescapedJsonObj.getString("person_deleted").equals("yes")) {
                    if(personDao.load(unescapedJsonObj.getString("person_id")) != null) {
                        // The query delete removes the row but, being executed without detaching,
                        // leaves any Person for that id that the session already holds in its
                        // identity scope.
                        personDao.queryBuilder().where(PersonDao.Properties.ID.eq(unescapedJsonObj.getString("person_id"))).buildDelete().executeDeleteWithoutDetachingEntities();
                        deleted ++;
                    }
                } else {

                    // Sort keys for first and last name come from Utils.replaceNameForSorting. The
                    // remaining constant arguments are the values every newly imported person
                    // starts with, including "no" in the deleted column that the comparison below
                    // checks.
                    Person newEntryLiveData = new Person(unescapedJsonObj.getString("person_id"),
                        unescapedJsonObj.getString("person_title"),
                        unescapedJsonObj.getString("person_firstname"),
                        unescapedJsonObj.getString("person_lastname"),
                        Utils.replaceNameForSorting(unescapedJsonObj.getString("person_firstname")),
                        Utils.replaceNameForSorting(unescapedJsonObj.getString("person_lastname")),
                        unescapedJsonObj.getString("person_photo"),
                        unescapedJsonObj.getString("person_thumbnail"),
                        unescapedJsonObj.getString("person_email"),
                        unescapedJsonObj.getString("person_company"),
                        unescapedJsonObj.getString("person_position"),
                        unescapedJsonObj.getString("person_desc"),
                        unescapedJsonObj.getString("person_city"),
                        "no",
                        false,
                        false,
                        null,
                        null,
                        null,
                        null);

                    // The profile id joins convention id and person id as text: convention 12 and
                    // person "345" give "12345". Only the person id and the convention come from
                    // this import; the rest is the starting state of a new profile.
                    ConventionProfile conventionProfile = new ConventionProfile(
                        currentConventionID + unescapedJsonObj.getString("person_id"),
                        "no",
                        "no",
                        "no",
                        "0",
                        null,
                        0,
                        null,
                        null,
                        "null",
                        0,
                        0,
                        "",
                        true,
                        "",
                        unescapedJsonObj.getString("person_id"),
                        currentConventionID
                    );

                    //Test if speaker exists, if so, compare values if updating is needed
                    Person persistedPerson = personDao.load(newEntryLiveData.getID());

                    // A profile is inserted only when none exists under that composite id. An
                    // existing profile, with whatever the user changed in it, is never replaced by
                    // an import.
                    ConventionProfile persistedConventionProfile = conventionProfileDao.load(currentConventionID + unescapedJsonObj.getString("person_id"));
                    if (persistedConventionProfile == null) {
                        conventionProfileToInsert.add(conventionProfile);
                    }

                    //insert
                    if (persistedPerson == null) {
                        // Persons are looked up by id alone, so a person shared by several
                        // conventions is stored once and only gains a new profile per convention.
                        personsToInsert.add(newEntryLiveData);
                    } else {
                        // Only title, first and last name, photo, thumbnail, email and the deleted
                        // flag are compared. A change limited to company, position, description or
                        // city leaves isSpeakerEqual true, so the stored person keeps its old
                        // values for those fields.
                        boolean isSpeakerEqual = newEntryLiveData.getTitle().equals(persistedPerson.getTitle())
                                && newEntryLiveData.getFirstname().equals(persistedPerson.getFirstname())
                                && newEntryLiveData.getLastname().equals(persistedPerson.getLastname())
                                && newEntryLiveData.getFotoPath().equals(persistedPerson.getFotoPath())
                                && newEntryLiveData.getThumbnailPath().equals(persistedPerson.getThumbnailPath())
                                && newEntryLiveData.getEmail().equals(persistedPerson.getEmail())
                                && newEntryLiveData.getDeleted().equals(persistedPerson.getDeleted());
                        //If not equal, update
                        if (!isSpeakerEqual) {
                            // Favorite and needSync are not in the dump, so they are copied from
                            // the stored person before the update replaces the row with the fresh
                            // values.
                            newEntryLiveData.setFavorite(persistedPerson.getFavorite());
                            newEntryLiveData.setNeedSync(persistedPerson.getNeedSync());
                            personsToUpdate.add(newEntryLiveData);
                        }
                    }
                }
            }

            // Inserts, updates and profile inserts are each written as one transaction. They only
            // run if the whole loop finished, because any exception jumps past them to the catch.
            personDao.insertInTx(personsToInsert);
            personDao.updateInTx(personsToUpdate);
            conventionProfileDao.insertInTx(conventionProfileToInsert);
            // loadAll counts persons of every convention, not just this one, and the count feeds
            // only the log line.
            long size = personDao.loadAll().size();

            Log.debugDisabled(TAG, "InsertSpeaker ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                    + size + " | Inserted: " + personsToInsert.size() + " | Updated: "  + personsToUpdate.size() + " | Deleted: " + deleted);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Days are keyed by day_id and keep the day_date text that insertBlocks later puts in front of
     * block times. The builder records the id in the list that insertJSONArray hands it and
     * returns the entity. The comparator treats two days as equal when their date text matches, so
     * a change of convention_id alone does not count as a change.
     */
    private void insertDays(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getDayDao(), new ObjectInsert<Day>() {
            @Override
            public Day insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("day_id"));
                return new Day(unescapedJsonObj.getLong("day_id"),
                        unescapedJsonObj.getString("day_date"),
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Comparable<Day>() {
            @Override
            public boolean equals(Day first, Day second) {
                //Check here every Field that should be updated otherwise
                return (first.getDay_date().equals(second.getDay_date()));
            }
        }, currentConventionID);
    }
    
    /**
     * Block categories are keyed by category_id. Name, position and color decide whether a stored
     * category counts as changed.
     */
    private void insertBlockCategories(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getBlockCategoryDao(), new ObjectInsert<BlockCategory>() {
            @Override
            public BlockCategory insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("category_id"));
                return new BlockCategory(unescapedJsonObj.getLong("category_id"),
                        unescapedJsonObj.getString("category_name"),
                        unescapedJsonObj.getString("category_position"),
                        unescapedJsonObj.getString("category_color"),
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Comparable<BlockCategory>() {
            @Override
            public boolean equals(BlockCategory first, BlockCategory second) {
                //Check here every Field that should be updated otherwise
                return (first.getName().equals(second.getName()) && first.getPosition().equals(second.getPosition()) && first.getColor().equals(second.getColor()));
            }
        }, currentConventionID);
    }
    
    /**
     * Builds blocks with absolute start and end times in epoch milliseconds. Each time joins the
     * stored Day's date text, a space and the block's clock time, parsed with
     * Format.ORIGIN_DATE_TIME_FORMAT. An Updater is used instead of a Comparable, because a
     * changed block must keep the user's planner and booking state.
     */
    private void insertBlocks(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getBlockDao(), new ObjectInsert<Block>() {
            @Override
            public Block insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                // The id goes into the callback's list before any parsing, so it is recorded even
                // if a later field of this block fails.
                list.add(unescapedJsonObj.getLong("block_id"));

                // Reads the Day stored by insertDays earlier in the same import, by the block's
                // day_id.
                Day day = getDaoSession().getDayDao().load(unescapedJsonObj.getLong("day_id"));

                // Both values stay -1 when parsing throws a ParseException, and the block is still
                // stored with them.
                long endDate = -1;
                long startDate = -1;
                try {
                    // An empty block_end falls back to the time 24:00:00 on the block's own day,
                    // so an open-ended block still gets an end timestamp.
                    if (Utils.hasContent(unescapedJsonObj.getString("block_end")) && !unescapedJsonObj.getString("block_end").equals(JSONObject.NULL)) {
                        endDate = Format.ORIGIN_DATE_TIME_FORMAT.parse(day.getDay_date() + " " + unescapedJsonObj.getString("block_end")).getTime();
                    } else {
                        endDate = Format.ORIGIN_DATE_TIME_FORMAT.parse(day.getDay_date() + " 24:00:00").getTime();
                    }
                    startDate = Format.ORIGIN_DATE_TIME_FORMAT.parse(day.getDay_date() + " " + unescapedJsonObj.getString("block_start")).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Booking counts as full only when booking_status is exactly "full", and a missing
                // status defaults to "free". route_id becomes optLong's 0 when absent, and
                // block_room_link and booking become empty text.
                return new Block (unescapedJsonObj.getLong("block_id"),
                        unescapedJsonObj.getString("block_start"),
                        unescapedJsonObj.getString("block_end"),
                        unescapedJsonObj.getString("block_room"),
                        false,
                        false,
                        unescapedJsonObj.getString("block_parent_id"),
                        unescapedJsonObj.optString("block_room_link"),
                        unescapedJsonObj.optString("booking"),
                        false,
                        startDate,
                        endDate,
                        unescapedJsonObj.optString("booking_status","free").equals("full"),
                        unescapedJsonObj.optLong("route_id"),
                        unescapedJsonObj.getLong("event_id"),
                        unescapedJsonObj.getLong("day_id"),
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Updater<Block>() {
            @Override
            public void update(Block first, Block second, List<Block> dataToBeUpdated) {
                //Check here every Field that should be updated otherwise

                boolean isEqual = (first.getId() == second.getId() && first.getStart().equals(second.getStart()) && first.getEnd().equals(second.getEnd()) && first.getRoom().equals(second.getRoom()) && first.getRoomLink().equals(second.getRoomLink()) &&
                        first.getBooking().equals(second.getBooking()) && first.getDay_id().equals(second.getDay_id()) && first.getEvent_id().equals(second.getEvent_id()) &&
                        first.getParent_id().equals(second.getParent_id()) && first.getConvention_id().equals(second.getConvention_id()) &&
                        first.getIsBookingFull().equals(second.getIsBookingFull())) &&
                    ((first.getRoute_id() != null && second.getRoute_id() != null && first.getRoute_id().equals(second.getRoute_id())) || (first.getRoute_id() == null && second.getRoute_id() == null));

                // inPlaner, needPlannerSync and isBooked are not in the dump, so they are copied
                // from the stored block onto the fresh one before it is queued as an update.
                if (!isEqual) {
                    first.setInPlaner(second.getInPlaner());
                    first.setNeedPlannerSync(second.getNeedPlannerSync());
                    first.setIsBooked(second.getIsBooked());
                    dataToBeUpdated.add(first);
                }
            }
        }, currentConventionID);
    }

    /**
     * Replaces every block-to-category link of the current convention. All existing rows are
     * deleted first, then one row per id in each block's block_categories array is saved, so a
     * category dropped from a block loses its link without any comparison.
     */
    private void insertBlockHasCategory(JSONArray jsonArr) {
        getDaoSession().getBlockHaveBlockCategoryDao().queryBuilder().where(BlockHaveBlockCategoryDao.Properties.Convention_id.eq(currentConventionID)).buildDelete().executeDeleteWithoutDetachingEntities();
        List<BlockHaveBlockCategory> blockHasBlockCategoryList =  new ArrayList<BlockHaveBlockCategory>();

        for(int i = 0; i < jsonArr.length(); i++) {
            JSONObject unescapedJsonObj = null;
            try {
                unescapedJsonObj = jsonArr.getJSONObject(i);
                Long blockId = unescapedJsonObj.getLong("block_id");
                Long conventionId = unescapedJsonObj.getLong("convention_id");
                JSONArray blockCategories = (JSONArray) unescapedJsonObj.get("block_categories");
                for(int j = 0; j < blockCategories.length(); j++) {
                    Long blockCategory_id = blockCategories.getLong(j);
                    // A null id leaves key assignment to the database. The link's convention comes
                    // from the block entry itself, while the delete above used
                    // currentConventionID.
                    BlockHaveBlockCategory tempBlockHasBlockCategory = new BlockHaveBlockCategory(null, blockId, blockCategory_id, conventionId);
                    blockHasBlockCategoryList.add(tempBlockHasBlockCategory);
                }
            } catch (JSONException e) {
                // A malformed block entry is skipped after printing the trace. The links of the
                // other blocks are still saved.
                e.printStackTrace();
            }
        }
        getDaoSession().getBlockHaveBlockCategoryDao().saveInTx(blockHasBlockCategoryList);
    }

    /**
     * Replaces the current convention's block-to-user-group links the same way. A block whose
     * groups array is empty gets one row with a null group id. A block whose entry cannot be read
     * at all is skipped without a trace and gets no row.
     */
    private void insertBlockHaveUserGroup(JSONArray jsonArr) {
        getDaoSession().getBlockHaveUserGroupDao().queryBuilder().where(BlockHaveUserGroupDao.Properties.Convention_id.eq(currentConventionID)).buildDelete().executeDeleteWithoutDetachingEntities();
        List<BlockHaveUserGroup> insertList = new ArrayList<BlockHaveUserGroup>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject unescapedJsonObj;
            try {
                unescapedJsonObj = jsonArr.getJSONObject(i);

                Long blockId = unescapedJsonObj.getLong("block_id");
                JSONArray groupsArray = (JSONArray) unescapedJsonObj.get("groups");

                // This is the only link table here that stores a row for an empty list, so every
                // readable block has at least one row.
                if (groupsArray.length() == 0) {
                    BlockHaveUserGroup blockHaveUserGroup = new BlockHaveUserGroup();
                    blockHaveUserGroup.setBlock_id(blockId);
                    blockHaveUserGroup.setUserGroup_id(null);
                    blockHaveUserGroup.setConvention_id(currentConventionID);
                    insertList.add(blockHaveUserGroup);
                }

                for (int j = 0; j < groupsArray.length(); j++) {
                    Long userGroupId = groupsArray.getLong(j);
                    BlockHaveUserGroup blockHaveUserGroup = new BlockHaveUserGroup();
                    blockHaveUserGroup.setBlock_id(blockId);
                    blockHaveUserGroup.setUserGroup_id(userGroupId);
                    blockHaveUserGroup.setConvention_id(currentConventionID);
                    insertList.add(blockHaveUserGroup);
                }
            } catch (JSONException e) {
            }
        }
        // All rows are inserted in one transaction after the loop, so the delete above and this
        // insert are the only writes.
        getDaoSession().getBlockHaveUserGroupDao().insertInTx(insertList);
    }

    /**
     * Events are keyed by event_id. Feature switches come from the nested event_options object as
     * integers passed through Utils.intToBool, and a missing option reads as 0. detail is read
     * twice: as text for the first flag, defaulting to "0", and as an integer for the later
     * boolean.
     */
    private void insertEvents(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getEventDao(), new ObjectInsert<Event>() {
            @Override
            public Event insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("event_id"));

                // event_options is required. Without it getJSONObject throws before the event is
                // built.
                JSONObject options = unescapedJsonObj.getJSONObject("event_options");

                // userRating starts at 0, the planner flag at false and note_id at -1. The updater
                // replaces these with the values of the stored event whenever it queues an update.
                return new Event(unescapedJsonObj.getLong("event_id"),
                        unescapedJsonObj.getString("event_name"),
                        unescapedJsonObj.getString("event_desc"),
                        options.optString("detail", "0"),
                        unescapedJsonObj.optString("event_type", "event"),
                        0f,
                        false,
                        Utils.intToBool(options.optInt("livevoting", 0)),
                        Utils.intToBool(options.optInt("eventrating", 0)),
                        Utils.intToBool(options.optInt("eventsurvey", 0)),
                        Utils.intToBool(options.optInt("notes", 0)),
                        Utils.intToBool(options.optInt("question", 0)),
                        Utils.intToBool(options.optInt("planner", 0)),
                        Utils.intToBool(options.optInt("detail", 0)),
                        Utils.intToBool(options.optInt("documents", 0)),
                        Utils.intToBool(options.optInt("show_time", 0)),
                        -1l,
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Updater<Event>() {
            @Override
            public void update(Event first, Event second, List<Event> dataToBeUpdated) {
                //Check here every Field that should be updated otherwise

                boolean isEqual = (first.getName().equals(second.getName()) && first.getDesc().equals(second.getDesc()) && first.getType().equals(second.getType()) &&
                        first.getHasDetail().equals(second.getHasDetail()) && first.getLivevoting().equals(second.getLivevoting()) && first.getEventrating().equals(second.getEventrating()) &&
                        first.getEventsurvey().equals(second.getEventsurvey()) && first.getNotes().equals(second.getNotes()) &&
                        first.getQuestion().equals(second.getQuestion()) && first.getPlanner().equals(second.getPlanner()) &&
                        first.getDetail().equals(second.getDetail()) && first.getDocuments().equals(second.getDocuments()) && first.getNote_id().equals(second.getNote_id()) &&
                        first.getShowTime().equals(second.getShowTime()) && first.getUserRating().equals(second.getUserRating()));

                if (!isEqual) {
                    // A null stored rating is not copied, so the new event keeps its 0.
                    if (second.getUserRating() != null) {
                        first.setUserRating(second.getUserRating());
                    }
                    first.setIsInPlanner(second.getIsInPlanner());
                    first.setNote_id(second.getNote_id());
                    dataToBeUpdated.add(first);
                }
            }
        }, currentConventionID);
    }

    /**
     * Tags are keyed by tag_id and compared by name only.
     */
    private void insertTags(JSONArray jsonArray) {
        this.insertJSONArray(jsonArray, getDaoSession().getTagDao(), new ObjectInsert<Tag>() {

            @Override
            public Tag insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("tag_id"));

                return new Tag(unescapedJsonObj.getLong("tag_id"),
                        unescapedJsonObj.getString("tag_name"),
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Comparable<Tag>() {

            @Override
            public boolean equals (Tag first, Tag second){
                return first.getName().equals(second.getName());
            }
        }, currentConventionID);
    }

    /**
     * Lead questions are keyed by lead_question_id. Name, type and sort decide whether a stored
     * question counts as changed.
     */
    private void insertLeadQuestions(JSONArray jsonArray) {
        this.insertJSONArray(jsonArray, getDaoSession().getLeadQuestionDao(), new ObjectInsert<LeadQuestion>() {
            @Override
            public LeadQuestion insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("lead_question_id"));

                return new LeadQuestion(
                        unescapedJsonObj.getLong("lead_question_id"),
                        unescapedJsonObj.getString("lead_question_name"),
                        unescapedJsonObj.getString("lead_question_type"),
                        unescapedJsonObj.getInt("lead_question_sort"),
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Comparable<LeadQuestion>() {
            @Override
            public boolean equals(LeadQuestion first, LeadQuestion second) {
                return first.getName().equals(second.getName()) && first.getType().equals(second.getType()) && first.getSort().equals(second.getSort());
            }
        }, currentConventionID);
    }

    /**
     * Lead question options are keyed by lead_question_option_id. Each one carries the id of its
     * question, which is part of the change check together with the name.
     */
    private void insertLeadQuestionOptions(JSONArray jsonArray) {
        this.insertJSONArray(jsonArray, getDaoSession().getLeadQuestionOptionDao(), new ObjectInsert<LeadQuestionOption>() {
            @Override
            public LeadQuestionOption insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("lead_question_option_id"));

                return new LeadQuestionOption(
                        unescapedJsonObj.getLong("lead_question_option_id"),
                        unescapedJsonObj.getString("lead_question_option_name"),
                        unescapedJsonObj.getLong("lead_question_id"),
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Comparable<LeadQuestionOption>() {
            @Override
            public boolean equals(LeadQuestionOption first, LeadQuestionOption second) {
                return first.getName().equals(second.getName()) && first.getQuestionId() == second.getQuestionId();
            }
        }, currentConventionID);
    }

    /**
     * User groups hold only an id and an optional convention id. The comparator always returns
     * true, so a group already stored never counts as changed and only new ids make a difference.
     */
    private void insertGroups(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getUserGroupDao(), new ObjectInsert<UserGroup>() {
            @Override
            public UserGroup insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("group_id"));
                // A JSON null convention_id becomes a null column instead of optLong's 0, which
                // keeps such groups apart from a convention numbered 0.
                return new UserGroup(unescapedJsonObj.getLong("group_id"), unescapedJsonObj.isNull("convention_id") ? null : unescapedJsonObj.optLong("convention_id"));

            }
        }, new Comparable<UserGroup>() {
            @Override
            public boolean equals(UserGroup first, UserGroup second) {
                return true;
            }
        }, currentConventionID);
    }

    /**
     * Reconciles group-to-parent links across all conventions. It loads every stored link and
     * matches each incoming (group, parent) pair against them. Matched rows are kept untouched,
     * unmatched pairs are inserted, and the ids returned from the kept and stored id lists are
     * deleted. Matching is a linear scan per incoming pair. A JSONException can only arise in the
     * loop, so it ends the method before any write.
     */
    private void insertGroupParents(JSONArray jsonArr) {
        long startTime = System.currentTimeMillis();
        GroupIsInGroupDao groupIsInGroupDao = getDaoSession().getGroupIsInGroupDao();
        try {
            List<GroupIsInGroup> offlineItems = groupIsInGroupDao.loadAll();
            List<GroupIsInGroup> itemsToInsert = new ArrayList<>();
            List<Long> databaseIDSet = new ArrayList<>();

            // databaseIDSet holds the key of every stored link, whatever convention, because
            // loadAll is unfiltered.
            for(GroupIsInGroup entry: offlineItems) {
                databaseIDSet.add(entry.getId());
            }

            List<Long> updateIDSet = new ArrayList<>();

            for(int count = 0; count < jsonArr.length(); count++) {
                JSONObject unescapedJsonObj = jsonArr.getJSONObject(count);
                GroupIsInGroup newEntryLiveData = new GroupIsInGroup();
                // The ids are read as text and parsed, so both "5" and 5 in the JSON give 5L.
                newEntryLiveData.setGroupID(Long.parseLong(unescapedJsonObj.getString("group_id")));
                newEntryLiveData.setParentID(Long.parseLong(unescapedJsonObj.getString("group_parent_id")));

                boolean isDifferent = true;
                for(int innerCount = 0; innerCount < offlineItems.size(); innerCount++) {
                    GroupIsInGroup singleOfflineItem = offlineItems.get(innerCount);
                    // Example: with stored row id 1 linking group 4 to parent 2, an incoming pair
                    // (4, 2) matches, so id 1 is recorded as kept and nothing is inserted. An
                    // incoming pair (4, 3) matches nothing and is queued for insert.
                    boolean isInnerDifferent = ! (singleOfflineItem.getGroupID().equals(newEntryLiveData.getGroupID()) && singleOfflineItem.getParentID().equals(newEntryLiveData.getParentID()));
                    if (!isInnerDifferent) {
                        isDifferent = false;
                        updateIDSet.add(singleOfflineItem.getId());
                        break;
                    }
                }
                if (isDifferent) {
                    itemsToInsert.add(newEntryLiveData);
                }
            }

            List<Long> deleteSet = new ArrayList<>();
            // The ids this returns are deleted one by one below, matched by row key only.
            deleteSet.addAll(Utils.getDifferencesListLong(updateIDSet, databaseIDSet, "GroupParents"));

            for(Long sp : deleteSet){
                groupIsInGroupDao.queryBuilder().where(GroupIsInGroupDao.Properties.Id.eq(sp)).build().unique();
                groupIsInGroupDao.queryBuilder().where(GroupIsInGroupDao.Properties.Id.eq(sp)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

            // New pairs are inserted in one transaction after the deletes.
            groupIsInGroupDao.insertInTx(itemsToInsert);

            Log.debugDisabled(TAG, "InsertGroupParents ElapsedTime = " + (System.currentTimeMillis() - startTime) + " | Entities: " + groupIsInGroupDao.count());
        } catch (JSONException e) {

        }
    }

    /**
     * Reconciles the current convention's custom pages by page key. Each stored key is the JSON
     * page_key with the convention id appended as text, so key "faq" in convention 7 becomes
     * "faq7", and equal keys of different conventions stay distinct. Keys stored but no longer
     * sent are deleted, new ones inserted and changed ones updated, all after the whole array has
     * been read.
     */
    private void insertCustomPages(JSONArray jsonArray) {

        long startTime = System.currentTimeMillis();

        CustomPageDao customPageDao = getDaoSession().getCustomPageDao();
        // Counted before any change, so the log can report how many rows went away.
        long originalConventionCount = customPageDao.queryBuilder().where(CustomPageDao.Properties.Convention_id.eq(currentConventionID)).count();

        try {
            List<CustomPage> originalList = customPageDao.queryBuilder().
                    where(CustomPageDao.Properties.Convention_id.eq(currentConventionID)).
                    list();
            List<String> databseIDSet = new ArrayList<>();
            List<String> updatedIDSet = new ArrayList<>();

            for(CustomPage customPageEntry: originalList) {
                // Stored keys already carry the convention suffix, so they can be compared with
                // the incoming list built the same way below.
                databseIDSet.add(customPageEntry.getPage_key());
            }

            List<CustomPage> customPagesToInsert = new ArrayList<>();
            List<CustomPage> customPagesToUpdate = new ArrayList<>();

            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject unescapedJsonObj = jsonArray.getJSONObject(i);
                // The incoming key list uses the same key-plus-convention form as the stored keys.
                updatedIDSet.add(unescapedJsonObj.getString("page_key") + unescapedJsonObj.getString("convention_id"));

                // The row keeps page_id as its id and the raw elements text as its data. Both
                // page_id and convention_id must be numeric.
                CustomPage newEntryLiveData = new CustomPage(
                        Long.valueOf(unescapedJsonObj.getString("page_id")),
                        unescapedJsonObj.getString("page_key") + unescapedJsonObj.getString("convention_id"),
                        unescapedJsonObj.getString("page_name"),
                        unescapedJsonObj.getString("elements"),
                        Long.valueOf(unescapedJsonObj.getLong("convention_id")));

                //Test if custom page exists, if so, compare values if updating is needed
                CustomPage persistedCustomPage;

                // The lookup uses the composite key and the entry's own convention_id. When a page
                // is found, the query runs a second time to take its first result.
                if (customPageDao.queryBuilder().where(
                        CustomPageDao.Properties.Page_key.eq(newEntryLiveData.getPage_key()),
                        CustomPageDao.Properties.Convention_id.eq(Long.valueOf(unescapedJsonObj.getLong("convention_id")))).build().list().size() != 0) {
                    persistedCustomPage = customPageDao.queryBuilder().where(
                            CustomPageDao.Properties.Page_key.eq(newEntryLiveData.getPage_key()),
                            CustomPageDao.Properties.Convention_id.eq(unescapedJsonObj.getLong("convention_id"))).build().list().get(0);
                } else {
                    persistedCustomPage = null;
                }

                //insert
                if (persistedCustomPage == null) {
                    customPagesToInsert.add(newEntryLiveData);
                } else {
                    // Page id, name, elements data and convention decide whether the stored page
                    // is replaced; the key has already matched.
                    boolean isPageEqual = newEntryLiveData.getPage_id() == persistedCustomPage.getPage_id()
                            && newEntryLiveData.getPage_name().equals(persistedCustomPage.getPage_name())
                            && newEntryLiveData.getData().equals(persistedCustomPage.getData())
                            && newEntryLiveData.getConvention_id().equals(persistedCustomPage.getConvention_id());
                    if (!isPageEqual) {
                        customPagesToUpdate.add(newEntryLiveData);
                    }
                }
            }

            // Check for differences
            List<String> itemsToDelete = new ArrayList<>();
            // The keys returned here are deleted below, each limited to the current convention.
            itemsToDelete.addAll(Utils.getDifferencesListString(databseIDSet, updatedIDSet, "CustomPages"));

            for (String customPageID : itemsToDelete) {
                customPageDao.queryBuilder().where(CustomPageDao.Properties.Convention_id.eq(currentConventionID), CustomPageDao.Properties.Page_key.eq(customPageID)).build().unique();
                customPageDao.queryBuilder().where(CustomPageDao.Properties.Convention_id.eq(currentConventionID), CustomPageDao.Properties.Page_key.eq(customPageID)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

            customPageDao.insertInTx(customPagesToInsert);
            customPageDao.updateInTx(customPagesToUpdate);
            long newConventionCount = customPageDao.queryBuilder().where(CustomPageDao.Properties.Convention_id.eq(currentConventionID)).count();
            // This reports net shrinkage. With 5 pages before, 2 deleted and 3 inserted, the count
            // ends at 6 and 0 is reported as deleted.
            long deletedRows = originalConventionCount > newConventionCount ? originalConventionCount - newConventionCount : 0;

            Log.debugDisabled("Database", "InsertCustomPages ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                    + newConventionCount + " | Inserted: " + customPagesToInsert.size() + " | Updated: "  + customPagesToUpdate.size() + " | Deleted: " + deletedRows);
        } catch(JSONException e) {
        }
    }

    /**
     * Replaces every event-to-speaker link of the current convention with the rows in the array.
     * The delete runs first and always, so an empty array leaves the convention with no speaker
     * links. position defaults to 0 when missing, and an entry lacking event_id, person_id or
     * convention_id is skipped without a trace.
     */
    private void insertEventsHaveSpeakers(JSONArray jsonArray) {

        long startTime = System.currentTimeMillis();

        EventsHaveSpeakersDao eventsHaveSpeakersDao = getDaoSession().getEventsHaveSpeakersDao();

        //make sure data is erased if endpoint doesn't return any value
        getDaoSession().getEventsHaveSpeakersDao().queryBuilder().where(EventsHaveSpeakersDao.Properties.Convention_id.eq(currentConventionID)).buildDelete().executeDeleteWithoutDetachingEntities();

        List<EventsHaveSpeakers> entries =  new ArrayList<>();

        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject unescapedJsonObj = null;
            try {
                unescapedJsonObj = jsonArray.getJSONObject(i);
                Long event_id = unescapedJsonObj.getLong("event_id");
                String person_id = unescapedJsonObj.getString("person_id");
                int position = unescapedJsonObj.optInt("position", 0);
                Long convention_id = unescapedJsonObj.getLong("convention_id");

                EventsHaveSpeakers line = new EventsHaveSpeakers();
                line.setEvent_id(event_id);
                line.setSpeaker_id(person_id);
                line.setConvention_id(convention_id);
                line.setPosition(position);
                entries.add(line);

            } catch (JSONException e) {
            }
        }

        // All links are inserted in one transaction. The count in the log covers every convention.
        eventsHaveSpeakersDao.insertInTx(entries);
        Log.debugDisabled(TAG, "InsertEventsHaveSpeakers ElapsedTime = " + (System.currentTimeMillis() - startTime) + " | Entities: " + eventsHaveSpeakersDao.count());
    }

    /**
     * Reconciles the current convention's event-to-wall links without touching rows that did not
     * change. A stored row that matches an incoming entry on event, wall, position and name keeps
     * its id. Any difference makes the incoming entry a new insert, while the stored row, never
     * matched, is left out of the kept ids. A renamed link is therefore added as a new row rather
     * than updated in place.
     */
    private void insertEventsHaveWalls(JSONArray jsonArray) {

        long startTime = System.currentTimeMillis();

        EventsHaveWallsDao eventsHaveWallsDao = getDaoSession().getEventsHaveWallsDao();

        try {
            List<EventsHaveWalls> currentDBEntries =  eventsHaveWallsDao.queryBuilder().where(EventsHaveWallsDao.Properties.Convention_id.eq(currentConventionID)).list();

            List<EventsHaveWalls> insertList =  new ArrayList<EventsHaveWalls>();
            List<Long> databaseIDSet = new ArrayList<>();

            //make sure data is erased if endpoint doesn't return any value
            for(EventsHaveWalls entry: currentDBEntries) {
                databaseIDSet.add(entry.getId());
            }

            List<Long> updateIDSet = new ArrayList<Long>();

            for (int count = 0; count < jsonArray.length(); count++) {
                JSONObject unescapedJsonObj = jsonArray.getJSONObject(count);
                EventsHaveWalls newEntryLiveData = new EventsHaveWalls();
                // event_id, wall_id and wall_position are read as text and parsed, so quoted and
                // plain numbers both work.
                newEntryLiveData.setEvent_id(Long.parseLong(unescapedJsonObj.getString("event_id")));
                newEntryLiveData.setWallOfIdea_id(Long.parseLong(unescapedJsonObj.getString("wall_id")));
                newEntryLiveData.setPosition(Integer.parseInt(unescapedJsonObj.getString("wall_position")));
                newEntryLiveData.setName(unescapedJsonObj.getString("event_wall_name"));
                newEntryLiveData.setConvention_id(unescapedJsonObj.getLong("convention_id"));

                boolean isDifferent = true;

                for(int innerCount = 0; innerCount < currentDBEntries.size(); innerCount++) {
                    EventsHaveWalls singleOfflineItem = currentDBEntries.get(innerCount);

                    boolean isInnerDifferent = ! (singleOfflineItem.getEvent_id() == newEntryLiveData.getEvent_id()
                            && singleOfflineItem.getWallOfIdea_id() == newEntryLiveData.getWallOfIdea_id()
                            && singleOfflineItem.getPosition().equals(newEntryLiveData.getPosition())
                            && singleOfflineItem.getName().equals(newEntryLiveData.getName()));
                    // The first match wins: its id is recorded as kept and the scan stops. With
                    // two identical stored rows for one pair, only the first is recorded.
                    if (!isInnerDifferent) {
                        isDifferent = false;
                        updateIDSet.add(singleOfflineItem.getId());
                        break;
                    }
                }

                if (isDifferent) {
                    insertList.add(newEntryLiveData);
                }
            }

            // Check for differences
            List<Long> deleteSet = new ArrayList<>();
            // The ids returned here are deleted below, each limited to the current convention.
            deleteSet.addAll(Utils.getDifferencesListLong(updateIDSet, databaseIDSet, "EventsHaveWalls"));

            for (Long sp : deleteSet){

                eventsHaveWallsDao.queryBuilder().where(
                        EventsHaveWallsDao.Properties.Convention_id.eq(currentConventionID),
                        EventsHaveWallsDao.Properties.Id.eq(sp)).build().unique();

                eventsHaveWallsDao.queryBuilder().where(
                        EventsHaveWallsDao.Properties.Convention_id.eq(currentConventionID),
                        EventsHaveWallsDao.Properties.Id.eq(sp)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

            // Only unmatched incoming entries are inserted. Matched rows keep their ids and
            // values.
            eventsHaveWallsDao.insertInTx(insertList);
            Log.debugDisabled(TAG, "InsertEventsHaveWalls ElapsedTime = " + (System.currentTimeMillis() - startTime) + " | Entities: "
                    + eventsHaveWallsDao.queryBuilder().where(EventsHaveWallsDao.Properties.Convention_id.eq(currentConventionID)).
                    count());
        } catch (JSONException e) {

        }
    }

    /**
     * The same reconcile as insertEventsHaveWalls, for event-to-quiz links. It matches on event,
     * quiz, quiz_position and event_quiz_name, and scopes both the stored rows and the deletes to
     * the current convention.
     */
    private void insertEventsHaveQuiz(JSONArray jsonArray) {

        long startTime = System.currentTimeMillis();

        EventsHaveQuizDao eventsHaveQuizDao = getDaoSession().getEventsHaveQuizDao();

        try {
            List<EventsHaveQuiz> currentDBEntries = eventsHaveQuizDao.queryBuilder().where(EventsHaveQuizDao.Properties.Convention_id.eq(currentConventionID)).list();

            List<EventsHaveQuiz> insertList = new ArrayList<EventsHaveQuiz>();
            List<Long> databaseIDSet = new ArrayList<>();

            //make sure data is erased if endpoint doesn't return any value
            for (EventsHaveQuiz entry : currentDBEntries) {
                databaseIDSet.add(entry.getId());
            }

            List<Long> updateIDSet = new ArrayList<>();

            for (int count = 0; count < jsonArray.length(); count++) {
                JSONObject unescapedJsonObj = jsonArray.getJSONObject(count);
                EventsHaveQuiz newEntryLiveData = new EventsHaveQuiz();
                newEntryLiveData.setEvent_id(Long.parseLong(unescapedJsonObj.getString("event_id")));
                newEntryLiveData.setQuiz_id(Long.parseLong(unescapedJsonObj.getString("quiz_id")));
                newEntryLiveData.setPosition(Integer.parseInt(unescapedJsonObj.getString("quiz_position")));
                newEntryLiveData.setName(unescapedJsonObj.getString("event_quiz_name"));
                newEntryLiveData.setConvention_id(unescapedJsonObj.getLong("convention_id"));

                boolean isDifferent = true;

                for (int innerCount = 0; innerCount < currentDBEntries.size(); innerCount++) {
                    EventsHaveQuiz singleOfflineItem = currentDBEntries.get(innerCount);

                    boolean isInnerDifferent = !(singleOfflineItem.getEvent_id() == newEntryLiveData.getEvent_id()
                        && singleOfflineItem.getQuiz_id() == newEntryLiveData.getQuiz_id()
                        && singleOfflineItem.getPosition().equals(newEntryLiveData.getPosition())
                        && singleOfflineItem.getName().equals(newEntryLiveData.getName()));
                    if (!isInnerDifferent) {
                        isDifferent = false;
                        updateIDSet.add(singleOfflineItem.getId());
                        break;
                    }
                }

                if (isDifferent) {
                    insertList.add(newEntryLiveData);
                }
            }

            // Check for differences
            List<Long> deleteSet = new ArrayList<>();
            // The ids returned here are deleted below, limited to the current convention.
            deleteSet.addAll(Utils.getDifferencesListLong(updateIDSet, databaseIDSet, "EventsHaveQuiz"));

            for (Long sp : deleteSet) {

                eventsHaveQuizDao.queryBuilder().where(
                        EventsHaveQuizDao.Properties.Convention_id.eq(currentConventionID),
                        EventsHaveQuizDao.Properties.Id.eq(sp)).build().unique();

                eventsHaveQuizDao.queryBuilder().where(
                        EventsHaveQuizDao.Properties.Convention_id.eq(currentConventionID),
                        EventsHaveQuizDao.Properties.Id.eq(sp)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

            eventsHaveQuizDao.insertInTx(insertList);
            Log.debugDisabled(TAG, "InsertEventsHaveQuiz ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                    + eventsHaveQuizDao.queryBuilder().where(EventsHaveQuizDao.Properties.Convention_id.eq(currentConventionID)).
                    count());
        } catch (JSONException e) {

        }
    }
    
    /**
     * Nominee categories are keyed by category_id and compared by name.
     */
    private void insertNomineeCategories(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getNomineeCategoryDao(), new ObjectInsert<NomineeCategory>() {
            @Override
            public NomineeCategory insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("category_id"));
                return new NomineeCategory(unescapedJsonObj.getLong("category_id"),
                        unescapedJsonObj.getString("category_name"),
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Comparable<NomineeCategory>() {
            @Override
            public boolean equals(NomineeCategory first, NomineeCategory second) {
                //Check here every Field that should be updated otherwise
                return (first.getName().equals(second.getName()));
            }
        }, currentConventionID);
    }

    /**
     * Nominees are keyed by nominee_id. Name, description, picture and category decide whether a
     * stored nominee counts as changed.
     */
    private void insertNominees(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getNomineeDao(), new ObjectInsert<Nominee>() {
            @Override
            public Nominee insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("nominee_id"));
                return new Nominee(unescapedJsonObj.getLong("nominee_id"),
                        unescapedJsonObj.getString("nominee_name"),
                        unescapedJsonObj.getString("nominee_desc"),
                        unescapedJsonObj.getString("nominee_pic"),
                        unescapedJsonObj.getLong("category_id"),
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Comparable<Nominee>() {
            @Override
            public boolean equals(Nominee first, Nominee second) {
                //Check here every Field that should be updated otherwise
                return (first.getName().equals(second.getName()) && first.getDescription().equals(second.getDescription()) && first.getUrl().equals(second.getUrl())
                        && first.getNomineeCategory_id() == second.getNomineeCategory_id());
            }
        }, currentConventionID);
    }

    /**
     * Exhibitors are keyed by exhibitor_id. Building each entity also rewrites that exhibitor's
     * category links as a side effect, before insertJSONArray compares the exhibitor itself. The
     * updater keeps the stored favorite flag.
     */
    private void insertExhibitors(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getExhibitorDao(), new ObjectInsert<Exhibitor>() {
            @Override
            public Exhibitor insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {

                list.add(unescapedJsonObj.getLong("exhibitor_id"));

                // Links are rewritten only when exhibitor_categories is present and not null;
                // otherwise the stored links stay. An empty array clears this exhibitor's links.
                if (unescapedJsonObj.has("exhibitor_categories") && !unescapedJsonObj.isNull("exhibitor_categories")) {
                    insertExhibitorHaveCategories(unescapedJsonObj.getLong("exhibitor_id"), unescapedJsonObj.getJSONArray("exhibitor_categories"), unescapedJsonObj.getLong("convention_id"));
                }

                return new Exhibitor(unescapedJsonObj.getLong("exhibitor_id"),
                        unescapedJsonObj.getString("exhibitor_title"),
                        unescapedJsonObj.getString("exhibitor_description"),
                        unescapedJsonObj.getString("exhibitor_pic"),
                        unescapedJsonObj.getString("exhibitor_link"),
                        unescapedJsonObj.getString("exhibitor_goods"),
                        unescapedJsonObj.getString("exhibitor_deeplink"),
                        unescapedJsonObj.getString("exhibitor_deeplink_label"),
                        unescapedJsonObj.getString("exhibitor_address"),
                        unescapedJsonObj.getString("exhibitor_latitude"),
                        unescapedJsonObj.getString("exhibitor_longitude"),
                        false,
                        false,
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Updater<Exhibitor>() {
            @Override
            public void update(Exhibitor first, Exhibitor second, List<Exhibitor> dataToBeUpdated) {
                //Check here every Field that should be updated otherwise

                boolean isEqual = (first.getName().equals(second.getName()) && first.getDescription().equals(second.getDescription()) && first.getPicturelink().equals(second.getPicturelink()) &&
                        first.getWeblink().equals(second.getWeblink()) && first.getGoods().equals(second.getGoods()) && first.getDeeplink().equals(second.getDeeplink()) &&
                        first.getDeeplink_label().equals(second.getDeeplink_label()) && first.getAddress().equals(second.getAddress())
                        && first.getLatitude().equals(second.getLatitude()) && first.getLongitude().equals(second.getLongitude())
                );

                // Favorite is not in the dump, so it is carried over from the stored exhibitor
                // before the update is queued.
                if (!isEqual) {
                    first.setFavorite(second.getFavorite());
                    dataToBeUpdated.add(first);
                }
            }
        }, currentConventionID);
    }

    /**
     * Replaces one exhibitor's category links within one convention. It deletes that exhibitor's
     * rows, then inserts one row per id in rawCategories in a single transaction. A non-numeric
     * element is skipped and the rest are kept.
     */
    private void insertExhibitorHaveCategories(long exhibitor_id, JSONArray rawCategories, long conventionID) {
        getDaoSession()
                .getExhibitorHaveExhibitorCategoryDao()
                .queryBuilder()
                .where(ExhibitorHaveExhibitorCategoryDao.Properties.Exhibitor_id.eq(exhibitor_id), ExhibitorHaveExhibitorCategoryDao.Properties.Convention_id.eq(conventionID))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        List<ExhibitorHaveExhibitorCategory> insertList = new ArrayList<>();

        for (int i = 0; i < rawCategories.length(); i++) {
            try {
                ExhibitorHaveExhibitorCategory exhibitorHaveExhibitorCategory = new ExhibitorHaveExhibitorCategory();
                exhibitorHaveExhibitorCategory.setConvention_id(conventionID);
                exhibitorHaveExhibitorCategory.setExhibitor_id(exhibitor_id);
                exhibitorHaveExhibitorCategory.setExhibitorCategory_id(rawCategories.getLong(i));
                insertList.add(exhibitorHaveExhibitorCategory);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        getDaoSession().getExhibitorHaveExhibitorCategoryDao().insertInTx(insertList);
    }

    /**
     * Exhibitor categories are keyed by category_id and use the lambda forms of the builder and
     * comparator. Name, position and color decide whether a stored category counts as changed.
     */
    private void insertExhibitorCategories(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getExhibitorCategoryDao(),
            (list, unescapedJsonObj) -> {
            list.add(unescapedJsonObj.getLong("category_id"));
            return new ExhibitorCategory(
                unescapedJsonObj.getLong("category_id"),
                unescapedJsonObj.getString("category_name"),
                unescapedJsonObj.getString("category_color"),
                unescapedJsonObj.getString("category_position"),
                unescapedJsonObj.getLong("convention_id")
            );
        }, (first, second) -> //Check here every Field that should be updated otherwise
                (first.getName().equals(second.getName()) && first.getPosition().equals(second.getPosition()) && first.getColor().equals(second.getColor())
        ), currentConventionID);
    }

    /**
     * Replaces the current convention's exhibitor-to-document links: it deletes them all, then
     * inserts one row per entry. An entry missing any of its three ids is skipped without a trace.
     */
    private void insertExhibitorHaveDocumnets(JSONArray jsonArray) {

        long startTime = System.currentTimeMillis();

        ExhibitorHaveDocumentDao exhibitorHaveDocumentDao = getDaoSession().getExhibitorHaveDocumentDao();

        //make sure data is erased if endpoint doesn't return any value
        getDaoSession().getExhibitorHaveDocumentDao().queryBuilder().where(ExhibitorHaveDocumentDao.Properties.Convention_id.eq(currentConventionID)).buildDelete().executeDeleteWithoutDetachingEntities();

        List<ExhibitorHaveDocument> documentSet =  new ArrayList<>();

        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject unescapedJsonObj = null;
            try {
                unescapedJsonObj = jsonArray.getJSONObject(i);

                Long exhibitor_id = unescapedJsonObj.getLong("exhibitor_id");
                Long document_id = unescapedJsonObj.getLong("document_id");
                Long convention_id = unescapedJsonObj.getLong("convention_id");

                ExhibitorHaveDocument exhibitorHaveDocument = new ExhibitorHaveDocument();
                exhibitorHaveDocument.setExhibitor_id(exhibitor_id);
                exhibitorHaveDocument.setDocument_id(document_id);
                exhibitorHaveDocument.setConvention_id(convention_id);
                documentSet.add(exhibitorHaveDocument);

            } catch (JSONException e) {

            }
        }

        // The rows are inserted in one transaction. The count in the log covers every convention.
        exhibitorHaveDocumentDao.insertInTx(documentSet);

        Log.debugDisabled(TAG, "InsertExhibitorsHaveDocuments ElapsedTime = " + (System.currentTimeMillis() - startTime) + " | Entities: "
                + exhibitorHaveDocumentDao.count());
    }

    /**
     * The same delete-and-rebuild, for exhibitor-to-event links of the current convention.
     */
    private void insertExhibitorHaveEvents(JSONArray jsonArray) {

        long startTime = System.currentTimeMillis();

        ExhibitorHaveEventDao exhibitorHaveEventDao = getDaoSession().getExhibitorHaveEventDao();

        //make sure data is erased if endpoint doesn't return any value
        getDaoSession().getExhibitorHaveEventDao().queryBuilder().where(ExhibitorHaveEventDao.Properties.Convention_id.eq(currentConventionID)).buildDelete().executeDeleteWithoutDetachingEntities();

        List<ExhibitorHaveEvent> haveEventsList =  new ArrayList<>();

        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject unescapedJsonObj = null;
            try {
                unescapedJsonObj = jsonArray.getJSONObject(i);

                Long exhibitor_id = unescapedJsonObj.getLong("exhibitor_id");
                Long event_id = unescapedJsonObj.getLong("event_id");
                Long convention_id = unescapedJsonObj.getLong("convention_id");

                ExhibitorHaveEvent exhibitorHaveEvent = new ExhibitorHaveEvent();
                exhibitorHaveEvent.setExhibitor_id(exhibitor_id);
                exhibitorHaveEvent.setEvent_id(event_id);
                exhibitorHaveEvent.setConvention_id(convention_id);
                haveEventsList.add(exhibitorHaveEvent);

            } catch (JSONException e) {

            }
        }

        exhibitorHaveEventDao.insertInTx(haveEventsList);
        Log.debugDisabled(TAG, "InsertExhibitorHaveEvent ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: " + exhibitorHaveEventDao.count());
    }

    /**
     * Goods groups are keyed by good_group_id. The updater queues the new entity when the name or
     * id differs; nothing is copied from the stored row.
     */
    private void insertGoodsGroups(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getGoodsGroupsDao(), new ObjectInsert<GoodsGroups>() {
            @Override
            public GoodsGroups insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("good_group_id"));
                return new GoodsGroups(unescapedJsonObj.getLong("good_group_id"),
                        unescapedJsonObj.getString("good_group_name"),
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Updater<GoodsGroups>() {
            @Override
            public void update(GoodsGroups first, GoodsGroups second, List<GoodsGroups> dataToBeUpdated) {
                //Check here every Field that should be updated otherwise
                boolean isEqual = (first.getName().equals(second.getName()) && first.getId() == second.getId());
                if (!isEqual) {
                    dataToBeUpdated.add(first);
                }
            }
        }, currentConventionID);
    }

    /**
     * The same delete-and-rebuild, for exhibitor-to-goods-group links of the current convention.
     */
    private void insertExhibitorsHaveGoodsGroups(JSONArray jsonArr) {

        long startTime = System.currentTimeMillis();

        ExhibitorHaveGoodsGroupsDao exhibitorHaveGoodsGroupsDao = getDaoSession().getExhibitorHaveGoodsGroupsDao();

        //make sure data is erased if endpoint doesn't return any value
        getDaoSession().getExhibitorHaveGoodsGroupsDao().queryBuilder().where(ExhibitorHaveGoodsGroupsDao.Properties.Convention_id.eq(currentConventionID)).buildDelete().executeDeleteWithoutDetachingEntities();

        List<ExhibitorHaveGoodsGroups> groupsList =  new ArrayList<>();

        for(int i = 0; i < jsonArr.length(); i++) {
            JSONObject unescapedJsonObj = null;
            try {
                unescapedJsonObj = jsonArr.getJSONObject(i);

                Long exhibitor_id = unescapedJsonObj.getLong("exhibitor_id");
                Long good_group_id = unescapedJsonObj.getLong("good_group_id");
                Long convention_id = unescapedJsonObj.getLong("convention_id");

                ExhibitorHaveGoodsGroups entity = new ExhibitorHaveGoodsGroups();
                entity.setExhibitor_id(exhibitor_id);
                entity.setGoodsGroups_id(good_group_id);
                entity.setConvention_id(convention_id);
                groupsList.add(entity);

            } catch (JSONException e) {

            }
        }

        exhibitorHaveGoodsGroupsDao.insertInTx(groupsList);
        Log.debugDisabled(TAG, "InsertExhibitorHaveGoodsGroups ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: " + exhibitorHaveGoodsGroupsDao.count());
    }

    /**
     * Sponsors are keyed by sponsor_id. A category_id read as the text "null" maps to -1, so a
     * sponsor without a category still gets a value; any other text must parse as a number.
     */
    private void insertSponsors(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getSponsorDao(), new ObjectInsert<Sponsor>() {
            @Override
            public Sponsor insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("sponsor_id"));
                long sponsor_category_id = !unescapedJsonObj.getString("category_id").equals("null") ? Long.parseLong(unescapedJsonObj.getString("category_id")) : -1;
                return new Sponsor(unescapedJsonObj.getLong("sponsor_id"),
                        unescapedJsonObj.getString("sponsor_title"),
                        unescapedJsonObj.getString("sponsor_link"),
                        unescapedJsonObj.getLong("sponsor_sort"),
                        unescapedJsonObj.getString("sponsor_pic"),
                        sponsor_category_id,
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Comparable<Sponsor>() {
            @Override
            public boolean equals(Sponsor first, Sponsor second) {
                //Check here every Field that should be updated otherwise
                return (first.getTitle().equals(second.getTitle()) && first.getLink().equals(second.getLink()) &&
                        first.getSort() == second.getSort() && first.getPic().equals(second.getPic()) && first.getSponsorCategory_id().equals(second.getSponsorCategory_id()));
            }
        }, currentConventionID);
    }

    /**
     * Sponsor categories are keyed by category_id and carry a name, a numeric position and the
     * display text.
     */
    private void insertSponsorCategories(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getSponsorCategoryDao(), new ObjectInsert<SponsorCategory>() {
            @Override
            public SponsorCategory insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("category_id"));
                return new SponsorCategory(unescapedJsonObj.getLong("category_id"),
                        unescapedJsonObj.getString("category_name"),
                        unescapedJsonObj.getLong("category_position"),
                        unescapedJsonObj.getString("display"),
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Comparable<SponsorCategory>() {
            @Override
            public boolean equals(SponsorCategory first, SponsorCategory second) {
                //Check here every Field that should be updated otherwise
                return (first.getCategoryName().equals(second.getCategoryName()) && first.getCategoryPosition() == second.getCategoryPosition() &&
                        first.getDisplay() == second.getDisplay());
            }
        }, currentConventionID);
    }

    /**
     * Photos are keyed by photo_id. The id for the list is read with getLong, which throws when it
     * is missing. The entity fields use opt getters that fall back to "" or 0.
     */
    private void insertPhotos(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getPhotoDao(), new ObjectInsert<Photo>() {
            @Override
            public Photo insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("photo_id"));
                return new Photo(unescapedJsonObj.optLong("photo_id"),
                        unescapedJsonObj.optString("photo_name"),
                        unescapedJsonObj.optString("photo_pic"),
                        unescapedJsonObj.optString("photo_thumb"),
                        unescapedJsonObj.optInt("photo_position"),
                        unescapedJsonObj.optLong("convention_id")
                );
            }
        }, new Comparable<Photo>() {
            @Override
            public boolean equals(Photo first, Photo second) {
                //Check here every Field that should be updated otherwise
                return (first.getName().equals(second.getName()) && first.getUrl().equals(second.getUrl())
                        && first.getThumbnail().equals(second.getThumbnail()) && first.getPosition() == second.getPosition());
            }
        }, currentConventionID);
    }

    /**
     * Photo albums are handled the same way. The array may be the empty one substituted when the
     * dump lacked photo_albums, which makes this a no-op apart from whatever insertJSONArray does
     * with no ids.
     */
    private void insertAlbums(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getPhotoAlbumDao(), new ObjectInsert<PhotoAlbum>() {
            @Override
            public PhotoAlbum insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("album_id"));
                return new PhotoAlbum(unescapedJsonObj.optLong("album_id"),
                        unescapedJsonObj.optString("album_name"),
                        unescapedJsonObj.optInt("album_position"),
                        unescapedJsonObj.optLong("convention_id")
                );
            }
        }, new Comparable<PhotoAlbum>() {
            @Override
            public boolean equals(PhotoAlbum first, PhotoAlbum second) {
                //Check here every Field that should be updated otherwise
                return (first.getName().equals(second.getName()) && first.getPosition().equals(second.getPosition()));
            }
        }, currentConventionID);
    }

    /**
     * Replaces the current convention's photo-to-album links. Album and photo ids use optLong, so
     * a missing one becomes 0 and the row is still inserted; only a missing convention_id skips
     * the entry.
     */
    private void insertPhotosHaveAlbums(JSONArray jsonArray) {

        long startTime = System.currentTimeMillis();

        PhotoHavePhotoAlbumDao photoHavePhotoAlbumDao = getDaoSession().getPhotoHavePhotoAlbumDao();
        getDaoSession().getPhotoHavePhotoAlbumDao().queryBuilder().where(PhotoHavePhotoAlbumDao.Properties.Convention_id.eq(currentConventionID)).buildDelete().executeDeleteWithoutDetachingEntities();

        List<PhotoHavePhotoAlbum> photoHavePhotoAlbumList =  new ArrayList<PhotoHavePhotoAlbum>();

        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject unescapedJsonObj = null;
            try {
                unescapedJsonObj = jsonArray.getJSONObject(i);

                Long album_id = unescapedJsonObj.optLong("album_id");
                Long photo_id = unescapedJsonObj.optLong("photo_id");
                Long conventionId = unescapedJsonObj.getLong("convention_id");

                PhotoHavePhotoAlbum line = new PhotoHavePhotoAlbum();
                line.setPhotoAlbum_id(album_id);
                line.setPhoto_id(photo_id);
                line.setConvention_id(conventionId);
                photoHavePhotoAlbumList.add(line);

            } catch (JSONException e) {

            }
        }

        photoHavePhotoAlbumDao.insertInTx(photoHavePhotoAlbumList);
        Log.debugDisabled(TAG, "InsertPhotosHaveAlbums ElapsedTime = " + (System.currentTimeMillis() - startTime) + " | Entities: " + photoHavePhotoAlbumDao.count());
    }

    /**
     * News items are keyed by news_id. The read flag is decided at import time, and the updater
     * keeps the flag already stored. After the news rows, the convention's news-to-group links are
     * rebuilt, and the main menu counter is refreshed if the menu exists.
     */
    private void insertNews(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getNewsDao(), new ObjectInsert<News>() {
            @Override
            public News insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("news_id"));

                boolean isRead;
                // For a logged-in user with a profile, an item counts as read when the profile has
                // no setup-complete time, or when the item comes before it. Example: news_unix_ts
                // 1700 becomes 1,700,000 ms, which is earlier than a setup time of 2,000,000 ms,
                // so the item is read.
                if (UserManager.INSTANCE.isLoggedIn() && UserPreferences.INSTANCE.getProfile() != null) {
                    Long userFirstConventionCompleteSyncUnix = UserPreferences.INSTANCE.getProfile().getConventionSetupCompleteUnixTS();
                    isRead = userFirstConventionCompleteSyncUnix == null || unescapedJsonObj.getLong("news_unix_ts") * 1000 < userFirstConventionCompleteSyncUnix;
                } else {
                    // Otherwise an item counts as read only when mGlobalPreferences reports this
                    // convention as not synced and the item's time, in seconds times 1000, is
                    // before the current time in ms.
                    isRead = !mGlobalPreferences.isConventionSync(unescapedJsonObj.getLong("convention_id"))
                            && unescapedJsonObj.getLong("news_unix_ts") * 1000 < System.currentTimeMillis();
                }
                // An item is sticky for any news_sticky value other than "0", and a missing value
                // defaults to "0". The timestamp is stored in ms.
                return new News(unescapedJsonObj.getLong("news_id"),
                        unescapedJsonObj.optString("news_title"),
                        unescapedJsonObj.optString("news_teaser"),
                        unescapedJsonObj.optString("news_text"),
                        isRead,
                        !unescapedJsonObj.optString("news_sticky", "0").equals("0"),
                        unescapedJsonObj.optString("news_author"),
                        unescapedJsonObj.optString("news_photo_title"),
                        unescapedJsonObj.optString("news_photo"),
                        unescapedJsonObj.optString("news_thumbnail"),
                        unescapedJsonObj.optString("news_source"),
                        false,
                        unescapedJsonObj.getLong("news_unix_ts") * 1000,
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Updater<News>() {
            @Override
            public void update(News first, News second, List<News> dataToBeUpdated) {
                //Check here every Field that should be updated otherwise
                boolean isEqual = (first.getAuthor().equals(second.getAuthor()) && first.getIsSticky().equals(second.getIsSticky())
                        && first.getPhotoPath().equals(second.getPhotoPath()) && first.getThumbnailPath().equals(second.getThumbnailPath()) && first.getPhotoTitle().equals(second.getPhotoTitle())
                        && first.getSource().equals(second.getSource()) && first.getText().equals(second.getText()) && first.getUnix_ts().equals(second.getUnix_ts())
                        && first.getTitle().equals(second.getTitle()));
                if (!isEqual) {
                    // The read flag on the stored row is kept. Only the content fields compared
                    // above trigger an update.
                    first.setIsRead(second.getIsRead());
                    dataToBeUpdated.add(first);
                }
            }
        }, currentConventionID);

        // The join finds this convention's links through their news rows, because the link rows
        // built below are given no convention id.
        QueryBuilder<NewsHaveUserGroup> queryBuilder = getDaoSession().getNewsHaveUserGroupDao().queryBuilder();
        queryBuilder.join(NewsHaveUserGroupDao.Properties.News_id, News.class)
                .where(NewsDao.Properties.Convention_id.eq(currentConventionID));

        if (queryBuilder.count() != 0) {
            List<NewsHaveUserGroup> result = queryBuilder.list();
            for(NewsHaveUserGroup newsHaveUserGroup: result) {
                getDaoSession().getNewsHaveUserGroupDao().delete(newsHaveUserGroup);
            }
        }

        List<NewsHaveUserGroup> insertList = new ArrayList<NewsHaveUserGroup>();

        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject unescapedJsonObj;
            try {
                unescapedJsonObj = jsonArr.getJSONObject(i);

                Long news_id = unescapedJsonObj.getLong("news_id");

                // A missing or null news_groups adds no links for that item.
                if (!unescapedJsonObj.isNull("news_groups")) {
                    JSONArray user_group_ids = (JSONArray) unescapedJsonObj.get("news_groups");
                    for(int j = 0; j < user_group_ids.length(); j++) {
                        Long userGroup_id = user_group_ids.getLong(j);

                        NewsHaveUserGroup tempNewsHasGroup = new NewsHaveUserGroup();
                        tempNewsHasGroup.setNews_id(news_id);
                        tempNewsHasGroup.setUserGroup_id(userGroup_id);
                        insertList.add(tempNewsHasGroup);
                    }
                }
            } catch (JSONException e) {
            }
        }
        // All new links are inserted in one transaction after the deletes above.
        getDaoSession().getNewsHaveUserGroupDao().insertInTx(insertList);

        // The counter is refreshed only when the menu fragment reports itself initialized.
        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
            MainMenuFragment.getInstance().updateMenuCounter();
        }
    }
    
    /**
     * Quizzes are keyed by quiz_id, and every field uses an opt getter. The stored image is the
     * base URL from Endpoints with quiz_image appended, so a missing image gives the bare base
     * URL. Afterwards the convention's quiz-to-group links are rebuilt through a join on the quiz
     * table, as for news.
     */
    private void insertQuiz(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getQuizDao(), new ObjectInsert<Quiz>() {
            @Override
            public Quiz insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.optLong("quiz_id"));
                return new Quiz(unescapedJsonObj.optLong("quiz_id"),
                        unescapedJsonObj.optString("quiz_name"),
                        unescapedJsonObj.optString("quiz_description"),
                        unescapedJsonObj.optInt("quiz_position"),
                        unescapedJsonObj.optInt("quiz_timer"),
                        Endpoints.INSTANCE.getC_BASE_URL() + unescapedJsonObj.optString("quiz_image"),
                        unescapedJsonObj.optInt("quiz_visibility"),
                        unescapedJsonObj.optInt("quiz_question_count"),
                        unescapedJsonObj.optInt("quiz_question_gamification_points"),
                        unescapedJsonObj.optInt("quiz_start_unix_ts"),
                        unescapedJsonObj.optInt("quiz_end_unix_ts"),
                        "",
                        false,
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Comparable<Quiz>() {
            @Override
            public boolean equals(Quiz first, Quiz second) {
                //Check here every Field that should be updated otherwise
                return (first.getName().equals(second.getName()) && first.getDesciption().equals(second.getDesciption())
                        && first.getPosition().equals(second.getPosition())
                        && first.getTimer().equals(second.getTimer()) && first.getImage().equals(second.getImage())
                        && first.getVisibility().equals(second.getVisibility())  && first.getQuestionCounter().equals(second.getQuestionCounter())
                        && first.getQuestionGamificationPoints().equals(second.getQuestionGamificationPoints())
                        && first.getStarttime().equals(second.getStarttime()) && first.getEndtime().equals(second.getEndtime()));
            }
        }, currentConventionID);

        QueryBuilder<QuizHaveUserGroup> queryBuilder = getDaoSession().getQuizHaveUserGroupDao().queryBuilder();
        queryBuilder.join(QuizHaveUserGroupDao.Properties.Quiz_id, Quiz.class)
                .where(QuizDao.Properties.Convention_id.eq(currentConventionID));

        if (queryBuilder.count() != 0) {
            List<QuizHaveUserGroup> result = queryBuilder.list();
            for(QuizHaveUserGroup quizHaveUserGroup: result) {
                getDaoSession().getQuizHaveUserGroupDao().delete(quizHaveUserGroup);
            }
        }

        List<QuizHaveUserGroup> insertList = new ArrayList<>();

        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject unescapedJsonObj;
            try {
                unescapedJsonObj = jsonArr.getJSONObject(i);

                Long quiz_id = unescapedJsonObj.getLong("quiz_id");

                // A missing or null groups value adds no links for that quiz.
                if (!unescapedJsonObj.isNull("groups")) {
                    JSONArray user_group_ids = (JSONArray) unescapedJsonObj.get("groups");
                    for(int j = 0; j < user_group_ids.length(); j++) {
                        Long userGroup_id = user_group_ids.getLong(j);

                        QuizHaveUserGroup tempQuizHasGroup = new QuizHaveUserGroup();
                        tempQuizHasGroup.setQuiz_id(quiz_id);
                        tempQuizHasGroup.setUserGroup_id(userGroup_id);
                        insertList.add(tempQuizHasGroup);
                    }
                }
            } catch (JSONException e) {
            }
        }
        getDaoSession().getQuizHaveUserGroupDao().insertInTx(insertList);
    }

    /**
     * Documents are keyed by document_id. An event_id read as the text "null" maps to -1. Group
     * links are then rebuilt through a join on the document table, as for news.
     */
    private void insertDocuments(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getDocumentDao(), new ObjectInsert<Document>() {
            @Override
            public Document insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("document_id"));

                return new Document(unescapedJsonObj.optLong("document_id"),
                        unescapedJsonObj.optString("document_name"),
                        unescapedJsonObj.optString("document_file"),
                        unescapedJsonObj.optInt("document_size"),
                        unescapedJsonObj.optString("document_type"),
                        unescapedJsonObj.optLong("document_unix_ts"),
                        unescapedJsonObj.optInt("document_position"),
                        unescapedJsonObj.getString("event_id").equals("null") ? Long.valueOf("-1") : Long.valueOf(unescapedJsonObj.getString("event_id")),
                        unescapedJsonObj.optLong("convention_id")
                );
            }
        }, new Comparable<Document>() {
            @Override
            public boolean equals(Document first, Document second) {
                //Check here every Field that should be updated otherwise
                return (first.getDocument_name().equals(second.getDocument_name()) && first.getDocument_file().equals(second.getDocument_file())
                        && first.getEvent_id().equals(second.getEvent_id()) && first.getDocument_size().equals(second.getDocument_size())
                        && first.getDocument_ts().equals(second.getDocument_ts()) && first.getDocument_type().equals(second.getDocument_type())
                        && Utils.intEq(first.getDocument_position(), second.getDocument_position()));

            }
        }, currentConventionID);

        QueryBuilder<DocumentHaveUserGroup> queryBuilder = getDaoSession().getDocumentHaveUserGroupDao().queryBuilder();
        queryBuilder.join(DocumentHaveUserGroupDao.Properties.Document_id, Document.class)
                .where(DocumentDao.Properties.Convention_id.eq(currentConventionID));

        if (queryBuilder.count() != 0) {
            List<DocumentHaveUserGroup> result = queryBuilder.list();
            for(DocumentHaveUserGroup documentHaveUserGroup: result) {
                getDaoSession().getDocumentHaveUserGroupDao().delete(documentHaveUserGroup);
            }
        }

        List<DocumentHaveUserGroup> insertList = new ArrayList<DocumentHaveUserGroup>();

        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject unescapedJsonObj;
            try {
                unescapedJsonObj = jsonArr.getJSONObject(i);

                Long document_id = unescapedJsonObj.getLong("document_id");

                // A missing or null groups value adds no links for that document.
                if (!unescapedJsonObj.isNull("groups")) {
                    JSONArray user_group_ids = (JSONArray) unescapedJsonObj.get("groups");
                    for(int j = 0; j < user_group_ids.length(); j++) {
                        Long userGroup_id = user_group_ids.getLong(j);

                        DocumentHaveUserGroup tempDocumentHasGroup = new DocumentHaveUserGroup();
                        tempDocumentHasGroup.setDocument_id(document_id);
                        tempDocumentHasGroup.setUserGroup_id(userGroup_id);
                        insertList.add(tempDocumentHasGroup);
                    }
                }
            } catch (JSONException e) {
            }
        }
        getDaoSession().getDocumentHaveUserGroupDao().insertInTx(insertList);
    }

    /**
     * Context hints are keyed by hint_id. Start and end arrive in seconds and are stored in ms.
     * region_id defaults to -1, and sticky and on-exit are true only for the text "yes".
     */
    private void insertContextHints(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getContextHintDao(), new DatabaseController.ObjectInsert<ContextHint>() {
            @Override
            public ContextHint insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("hint_id"));

                ContextHint contextHint = new ContextHint(unescapedJsonObj.getLong("hint_id"));
                contextHint.setStart(unescapedJsonObj.getLong("hint_start_unix_ts") * 1000);
                contextHint.setEnd(unescapedJsonObj.getLong("hint_end_unix_ts") * 1000);
                contextHint.setCooldown(unescapedJsonObj.getInt("hint_cooldown"));
                contextHint.setTarget(unescapedJsonObj.getString("hint_target"));
                contextHint.setRegionID(unescapedJsonObj.optLong("region_id", -1));
                contextHint.setTeaser(unescapedJsonObj.getString("hint_teaser"));
                contextHint.setConvention_id(unescapedJsonObj.getLong("convention_id"));
                contextHint.setSticky(unescapedJsonObj.optString("hint_sticky", "no").equals("yes"));
                contextHint.setExit(unescapedJsonObj.optString("hint_on_exit", "no").equals("yes"));
                return contextHint;
            }
        }, new Comparable<ContextHint>() {
            @Override
            public boolean equals(ContextHint first, ContextHint second) {
                //Check here every Field that should be updated otherwise
                return (first.getId() == second.getId() && first.getCooldown().equals(second.getCooldown()) && first.getEnd().equals(second.getEnd())
                        && first.getRegionID() == second.getRegionID() && first.getStart().equals(second.getStart()) && first.getTarget().equals(second.getTarget())
                        && first.getTeaser().equals(second.getTeaser()) && first.getSticky() == second.getSticky() && first.getExit() == second.getExit());
            }
        }, currentConventionID);
    }

    /**
     * Rebuilds the group links of this convention's context hints. It finds the existing links by
     * joining on the hint id and the hint's convention, deletes them one at a time while counting,
     * then inserts one row per id in each hint's groups array, tagged with currentConventionID.
     */
    private void insertContextHintsGroups(JSONArray jsonArr) {
        long startTime = System.currentTimeMillis();

        QueryBuilder<ContextHintHaveUserGroup> queryBuilder = getDaoSession().getContextHintHaveUserGroupDao().queryBuilder();

        queryBuilder.join(ContextHintHaveUserGroupDao.Properties.ContextHint_id, ContextHint.class, ContextHintDao.Properties.Id)
                .where(ContextHintDao.Properties.Convention_id.eq(currentConventionID));

        long deleted = 0;

        if (queryBuilder.count() != 0) {
            List<ContextHintHaveUserGroup> result = queryBuilder.list();
            for(ContextHintHaveUserGroup contextHintHaveUserGroup: result) {
                getDaoSession().getContextHintHaveUserGroupDao().delete(contextHintHaveUserGroup);
                deleted++;
            }
        }

        List<ContextHintHaveUserGroup> insertList = new ArrayList<>();

        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject unescapedJsonObj;
            try {
                unescapedJsonObj = jsonArr.getJSONObject(i);

                Long hint_id = unescapedJsonObj.getLong("hint_id");

                // A missing or null groups value adds no links for that hint.
                if (!unescapedJsonObj.isNull("groups")) {
                    JSONArray user_groups = unescapedJsonObj.getJSONArray("groups");
                    for(int j = 0; j < user_groups.length(); j++) {
                        Long userGroup_id = user_groups.getLong(j);

                        ContextHintHaveUserGroup tempHintHaveGroup = new ContextHintHaveUserGroup();
                        tempHintHaveGroup.setContextHint_id(hint_id);
                        tempHintHaveGroup.setUserGroup_id(userGroup_id);
                        tempHintHaveGroup.setConvention_id(currentConventionID);
                        insertList.add(tempHintHaveGroup);
                    }
                }
            } catch (JSONException e) {
            }
        }
        getDaoSession().getContextHintHaveUserGroupDao().insertInTx(insertList);
        Log.debugDisabled(TAG, "InsertContextHintsGroups ElapsedTime = " + (System.currentTimeMillis() - startTime) + " | Entities: "
                + getDaoSession().getContextHintHaveUserGroupDao().loadAll().size() + " | Inserted: " + insertList.size() + " | Updated: " + 0 + " | Deleted: " + deleted);
    }

    /**
     * Beacon regions are keyed by region_id. Major and minor are required integers, and trackable
     * is true only for the text "yes".
     */
    private void insertBeaconRegions(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getBeaconRegionDao(), new ObjectInsert<BeaconRegion>() {
            @Override
            public BeaconRegion insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("region_id"));

                BeaconRegion region = new BeaconRegion(unescapedJsonObj.getLong("region_id"));
                region.setName(unescapedJsonObj.getString("region_name"));
                region.setUuid(unescapedJsonObj.getString("region_uuid"));
                region.setMajor(unescapedJsonObj.getInt("region_major"));
                region.setMinor(unescapedJsonObj.getInt("region_minor"));
                region.setTrackable(unescapedJsonObj.getString("region_trackable").equals("yes"));
                region.setConvention_id(unescapedJsonObj.getLong("convention_id"));

                return region;
            }
        }, new DatabaseController.Comparable<BeaconRegion>() {
            @Override
            public boolean equals(BeaconRegion first, BeaconRegion second) {
                //Check here every Field that should be updated otherwise
                return (first.getId() == second.getId() && first.getMajor().equals(second.getMajor()) && first.getMinor().equals(second.getMinor())
                        && first.getName().equals(second.getName()) && first.getUuid().equals(second.getUuid()) && first.getTrackable().equals(second.getTrackable()));
            }
        }, currentConventionID);
    }

    /**
     * Products are keyed by product_id. The detail page and region ids are read through the
     * inherited getLongValue.
     */
    private void insertProducts(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getProductDao(), new ObjectInsert<Product>() {
            @Override
            public Product insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("product_id"));

                Product product = new Product(unescapedJsonObj.getLong("product_id"));
                product.setName(unescapedJsonObj.getString("product_name"));
                product.setTeaser(unescapedJsonObj.getString("product_teaser"));
                product.setThumbnail(unescapedJsonObj.getString("product_thumbnail"));
                product.setSort(unescapedJsonObj.getInt("product_sort"));
                product.setDetailPageId(getLongValue(unescapedJsonObj, "product_detail_page_id"));
                product.setProductRegionID(getLongValue(unescapedJsonObj, "region_id"));
                product.setConvention_id(unescapedJsonObj.getLong("convention_id"));

                return product;
            }
        }, new DatabaseController.Comparable<Product>() {
            @Override
            public boolean equals(Product first, Product second) {
                //Check here every Field that should be updated otherwise
                return (first.getId() == second.getId() && first.getName().equals(second.getName()) && first.getTeaser().equals(second.getTeaser())
                        && first.getThumbnail().equals(second.getThumbnail()) && first.getSort().equals(second.getSort())
                        && first.getDetailPageId().equals(second.getDetailPageId()) && first.getProductRegionID() == second.getProductRegionID());
            }
        }, currentConventionID);
    }

    /**
     * Joins a JSON array of group ids into comma-separated text: [3, 7] gives "3,7", and an empty
     * array gives "". A missing key or a value that is not an array throws inside and returns
     * null. The wall thus stores null when no list was sent and "" for an empty one.
     */
    private String extractWoiGroups(JSONObject unescapedJsonObj, String fieldName) {
        try {
            JSONArray jsonArray = unescapedJsonObj.getJSONArray(fieldName);

            if (jsonArray != null && jsonArray.length() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int count = 0; count < jsonArray.length(); count ++) {
                    stringBuilder.append(jsonArray.getString(count));
                    stringBuilder.append(",");
                }
                // Removes the trailing comma left by the loop; this only runs for a non-empty
                // array.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                return stringBuilder.toString();
            } else if (jsonArray.length() == 0) {
                return "";
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Walls of ideas are keyed by wall_id. The post, comment and like group lists are stored as
     * comma-separated text from extractWoiGroups and compared with Utils.strEq, since any of them
     * may be null.
     */
    private void insertWallOfIdeas(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getWallOfIdeaDao(), new ObjectInsert<WallOfIdea>() {
            @Override
            public WallOfIdea insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("wall_id"));

                String postGroups = extractWoiGroups(unescapedJsonObj, "post_groups");
                String commentGroups = extractWoiGroups(unescapedJsonObj, "comment_groups");
                String likeGroups = extractWoiGroups(unescapedJsonObj, "like_groups");

                // wall_share_image and wall_like_list are true only for "yes". wall_post_anonymous
                // and wall_comments go through Utils.stringToBoolean, and a missing wall_comments
                // is read as "no".
                return new WallOfIdea(unescapedJsonObj.getLong("wall_id"),
                        unescapedJsonObj.getString("wall_name"),
                        Utils.stringToBoolean(unescapedJsonObj.getString("wall_post_anonymous")),
                        unescapedJsonObj.getString("wall_info_text"),
                        unescapedJsonObj.optString("wall_share_image", "no").equals("yes"),
                        Utils.stringToBoolean(unescapedJsonObj.optString("wall_comments", "no")),
                        unescapedJsonObj.optString("wall_like_list", "no").equals("yes"),
                        postGroups,
                        commentGroups,
                        likeGroups,
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Comparable<WallOfIdea>() {
            @Override
            public boolean equals(WallOfIdea first, WallOfIdea second) {
                //Check here every Field that should be updated otherwise
                return (first.getId() == second.getId() && first.getName().equals(second.getName()) && first.getAnonymousAllowed() == second.getAnonymousAllowed() && first.getCommentsEnabled() == second.getCommentsEnabled() &&
                        first.getSharePicturesAllowed() == second.getSharePicturesAllowed() && first.getLikeListEnabled() == second.getLikeListEnabled() && first.getInfo().equals(second.getInfo())
                        && Utils.strEq(first.getPostGroups(), second.getPostGroups()) && Utils.strEq(first.getCommentGroups(), second.getCommentGroups())
                        && Utils.strEq(first.getLikeGroups(), second.getLikeGroups()));
            }
        }, currentConventionID);
    }

    /**
     * Locations are keyed by location_id. region_id stays null when missing, and the beacon
     * threshold falls back to 0.0. Only id, name, popup, link target and points decide whether a
     * stored location counts as changed.
     */
    private void insertLocations(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getLocationsDao(), new ObjectInsert<Locations>() {
            @Override
            public Locations insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("location_id"));
                return new Locations(unescapedJsonObj.getLong("location_id"),
                        unescapedJsonObj.getString("location_name"),
                        unescapedJsonObj.getString("location_popup"),
                        unescapedJsonObj.getString("location_link_target"),
                        unescapedJsonObj.optString("region_id", null),
                        unescapedJsonObj.optDouble("location_beacon_threshold", 0.0),
                        unescapedJsonObj.getInt("location_gamification_points"),
                        null,
                        false,
                        unescapedJsonObj.getLong("convention_id")
                );
            }
        }, new Comparable<Locations>() {
            @Override
            public boolean equals(Locations first, Locations second) {
                //Check here every Field that should be updated otherwise
                return (first.getId() == second.getId() && first.getName().equals(second.getName())
                        && first.getPopup().equals(second.getPopup()) && first.getLink_target().equals(second.getLink_target())
                        && first.getGamification_points().equals(second.getGamification_points()));
            }
        }, currentConventionID);
    }

    /**
     * Full-screen ads are keyed by ad_id and carry an image, alt text and a link.
     */
    private void insertFullscreenAds(JSONArray jsonArr) {
        insertJSONArray(jsonArr, getDaoSession().getFullScreenAdsDao(),
            (list, unescapedJsonObj) -> {
            list.add(unescapedJsonObj.getLong("ad_id"));
            return new FullScreenAds(
                unescapedJsonObj.getLong("ad_id"),
                unescapedJsonObj.getString("ad_img"),
                unescapedJsonObj.getString("ad_alt"),
                unescapedJsonObj.getString("ad_link"),
                unescapedJsonObj.getLong("convention_id")
            );
        }, (first, second) ->
                (first.getId() == first.getId() && first.getImage().equals(second.getImage())
                        && first.getAlt_text().equals(second.getAlt_text()) && first.getLink().equals(second.getLink())
        ), currentConventionID);
    }

    /**
     * POI layers are keyed by layer_id. The convention id comes from currentConventionID rather
     * than from the JSON.
     */
    private void insertPOILayer(JSONArray jsonArray) {
        this.insertJSONArray(jsonArray, getDaoSession().getPoiLayerDao(), new DatabaseController.ObjectInsert<PoiLayer>() {
            @Override
            public PoiLayer insert(List<Long> list, JSONObject unescapedJsonObj) throws JSONException {
                list.add(unescapedJsonObj.getLong("layer_id"));

                return new PoiLayer(unescapedJsonObj.optLong("layer_id"),
                        unescapedJsonObj.optString("layer_image"),
                        unescapedJsonObj.optInt("layer_position"),
                        unescapedJsonObj.optInt("layer_width"),
                        unescapedJsonObj.optInt("layer_height"),
                        unescapedJsonObj.optString("layer_name"),
                        currentConventionID
                );
            }
        }, new DatabaseController.Comparable<PoiLayer>() {
            @Override
            public boolean equals(PoiLayer first, PoiLayer second) {
                //Check here every Field that should be updated otherwise
                return (first.getId() == second.getId() && first.getImage().equals(second.getImage()) && first.getPosition().equals(second.getPosition()) && first.getWidth().equals(second.getWidth()) &&
                        first.getHeight().equals(second.getHeight()) && first.getName().equals(second.getName()));
            }
        }, currentConventionID);
    }

    /**
     * Reconciles the current convention's POIs by id. Ids stored before the import that no longer
     * arrive are deleted, new ids are inserted and changed ones updated. The index defaults to the
     * entry's place in the array, so the third POI without poi_index gets 2.
     */
    private void insertPOI(JSONArray jsonArray) {

        long startTime = System.currentTimeMillis();

        PoiDao poiDao = getDaoSession().getPoiDao();
        // Counted before any change. It also bounds the loop that collects the stored ids.
        long originalConventionCount = poiDao.queryBuilder().where(PoiDao.Properties.Convention_id.eq(currentConventionID)).count();

        try {
            List<Poi> originalList = poiDao.queryBuilder().
                    where(PoiDao.Properties.Convention_id.eq(currentConventionID)).
                    list();
            List<Long> databseIDSet = new ArrayList<>();
            List<Long> updatedIDSet = new ArrayList<>();

            for(int i = 0; i < originalConventionCount; i++) {
                databseIDSet.add(originalList.get(i).getId());
            }

            List<Poi> poisToInsert = new ArrayList<>();
            List<Poi> poisToUpdate = new ArrayList<>();

            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject unescapedJsonObj = jsonArray.getJSONObject(i);
                updatedIDSet.add(unescapedJsonObj.getLong("poi_id"));

                Poi newEntryLiveData = new Poi(unescapedJsonObj.getLong("poi_id"),
                        unescapedJsonObj.optInt("poi_index", i),
                        unescapedJsonObj.optString("poi_name"),
                        unescapedJsonObj.optString("poi_link"),
                        unescapedJsonObj.optInt("poi_y"),
                        unescapedJsonObj.optInt("poi_x"),
                        unescapedJsonObj.optString("poi_type"),
                        unescapedJsonObj.optString("poi_label"),
                        unescapedJsonObj.optString("poi_reference"),
                        unescapedJsonObj.optString("poi_color"),
                        unescapedJsonObj.optLong("layer_id"),
                        unescapedJsonObj.optLong("convention_id")
                );

                //Test if POI exists, if so, compare values if updating is needed
                Poi persistedPOI;

                // Loaded by id alone, not by convention, so a POI id already stored under another
                // convention is compared and updated rather than inserted.
                persistedPOI = poiDao.load(newEntryLiveData.getId());

                //insert
                if (persistedPOI == null) {
                    poisToInsert.add(newEntryLiveData);
                } else {
                    boolean isItemEqual = newEntryLiveData.getId().equals(persistedPOI.getId())
                            && newEntryLiveData.getName().equals(persistedPOI.getName())
                            && newEntryLiveData.getLink().equals(persistedPOI.getLink())
                            && newEntryLiveData.getPosition().equals(persistedPOI.getPosition())
                            && newEntryLiveData.getX().equals(persistedPOI.getX())
                            && newEntryLiveData.getY().equals(persistedPOI.getY())
                            && newEntryLiveData.getType().equals(persistedPOI.getType())
                            && newEntryLiveData.getLabel().equals(persistedPOI.getLabel())
                            && newEntryLiveData.getReference().equals(persistedPOI.getReference())
                            && newEntryLiveData.getColor().equals(persistedPOI.getColor())
                            && newEntryLiveData.getPoiLayer_id().equals(persistedPOI.getPoiLayer_id());
                    if (!isItemEqual) {
                        poisToUpdate.add(newEntryLiveData);
                    }
                }
            }

            // Check for differences
            List<Long> itemsToDelete = new ArrayList<Long>();
            // The ids returned here are deleted below, limited to the current convention.
            itemsToDelete.addAll(Utils.getDifferencesListLong(databseIDSet, updatedIDSet, "POI"));

            long deletedItems = 0;
            for (Long itemToDelete : itemsToDelete) {
                // Checks that the row exists first, so deletedItems counts only rows actually
                // removed.
                Poi poiToBeDeleted = poiDao.queryBuilder().where(PoiDao.Properties.Convention_id.eq(currentConventionID), PoiDao.Properties.Id.eq(itemToDelete)).build().unique();
                if (poiToBeDeleted != null) {
                    deletedItems++;
                }

                poiDao.queryBuilder().where(PoiDao.Properties.Convention_id.eq(currentConventionID), PoiDao.Properties.Id.eq(itemToDelete)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

            poiDao.insertInTx(poisToInsert);
            poiDao.updateInTx(poisToUpdate);
            long newConventionCount = poiDao.queryBuilder().where(PoiDao.Properties.Convention_id.eq(currentConventionID)).count();

            Log.debugDisabled(TAG, "InsertPOI ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                    + newConventionCount + " | Inserted: " + poisToInsert.size() + " | Updated: "  + poisToUpdate.size() + " | Deleted: " + deletedItems);
        } catch(JSONException e) {
        }
    }

    /**
     * Upserts one survey, its questions and their options from parsed request models instead of
     * the dump. Only the first VotingGeneral is used, so the list must not be empty. Question
     * deletes are limited to this survey, and answer deletes to the questions sent, so other
     * surveys in the convention are left alone.
     */
    public void insertSurveyDataFromRequest(List<VotingGeneral> votingGeneralList, List<VotingQuestions> votingQuestionsList, List<VotingOptions> votingOptionList) throws JSONException {

        Long startTime = System.currentTimeMillis();

        SurveyDao surveyDao = getDaoSession().getSurveyDao();
        QuestionDao questionDao = getDaoSession().getQuestionDao();
        AnswerDao answerDao = getDaoSession().getAnswerDao();

        long measuredEntries;
        VotingGeneral votingGeneral = votingGeneralList.get(0);
        Long start_time_long = votingGeneral.getStartTimestamp() * 1000L;
        Long end_time_long = votingGeneral.getEndTimestamp() * 1000L;

        // Times arrive in seconds and are stored in ms, with negative values stored as null.
        // Example: a start of -1 becomes -1000 ms and is stored as null, while 0 stays 0.
        Long start_time = start_time_long < 0 ? null : start_time_long;
        Long end_time =  end_time_long < 0 ? null : end_time_long;
        Long convention_id = votingGeneral.getConventionId();

        Survey present_survey = surveyDao.queryBuilder().
                where(SurveyDao.Properties.Id.eq(votingGeneral.getId()), SurveyDao.Properties.Convention_id.eq(convention_id)).
                unique();

        String participation = votingGeneral.getParticipation();

        // An existing survey keeps its name and send flag; only times and participation are
        // refreshed.
        if (present_survey != null) {
            present_survey.setStart_time(start_time);
            present_survey.setEnd_time(end_time);
            present_survey.setParticipation(participation);
            surveyDao.update(present_survey);
        } else {
            Survey new_survey = new Survey();
            new_survey.setId(votingGeneral.getId());
            new_survey.setStart_time(start_time);
            new_survey.setEnd_time(end_time);
            new_survey.setVoting_name("");
            new_survey.setParticipation(participation);
            new_survey.setConvention_id(convention_id);
            new_survey.setSend(false);
            // insertOrReplace writes over any row with the same id. Such a row may exist under
            // another convention, since the lookup above also filtered by convention.
            surveyDao.insertOrReplace(new_survey);
        }
        List<Question> questionsToInsert = new ArrayList<>();
        List<Question> questionsToUpdate = new ArrayList<>();
        List<Long> updatedIDSet = new ArrayList<>();

        for (int j = 0; j < votingQuestionsList.size(); j++) {
            VotingQuestions unescapedJsonObj = votingQuestionsList.get(j);
            // sort arrives as text and is parsed with Integer.valueOf. The question takes the
            // survey's convention, not a value of its own.
            Question newQuestion = new Question(unescapedJsonObj.getId(),
                    unescapedJsonObj.getName(),
                    unescapedJsonObj.getType(),
                    unescapedJsonObj.getAnswerRequired().equals("yes"),
                    Integer.valueOf(unescapedJsonObj.getSort()),
                    unescapedJsonObj.getVotingId(),
                    convention_id

                );
            updatedIDSet.add(newQuestion.getId());

            //Test if Question exists, if so, compare values if updating is needed
            Question persistedQuestion = questionDao.load(newQuestion.getId());

            //insert
            if (persistedQuestion == null) {
                questionsToInsert.add(newQuestion);
            } else {
                boolean isQuestionEqual = newQuestion.getName().equals(persistedQuestion.getName())
                        && newQuestion.getType().equals(persistedQuestion.getType())
                        && newQuestion.getAnswer_required() == persistedQuestion.getAnswer_required()
                        && newQuestion.getPosition().equals(persistedQuestion.getPosition())
                        && newQuestion.getSurveyId() == persistedQuestion.getSurveyId()
                        && newQuestion.getConvention_id().equals(persistedQuestion.getConvention_id());

                //If not equal, update
                if (!isQuestionEqual) {
                    questionsToUpdate.add(newQuestion);
                }
            }
        }

        List<Answer> answersToInsert = new ArrayList<>();
        List<Answer> answersToUpdate = new ArrayList<>();
        List<Long> updatedAnswerIDSet = new ArrayList<>();

        for (int j = 0; j < votingOptionList.size(); j++) {
            VotingOptions unescapedJsonObj = votingOptionList.get(j);
            Answer newAnswer = new Answer(unescapedJsonObj.getId(),
                    unescapedJsonObj.getName(),
                    unescapedJsonObj.getRequired().equals("yes"),
                    unescapedJsonObj.getQuestionId(),
                    Long.valueOf(unescapedJsonObj.getConventionId()));
            updatedAnswerIDSet.add(newAnswer.getId());

            //Test if Answer exists, if so, compare values if updating is needed
            Answer persistedAnswer = answerDao.load(newAnswer.getId());

            //insert
            if (persistedAnswer == null) {
                answersToInsert.add(newAnswer);
            } else {
                boolean isAnswerEqual = newAnswer.getName().equals(persistedAnswer.getName())
                        && newAnswer.getRequired() == persistedAnswer.getRequired()
                        && newAnswer.getQuestionId() == persistedAnswer.getQuestionId()
                        && newAnswer.getConvention_id() == persistedAnswer.getConvention_id();

                //If not equal, update
                if (!isAnswerEqual) {
                    answersToUpdate.add(newAnswer);
                }
            }
        }
        // Check for differences
        List<Long> databseIDSet = new ArrayList<>();

        // Only questions of this survey are candidates for deletion, so questions of other surveys
        // in the same convention are kept.
        List<Question> questionListInDB = questionDao.queryBuilder().
                where(
                        QuestionDao.Properties.Convention_id.eq(convention_id),
                        QuestionDao.Properties.SurveyId.eq(votingGeneral.getId()))
                .list();

        for(Question singleQuestion : questionListInDB) {
            databseIDSet.add(singleQuestion.getId());
        }

        List<Long> itemsToDelete = new ArrayList<>();
        itemsToDelete.addAll(Utils.getDifferencesListLong(databseIDSet, updatedIDSet, "SurveyQuestions"));

        long deletedQuestions = 0;
        for (Long questionsToDelete : itemsToDelete) {
            // Counted only when the row exists, so deletedQuestions reports rows actually removed.
            if (questionDao.queryBuilder().where(QuestionDao.Properties.Convention_id.eq(convention_id), QuestionDao.Properties.Id.eq(questionsToDelete)).build().unique() != null) {
                deletedQuestions ++;
            }

            questionDao.queryBuilder().where(QuestionDao.Properties.Convention_id.eq(convention_id), QuestionDao.Properties.Id.eq(questionsToDelete)).buildDelete().executeDeleteWithoutDetachingEntities();
        }

        questionDao.insertInTx(questionsToInsert);
        questionDao.updateInTx(questionsToUpdate);
        measuredEntries = questionDao.queryBuilder().where(QuestionDao.Properties.Convention_id.eq(convention_id)).count();
        Log.debugDisabled("Database", "InsertSurveyQuestions ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                + measuredEntries + " | Inserted: " + questionsToInsert.size() + " | Updated: "  + questionsToUpdate.size() + " | Deleted: " + deletedQuestions);

        // Check for differences
        databseIDSet.clear();

        // Answer candidates are collected only under the question ids just received. Answers of
        // questions that were not sent are not gathered here.
        for (Long currentQuestionID : updatedIDSet)
        {
            List<Answer> answerList = answerDao.queryBuilder().
                    where(AnswerDao.Properties.Convention_id.eq(convention_id), AnswerDao.Properties.QuestionId.eq(currentQuestionID))
                    .list();
            for (Answer answer : answerList) {
                databseIDSet.add(answer.getId());
            }
        }

        itemsToDelete.clear();
        itemsToDelete.addAll(Utils.getDifferencesListLong(databseIDSet, updatedAnswerIDSet, "SurveyAnswers"));

        long deletedAnswers = 0;
        for (Long answersToDelete : itemsToDelete) {
            if (answerDao.queryBuilder().where(AnswerDao.Properties.Convention_id.eq(convention_id), AnswerDao.Properties.Id.eq(answersToDelete)).build().unique() != null) {
                deletedAnswers++;
            }

            answerDao.queryBuilder().where(AnswerDao.Properties.Convention_id.eq(convention_id), AnswerDao.Properties.Id.eq(answersToDelete)).buildDelete().executeDeleteWithoutDetachingEntities();
        }

        // New and changed answers are written in two transactions after the deletes.
        answerDao.insertInTx(answersToInsert);
        answerDao.updateInTx(answersToUpdate);
        measuredEntries = answerDao.queryBuilder().where(AnswerDao.Properties.Convention_id.eq(convention_id)).count();
        Log.debugDisabled("Database", "InsertSurveyAnswers ElapsedTime = " + (System.currentTimeMillis() - startTime)   + " | Entities: "
                + measuredEntries + " | Inserted: " + answersToInsert.size() + " | Updated: "  + answersToUpdate.size() + " | Deleted: " + deletedAnswers);
    }

    /**
     * Reconciles surveys, event-to-voting links, questions and answers of the current convention
     * from the dump. Stored ids are collected per table first, then each incoming array is
     * compared row by row. Finally each table has its dropped ids deleted and its new and changed
     * rows written in batches, in the order surveys, event links, questions, answers. Every write
     * comes after the four loops, so a JSONException in any array skips all writes.
     */
    private void insertSurveyData(JSONArray jsonArray, JSONArray jsonQuestionArr, JSONArray jsonAnswerArr, JSONArray jsonEventVotingArr) {
        long startTime = System.currentTimeMillis();

        EventsHaveVotingsDao eventsHaveVotingsDao = getDaoSession().getEventsHaveVotingsDao();
        eventsHaveVotingsDao.count();

        QuestionDao questionDao = getDaoSession().getQuestionDao();
        questionDao.queryBuilder().where(QuestionDao.Properties.Convention_id.eq(currentConventionID)).count();

        AnswerDao answerDao = getDaoSession().getAnswerDao();
        answerDao.queryBuilder().where(AnswerDao.Properties.Convention_id.eq(currentConventionID)).count();

        SurveyDao surveyDao = getDaoSession().getSurveyDao();
        long originalConventionCount = surveyDao.queryBuilder().where(SurveyDao.Properties.Convention_id.eq(currentConventionID)).count();

        try {
            // Questions and answers are collected for the whole convention, not per survey as in
            // insertSurveyDataFromRequest.
            List<Question> originalQuestionList = questionDao.queryBuilder().
                    where(QuestionDao.Properties.Convention_id.eq(currentConventionID)).
                    list();
            List<Long> databseIDSet = new ArrayList<>();
            List<Long> updatedIDSet = new ArrayList<>();

            for (Question singleQuestion : originalQuestionList) {
                databseIDSet.add(singleQuestion.getId());
            }

            List<Question> questionsToInsert = new ArrayList<>();
            List<Question> questionsToUpdate = new ArrayList<>();

            List<Answer> originalAnswerList = answerDao.queryBuilder().
                    where(AnswerDao.Properties.Convention_id.eq(currentConventionID)).
                    list();
            List<Long> databseAnswerIDSet = new ArrayList<>();
            List<Long> updatedAnswerIDSet = new ArrayList<>();

            for (Answer singleAnswer : originalAnswerList) {
                databseAnswerIDSet.add(singleAnswer.getId());
            }

            List<Answer> answersToInsert = new ArrayList<>();
            List<Answer> answersToUpdate = new ArrayList<>();


            List<EventsHaveVotings> originalEventsWithVotingList = eventsHaveVotingsDao.queryBuilder().
                    where(EventsHaveVotingsDao.Properties.Convention_id.eq(currentConventionID)).
                    list();
            List<Long> databseEventsHaveVotingsIDSet = new ArrayList<>();
            List<Long> updatedEventsHaveVotingsIDSet = new ArrayList<>();

            for (EventsHaveVotings singleEvent : originalEventsWithVotingList) {
                databseEventsHaveVotingsIDSet.add(singleEvent.getId());
            }

            List<EventsHaveVotings> eventsWithVotingToInsert = new ArrayList<>();
            List<EventsHaveVotings> eventsWithVotingToUpdate = new ArrayList<>();

            List<Survey> originalSurveyList = surveyDao.queryBuilder().
                    where(SurveyDao.Properties.Convention_id.eq(currentConventionID)).
                    list();
            List<Long> databaseSurveyIDSet = new ArrayList<>();
            List<Long> updatedSurveyIDSet = new ArrayList<>();

            for(Survey singleSurvey : originalSurveyList) {
                databaseSurveyIDSet.add(singleSurvey.getId());
            }

            List<Survey> surveysToInsert = new ArrayList<>();
            List<Survey> surveysToUpdate = new ArrayList<>();

            // Surveys come from the votings array, keyed by voting_id.
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject unescapedJsonObj = jsonArray.getJSONObject(i);
                Long voting_id = unescapedJsonObj.getLong("voting_id");
                String voting_name = unescapedJsonObj.optString("voting_name");
                // A missing time defaults to -1 s, which becomes -1000 ms and then null. A time
                // given as 0 stays 0.
                Long start_unix_ts = unescapedJsonObj.optLong("start_time_unix_ts", -1) * 1000;
                Long end_unix_ts = unescapedJsonObj.optLong("end_time_unix_ts", -1) * 1000;
                start_unix_ts = start_unix_ts < 0 ? null : start_unix_ts;
                end_unix_ts =  end_unix_ts < 0 ? null : end_unix_ts;
                Long convention_id = unescapedJsonObj.getLong("convention_id");

                updatedSurveyIDSet.add(voting_id);

                // Participation defaults to "once" when missing.
                String participation = unescapedJsonObj.optString("voting_participation", "once");

                Survey newEntryLiveData = new Survey(voting_id,
                        voting_name,
                        start_unix_ts,
                        end_unix_ts,
                        false,
                        participation,
                        convention_id);

                //Test if Survey exists, if so, compare values if updating is needed
                Survey persistedLiveData = surveyDao.load(newEntryLiveData.getId());

                //insert
                if (persistedLiveData == null) {
                    surveysToInsert.add(newEntryLiveData);
                } else {
                    boolean isStartTimeEqual;
                    // Times are compared null-aware: both null counts as equal, both set compares
                    // the values, and a null on only one side counts as a change.
                    if (persistedLiveData.getStart_time() == null && newEntryLiveData.getStart_time() == null) {
                        isStartTimeEqual = true;
                    } else if (persistedLiveData.getStart_time() != null && newEntryLiveData.getStart_time() != null) {
                        isStartTimeEqual = newEntryLiveData.getStart_time().equals(persistedLiveData.getStart_time());
                    } else if (persistedLiveData.getStart_time() != null || newEntryLiveData.getStart_time() != null) {
                        isStartTimeEqual = false;
                    } else if (persistedLiveData.getStart_time() == null && newEntryLiveData.getStart_time() != null) {
                        isStartTimeEqual = false;
                    } else if (persistedLiveData.getStart_time() != null && newEntryLiveData.getStart_time() == null) {
                        isStartTimeEqual = false;
                    } else {
                        isStartTimeEqual = false;
                    }

                    boolean isEndTimeEqual;
                    if (persistedLiveData.getEnd_time() == null && newEntryLiveData.getEnd_time() == null) {
                        isEndTimeEqual = true;
                    } else if (persistedLiveData.getEnd_time() != null && newEntryLiveData.getEnd_time() != null) {
                        isEndTimeEqual = newEntryLiveData.getEnd_time().equals(persistedLiveData.getEnd_time());
                    } else if (persistedLiveData.getEnd_time() != null || newEntryLiveData.getEnd_time() != null) {
                        isEndTimeEqual = false;
                    } else if (persistedLiveData.getEnd_time() == null && newEntryLiveData.getEnd_time() != null) {
                        isEndTimeEqual = false;
                    } else if (persistedLiveData.getEnd_time() != null && newEntryLiveData.getEnd_time() == null) {
                        isEndTimeEqual = false;
                    } else {
                        isEndTimeEqual = false;
                    }

                    // Name, both times and participation decide whether the stored survey is
                    // replaced. The send flag is not compared, and the replacement carries false
                    // there.
                    boolean isSurveyEqual = newEntryLiveData.getVoting_name().equals(persistedLiveData.getVoting_name())
                            && isStartTimeEqual
                            && isEndTimeEqual
                            && newEntryLiveData.getParticipation().equals(persistedLiveData.getParticipation());

                    //If not equal, update
                    if (!isSurveyEqual) {
                        surveysToUpdate.add(newEntryLiveData);
                    }
                }
            }

            // Event-to-voting links are keyed by events_have_votings_id, not by the event and
            // voting pair.
            for(int i = 0; i < jsonEventVotingArr.length(); i++) {
                JSONObject unescapedJsonObj = jsonEventVotingArr.getJSONObject(i);
                long event_voting_id = unescapedJsonObj.getLong("events_have_votings_id");
                long event_id = unescapedJsonObj.getLong("event_id");
                long voting_id = unescapedJsonObj.getLong("voting_id");
                Long convention_id = unescapedJsonObj.getLong("convention_id");
                int position = unescapedJsonObj.getInt("voting_position");
                String voting_title = unescapedJsonObj.getString("event_voting_name");

                updatedEventsHaveVotingsIDSet.add(event_voting_id);

                EventsHaveVotings tempEventsHaveVotingsItem = new EventsHaveVotings(
                        event_voting_id,
                        false,
                        voting_title,
                        position,
                        event_id,
                        voting_id,
                        convention_id);

                // Looked up by convention and id. Only the event id and survey id decide a change,
                // so a new title or position alone does not update the stored link.
                EventsHaveVotings databaseEventsHaveVotingsItem = eventsHaveVotingsDao.queryBuilder().
                        where(EventsHaveVotingsDao.Properties.Convention_id.eq(convention_id)
                                , EventsHaveVotingsDao.Properties.Id.eq(tempEventsHaveVotingsItem.getId())).
                        build().
                        unique();

                //insert
                if (databaseEventsHaveVotingsItem == null) {
                    eventsWithVotingToInsert.add(tempEventsHaveVotingsItem);
                } else {
                    boolean isEventVotingOk = tempEventsHaveVotingsItem.getEvent_id() == databaseEventsHaveVotingsItem.getEvent_id()
                            && tempEventsHaveVotingsItem.getSurveyId() == databaseEventsHaveVotingsItem.getSurveyId();

                    //If not equal, update
                    if (!isEventVotingOk) {
                        eventsWithVotingToUpdate.add(tempEventsHaveVotingsItem);
                    }
                }
            }

            // Questions are keyed by question_id. answer_required is true only for "yes" and,
            // unlike option_required, must be present.
            for(int i = 0; i < jsonQuestionArr.length(); i++) {
                JSONObject unescapedJsonObj = jsonQuestionArr.getJSONObject(i);
                long question_id = unescapedJsonObj.getLong("question_id");
                String question_type = unescapedJsonObj.getString("question_type");
                int question_sort = unescapedJsonObj.getInt("question_sort");
                boolean answer_required = unescapedJsonObj.getString("answer_required").equals("yes");
                long voting_id = unescapedJsonObj.getLong("voting_id");
                Long convention_id = unescapedJsonObj.getLong("convention_id");

                updatedIDSet.add(question_id);
                String question_name = unescapedJsonObj.getString("question_name");

                Question newQuestion = new Question(question_id,
                        question_name,
                        question_type,
                        answer_required,
                        question_sort,
                        voting_id,
                        convention_id);

                Question databaseQuestion = questionDao.load(newQuestion.getId());

                //insert
                if (databaseQuestion == null) {
                    questionsToInsert.add(newQuestion);
                } else {
                    boolean isQuestionEqual = newQuestion.getName().equals(databaseQuestion.getName()) && newQuestion.getType().equals(databaseQuestion.getType())
                            && newQuestion.getAnswer_required() == databaseQuestion.getAnswer_required() && newQuestion.getPosition().equals(databaseQuestion.getPosition())
                            && newQuestion.getSurveyId() == databaseQuestion.getSurveyId();

                    //If not equal, update
                    if (!isQuestionEqual) {
                        questionsToUpdate.add(newQuestion);
                    }
                }
            }

            for(int i = 0; i < jsonAnswerArr.length(); i++) {
                JSONObject unescapedJsonObj = jsonAnswerArr.getJSONObject(i);
                long answer_id = unescapedJsonObj.getLong("option_id");
                Long convention_id = unescapedJsonObj.getLong("convention_id");

                updatedAnswerIDSet.add(answer_id);

                boolean answer_required = false;
                // option_required is optional and defaults to false.
                if (unescapedJsonObj.has("option_required")) {
                    answer_required = unescapedJsonObj.getString("option_required").equals("yes");
                }

                String answer_name = unescapedJsonObj.getString("option_name");
                long question_id = unescapedJsonObj.getLong("question_id");

                Answer newAnswer = new Answer(answer_id,
                        answer_name,
                        answer_required,
                        question_id,
                        convention_id);

                Answer databaseAnswer = answerDao.load(newAnswer.getId());

                //insert
                if (databaseAnswer == null) {
                    answersToInsert.add(newAnswer);
                } else {
                    boolean isAnswerEqual = newAnswer.getName().equals(databaseAnswer.getName()) && newAnswer.getRequired() == databaseAnswer.getRequired()
                            && newAnswer.getQuestionId() == databaseAnswer.getQuestionId();

                    //If not equal, update
                    if (!isAnswerEqual) {
                        answersToUpdate.add(newAnswer);
                    }
                }
            }

            // Check for differences
            List<Long> itemsToDelete = new ArrayList<Long>();
            // The survey ids returned here are deleted below, limited to the current convention.
            itemsToDelete.addAll(Utils.getDifferencesListLong(databaseSurveyIDSet, updatedSurveyIDSet, "Surveys"));

            long deletedSurvey = 0;
            for (Long idOfItemToDelete : itemsToDelete) {
                // Counted only when the row exists, so deletedSurvey reports rows actually
                // removed.
                if (surveyDao.queryBuilder().where(SurveyDao.Properties.Convention_id.eq(currentConventionID), SurveyDao.Properties.Id.eq(idOfItemToDelete)).build().unique() != null) {
                    deletedSurvey++;
                }

                surveyDao.queryBuilder().where(SurveyDao.Properties.Convention_id.eq(currentConventionID), SurveyDao.Properties.Id.eq(idOfItemToDelete)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

            surveyDao.insertInTx(surveysToInsert);
            surveyDao.updateInTx(surveysToUpdate);
            long newConventionCount = surveyDao.queryBuilder().where(SurveyDao.Properties.Convention_id.eq(currentConventionID)).count();
            int rtn = originalConventionCount < newConventionCount ? -1 : originalConventionCount == newConventionCount ? 0 : 1;
            Log.debugDisabled("Database", "InsertSurvey ElapsedTime = " + (System.currentTimeMillis() - startTime) + " | Entities: "
                    + newConventionCount + " | Inserted: " + surveysToInsert.size() + " | Updated: "  + surveysToUpdate.size() + " | Deleted: " + deletedSurvey);

            // Find out which objects should be deleted
            itemsToDelete.clear();
            // Event links, questions and answers go through the same steps in turn: find dropped
            // ids, delete them while counting rows that existed, then batch insert and update.
            itemsToDelete.addAll(Utils.getDifferencesListLong(databseEventsHaveVotingsIDSet, updatedEventsHaveVotingsIDSet, "EventsHaveVotings"));

            // Delete objects
            long deletedItems = 0;
            for (Long idOfItemToDelete : itemsToDelete) {
                if (eventsHaveVotingsDao.queryBuilder().where(EventsHaveVotingsDao.Properties.Convention_id.eq(currentConventionID), EventsHaveVotingsDao.Properties.Id.eq(idOfItemToDelete)).build().unique() != null) {
                    deletedItems++;
                }

                eventsHaveVotingsDao.queryBuilder().where(EventsHaveVotingsDao.Properties.Convention_id.eq(currentConventionID), EventsHaveVotingsDao.Properties.Id.eq(idOfItemToDelete)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

            // Batch insert or update objects
            eventsHaveVotingsDao.insertInTx(eventsWithVotingToInsert);
            eventsHaveVotingsDao.updateInTx(eventsWithVotingToUpdate);
            long newEventsHaveVotingConventionCount = eventsHaveVotingsDao.queryBuilder().where(EventsHaveVotingsDao.Properties.Convention_id.eq(currentConventionID)).count();
            Log.debugDisabled(TAG, "Insert EventsHaveVotings ElapsedTime = " + (System.currentTimeMillis() - startTime) + " | Entities: "
                    + newEventsHaveVotingConventionCount + " | Inserted: " + eventsWithVotingToInsert.size() + " | Updated: "  + eventsWithVotingToUpdate.size() + " | Deleted: " + deletedItems);

            // Find out which objects should be deleted
            itemsToDelete.clear();
            itemsToDelete.addAll(Utils.getDifferencesListLong(databseIDSet, updatedIDSet, "SurveyQuestions"));

            // Delete objects
            long deletedQuestions = 0;
            for (Long idOfItemToDelete : itemsToDelete) {
                if (questionDao.queryBuilder().where(QuestionDao.Properties.Convention_id.eq(currentConventionID), QuestionDao.Properties.Id.eq(idOfItemToDelete)).build().unique() != null) {
                    deletedQuestions++;
                }

                questionDao.queryBuilder().where(QuestionDao.Properties.Convention_id.eq(currentConventionID), QuestionDao.Properties.Id.eq(idOfItemToDelete)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

            // Batch insert or update objects
            questionDao.insertInTx(questionsToInsert);
            questionDao.updateInTx(questionsToUpdate);
            long newQuestionsConventionCount = questionDao.queryBuilder().where(QuestionDao.Properties.Convention_id.eq(currentConventionID)).count();
            Log.debugDisabled(TAG, "InsertSurveyQuestions ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                    + newQuestionsConventionCount + " | Inserted: " + questionsToInsert.size() + " | Updated: "  + questionsToUpdate.size() + " | Deleted: " + deletedQuestions);

            // Find out which objects should be deleted
            itemsToDelete.clear();
            itemsToDelete.addAll(Utils.getDifferencesListLong(databseAnswerIDSet, updatedAnswerIDSet, "SurveyAnswers"));

            // Delete objects
            long deletedAnswers = 0;
            for (Long idOfItemToDelete : itemsToDelete) {
                if (answerDao.queryBuilder().where(AnswerDao.Properties.Convention_id.eq(currentConventionID), AnswerDao.Properties.Id.eq(idOfItemToDelete)).build().unique() != null) {
                    deletedAnswers++;
                }

                answerDao.queryBuilder().where(AnswerDao.Properties.Convention_id.eq(currentConventionID), AnswerDao.Properties.Id.eq(idOfItemToDelete)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

            // Batch insert or update objects
            answerDao.insertInTx(answersToInsert);
            answerDao.updateInTx(answersToUpdate);
            long newAnswerConventionCount = answerDao.queryBuilder().where(AnswerDao.Properties.Convention_id.eq(currentConventionID)).count();
            Log.debugDisabled(TAG, "InsertSurveyAnswers ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                    + newAnswerConventionCount + " | Inserted: " + answersToInsert.size() + " | Updated: " + answersToUpdate.size() + " | Deleted: " + deletedAnswers);
        } catch(JSONException e) {
        }
    }

    /**
     * Reconciles the current convention's routes by id, using three id lists: stored, incoming and
     * to delete. Each entry is parsed on its own, so a bad entry is skipped with a trace while the
     * others go through. A skipped entry's id is not added to updateRouteIDSet.
     */
    private void insertRoutes(JSONArray jsonRoutes) {
        long startTime = System.currentTimeMillis();

        List<Routes> routesToInsert = new ArrayList<>();
        List<Routes> routesToUpdate = new ArrayList<>();

        List<Long> databaseRouteIDSet = new ArrayList<>();
        List<Long> updateRouteIDSet = new ArrayList<>();
        List<Long> deleteRouteSet = new ArrayList<>();

        List<Routes> routesInDB = getDaoSession().getRoutesDao().queryBuilder().where(RoutesDao.Properties.Convention_id.eq(currentConventionID)).list();
        for(Routes singleRoute : routesInDB) {
            databaseRouteIDSet.add(singleRoute.getId());
        }

        for (int i = 0; i < jsonRoutes.length(); i++) {
            try {
                JSONObject unescapedJsonObj = jsonRoutes.getJSONObject(i);
                // The convention comes from currentConventionID, and the local flag starts false.
                Routes newRouteEntity = new Routes(unescapedJsonObj.getLong("route_id"), unescapedJsonObj.getString("route_name"), unescapedJsonObj.getString("route_info_title"), unescapedJsonObj.getString("route_info_title_short"), unescapedJsonObj.getString("route_info"), false, currentConventionID);

                // Loaded by id alone. A stored route found this way is updated only when name,
                // info title, short title or info differ.
                Routes currentRouteInDB = getDaoSession().getRoutesDao().load(newRouteEntity.getId());

                updateRouteIDSet.add(newRouteEntity.getId());

                if (currentRouteInDB == null) {
                    routesToInsert.add(newRouteEntity);
                } else {
                    boolean isRouteEqual = newRouteEntity.getName().equals(currentRouteInDB.getName()) && newRouteEntity.getInfo_title().equals(currentRouteInDB.getInfo_title())
                            && newRouteEntity.getInfo_title_short().equals(currentRouteInDB.getInfo_title_short()) && newRouteEntity.getInfo().equals(currentRouteInDB.getInfo());

                    if (!isRouteEqual) {
                        routesToUpdate.add(newRouteEntity);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        deleteRouteSet.clear();
        // The ids returned here are deleted below, limited to the current convention.
        deleteRouteSet.addAll(Utils.getDifferencesListLong(databaseRouteIDSet, updateRouteIDSet, "Routes"));

        for (Long sp : deleteRouteSet) {
            getDaoSession().getRoutesDao().queryBuilder().where(RoutesDao.Properties.Convention_id.eq(currentConventionID), RoutesDao.Properties.Id.eq(sp)).buildDelete().executeDeleteWithoutDetachingEntities();
        }

        getDaoSession().getRoutesDao().insertInTx(routesToInsert);
        getDaoSession().getRoutesDao().updateInTx(routesToUpdate);
        // The Entities figure here is inserted plus updated rows of this run, not the table size.
        Log.debugDisabled("Database", "InsertRoutes ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                + (routesToInsert.size() + routesToUpdate.size()) + " | Inserted: " + routesToInsert.size() + " | Updated: " + routesToUpdate.size() + " | Deleted: " + deleteRouteSet.size());
    }

    /**
     * Reconciles geofences the same way as routes. A changed geofence keeps the selected vehicle,
     * selected role and visited state of the stored row.
     */
    private void insertGeofences(JSONArray jsonGeofences) {
        long startTime = System.currentTimeMillis();

        List<Geofences> geofencesToInsert = new ArrayList<>();
        List<Geofences> geofencesToUpdate = new ArrayList<>();

        List<Long> databaseGeofenceIDSet = new ArrayList<>();
        List<Long> updateGeofenceIDSet = new ArrayList<>();
        List<Long> deleteGeofenceSet = new ArrayList<>();

        List<Geofences> geofencesInDB = getDaoSession().getGeofencesDao().queryBuilder().where(GeofencesDao.Properties.Convention_id.eq(currentConventionID)).list();
        for(Geofences singleGeofence : geofencesInDB) {
            databaseGeofenceIDSet.add(singleGeofence.getId());
        }

        for (int i = 0; i < jsonGeofences.length(); i++) {
            try {
                JSONObject unescapedJsonObj = jsonGeofences.getJSONObject(i);
                // Longitude comes before latitude in this constructor. Selected vehicle and role
                // start null, visited starts false, and route_id is required.
                Geofences newGeoentity = new Geofences(unescapedJsonObj.getLong("geofence_id"), unescapedJsonObj.getDouble("geofence_longitude"), unescapedJsonObj.getDouble("geofence_latitude"), unescapedJsonObj.getLong("geofence_position"), unescapedJsonObj.getString("geofence_type") ,unescapedJsonObj.getLong("geofence_radius"), null, null, false, unescapedJsonObj.getLong("route_id"), currentConventionID);

                Geofences currentGeofenceInDB = getDaoSession().getGeofencesDao().load(newGeoentity.getId());

                updateGeofenceIDSet.add(newGeoentity.getId());

                if (currentGeofenceInDB == null) {
                    geofencesToInsert.add(newGeoentity);
                } else {
                    // Longitude, latitude, position, type and radius decide a change. A new
                    // route_id alone does not trigger an update.
                    boolean isGeofenceEqual = newGeoentity.getLongitude().equals(currentGeofenceInDB.getLongitude()) && newGeoentity.getLatitude().equals(currentGeofenceInDB.getLatitude())
                            && newGeoentity.getPosition().equals(currentGeofenceInDB.getPosition()) && newGeoentity.getType().equals(currentGeofenceInDB.getType())
                            && newGeoentity.getRadius().equals(currentGeofenceInDB.getRadius());

                    if (!isGeofenceEqual) {
                        if (currentGeofenceInDB.getSelected_vehicle_id() != null) {
                            newGeoentity.setSelected_vehicle_id(currentGeofenceInDB.getSelected_vehicle_id());
                        }
                        if (currentGeofenceInDB.getSelected_role_id() != null) {
                            newGeoentity.setSelected_role_id(currentGeofenceInDB.getSelected_role_id());
                        }
                        // Visited is only ever carried forward as true; a stored false leaves the
                        // new row's false.
                        if (currentGeofenceInDB.getVisited()) {
                            newGeoentity.setVisited(true);
                        }
                        geofencesToUpdate.add(newGeoentity);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        deleteGeofenceSet.clear();
        deleteGeofenceSet.addAll(Utils.getDifferencesListLong(databaseGeofenceIDSet, updateGeofenceIDSet, "Geofences"));

        for (Long sp : deleteGeofenceSet) {
            getDaoSession().getGeofencesDao().queryBuilder().where(GeofencesDao.Properties.Convention_id.eq(currentConventionID), GeofencesDao.Properties.Id.eq(sp)).buildDelete().executeDeleteWithoutDetachingEntities();
        }

        getDaoSession().getGeofencesDao().insertInTx(geofencesToInsert);
        getDaoSession().getGeofencesDao().updateInTx(geofencesToUpdate);
        Log.debugDisabled("Database", "InsertGeofences ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                + (geofencesToInsert.size() + geofencesToUpdate.size()) + " | Inserted: " + geofencesToInsert.size() + " | Updated: " + geofencesToUpdate.size() + " | Deleted: " + deleteGeofenceSet.size());
    }

    /**
     * Reconciles tasks the same way as routes. Each parsed task's role links are rewritten first,
     * whether or not the task itself changed. A changed task keeps the stored done and needSync
     * flags when they are true.
     */
    private void insertTasks(JSONArray jsonTasks) {
        long startTime = System.currentTimeMillis();

        List<Tasks> tasksToInsert = new ArrayList<>();
        List<Tasks> tasksToUpdate = new ArrayList<>();

        List<Long> databaseTasksIDSet = new ArrayList<>();
        List<Long> updateTasksIDSet = new ArrayList<>();
        List<Long> deleteTasksSet = new ArrayList<>();

        List<Tasks> tasksInDB = getDaoSession().getTasksDao().queryBuilder().where(TasksDao.Properties.Convention_id.eq(currentConventionID)).list();
        for(Tasks singleTask : tasksInDB) {
            databaseTasksIDSet.add(singleTask.getId());
        }

        for (int i = 0; i < jsonTasks.length(); i++) {
            try {
                JSONObject unescapedJsonObj = jsonTasks.getJSONObject(i);
                // task_reference_id may be JSON null, stored as null; done and needSync start
                // false. vehicle_id and geofence_id are required.
                Tasks newTaskEntity = new Tasks(unescapedJsonObj.getLong("task_id"), unescapedJsonObj.getString("task_type"), unescapedJsonObj.getString("task_title"), unescapedJsonObj.getString("task_info"), unescapedJsonObj.getString("task_image"), unescapedJsonObj.getLong("task_position"), unescapedJsonObj.isNull("task_reference_id") ? null : unescapedJsonObj.getLong("task_reference_id"), false, false, unescapedJsonObj.getLong("vehicle_id"), unescapedJsonObj.getLong("geofence_id"), currentConventionID);

                // If the roles key is missing this throws, the task is skipped, and its id never
                // reaches updateTasksIDSet.
                insertTasksHaveRoles(newTaskEntity.getId(), unescapedJsonObj.getJSONArray("roles"));
                Tasks currentTasksInDB = getDaoSession().getTasksDao().load(newTaskEntity.getId());

                updateTasksIDSet.add(newTaskEntity.getId());

                if (currentTasksInDB == null) {
                    tasksToInsert.add(newTaskEntity);
                } else {
                    // Reference ids are compared null-aware. Type, info and position are also
                    // compared; a new title or image alone does not update the task.
                    boolean isTaskEqual = newTaskEntity.getType().equals(currentTasksInDB.getType())
                            && ((newTaskEntity.getReference_id() == null && currentTasksInDB.getReference_id() == null)
                                || (newTaskEntity.getReference_id() != null && currentTasksInDB.getReference_id() != null
                                    && newTaskEntity.getReference_id().equals(currentTasksInDB.getReference_id())))
                            && newTaskEntity.getInfo().equals(currentTasksInDB.getInfo())
                            && newTaskEntity.getPosition().equals(currentTasksInDB.getPosition());

                    if (!isTaskEqual) {
                        if (currentTasksInDB.getDone()) {
                            newTaskEntity.setDone(true);
                        }
                        if (currentTasksInDB.getNeedSync()) {
                            newTaskEntity.setNeedSync(true);
                        }
                        tasksToUpdate.add(newTaskEntity);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        deleteTasksSet.clear();
        deleteTasksSet.addAll(Utils.getDifferencesListLong(databaseTasksIDSet, updateTasksIDSet, "Tasks"));

        for (Long sp : deleteTasksSet) {
            getDaoSession().getTasksDao().queryBuilder().where(TasksDao.Properties.Convention_id.eq(currentConventionID), TasksDao.Properties.Id.eq(sp)).buildDelete().executeDeleteWithoutDetachingEntities();
        }

        getDaoSession().getTasksDao().insertInTx(tasksToInsert);
        getDaoSession().getTasksDao().updateInTx(tasksToUpdate);
        Log.debugDisabled("Database", "InsertTasks ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                + (tasksToInsert.size() + tasksToUpdate.size()) + " | Inserted: " + tasksToInsert.size() + " | Updated: " + tasksToUpdate.size() + " | Deleted: " + deleteTasksSet.size());
    }

    /**
     * Reconciles roles the same way as routes. Tracking is true only for the text "yes".
     */
    private void insertRoles(JSONArray jsonRoles) {
        long startTime = System.currentTimeMillis();

        List<Roles> rolesToInsert = new ArrayList<>();
        List<Roles> rolesToUpdate = new ArrayList<>();

        List<Long> databaseRolesIDSet = new ArrayList<>();
        List<Long> updateRolesIDSet = new ArrayList<>();
        List<Long> deleteRolesSet = new ArrayList<>();

        List<Roles> rolesInDB = getDaoSession().getRolesDao().queryBuilder().where(RolesDao.Properties.Convention_id.eq(currentConventionID)).list();
        for(Roles singleRole : rolesInDB) {
            databaseRolesIDSet.add(singleRole.getId());
        }

        for (int i = 0; i < jsonRoles.length(); i++) {
            try {
                JSONObject unescapedJsonObj = jsonRoles.getJSONObject(i);
                Roles newRolesEntity = new Roles(unescapedJsonObj.getLong("role_id"), unescapedJsonObj.getString("role_name"), unescapedJsonObj.getString("role_icon"), unescapedJsonObj.getString("role_tracking").equals("yes"), currentConventionID);

                Roles currentRolesInDB = getDaoSession().getRolesDao().load(newRolesEntity.getId());

                updateRolesIDSet.add(newRolesEntity.getId());

                if (currentRolesInDB == null) {
                    rolesToInsert.add(newRolesEntity);
                } else {
                    boolean isRoleEqual = newRolesEntity.getName().equals(currentRolesInDB.getName()) && newRolesEntity.getIcon().equals(currentRolesInDB.getIcon())
                            && newRolesEntity.getTracking() == currentRolesInDB.getTracking();

                    if (!isRoleEqual) {
                        rolesToUpdate.add(newRolesEntity);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        deleteRolesSet.clear();
        deleteRolesSet.addAll(Utils.getDifferencesListLong(databaseRolesIDSet, updateRolesIDSet, "Roles"));

        for (Long sp : deleteRolesSet) {
            getDaoSession().getRolesDao().queryBuilder().where(RolesDao.Properties.Convention_id.eq(currentConventionID), RolesDao.Properties.Id.eq(sp)).buildDelete().executeDeleteWithoutDetachingEntities();
        }

        getDaoSession().getRolesDao().insertInTx(rolesToInsert);
        getDaoSession().getRolesDao().updateInTx(rolesToUpdate);
        Log.debugDisabled("Database", "InsertRoles ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                + (rolesToInsert.size() + rolesToUpdate.size()) + " | Inserted: " + rolesToInsert.size() + " | Updated: " + rolesToUpdate.size() + " | Deleted: " + deleteRolesSet.size());
    }

    /**
     * Replaces one task's role links within the current convention. The rows are built first, so a
     * non-numeric element is skipped. Then the task's existing links are deleted and the new ones
     * inserted together.
     */
    private void insertTasksHaveRoles(long tasksID, JSONArray tasksHaveRolesArr) {
        long startTime = System.currentTimeMillis();

        List<TasksHaveRoles> tasksHaveRolesList = new ArrayList<>();
        for (int i = 0; i < tasksHaveRolesArr.length(); i++) {
            try {
                TasksHaveRoles tasksHaveRole = new TasksHaveRoles();
                tasksHaveRole.setRoles_id(tasksHaveRolesArr.getLong(i));
                tasksHaveRole.setTasks_id(tasksID);
                tasksHaveRole.setConvention_id(currentConventionID);
                tasksHaveRolesList.add(tasksHaveRole);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        getDaoSession().getTasksHaveRolesDao().queryBuilder().where(TasksHaveRolesDao.Properties.Tasks_id.eq(tasksID),TasksHaveRolesDao.Properties.Convention_id.eq(currentConventionID)).buildDelete().executeDeleteWithoutDetachingEntities();
        getDaoSession().getTasksHaveRolesDao().insertInTx(tasksHaveRolesList);

        Log.debugDisabled("Database", "InsertTasksHaveRoles ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                + tasksHaveRolesList.size() + " | Inserted: " + tasksHaveRolesList.size());
    }

    /**
     * Reconciles vehicles the same way as routes, then rewrites each parsed vehicle's role links
     * after its compare step.
     */
    private void insertVehicles(JSONArray jsonVehicles) {
        long startTime = System.currentTimeMillis();

        List<Vehicles> vehiclesToInsert = new ArrayList<>();
        List<Vehicles> vehiclesToUpdate = new ArrayList<>();

        List<Long> databaseVehiclesIDSet = new ArrayList<>();
        List<Long> updateVehiclesIDSet = new ArrayList<>();
        List<Long> deleteVehiclesSet = new ArrayList<>();

        List<Vehicles> vehiclesInDB = getDaoSession().getVehiclesDao().queryBuilder().where(VehiclesDao.Properties.Convention_id.eq(currentConventionID)).list();
        for(Vehicles singleVehicle : vehiclesInDB) {
            databaseVehiclesIDSet.add(singleVehicle.getId());
        }

        for (int i = 0; i < jsonVehicles.length(); i++) {
            try {
                JSONObject unescapedJsonObj = jsonVehicles.getJSONObject(i);
                Vehicles newVehicleEntity = new Vehicles(unescapedJsonObj.getLong("vehicle_id"), unescapedJsonObj.getString("vehicle_image"), unescapedJsonObj.getString("vehicle_name"), unescapedJsonObj.getString("vehicle_info"), currentConventionID);

                Vehicles currentVehicleInDB = getDaoSession().getVehiclesDao().load(newVehicleEntity.getId());

                updateVehiclesIDSet.add(newVehicleEntity.getId());

                if (currentVehicleInDB == null) {
                    vehiclesToInsert.add(newVehicleEntity);
                } else {
                    // Image, name and info decide a change; the stored row is replaced by the
                    // fresh entity without copying anything over.
                    boolean isVehicleEqual = newVehicleEntity.getImage().equals(currentVehicleInDB.getImage()) && newVehicleEntity.getName().equals(currentVehicleInDB.getName())
                            && newVehicleEntity.getInfo().equals(currentVehicleInDB.getInfo());

                    if (!isVehicleEqual) {
                        vehiclesToUpdate.add(newVehicleEntity);
                    }
                }
                // This runs after the vehicle has been queued, so a missing roles key still lets
                // the vehicle be inserted or updated but leaves its old role links as they were.
                insertVehiclesHaveRoles(newVehicleEntity.getId(), unescapedJsonObj.getJSONArray("roles"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        deleteVehiclesSet.clear();
        deleteVehiclesSet.addAll(Utils.getDifferencesListLong(databaseVehiclesIDSet, updateVehiclesIDSet, "Vehicles"));

        for (Long sp : deleteVehiclesSet) {
            getDaoSession().getVehiclesDao().queryBuilder().where(VehiclesDao.Properties.Convention_id.eq(currentConventionID), VehiclesDao.Properties.Id.eq(sp)).buildDelete().executeDeleteWithoutDetachingEntities();
        }

        getDaoSession().getVehiclesDao().insertInTx(vehiclesToInsert);
        getDaoSession().getVehiclesDao().updateInTx(vehiclesToUpdate);
        Log.debugDisabled("Database", "InsertVehicles ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                + (vehiclesToInsert.size() + vehiclesToUpdate.size()) + " | Inserted: " + vehiclesToInsert.size() + " | Updated: " + vehiclesToUpdate.size() + " | Deleted: " + deleteVehiclesSet.size());
    }

    /**
     * Replaces one vehicle's role links within the current convention. The rows are built first,
     * skipping non-numeric elements, then the vehicle's old links are deleted and the new ones
     * inserted in one transaction.
     */
    private void insertVehiclesHaveRoles(long vehicleID, JSONArray vehiclesHaveRolesArr) {
        long startTime = System.currentTimeMillis();

        List<VehiclesHaveRoles> vehiclesHaveRolesList = new ArrayList<>();
        for (int i = 0; i < vehiclesHaveRolesArr.length(); i++) {
            try {
                VehiclesHaveRoles vehicleHaveRole = new VehiclesHaveRoles();
                vehicleHaveRole.setVehicles_id(vehicleID);
                vehicleHaveRole.setRoles_id(vehiclesHaveRolesArr.getLong(i));
                vehicleHaveRole.setConvention_id(currentConventionID);
                vehiclesHaveRolesList.add(vehicleHaveRole);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        getDaoSession().getVehiclesHaveRolesDao().queryBuilder().where(VehiclesHaveRolesDao.Properties.Vehicles_id.eq(vehicleID), VehiclesHaveRolesDao.Properties.Convention_id.eq(currentConventionID)).buildDelete().executeDeleteWithoutDetachingEntities();
        getDaoSession().getVehiclesHaveRolesDao().insertInTx(vehiclesHaveRolesList);

        Log.debugDisabled("Database", "InsertVehiclesHaveRoles ElapsedTime = " + (System.currentTimeMillis() - startTime)  + " | Entities: "
                + vehiclesHaveRolesList.size() + " | Inserted: " + vehiclesHaveRolesList.size());
    }
}
