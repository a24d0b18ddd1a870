/*
 * Sends screen views to a Piwik analytics server through a lazily created singleton that holds one
 * SDK tracker. Server address and site id are read from GlobalPreferences on each call; when no
 * tracker exists yet, or the values differ from those it was built with, initTracker rebuilds it
 * and attaches the visit variables. The context needed for that is only stored by initTracker, so
 * the first build has to go through trackScreenView, which receives a context, before trackScreen
 * alone can rebuild. trackScreen also tags each view with the current convention and, when that
 * convention is missing from the database, clears it and returns the user to the convention
 * overview.
 */
package net.caldetra.mea.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.joshdholtz.sentry.Sentry;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.TrackMe;
import org.piwik.sdk.Tracker;
import org.piwik.sdk.TrackerConfig;
import org.piwik.sdk.extra.CustomVariables;
import org.piwik.sdk.extra.TrackHelper;

/**
 * Tracker to make simple tracking requests to a piwik tracker
 */
public class PiwikTracker {

    private static final String TAG = PiwikTracker.class.getSimpleName();

    private static boolean isInContainerContext;

    private String mPiwikServer;
    private Context context;
    private int mPiwikID;

    private Tracker mPiwikTracker;
    private TrackHelper mTrackHelper;

    private static PiwikTracker sInstance;

    /**
     * Resets the container flag to false on every access, then returns the shared instance, which
     * is created on first use without any locking.
     */
    public static PiwikTracker getInstance() {

        isInContainerContext = false;

        if(isInContainerContext){
            Log.w(TAG, "access Piwik tracker during container context");
        }
        if (sInstance == null) {
            sInstance = new PiwikTracker();
        }
        return sInstance;
    }

    private PiwikTracker() {

    }

    /**
     * Records server, site id and context so later calls can detect a configuration change by
     * comparing against them. The tracker is registered under the name MeaTracker, visit variables
     * are attached through the fresh TrackHelper, and queued events are sent every 20000
     * milliseconds.
     */
    private synchronized void initTracker(Context context, String piwikServer, int piwikID) {
        mPiwikServer = piwikServer;
        mPiwikID = piwikID;
        this.context = context;
        Piwik.usingTlsModification = true;
        mPiwikTracker = Piwik.getInstance(context).newTracker(new TrackerConfig(mPiwikServer, mPiwikID, "MeaTracker"));
        mTrackHelper = TrackHelper.track();

        addCustomVars();
        mPiwikTracker.setDispatchInterval(20000);
    }

    /**
     * Screen names passed to trackScreen; in the view title only the part of a name before its
     * first slash is kept.
     */
    public static final String DASHBOARD = "dashboard";

    public static final String AGENDA = "agenda";
    public static final String GEOFENCE_SETUP = "/geofence/Setup";
    public static final String GEOFENCE_NAVIGATION = "/geofence/Navigation";
    public static final String GEOFENCE_TASKS = "/geofence/TaskView";
    public static final String GEOFENCE_MILESTONE = "/geofence/MilestoneSetup";

    public static final String CHAT = "chat";
    public static final String CHAT_DETAIL = "chat-detail";

    public static final String MATCHMAKING = "matchmaking";

    public static final String GAMIFICIATION = "gamification";

    public static final String VOTING = "voting";
    public static final String LEAD_SURVEY = "lead-survey";

    public static final String MAP = "map";
    public static final String TICKET_VIEW = "ticket-view";
    public static final String NOTES = "notes";
    public static final String NOTE_DETAIL = "note-detail";
    public static final String SCANNER = "scanner";

    public static final String ASK_A_QUESTION = "ask-a-question";
    public static final String WOI = "wall-of-ideas";
    public static final String WOI_POST = "wall-of-ideas-post";
    public static final String TWITTER_WALL = "twitter-wall";

    public static final String APPROVAL = "approval";
    public static final String QUIZ = "quiz";
    public static final String POI = "poi";
    public static final String EVENT_DETAIL = "event-detail";
    public static final String PROFILE = "profile";
    public static final String NEWS = "news";
    public static final String NEWS_DETAIL = "news-detail";
    public static final String WEATHER = "weather";

    public static final String EXHIBITORS = "exhibitors";
    public static final String EXHIBITOR_DETAIL = "exhibitor-detail";
    public static final String SPONSORS = "sponsors";
    public static final String PERSONS = "persons";
    public static final String PERSON_DETAIL = "person-detail";
    public static final String DOCUMENTS = "documents";
    public static final String DOCUMENT_DETAIL = "document-detail";
    public static final String QR_CODE = "qr-code";
    public static final String PICTURES = "pictures";
    public static final String PICTURE_DETAIL = "picture-detail";

    public static final String CONVENTION_LIST = "convention-list";
    public static final String SPLASHSCREEN = "splashscreen";
    public static final String REGISTER = "register";
    public static final String LOGIN = "login";
    public static final String FORGOT_PASSWORD = "forgot-password";
    public static final String FORGOT_USERNAME = "forgot-username";

    public static final String SETTINGS = "settings";
    public static final String CONVENTION_SETUP = "convention-setup";
    public static final String GLOBALE_SETUP = "global-setup";
    public static final String MY_PLANNER = "my-planner-list";
    public static final String NOTIFICATION_CENTER = "notification-center";
    public static final String IMPRINT = "imprint";

    public static final String BRANDING = "menu-branding";
    public static final String TWO_FACTOR_AUTH = "two-factor";
    public static final String RESET_PASSWORD = "set-password";

    public static final String PROFILE_ACCOUNT = "profile-detail/Account";
    public static final String PROFILE_PRIVACY = "profile-detail/Privacy";
    public static final String PROFILE_MATCHMAKING = "profile-detail/Matchmaking";

    public static final String PRODUCTS = "product-list";
    public static final String GOODS_GROUPS = "goods-groups";

    public static final String WEBVIEW = "web-view";
    public static final String CUSTOM_PAGE = "custom-page";
    public static final String VIDEO = "video";

    /**
     * Does nothing while the user has tracking switched off. An empty site id preference becomes
     * -1, which blocks a rebuild; a non-numeric one makes Integer.parseInt throw.
     */
    public synchronized void trackScreen(String screenName, String detailName) {
        if (isInContainerContext || !GlobalPreferences.getInstance().getUserEnabledTracking()) {
            return;
        }
        String convName = null;

        GlobalPreferences globalPreferences = GlobalPreferences.getInstance();

        String conventionID = globalPreferences.getCurrentConventionString();

        String piwikServer = GlobalPreferences.getInstance().getPiwikServer();

        int piwikId;
        if (!GlobalPreferences.getInstance().getPiwikId().isEmpty()) {
            piwikId = Integer.parseInt(GlobalPreferences.getInstance().getPiwikId());
        } else {
            piwikId = -1;
        }

        // Rebuilds only when the tracker is absent or stale and a complete configuration plus a
        // stored context is at hand; without a context nothing is tracked until trackScreenView
        // has run.
        if ((mPiwikTracker == null || !piwikServer.equals(this.mPiwikServer) || piwikId != this.mPiwikID || mTrackHelper == null) && (!piwikServer.isEmpty() && piwikId != -1 && context != null && GlobalPreferences.getInstance().getUserEnabledTracking())) {
            initTracker(context, piwikServer, piwikId);
        }

        // Tracks only with a tracker built for the current server and site id, so a view is
        // dropped with a warning rather than sent under a stale configuration.
        if (mPiwikTracker != null && piwikServer.equals(this.mPiwikServer) && piwikId == this.mPiwikID && mTrackHelper != null) {

            String screenPathName = screenName;
            String trackerPathName = null;

            // The stored id may be empty or the literal text null; either means no convention is
            // open, and the path stays the bare screen name with no title.
            if (conventionID != null && !conventionID.isEmpty() && !conventionID.equals("null")) {
                // Example: convention id 42, screen PROFILE_ACCOUNT, convention name Expo and
                // detail Speaker give the path 42/profile-detail/Account and the title
                // Expo/profile-detail/Speaker.
                screenPathName = conventionID + '/' + screenName;

                Convention currentConvention = DatabaseController.getDaoSession().getConventionDao().load(globalPreferences.getCurrentConventionLong());

                if(currentConvention != null) {
                    convName = currentConvention.getName();
                    trackerPathName = convName + "/" + screenName.split("/")[0];
                    // The web view keeps its detail out of the title, though the detail is still
                    // sent as variable 2 below.
                    if (detailName != null && !screenName.equals(PiwikTracker.WEBVIEW)) {
                        trackerPathName += "/" + detailName;
                    }
                }else{
                    /**
                     *   The stored convention id has no convention in the database.
                     *   Delete it and go back to the convention overview.
                     */
                    Sentry.captureEvent(new Sentry.SentryEventBuilder()
                            .setMessage("Piwik - no convention - delete convention and all relations")
                            .setLevel(Sentry.SentryEventLevel.INFO));

                    // After this cleanup the view is still tracked below, with the
                    // convention-prefixed path and no title.
                    ConventionQueries.getInstance().deleteConventionAndAllRelations(globalPreferences.getCurrentConventionLong());
                    globalPreferences.setNeedProfileDBSync(true);
                    MainMenuFragment.clearMenuNotifiers();
                    if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                        MainMenuFragment.getInstance().resetMenu();
                        MainMenuFragment.reset();
                    }
                    globalPreferences.setCurrentConvention("");
                    L.resetLocalization();
                    ViewController.getInstance().changeFragment(new ConventionOverviewFragment(), false, false);
                    Toast.makeText(context, "Sync-Error", Toast.LENGTH_SHORT).show();
                }
            }

            // Screen-scope variables 1 and 2 carry the convention and detail names; the
            // visit-scope slots 1 to 4 are set once per tracker in addCustomVars.
            TrackHelper.Screen screen = mTrackHelper.screen(screenPathName);
            // Set custom dimensions
            if (convName != null) {
                screen.variable(1, "Convention-Name", convName);
            }
            if (detailName != null) {
                screen.variable(2, "Detail-Name", detailName);
            }

            TrackMe trackMe;
            if (trackerPathName != null) {
                trackMe = screen.title(trackerPathName).build();
            } else {
                trackMe = screen.build();
            }

            if (trackMe != null) {
                mPiwikTracker.track(trackMe);
            }

            if (trackMe == null)
                Log.e(TAG, "trackMe is null");
        } else {
            Log.w(TAG, "!!! tracker not init");
        }
    }

    /**
     * Needs context and mTrackHelper, so it runs from initTracker only after both are assigned. If
     * the package info cannot be found, the stack trace is printed and none of the four visit
     * variables is attached, since the exception leaves the try block before visitVariables.
     */
    private void addCustomVars(){
        try {
            CustomVariables customVariables = new CustomVariables();

            customVariables.put(1, "Platform", "Android");
            customVariables.put(2, "OS version", Utils.getOS());
            customVariables.put(3, "App version", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName));
            customVariables.put(4, "Device", Utils.getDeviceName());

            mTrackHelper.visitVariables(customVariables);

        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the tracker with the supplied context when the configuration allows, even if the user
     * has turned tracking off, and returns early when no tracker could be built. Otherwise it
     * delegates to trackScreen, which applies the tracking switch and the other rules.
     */
    @Deprecated
    public synchronized void trackScreenView(String screen, String detailName, Context context) {
        if (isInContainerContext) {
            return;
        }

        String piwikServer = GlobalPreferences.getInstance().getPiwikServer();

        int piwikId;
        if (!GlobalPreferences.getInstance().getPiwikId().isEmpty()) {
            piwikId = Integer.parseInt(GlobalPreferences.getInstance().getPiwikId());
        } else {
            piwikId = -1;
        }

        if((mPiwikTracker == null || !piwikServer.equals(this.mPiwikServer) || piwikId != this.mPiwikID || mTrackHelper == null) && (!piwikServer.isEmpty() && piwikId != -1)) {
            initTracker(context, piwikServer, piwikId);
        }

        if(mPiwikTracker == null || mTrackHelper == null) {
            return;
        }

        trackScreen(screen, detailName);
    }
}
