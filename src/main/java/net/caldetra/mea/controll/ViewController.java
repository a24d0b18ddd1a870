/*
 * Navigation hub for the app's single activity: it holds the FragmentManager, activity and
 * DrawerLayout passed to init, and puts screens into the mainView container in one of three ways.
 * A screen can replace the current one, be shown as a dialog modal, or leave the app through an
 * ACTION_VIEW intent. Deep links enter through deepLinkNavigation, which removes an optional
 * leading convention id, maps the first path part to a case number and builds the target through
 * fragmentFactory. Every commit goes through performFragmentTransaction. Some fragmentFactory keys
 * also reset global state such as the current convention, localization, colors and the main menu.
 * init must run before navigation because nearly every method reads the static fields it sets.
 */
package net.caldetra.mea.controll;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.joshdholtz.sentry.Sentry;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.database.customQueries.CustomEventQueries;
import net.caldetra.mea.database.customQueries.DayQueries;
import net.caldetra.mea.database.customQueries.MatchmakingQueries;
import net.caldetra.mea.database.customQueries.MenuQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.database.customQueries.PoiQueries;
import net.caldetra.mea.helper.SurveyHelper;
import net.caldetra.mea.interfaces.ConventionListener;
import net.caldetra.mea.interfaces.LinkNotifier;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.interfaces.menu.MenuVisibilityNotifier;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.greenDao.PoiLayer;
import net.caldetra.mea.model.greenDao.WhiteListEntryDao;
import net.caldetra.mea.model.refac.documents.EDocumentDisplay;
import net.caldetra.mea.network.NetworkListenerImpl;
import net.caldetra.mea.network.core.LoadingOptions;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.EnterConventionHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaDialogHelper;
import net.caldetra.mea.util.PiwikTracker;
import net.caldetra.mea.util.SentryHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.ApprovalFragment;
import net.caldetra.mea.view.fragments.CachedPdfFragment;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.ChatOverviewFragment;
import net.caldetra.mea.view.fragments.CustomScheduleFragment;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.ErrorFragment;
import net.caldetra.mea.view.fragments.EventDetailsFragment;
import net.caldetra.mea.view.fragments.GalleryFragment;
import net.caldetra.mea.view.fragments.GamificationOverviewFragment;
import net.caldetra.mea.view.fragments.GenericCustomPageFragment;
import net.caldetra.mea.view.fragments.GoodsGroupsFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.MyNotesFragment;
import net.caldetra.mea.view.fragments.NewsDetailsFragment;
import net.caldetra.mea.view.fragments.NewsFragment;
import net.caldetra.mea.view.fragments.NotificationCenterFragment;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;
import net.caldetra.mea.view.fragments.PictureFragment;
import net.caldetra.mea.view.fragments.PoiFragment;
import net.caldetra.mea.view.fragments.PoiOverviewFragment;
import net.caldetra.mea.view.fragments.ProductsFragment;
import net.caldetra.mea.view.fragments.QuizOverviewFragment;
import net.caldetra.mea.view.fragments.ScannerOverviewFragment;
import net.caldetra.mea.view.fragments.ScheduleContext;
import net.caldetra.mea.view.fragments.ScheduleFragment;
import net.caldetra.mea.view.fragments.SettingsFragment;
import net.caldetra.mea.view.fragments.SponsorsFragment;
import net.caldetra.mea.view.fragments.SurveyFragment;
import net.caldetra.mea.view.fragments.TicketFragment;
import net.caldetra.mea.view.fragments.TwitterFragment;
import net.caldetra.mea.view.fragments.WOIFragment;
import net.caldetra.mea.view.fragments.WeatherOverviewFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment;
import net.caldetra.mea.view.fragments.documents.DocumentsFragment;
import net.caldetra.mea.view.fragments.exhibitors.detail.ExhibitorDetailFragment;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;
import net.caldetra.mea.view.fragments.geofencing.navigation.GeofencingNavigationFragment;
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingController;
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingTasksFragment;
import net.caldetra.mea.view.fragments.globalSetup.login.LoginController;
import net.caldetra.mea.view.fragments.globalSetup.login.LoginFragment;
import net.caldetra.mea.view.fragments.globalSetup.password.forgot.ForgotPasswordFragment;
import net.caldetra.mea.view.fragments.globalSetup.password.setup.SetupPasswordFragment;
import net.caldetra.mea.view.fragments.globalSetup.registration.RegistrationFragment;
import net.caldetra.mea.view.fragments.imprint.parent.ImprintFragment;
import net.caldetra.mea.view.fragments.matchmaking.overview.MatchMakingOverviewFragment;
import net.caldetra.mea.view.fragments.persons.PersonListFragment;
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ModalListener so that a SettingsFragment shown through addFragment can report
 * readiness and closing back here; those callbacks update the modal state and are passed on to
 * every registered listener.
 */
public class ViewController implements ModalListener {
    private static final String TAG = ViewController.class.getSimpleName();
    /**
     * volatile is needed for the double-checked locking in getInstance, so that a thread never
     * sees a partly built instance.
     */
    private static volatile ViewController sInstance = null;
    /**
     * These static references are shared by every caller and are null until init runs;
     * isInitialized reports readiness by checking mFragmentManager alone.
     */
    private static BasicActivity mActivity;
    private static FragmentManager mFragmentManager;
    private static DrawerLayout mDrawerLayout;

    /**
     * Set in init; most navigation paths ask it for the current activity, which is checked
     * separately from mActivity before committing.
     */
    private static Controller mController;

    /**
     * The order matches FragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
     * the LEAVE array is the same set mirrored, for backward-looking transitions.
     */
    public static final int[] ENTER_FRAGMENT_ANIMATION = {R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right,};
    public static final int[] LEAVE_FRAGMENT_ANIMATION = {R.anim.slide_in_from_left, R.anim.slide_out_to_right, R.anim.slide_in_from_right, R.anim.slide_out_to_left,};

    /**
     * Gates menuButtonClick; setMenuClickEnabled changes only this flag, while setPagingEnabled
     * also changes the drawer lock mode.
     */
    private static boolean mMenuEnabled = false;
    private static MenuVisibilityNotifier mMenuVisibilityNotifier;
    /**
     * Normally true; it is cleared while building fragments inside a convention, so
     * fragmentFactory keeps the current convention for imprint, profile and setup keys. Each
     * factory call and the end of deepLinkNavigation set it back to true.
     */
    private boolean mIsGlobal = true;
    /**
     * When set, it receives the URL and exception of an external link that failed to start,
     * instead of the toast and the Sentry warning.
     */
    private LinkNotifier linkNotifier;

    // deeplink action suffixes
    private static final String DETAIL_KEY = "-detail";
    private static final String VOTING_KEY = "-voting";

    /**
     * The dialog fragment last shown by addFragment; onModalIsClosed clears it. Breadcrumb code
     * uses its class name only when there is no current fragment in mainView.
     */
    private static MeaFragment currentModal;

    /**
     * Set to true by onModalIsReady and to false by onModalIsClosed.
     */
    private boolean modalIsActive = false;

    /**
     * addModalListener keeps this list free of nulls and duplicates; it is iterated on every modal
     * ready and closed event.
     */
    private List<ModalListener> mModalListeners = new ArrayList<>();
    private List<ConventionListener.ConventionState> mConventionStateListeners = new ArrayList<>();

    /**
     * Holds transactions that could not be committed because the activity was gone, saved or
     * finishing; executePendingTransactions commits them later in insertion order.
     */
    private List<FragmentTransaction> transactionsStack = new ArrayList<>();

    private FragmentManager.OnBackStackChangedListener onModalNestedBackStackChangedListener;

    private ViewController() {
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null outside it from each creating an instance.
     */
    public static ViewController getInstance() {
        if (sInstance == null) {
            synchronized (ViewController.class) {
                if (sInstance == null) {
                    sInstance = new ViewController();
                }
            }
        }

        return sInstance;
    }

    public static FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    /**
     * Must be called after the activity's layout is set, because it looks up R.id.drawer_layout.
     * Calling it again replaces the static references and adds a new drawer listener to the newly
     * found layout.
     */
    public void init(FragmentManager fragmentManager, BasicActivity activity) {
        mController = Controller.getInstance();
        mFragmentManager = fragmentManager;
        mActivity = activity;

        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // Guards against a fling that arrives without its start event, which would make
                // the distance calculation below throw.
                if (e1 == null || e2 == null) return false;

                final float SWIPE_THRESHOLD = 100;
                final float SWIPE_VELOCITY_THRESHOLD = 120;
                float distanceY = e2.getY() - e1.getY();
                float distanceX = e2.getX() - e1.getX();

                // Only mostly horizontal flings count. Example: dx = -150, dy = 30 and velocityX =
                // -400 pass both checks (150 > 100, 400 > 120) and close an open menu; the sign is
                // not checked, so a fling in either direction closes it.
                if (Math.abs(distanceY) < Math.abs(distanceX)) {

                    if (Math.abs(distanceX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (ViewController.this.isMenuOpen()) {
                            closeMenu();
                        }
                    }
                }

                // The SimpleOnGestureListener default is returned, so the fling does not report
                // the touch as consumed.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        };

        final GestureDetector gestureDetector = new GestureDetector(mActivity.getApplicationContext(), simpleOnGestureListener);

        final View.OnTouchListener onTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch on the drawer goes through the detector, so the fling handler above
                // can close the menu while it is open.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        };

        mDrawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            // Holds the first non-zero slide offset the drawer reports; later, larger offsets are
            // compared against it to detect an opening movement.
            float drawerPosition = 0.0f;

            public void onDrawerSlide(View view, float v) {
                // Example: a first offset of 0.05 is stored; a next offset of 0.2 passes 0.05 <
                // 0.2 < 1.0 and > 0.1, so the notifier hears menuIsOpen before the drawer has
                // fully settled.
                if (drawerPosition == 0.0f) {
                    drawerPosition = v;
                } else if (drawerPosition < v && v < 1.0f) {
                    // This can fire many times during one slide; setting the touch listener again
                    // just replaces the same listener.
                    if (v > 0.1 && mMenuVisibilityNotifier != null) {
                        mMenuVisibilityNotifier.menuIsOpen();
                        mDrawerLayout.setOnTouchListener(onTouch);
                    }
                }
            }

            public void onDrawerOpened(View view) {
                // Both the open notification and the swipe-to-close listener depend on a notifier
                // having been registered through setMenuVisibilityNotifier.
                if (mMenuVisibilityNotifier != null) {
                    mMenuVisibilityNotifier.menuIsOpen();
                    mDrawerLayout.setOnTouchListener(onTouch);
                }
            }

            public void onDrawerClosed(View view) {
                if (mMenuVisibilityNotifier != null) {
                    mMenuVisibilityNotifier.menuIsHidden();
                    mActivity.findViewById(R.id.nav_view).setOnTouchListener(null);
                }
            }

            public void onDrawerStateChanged(int i) {
            }
        });
    }

    /**
     * True once init has stored a FragmentManager; the activity and drawer references are not
     * checked.
     */
    public static boolean isInitialized() {
        return mFragmentManager != null;
    }


    /**
     * Chooses the first screen: the splash screen when no convention is selected, otherwise the
     * dashboard. Both are tagged with DashboardFragment's simple class name.
     */
    public void regularStart() {
        // Starting a transaction against a destroyed activity would fail, so the start is skipped
        // when the controller has no live activity.
        if (Controller.getInstance().getCurrentActivity() == null || Controller.getInstance().getCurrentActivity().isDestroyed()) {
            // Schutz gegen FragmentTransactions von nicht mehr existenten Aktivities
            return;
        }

        FragmentTransaction fragmentTransaction;
        if (GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
            fragmentTransaction = mFragmentManager.beginTransaction()
                    .replace(R.id.mainView, SplashScreenFragment.newInstance(), DashboardFragment.class.getSimpleName());
        } else {
            fragmentTransaction = mFragmentManager.beginTransaction()
                    .replace(R.id.mainView, new DashboardFragment(), DashboardFragment.class.getSimpleName());
        }
        // Uses the non-queuing overload, so if the activity cannot commit right now this start
        // transaction is dropped rather than stored.
        performFragmentTransaction(fragmentTransaction);

    }

    public void setMenuVisibilityNotifier(MenuVisibilityNotifier notifier) {
        mMenuVisibilityNotifier = notifier;
    }

    /**
     * Reports false before init, because there is no drawer to ask.
     */
    public boolean isMenuOpen() {
        if (mDrawerLayout != null) {
            return mDrawerLayout.isDrawerOpen(GravityCompat.START);
        }
        return false;
    }

    public void showMenu() {
        if (mDrawerLayout != null) mDrawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeMenu() {
        if (mDrawerLayout != null) mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public void setMenuClickEnabled(boolean isEnabled) {
        mMenuEnabled = isEnabled;
    }

    /**
     * A null view or a disabled menu does not open the drawer; instead it runs the data-sync
     * check, which only shows a dialog when the current convention is not marked as synced.
     */
    public void menuButtonClick(View v) {
        if (v != null && mMenuEnabled) {
            Utils.hideKeyboard(v, mController.getCurrentActivity());
            mDrawerLayout.openDrawer(GravityCompat.START);
        } else {
            checkForCorruptClient();
        }
    }

    /**
     * Method to set menu enabled or disabled
     *
     * @param enable whether the menu can be opened
     */
    public void setPagingEnabled(boolean enable) {
        if (enable) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        mMenuEnabled = enable;
    }

    /**
     * Changes only the drawer lock mode; unlike setPagingEnabled, the menu button flag keeps its
     * value.
     */
    public void setSlideOutMenuEnabled(boolean isEnabled) {
        if (isEnabled) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Opens a URL either outside the app or in a WebViewFragment. Before deciding, it may append a
     * session parameter (when hasAuthorisation is set) and a lang parameter (for whitelisted
     * hosts). customAnimation is used only on the in-app path.
     */
    public void changeFragment(String url, boolean external, boolean hasAuthorisation, boolean customAnimation) {
        String prevFragment = "unknown";
        if (currentModal != null) {
            prevFragment = currentModal.getClass().getSimpleName();
        }
        // When both a modal and a mainView fragment exist, the breadcrumb names the mainView
        // fragment as the origin.
        if (getCurrentFragment() != null) {
            prevFragment = getCurrentFragment().getClass().getSimpleName();
        }
        Sentry.addNavigationBreadcrumb("Navigation", prevFragment, url);

        BasicActivity currentActivity = mController.getCurrentActivity();

        // Commits after onSaveInstanceState throw IllegalStateException, so navigation is
        // abandoned while the activity's state is saved.
        if (currentActivity == null || currentActivity.isDestroyed() || currentActivity.isActivityStateIsSaved()) {
            return;
        }

        Utils.hideKeyboard(currentActivity.getCurrentFocus(), currentActivity);
        if (url.split("://").length == 1) url = "http://" + url;

        String[] ss = url.split("://");
        String host = ss[0] + "://" + ss[1].split("/")[0];
        // Append the session id for white-listed urls, else the device UUID
        if (hasAuthorisation) {
            String sessionId;
            // The session identifier is used only for a logged-in user on a whitelisted host; any
            // other authorised link gets the device UUID.
            boolean urlIsWhiteListed =
                    UserManager.INSTANCE.isLoggedIn() &&
                            DatabaseController.getDaoSession().getWhiteListEntryDao().queryBuilder().where(
                                    WhiteListEntryDao.Properties.Url.eq(host)).buildCount().count() > 0;

            if (urlIsWhiteListed) {
                sessionId = UserPreferences.INSTANCE.getSessionIdentifier();
            } else {
                sessionId = GlobalPreferences.getInstance().getUUID();
            }
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(url);
            if (url.contains("?")) {
                urlBuilder.append("&session=");
            } else {
                urlBuilder.append("?session=");
            }
            urlBuilder.append(sessionId);
            url = urlBuilder.toString();

        }
        //language append
        if (DatabaseController.getDaoSession().getWhiteListEntryDao().queryBuilder().where(
                WhiteListEntryDao.Properties.Url.eq(host)).buildCount().count() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            if (url.contains("?")) {
                builder.append("&lang=");
            } else {
                builder.append("?lang=");
            }
            builder.append(GlobalPreferences.getInstance().getCurrentLanguage());
            url = builder.toString();
        }

        if (external || url.endsWith(".pdf") || url.startsWith("http://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                currentActivity.startActivity(intent);
            } catch (Exception e) {
                if (linkNotifier != null) {
                    linkNotifier.invalidLink(url, e);
                } else {
                    Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.ALERT_TITLE_ERROR), Toast.LENGTH_SHORT).show();

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(e + "\n");
                    for (int i = 0; i < e.getStackTrace().length; i++) {
                        stringBuilder.append(e.getStackTrace()[i] + "\n");
                    }
                    // the session id is masked before the link is reported
                    Sentry.captureEvent(new Sentry.SentryEventBuilder()
                            .setMessage("Invalid link: " + url.replaceAll("([?&]session=)[^&]*", "$1***") + " | origin unknown")
                            .setLevel(Sentry.SentryEventLevel.WARNING));

                }

            }
        } else {

            // In this branch the URL is already known not to end with .pdf, so this check always
            // passes.
            if (!url.endsWith(".pdf")) {
                // The fromDashboard argument marks the web view as opened from this navigation
                // path.
                WebViewFragment webViewFragment = new WebViewFragment(url, true);

                Bundle bundle = new Bundle();
                bundle.putBoolean("fromDashboard", true);
                webViewFragment.setArguments(bundle);

                // Calls the four-argument overload directly, so the 300 ms drawer-close delay of
                // the three-argument overload does not apply; the page is added to the back stack.
                changeFragment(webViewFragment, true, customAnimation, false);

            }

        }
    }

    /**
     * Requires init. If the drawer is open, it is closed first and the transaction runs 300 ms
     * later on a Handler bound to the calling thread's Looper. Otherwise the four-argument
     * overload runs at once with reverse set to false.
     */
    public void changeFragment(Fragment targetFragment, boolean addToBackStack, boolean customAnimation) {
        if (mActivity == null || mActivity.isDestroyed()) {
            return;
        }

        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeFragment(targetFragment, addToBackStack, customAnimation, false);
                }
            }, 300);
        } else {
            changeFragment(targetFragment, addToBackStack, customAnimation, false);
        }
    }

    /**
     * Main replace path. It records a breadcrumb, refuses a gone, saved or null target, closes the
     * drawer without delay, hides the keyboard, and then either replaces mainView or shows
     * SettingsFragment as a dialog.
     */
    public void changeFragment(Fragment targetFragment, boolean addToBackStack, boolean customAnimation, boolean reverse) {
        // get prev and target fragment names for statistic usage
        String prevFragment = "unknown";
        if (currentModal != null) {
            prevFragment = currentModal.getClass().getSimpleName();
        }
        if (getCurrentFragment() != null) {
            prevFragment = getCurrentFragment().getClass().getSimpleName();
        }
        BasicActivity currentActivity = Controller.getInstance().getCurrentActivity();

        // A null target is reported to Sentry as an ERROR event, while an unusable activity only
        // logs. Either way nothing is committed.
        if (currentActivity == null || currentActivity.isDestroyed() || currentActivity.isActivityStateIsSaved() || targetFragment == null) {
            Log.e(TAG, "currentActivity is null");
            if (targetFragment == null) {
                Sentry.addBreadcrumb("Navigation", "try to change fragment from " + prevFragment + " to target null");
                Sentry.captureEvent(new Sentry.SentryEventBuilder().setLevel(Sentry.SentryEventLevel.ERROR).setMessage("invalid changeFragment call"));
                return;
            }
            return;
        }
        Sentry.addNavigationBreadcrumb("Navigation", prevFragment, targetFragment.getClass().getSimpleName());


        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        if (currentActivity != null)
            Utils.hideKeyboard(currentActivity.getCurrentFocus(), currentActivity);

        // Navigating to the login screen logs the current user out first, so the login form never
        // opens for a session that is still active.
        if (targetFragment instanceof LoginFragment && UserManager.INSTANCE.isLoggedIn()) {
            UserManager.INSTANCE.logout();
        }

        // SettingsFragment is a dialog shown on top of the current screen; every other target
        // replaces the content of mainView.
        if (!(targetFragment instanceof SettingsFragment)) {
            final int[] ANIMATIONS = {R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right,};

            final int[] REVERSEANIMATIONS = {R.anim.slide_in_from_left, R.anim.slide_out_to_right, R.anim.slide_in_from_right, R.anim.slide_out_to_left,};

            int[] animations = ANIMATIONS;

            // reverse swaps the slide directions, so the new screen comes in from the left as if
            // the user were going back.
            if (reverse) {
                animations = REVERSEANIMATIONS;
            }

            // When a notification view of the XOR kind is showing, both kinds are force-closed so
            // no banner stays over the new screen.
            if (NotificationController.isShowing(NotificationConst.NotificationViewType.XOR)) {
                NotificationController.forceClose(NotificationConst.NotificationViewType.Both);
            }

            FragmentTransaction fragmentTransaction;

            // The four branches differ only in animation and back stack. The back-stack entry is
            // named with the fragment's fully qualified class name, and that name is what
            // clearBackStack logs.
            if (!addToBackStack) {
                if (customAnimation) {
                    // mActivity is checked again because it can be a different object from the
                    // controller's current activity checked above.
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        fragmentTransaction = mFragmentManager.beginTransaction().setCustomAnimations(animations[0], animations[1], animations[2], animations[3]).replace(R.id.mainView, targetFragment);
                        performFragmentTransaction(fragmentTransaction);
                    }
                } else {
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        fragmentTransaction = mFragmentManager.beginTransaction().replace(R.id.mainView,
                                targetFragment);
                        performFragmentTransaction(fragmentTransaction);
                    }
                }

            } else {
                if (customAnimation) {
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        fragmentTransaction = mFragmentManager.beginTransaction().setCustomAnimations(animations[0], animations[1], animations[2], animations[3]).replace(R.id.mainView, targetFragment).addToBackStack(String.valueOf(targetFragment.getClass().getName()));
                        performFragmentTransaction(fragmentTransaction);
                    }
                } else {
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        fragmentTransaction = mFragmentManager.beginTransaction().replace(R.id.mainView,
                                targetFragment).addToBackStack(String.valueOf(targetFragment.getClass().getName()));
                        performFragmentTransaction(fragmentTransaction);
                    }
                }
            }

        } else {
            ViewController.getInstance().closeMenu();
            // pause the dashboard in the background while the settings dialog is shown
            if (getCurrentFragment() instanceof DashboardFragment) {
                // This is a direct method call; the FragmentManager's lifecycle state for the
                // dashboard does not change.
                getCurrentFragment().onPause();
            }

            ((DialogFragment) targetFragment).show(mFragmentManager, "SettingsFragment");
        }
    }

    /**
     * Commits with commit(), not commitAllowingStateLoss, which is why the activity must be alive,
     * unsaved and not finishing. Off the UI thread the commit is posted to the UI thread. Requires
     * the current activity to be a MainActivity, because of the cast.
     */
    public void performFragmentTransaction(FragmentTransaction transaction, boolean allowTransactionFromStack) {

        MainActivity currentActivity = (MainActivity) Controller.getInstance().getCurrentActivity();

        if (transaction != null && currentActivity != null && !currentActivity.isDestroyed() && !currentActivity.isActivityStateIsSaved() && !currentActivity.isFinishing()) {

            if (Utils.isUiThread()) {
                //UIThread
                transaction.commit();
            } else {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        transaction.commit();

                    }
                });
            }

        } else {
            // With the flag off, a transaction that cannot be committed is dropped without notice;
            // with it on, the transaction waits in transactionsStack for
            // executePendingTransactions.
            if (allowTransactionFromStack) {
                if (transactionsStack != null) {
                    transactionsStack.add(transaction);
                }
            }
        }
    }

    /**
     * The default drops transactions that cannot be committed instead of queuing them.
     */
    public void performFragmentTransaction(FragmentTransaction transaction) {
        performFragmentTransaction(transaction, false);
    }

    public void popBackStack() {
        if (mFragmentManager != null) {
            mFragmentManager.popBackStack();
        }
    }

    /**
     * Shows targetFragment as a modal dialog. The target must be both a MeaFragment and a
     * DialogFragment, because of the casts. It is recorded as currentModal, and listeners are told
     * it is ready.
     */
    public void addFragment(Fragment targetFragment, boolean addToBackStack, boolean customAnimation, boolean reverse) {
        final MainActivity currentActivity = (MainActivity) mController.getCurrentActivity();

        if (currentActivity == null || currentActivity.isDestroyed()) {
            return;
        }

        String prevFragment = "unknown";
        if (currentModal != null) {
            prevFragment = currentModal.getClass().getSimpleName();
        }
        if (getCurrentFragment() != null) {
            prevFragment = getCurrentFragment().getClass().getSimpleName();
        }
        Sentry.addNavigationBreadcrumb("Navigation", prevFragment, targetFragment.getClass().getSimpleName());
        Sentry.addBreadcrumb("Navigation", targetFragment.getClass().getSimpleName() + " as modal");

        Utils.hideKeyboard(currentActivity.getCurrentFocus(), currentActivity);

        // log out a logged in user before showing the login fragment
        if (targetFragment instanceof LoginFragment && UserManager.INSTANCE.isLoggedIn()) {
            UserManager.INSTANCE.logout();
        }

        // The tag is the fully qualified class name, so a second modal of the same class is
        // ignored while the first one is still attached.
        if (mFragmentManager.findFragmentByTag(targetFragment.getClass().getName()) == null) {
            ViewController.getInstance().setCurrentModal((MeaFragment) targetFragment);

            // Only SettingsFragment gets a listener that forwards to this singleton, so its
            // closing is what clears currentModal and notifies the other listeners.
            if (targetFragment instanceof SettingsFragment) {
                ((SettingsFragment) targetFragment).setModalListener(new ModalListener() {
                    @Override
                    public void onModalIsReady() {
                        ViewController.getInstance().onModalIsReady();
                    }

                    @Override
                    public void onModalIsClosed() {
                        ViewController.getInstance().onModalIsClosed();
                    }
                });
            }

            Log.d(TAG, "add Modal " + targetFragment.getClass().getName());

            try {
                if (!Controller.getInstance().getCurrentActivity().isActivityStateIsSaved()) {
                    ((DialogFragment) targetFragment).show(mFragmentManager, targetFragment.getClass().getName());
                    // show() commits asynchronously, so listeners learn the modal is ready before
                    // its view has been created.
                    onModalIsReady();
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }
        }
    }

    /**
     * Requires init, since mActivity is used without a null check. popBackStack(id, flags) runs
     * asynchronously, so the count and indices seen by the loop come from the unchanged stack.
     * Popping entry 0 with POP_BACK_STACK_INCLUSIVE already removes every entry above it.
     */
    public void clearBackStack() {
        Log.w(TAG, "##### clearBackStack #####");
        if (mActivity.isDestroyed() || mActivity.isActivityStateIsSaved()) {
            return;
        }

        for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {
            FragmentManager.BackStackEntry backStackEntry = mFragmentManager.getBackStackEntryAt(i);
            Log.w(TAG, "id " + backStackEntry.getId() + " name " + backStackEntry.getName());
            mFragmentManager.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

    }

    /**
     * Replaces mainView with a custom page without adding a back-stack entry, so Back does not
     * return to the previous screen; the drawer is closed after the commit request.
     */
    public void changeToCustomPageFragment(GenericCustomPageFragment customPageFragment) {
        BasicActivity currentActivity = mController.getCurrentActivity();
        if (currentActivity == null || currentActivity.isDestroyed()) {
            return;
        }
        String prevFragment = "unknown";
        if (currentModal != null) {
            prevFragment = currentModal.getClass().getSimpleName();
        }
        if (getCurrentFragment() != null) {
            prevFragment = getCurrentFragment().getClass().getSimpleName();
        }
        Sentry.addNavigationBreadcrumb("Navigation", prevFragment, customPageFragment.getClass().getSimpleName());
        Utils.hideKeyboard(currentActivity.getCurrentFocus(), currentActivity);

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction().replace(R.id.mainView, customPageFragment);
        performFragmentTransaction(fragmentTransaction);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Method to determine which fragment to show.
     *
     * @param menuKey      Type of model, e.g. "feature".
     * @param menuTask     The task.
     * @param name         The menu item name set on the fragment.
     * @param value        Extra data for the fragment.
     * @param inConvention If set, the fragment is created outside the global context.
     * @return The fragment to show.
     */
    public MeaFragment fragmentFactory(String menuKey, String menuTask, String name, Object value, boolean inConvention) {
        if (inConvention) {
            mIsGlobal = false;
        }
        MeaFragment fragment = fragmentFactory(menuKey, menuTask, name, value);
        mIsGlobal = true;
        return fragment;
    }

    /**
     * Builds a fragment from a menu key and, for the "feature" key, a task. It returns null for
     * unknown combinations. menuKey must not be null (a string switch on null throws
     * NullPointerException), and neither may menuTask under "feature". Several tasks change global
     * state before returning.
     */
    public MeaFragment fragmentFactory(String menuKey, String menuTask, String name, Object value) {

        switch (menuKey) {
            case "feature":
                switch (menuTask) {
                    case "start":
                        return new DashboardFragment();
                    case "exhibitors-detail":
                        // value must be a numeric String; null, a non-numeric string or any other
                        // type makes this case return null.
                        try {
                            return ExhibitorDetailFragment.newInstance(Long.valueOf((String) value));
                        } catch (Exception e) {
                            return null;
                        }
                    case "agenda-detail":
                        return new ScheduleFragment();
                    case "event-detail": {
                        // value is a block id, looked up only within the current convention. A
                        // match gives an EventDetailsFragment for that block's event; a missing
                        // block or a failed query falls back to the no-argument fragment.
                        if (value != null) {
                            String blockId = String.valueOf(value);
                            if (blockId != null && !blockId.isEmpty()) {
                                Block block = null;
                                try {
                                    block = DatabaseController.getDaoSession().getBlockDao().queryBuilder()
                                            .where(BlockDao.Properties.Id.eq(blockId),
                                                    BlockDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()))
                                            .unique();
                                } catch (Exception e) {
                                    Log.b(TAG, "DEEPLINK Eventdetail - could not find block in db");
                                }
                                if (block != null) {
                                    return new EventDetailsFragment(block.getEvent_id().longValue(), block.getId());
                                }
                            }
                        }
                        return new EventDetailsFragment();
                    }
                    case "event-voting":
                        return new SurveyFragment();
                    case "page-detail":
                        return new GenericCustomPageFragment();
                    case "news-detail":
                        return new NewsDetailsFragment();
                    case "speakers-detail":
                    // In a global context this leaves the current convention and clears its
                    // history. Inside a convention it sets mIsGlobal back to true itself and
                    // passes inConvention = true. value must not be null, because of toString().
                    case "imprint-detail": {
                        boolean inConvention = false;
                        if (mIsGlobal) {
                            L.resetLocalization();
                            GlobalPreferences.getInstance().setCurrentConvention("");
                            GlobalPreferences.getInstance().clearConventionHistory();
                        } else {
                            mIsGlobal = true;
                            inConvention = true;
                        }
                        return ImprintFragment.newInstance(value.toString(), inConvention);
                    }
                    case "chat-detail":
                        return new ChatDetailFragment();
                    case "gallery-detail":
                        return new PictureFragment();
                    case "sponsors-detail": {
                        SponsorsFragment sponsorsFragment = new SponsorsFragment();
                        sponsorsFragment.setName(name);
                        return sponsorsFragment;
                    }
                    case "documents-detail": {
                        // value must be a numeric String naming the document id.
                        CachedPdfFragment cachedPdfFragment = CachedPdfFragment.newInstance(Long.valueOf((String) value), "");
                        cachedPdfFragment.setName(name);
                        return cachedPdfFragment;
                    }
                    case "createEvent":
                        return new CustomScheduleFragment(null);
                    case "editEvent":
                        return new CustomScheduleFragment(-1L, null);
                    case "approval":
                        return new ApprovalFragment();
                    // Resets everything a previous session could leave behind (menu notifiers,
                    // menu, localization, user, convention history, current convention,
                    // stay-logged flag, colors) before showing the login screen.
                    case "login":
                        // Clear the MainMenuFragment, the user may have logged in before.
                        MainMenuFragment.clearMenuNotifiers();
                        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                            MainMenuFragment.getInstance().resetMenu();
                            MainMenuFragment.reset();
                        }
                        L.resetLocalization();
                        UserManager.INSTANCE.logout();
                        GlobalPreferences.getInstance().clearConventionHistory();
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        UserPreferences.INSTANCE.setStayLogged(false);
                        // Update the mainColors for Localization
                        MeaColor.getInstance().updateMainColors();
                        return LoginFragment.newInstance();
                    case "setup":
                        // In a global context value carries two tokens joined by ';', for example
                        // "a;b", which reach SetupPasswordFragment as the array ["a","b"]. Inside
                        // a convention the profile overview is returned instead.
                        if (mIsGlobal) {
                            String[] tokenSplit = value.toString().split(";");
                            Bundle bundle = new Bundle();
                            bundle.putStringArray("tokenSetup", tokenSplit);
                            SetupPasswordFragment setupPasswordFragment = new SetupPasswordFragment();
                            setupPasswordFragment.setArguments(bundle);
                            return setupPasswordFragment;
                        }
                        return ProfileOverviewFragment.newInstance();
                    case "register":
                        L.resetLocalization();
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        return RegistrationFragment.newInstance();
                    case "forgot-password":
                        L.resetLocalization();
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        return ForgotPasswordFragment.newInstance();
                    case "page":
                        return new GenericCustomPageFragment();
                    case "change-convention":
                    // Leaves the current convention. If the main menu exists, a profile sync is
                    // requested and the menu is reset. Localization and colors are reset and the
                    // geofencing service is stopped. Which fragment comes back depends on the
                    // convention string after it is cleared.
                    case "change_convention":
                        // Clear the MainMenuFragment, if the user has changed the convention he needs to select another one.
                        MainMenuFragment.clearMenuNotifiers();
                        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                            // Try to sync the users Profile to the backend
                            GlobalPreferences.getInstance().setNeedProfileDBSync(true);
                            MainMenuFragment.getInstance().resetMenu();
                            MainMenuFragment.reset();
                        }
                        // Reset the Localization, MainColor and Convention in Globals Preferences.
                        L.resetLocalization();
                        // Reset the timestamp of the PersonList, so the list is refreshed for the next convention.
                        if (GlobalPreferences.getInstance().getCurrentConventionLong() != null) {
                            // Must run before the convention is cleared, because both calls read
                            // the current convention id; they reset the person list timestamp and
                            // version so the list is reloaded on the next visit.
                            new PersonQueries().insertOrUpdateTimestampOfPersonListSync(GlobalPreferences.getInstance().getCurrentConventionLong(), "1");
                            GlobalPreferences.getInstance().setVersionPersons(1L, GlobalPreferences.getInstance().getCurrentConventionString());
                        }
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        // Update the mainColors for Localization
                        MeaColor.getInstance().updateMainColors();
                        GeofencingController.INSTANCE.stopGSPService();
                        if (GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
                            return new ConventionOverviewFragment();
                        }
                        return new DashboardFragment();
                    case "exhibitors": {
                        // The default fragment is kept when value is not valid JSON. Categories
                        // are split on '-', so "3-7" gives ["3","7"]; a missing categories key
                        // gives [""]; filter defaults to "1", meaning true.
                        ExhibitorsFragment exhibitorsFragment = ExhibitorsFragment.newInstance(null, null, true, false);
                        try {
                            JSONObject jso = new JSONObject(String.valueOf(value));
                            exhibitorsFragment = ExhibitorsFragment.newInstance(jso.optString("categories", "").split("-"), null, jso.optString("filter", "1").equals("1"), false);
                            exhibitorsFragment.setName(name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return exhibitorsFragment;
                    }
                    case "agenda": {
                        ScheduleFragment scheduleFragment = new ScheduleFragment();
                        scheduleFragment.setName(name);
                        return scheduleFragment;
                    }
                    case "members": {
                        PersonListFragment personListFragment = new PersonListFragment(-1L);
                        personListFragment.setName(name);
                        return personListFragment;
                    }
                    case "news": {
                        NewsFragment newsFragment = new NewsFragment();
                        newsFragment.setName(name);
                        return newsFragment;
                    }
                    case "profile-detail":
                    case "profile":
                        // In a global context with a convention selected, this leaves the
                        // convention and resets the menu, then commits a splash screen as a side
                        // effect before returning the profile overview. Every path returns a new
                        // ProfileOverviewFragment.
                        if (mIsGlobal) {
                            if (!GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
                                GlobalPreferences.getInstance().setCurrentConvention("");
                                L.resetLocalization();
                                MeaColor.getInstance().updateMainColors();
                                if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                                    MainMenuFragment.getInstance().resetMenu();
                                }
                                MainMenuFragment.reset();

                                // This navigation happens inside the factory, so the caller's own
                                // transaction with the returned profile fragment is committed
                                // after it and ends up on top.
                                changeFragment(SplashScreenFragment.newInstance(), false, false);
                            }
                            return ProfileOverviewFragment.newInstance();
                        }
                        return ProfileOverviewFragment.newInstance();
                    case "twitter": {
                        TwitterFragment twitterFragment = new TwitterFragment();
                        twitterFragment.setName(name);
                        return twitterFragment;
                    }
                    case "quiz": {
                        QuizOverviewFragment quizOverviewFragment = new QuizOverviewFragment();
                        quizOverviewFragment.setName(name);
                        return quizOverviewFragment;
                    }
                    case "evaluation-detail": {
                        SurveyFragment surveyFragment = new SurveyFragment();
                        surveyFragment.setName(name);
                        return surveyFragment;
                    }
                    case "imprint":
                        if (mIsGlobal) {
                            L.resetLocalization();
                            GlobalPreferences.getInstance().setCurrentConvention("");
                            GlobalPreferences.getInstance().clearConventionHistory();
                        }
                        // The argument is true exactly when the fragment is built inside a
                        // convention.
                        return ImprintFragment.newInstance(!mIsGlobal);
                    case "weather": {
                        WeatherOverviewFragment weatherOverviewFragment = new WeatherOverviewFragment();
                        weatherOverviewFragment.setName(name);
                        return weatherOverviewFragment;
                    }
                    case "notes": {
                        MyNotesFragment myNotesFragment = new MyNotesFragment();
                        myNotesFragment.setName(name);
                        return myNotesFragment;
                    }
                    case "chat": {
                        ChatOverviewFragment chatOverviewFragment = new ChatOverviewFragment();
                        chatOverviewFragment.setName(name);
                        return chatOverviewFragment;
                    }
                    case "gallery": {
                        GalleryFragment galleryFragment;
                        if (value != null) {
                            galleryFragment = new GalleryFragment((String) value);
                        } else {
                            galleryFragment = new GalleryFragment();
                        }
                        galleryFragment.setName(name);
                        return galleryFragment;
                    }
                    case "sponsors": {
                        SponsorsFragment sponsorsFragment = new SponsorsFragment();
                        sponsorsFragment.setName(name);
                        return sponsorsFragment;
                    }
                    case "products": {
                        ProductsFragment productsFragment = new ProductsFragment();
                        productsFragment.setName(name);
                        return productsFragment;
                    }
                    case "lead":
                    case "fav-scanner":
                    case "scanner": {
                        ScannerOverviewFragment scannerOverviewFragment = new ScannerOverviewFragment();
                        scannerOverviewFragment.setName(name);
                        return scannerOverviewFragment;
                    }
                    case "password": {
                        Bundle bundle = new Bundle();
                        bundle.putString("setupResetPw", (String) value);
                        SetupPasswordFragment setupPasswordFragment = new SetupPasswordFragment();
                        setupPasswordFragment.setArguments(bundle);
                        setupPasswordFragment.setName(name);
                        return setupPasswordFragment;
                    }
                    case "good-groups": {
                        GoodsGroupsFragment goodsGroupsFragment = new GoodsGroupsFragment();
                        goodsGroupsFragment.setName(name);
                        return goodsGroupsFragment;
                    }
                    case "webview":
                        return new WebViewFragment();
                    case "notification-center":
                        return new NotificationCenterFragment();
                    case "leaderboard":
                        return new GamificationOverviewFragment();
                    case "poi":
                    case "points-of-interest": {
                        PoiOverviewFragment poiOverviewFragment;
                        // value must be a String or null; a non-empty value selects the layer
                        // constructor, anything else shows all layers.
                        String layer_id = (String) value;
                        if (Utils.hasContent(layer_id)) {
                            poiOverviewFragment = new PoiOverviewFragment(layer_id);
                        } else {
                            poiOverviewFragment = new PoiOverviewFragment();
                        }
                        poiOverviewFragment.setName(name);
                        return poiOverviewFragment;
                    }
                    case "points-of-interest-detail":
                        return new PoiFragment();
                    default:
                        return null;
                }
            case "person_list": {
                // The persons-detail task takes value as a person id. Otherwise value is either a
                // JSON string with id, filter and matchmaking, or a Long list id.
                if (menuTask.equals("persons-detail")) {
                    PersonsDetailsFragment personsDetailsFragment = new PersonsDetailsFragment((String) value);
                    personsDetailsFragment.setName(name);
                    return personsDetailsFragment;
                }
                long personId = (long) -1;
                boolean allowCustomFilter = true;
                boolean matchmaking = true;

                try {
                    if (value instanceof String) {
                        JSONObject jsonObject = new JSONObject(String.valueOf(value));
                        personId = jsonObject.optLong("id");

                        // Missing keys give "", which is not "yes"; for example {"id":12} gives
                        // personId 12, allowCustomFilter false and matchmaking false.
                        allowCustomFilter = jsonObject.optString("filter").equals("yes");
                        matchmaking = jsonObject.optString("matchmaking").equals("yes");
                    } else {
                        personId = (Long) value;
                    }
                } catch (Exception e) {
                    matchmaking = true;
                }
                PersonListFragment personListFragment = new PersonListFragment(personId, allowCustomFilter, matchmaking);
                personListFragment.setName(name);
                return personListFragment;
            }
            case "wall_of_idea": {
                // value can be a numeric String or a Long; anything else leaves -1. woi_nav is
                // always 0 on this path.
                long wall_id = -1;
                try {
                    if (value instanceof String) {
                        wall_id = Long.valueOf((String) value);
                    } else {
                        wall_id = (Long) value;
                    }
                } catch (Exception e) {
                    // keep -1 for an invalid wall id
                }

                Bundle arguments = new Bundle();
                arguments.putLong("woi_id", wall_id);
                arguments.putInt("woi_nav", 0);

                WOIFragment woiFrag = new WOIFragment();
                woiFrag.setArguments(arguments);

                return woiFrag;
            }
            case "voting": {
                long votingId = -1;
                try {
                    // Same parsing as the wall id: a numeric String or a Long, otherwise -1.
                    votingId = value instanceof String ? Long.valueOf((String) value) : (Long) value;
                } catch (Exception e) {
                    // keep -1 for an invalid voting id
                }
                return new SurveyFragment(votingId);
            }
            case "page": {
                String page_id = "";
                try {
                    // The cast throws for a non-String value, keeping ""; a null value passes the
                    // cast and String.valueOf turns it into the text "null".
                    page_id = String.valueOf((String) value);
                } catch (Exception e) {
                    // keep the empty page id
                }
                return new GenericCustomPageFragment(page_id);
            }
            case "gallery": {
                GalleryFragment galleryFragment;
                if (value != null) {
                    galleryFragment = new GalleryFragment((String) value);
                } else {
                    galleryFragment = new GalleryFragment();
                }
                galleryFragment.setName(name);
                return galleryFragment;
            }
            case "poi":
            case "points-of-interest": {
                PoiOverviewFragment poiOverviewFragment;
                if (value != null) {
                    poiOverviewFragment = new PoiOverviewFragment((String) value);
                } else {
                    poiOverviewFragment = new PoiOverviewFragment();
                }
                poiOverviewFragment.setName(name);
                return poiOverviewFragment;
            }
            case "sponsors": {
                SponsorsFragment sponsorsFragment;
                if (value != null) {
                    sponsorsFragment = new SponsorsFragment((String) value);
                } else {
                    sponsorsFragment = new SponsorsFragment();
                }
                sponsorsFragment.setName(name);
                return sponsorsFragment;
            }
            case "convention-list": {
                ConventionOverviewFragment conventionOverviewFragment = new ConventionOverviewFragment((String) value);
                conventionOverviewFragment.setName(name);
                return conventionOverviewFragment;
            }
            case "quiz": {
                QuizOverviewFragment quizOverviewFragment;
                if (value != null) {
                    quizOverviewFragment = new QuizOverviewFragment((String) value);
                } else {
                    quizOverviewFragment = new QuizOverviewFragment();
                }
                quizOverviewFragment.setName(name);
                return quizOverviewFragment;
            }
            case "agenda": {
                // A null value or invalid JSON keeps the default ScheduleContext. Each option
                // falls back when missing: filter yes, planner no, appointment yes, booking no,
                // subsessions yes. export comes from global preferences, not from the link.
                ScheduleContext scheduleContext = new ScheduleContext();
                ScheduleFragment scheduleFragment = new ScheduleFragment();
                if (value != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(value));
                        boolean export = GlobalPreferences.getInstance().isAgendaExportEnabled();
                        boolean filter = jsonObject.optString("filter", "yes").equals("yes");
                        boolean showPersonal = jsonObject.optString("planner", "no").equals("yes");
                        boolean appointment = jsonObject.optString("appointment", "yes").equals("yes");
                        boolean booking = jsonObject.optString("booking", "no").equals("yes");
                        boolean subsession = jsonObject.optString("subsessions", "yes").equals("yes");
                        List<Long> daysFilter = null;
                        JSONArray daysArray = jsonObject.optJSONArray("days");
                        // Only JSON arrays are read; entries that cannot be read as longs are
                        // skipped. Example: "days":[4,"x"] gives [4]. Without the key the filter
                        // stays null rather than an empty list.
                        if (daysArray != null) {
                            daysFilter = new ArrayList<>();
                            for (int i = 0; i < daysArray.length(); i++) {
                                try {
                                    daysFilter.add(daysArray.getLong(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } //else daysFilter stays null

                        List<Long> categoryFilter = null;
                        JSONArray categoriesArray = jsonObject.optJSONArray("categories");
                        if (categoriesArray != null) {
                            categoryFilter = new ArrayList<>();
                            for (int i = 0; i < categoriesArray.length(); i++) {
                                try {
                                    categoryFilter.add(categoriesArray.getLong(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } //else categoryFilter stays null

                        // Argument order matters: appointment, export, filter, showPersonal,
                        // booking, subsession, then the day and category lists.
                        scheduleContext = new ScheduleContext(appointment, export, filter, showPersonal, booking, subsession, daysFilter, categoryFilter, null);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
                scheduleFragment.setScheduleContext(scheduleContext);
                scheduleFragment.setName(name);
                return scheduleFragment;
            }
            case "settings":
                return new SettingsFragment();
            case "matchmaking-list": {
                String menu_id = String.valueOf(value);
                // value is the menu id; the group ids come from the database, and a screen view
                // "matchmaking/<menu id>" is tracked using mActivity, so init must have run.
                String[] groupIds = MatchmakingQueries.INSTANCE.getGroupIdsForMatchmakingList(menu_id);
                PiwikTracker.getInstance().trackScreenView("matchmaking/" + menu_id, menu_id, mActivity.getApplicationContext());

                MatchMakingOverviewFragment matchMakingOverviewFragment = MatchMakingOverviewFragment.newInstance(groupIds);
                matchMakingOverviewFragment.setName(name);
                return matchMakingOverviewFragment;
            }
            case "matchmaking-groups-list": {
                String menu_id2 = String.valueOf(value);
                // The group ids come straight from the value, split on '-', so "2-5" gives
                // ["2","5"]; no name is set and nothing is tracked.
                String[] groupIds2 = menu_id2.split("-");
                return MatchMakingOverviewFragment.newInstance(groupIds2);
            }
            case "documents": {
                // value must be a String; EDocumentDisplay.Companion.convert turns it into the
                // display mode passed to the fragment.
                DocumentsFragment documentsFragment = DocumentsFragment.newInstance(EDocumentDisplay.Companion.convert((String) value));
                documentsFragment.setName(name);
                return documentsFragment;
            }
            case "exhibitors": {
                // Unlike the feature exhibitors task, the default uses an empty category array. A
                // missing or empty categories key also gives an empty array instead of [""].
                ExhibitorsFragment exhibitorsFragment = ExhibitorsFragment.newInstance(new String[0], null, true, false);
                if (Utils.hasContent((String) value)) {
                    try {
                        JSONObject jso = new JSONObject(String.valueOf(value));
                        String[] noCategories = new String[0];
                        exhibitorsFragment = ExhibitorsFragment.newInstance(jso.has("categories") && !jso.getString("categories").isEmpty()
                                ? jso.getString("categories").split("-") : noCategories, null, jso.optString("filter", "1").equals("1"), false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                exhibitorsFragment.setName(name);
                return exhibitorsFragment;
            }
            default:
                break;
        }

        return null;
    }

    /**
     * Shows an OK-only alert; the button does nothing beyond closing it. Requires mActivity to be
     * a MainActivity because of the cast.
     */
    public void noContent() {
        if (mActivity == null || mActivity.isDestroyed()) {
            return;
        }

        Utils.alert(L.get(LKey.ALERT_TITLE_ADVICE), L.get(LKey.ALERT_MSG_NO_CONTENT), L.get(LKey.GENERAL_BTN_OK), (dialog1, which) -> {
        }, (MainActivity) mActivity);

    }

    /**
     * Resolves a deep link to a screen and navigates there. Links with the custom schema and a
     * leading convention id are reduced and handled again by a recursive call; http(s) links go to
     * changeFragment. The first remaining path part picks the target, and failures fall back to a
     * default screen. Breadcrumbs collected on the way are sent to Sentry at the points where the
     * method decides.
     */
    public void deepLinkNavigation(String deepLink) {
        SentryHelper.BreadCrumbBuilder breadcrumbBuilder = new SentryHelper.BreadCrumbBuilder();
        breadcrumbBuilder.add("deepLinkNavigation " + deepLink);
        // a looper is needed when called off the ui thread
        if (!Utils.isUiThread() && Looper.myLooper() == null) {
            Looper.prepare();
        }

        // Empty links and an unusable activity end here, before any breadcrumb is sent.
        if (deepLink == null || deepLink.isEmpty() || mActivity == null || mActivity.isDestroyed() || mActivity.isActivityStateIsSaved())
            return;

        // Find out if the deeplink starts with custom schema or http://.
        if (deepLink.startsWith(mActivity.getResources().getString(R.string.custom_schema))) {
            if (!deepLink.contains("//"))
                return;
            deepLink = deepLink.split("//")[1];
        } else {
            if (deepLink.startsWith("https://") || deepLink.startsWith("http://")) {
                // http and https links are opened through the URL overload as external, without
                // authorisation, with custom animation set.
                changeFragment(deepLink, true, false, true);
                return;
            } else {
                if (deepLink.contains("://")) {
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)));
                    } catch (ActivityNotFoundException anfe) {
                        Utils.showNoActivityFound();
                    }

                }
            }
        }

        // Split the deeplink into its path parts.
        String[] deepLinkPart = deepLink.split("/");

        Integer convention_id = null;

        // Look if deepLinkPart[0] is an integer, otherwise it throws a NumberFormatException
        try {
            // A numeric first part marks a convention-scoped link; for example "12/agenda" gives
            // convention_id 12.
            convention_id = Integer.parseInt(deepLinkPart[0]);
        } catch (NumberFormatException nfe) {
            // Deeplink has no convention_id at the begin. It will be handled as a normal navigation with the current conventionid.
        }

        // If convention_id, the deeplink is in the format {conventionid}/{action}.
        if (convention_id != null) {
            // Is the deeplink convention the same as the clients current?
            if (!GlobalPreferences.getInstance().getCurrentConventionString().equals(deepLinkPart[0])) {
                // A different convention is only entered for links ending on "start" when the user has access to it.
                breadcrumbBuilder.add("different convention context");
                // Entering another convention is allowed only for links ending in "start" and only
                // with access. Example: "34/start" while convention 12 is active switches to 34
                // and enters it. Any other action in a foreign convention ends in the no-content
                // alert.
                boolean forceNavigateToConvention = deepLink.endsWith("start");
                if (forceNavigateToConvention) {
                    boolean hasAccess = ConventionQueries.getInstance().hasConventionAccess(Long.parseLong(deepLinkPart[0]));
                    if (hasAccess) {
                        GlobalPreferences.getInstance().setCurrentConvention(deepLinkPart[0]);
                        L.resetLocalization();
                        // Clear the MainMenuFragment, if the user has changed the convention he needs to select another one.
                        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                            MainMenuFragment.getInstance().resetMenu();
                            MainMenuFragment.reset();
                        }

                        breadcrumbBuilder.add("switch convention " + convention_id);
                        Sentry.addBreadcrumb("Deeplink", breadcrumbBuilder.build());
                        EnterConventionHelper.INSTANCE.enterConvention(Long.parseLong(deepLinkPart[0]));
                        return;
                    }
                }
                breadcrumbBuilder.add("no access");
                Sentry.addBreadcrumb("Deeplink", breadcrumbBuilder.build());
                noContent();
                return;

            } else {
                // Strip the convention id: {conventionid}/{action}/... -> {action}/...
                String[] deepLinkParts = new String[deepLinkPart.length - 1];
                for (int i = 1; i < deepLinkPart.length; i++) {
                    deepLinkParts[i - 1] = deepLinkPart[i];
                }
                deepLink = TextUtils.join("/", deepLinkParts);
                mIsGlobal = false;
                breadcrumbBuilder.add("exclude convention id");
                breadcrumbBuilder.add("prepared deeplink " + deepLink);
                Sentry.addBreadcrumb("Deeplink", breadcrumbBuilder.build());
                deepLinkNavigation(deepLink);
                return;
            }
        }

        MeaFragment newFragment = null;
        // The deeplink doesnt start with a conventionid.

        String prevFragment = "unknown";
        if (currentModal != null) {
            prevFragment = currentModal.getClass().getSimpleName();
        }
        if (getCurrentFragment() != null) {
            prevFragment = getCurrentFragment().getClass().getSimpleName();
        }
        Sentry.addNavigationBreadcrumb("Deeplink", prevFragment, deepLink);

        // The action is the first path part; later parts are ids or options, depending on the
        // action.
        String deeplinkAction = deepLinkPart[0];

        // Check if the target event is a feature (location) or a pure link (content of dialog)
        boolean isLocationEvent = deeplinkAction.equals("location");
        boolean isVotingEvent = deeplinkAction.equals("voting");
        // contains() is used for profile and chat, so actions such as "profile-detail" or
        // "chat-detail" are covered as well.
        boolean isProfileEvent = deeplinkAction.contains("profile");
        boolean isChatEvent = deeplinkAction.contains("chat");
        boolean isInvalidPasswordEvent = deeplinkAction.equals("password");
        boolean isInvalidRegisterAction = deeplinkAction.equals("register");

        // Profile and chat links need a logged-in user; password and register links need a
        // logged-out one. A mismatch shows the no-content alert and navigates nowhere.
        if ((!UserManager.INSTANCE.isLoggedIn() && isProfileEvent)
                || (isChatEvent && !UserManager.INSTANCE.isLoggedIn())
                || (isInvalidPasswordEvent && UserManager.INSTANCE.isLoggedIn())
                || (isInvalidRegisterAction && UserManager.INSTANCE.isLoggedIn())) {
            //profile|chat deeplink not available for not loggedin
            mIsGlobal = true;
            breadcrumbBuilder.add("user dependent feature requested, but no valid user context");
            noContent();
            return;
        }


        // Determine which menu item name we should use for toolbar
        String menu_item_name = "";

        // For persons links, the toolbar name comes from the person list id; a "+" part such as
        // "7+1" uses list 7. A non-numeric id leaves the name empty.
        if (deeplinkAction.equals("persons") && deepLinkPart.length >= 2 && !GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
            long personList_id;
            String menuItemPart = deepLinkPart[1];
            try {
                if (menuItemPart.contains("+")) {
                    personList_id = Long.valueOf(menuItemPart.split("\\+")[0]);
                } else {
                    personList_id = Long.parseLong(deepLinkPart[1]);
                }
                menu_item_name = MenuQueries.getInstance().getMenuItemNameByKeyAndId("person_list", personList_id);
            } catch (NumberFormatException nfe) {
                // non-numeric list ids are handled in the persons case below
            }
        } else {
            if (!GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
                // Without a current convention there is no menu to look up, so the name stays "".
                menu_item_name = MenuQueries.getInstance().getMenuItemNameByKey(deeplinkAction);
            }
        }
        // Map the deeplink action to a case number
        int deepLinkMapping = -1;

        // Gives each known action a case number for the switch below; unmapped actions keep -1 and
        // reach the default case.
        if (deeplinkAction.equals("news-overview")) {
            deepLinkMapping = 0;
        } else if (deeplinkAction.equals("chat")) {
            deepLinkMapping = 1;
        } else if (deeplinkAction.equals("chat-detail")) {
            deepLinkMapping = 2;
        } else if (deeplinkAction.equals("poi")) {
            deepLinkMapping = 3;
        } else if (deeplinkAction.equals("points-of-interest")) {
            deepLinkMapping = 4;
        } else if (deeplinkAction.equals("points-of-interest-detail")) {
            deepLinkMapping = 5;
        } else if (deeplinkAction.equals("exhibitors")) {
            deepLinkMapping = 6;
        } else if (deeplinkAction.equals("exhibitors-list")) {
            deepLinkMapping = 7;
        } else if (deeplinkAction.equals("wall-of-idea")) {
            deepLinkMapping = 8;
        } else if (deeplinkAction.equals("custom-event")) {
            deepLinkMapping = 9;
        } else if (deeplinkAction.equals("event")) {
            deepLinkMapping = 10;
        } else if (deeplinkAction.equals("persons")) {
            deepLinkMapping = 11;
        } else if (deeplinkAction.equals("person-detail")) {
            deepLinkMapping = 12;
        } else if (deeplinkAction.equals("person-list")) {
            deepLinkMapping = 13;
        } else if (deeplinkAction.equals("page")) {
            deepLinkMapping = 14;
        } else if (deeplinkAction.equals("setup")) {
            deepLinkMapping = 15;
        } else if (deeplinkAction.equals("password")) {
            deepLinkMapping = 16;
        } else if (deeplinkAction.equals("good-groups")) {
            deepLinkMapping = 17;
        } else if (deeplinkAction.equals("gallery")) {
            deepLinkMapping = 18;
        } else if (deeplinkAction.equals("gallery-detail")) {
            deepLinkMapping = 19;
        } else if (deeplinkAction.equals("webview")) {
            deepLinkMapping = 20;
        } else if (deeplinkAction.equals("imprint")) {
            deepLinkMapping = 21;
        } else if (deeplinkAction.equals("location")) {
            deepLinkMapping = 22;
        } else if (deeplinkAction.equals("quiz")) {
            deepLinkMapping = 23;
        } else if (deeplinkAction.equals("convention-list")) {
            deepLinkMapping = 24;
        } else if (deeplinkAction.equals("agenda")) {
            deepLinkMapping = 25;
        } else if (deeplinkAction.equals("settings")) {
            deepLinkMapping = 26;
        } else if (deeplinkAction.equals("matchmaking")) {
            deepLinkMapping = 27;
        } else if (deeplinkAction.equals("document-list")) {
            deepLinkMapping = 28;
        } else if (deeplinkAction.equals("voting")) {
            deepLinkMapping = 29;
        } else if (deeplinkAction.equals("geofencing")) {
            deepLinkMapping = 30;
        } else if (deeplinkAction.equals("matchmaking-groups-list")) {
            deepLinkMapping = 31;
        } else if (deeplinkAction.equals("documents")) {
            deepLinkMapping = 32;
        }
        switch (deepLinkMapping) {
            case 0:
                // News start
                if (deepLinkPart.length == 1) {
                    newFragment = new NewsFragment();
                } else {
                    newFragment = new NewsFragment();
                }
                // News end
                break;
            case 1:
                // Chat start
                if (deepLinkPart.length == 1) {
                    newFragment = new ChatOverviewFragment();
                } else {
                    newFragment = new ChatOverviewFragment();
                }
                // Chat end
                break;
            case 2:
                // Chat-detail start
                newFragment = null;
                // Expects "chat-detail/<member id>/<name>"; the name splits once on a space, so
                // "First Last Name" gives first name "First" and last name "Last Name". A one-word
                // name gives an empty last name.
                try {
                    String[] deepLinkPartChat = deepLink.split("/");
                    // The path parts are read before the fragment is created, so a link with fewer
                    // than three parts leaves newFragment null and the fallback at the end
                    // applies.
                    String memberIdLink = deepLinkPartChat[1];
                    String chatName = deepLinkPartChat[2];
                    String[] chatNameParts = chatName.split(" ", 2);
                    String chatFirstName = chatNameParts[0];
                    String chatLastName = chatNameParts.length > 1 ? chatNameParts[1] : "";
                    newFragment = new ChatDetailFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("fromOverview", false);
                    ((ChatDetailFragment) newFragment).setName(chatName);
                    ((ChatDetailFragment) newFragment).setReceiverID(memberIdLink);
                    ((ChatDetailFragment) newFragment).setReceiverFirstName(chatFirstName);
                    ((ChatDetailFragment) newFragment).setReceiverLastName(chatLastName);
                    ((ChatDetailFragment) newFragment).setReceiverName(chatName);
                    newFragment.setArguments(args);

                } catch (Exception e) {
                    // incomplete chat deeplink, keep the fragment created so far
                }
                // Chat-detail end
                break;
            case 3:
                // Poi start
                // map poi to points-of-interest and build "points-of-interest/all/{layer_id}[/{poi_id}]"
                deeplinkAction = "points-of-interest";
                String layer_id_part = "";
                if (deepLinkPart.length > 1) {
                    // Expects a numeric second part. When that POI exists, the link is rewritten,
                    // for example "poi/55" becomes "points-of-interest/all/<layer id>/55", and
                    // that rewritten link is what initDeepLinkParams receives later.
                    long poi_id = Long.parseLong(deepLinkPart[1]);
                    if (DatabaseController.getDaoSession().getPoiDao().loadDeep(poi_id) != null) {
                        layer_id_part = String.valueOf(PoiQueries.getInstance().getLayerIdForPoi(poi_id));
                        deepLink = deeplinkAction + "/all/" + layer_id_part + "/" + poi_id;

                    }
                } else {
                    // All POIs
                    List<PoiLayer> poiLayerList = PoiQueries.getInstance().getPoiLayerList(null);

                    // Without a POI id, the first layer in the list is used; with no layers the
                    // link stays as it was.
                    long layer_id = -1;
                    if (poiLayerList != null && poiLayerList.size() > 0) {
                        layer_id = poiLayerList.get(0).getId();
                    }
                    if (layer_id != -1) {
                        deepLink = deeplinkAction + "/all/" + layer_id;
                    }
                }
                newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, null);
                // Poi end
                break;
            case 4:
                newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, null);
                break;
            case 5:

                newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, null);
                break;
            case 6:
                // exhibitors start
                deeplinkAction = (deepLinkPart.length > 1 ? deeplinkAction + DETAIL_KEY : deeplinkAction);
                String exhibitor_id_detail = (deepLinkPart.length > 1 ? deepLinkPart[1] : null);
                newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, exhibitor_id_detail);
                // exhibitors end
                break;
            case 7:
                // exhibitors list start
                JSONObject exhibitorJSO = new JSONObject();
                // "all" means no category filter. Example: "exhibitors-list/3-4/0" gives
                // {"categories":"3-4","filter":"0"}, which means categories [3,4] with the filter
                // off.
                if (deepLinkPart.length > 1 && deepLinkPart[1].equals("all")) {
                    deepLinkPart[1] = "";
                }
                try {
                    if (deepLinkPart.length > 1) exhibitorJSO.put("categories", deepLinkPart[1]);
                    if (deepLinkPart.length > 2) exhibitorJSO.put("filter", deepLinkPart[2]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                newFragment = fragmentFactory("exhibitors", deeplinkAction, menu_item_name, exhibitorJSO.toString());
                // exhibitors list end
                break;
            case 8:
                // Wall of Idea start

                newFragment = fragmentFactory("wall_of_idea", "", menu_item_name, deepLinkPart[1]);
                // Wall of Idea end
                break;
            case 9:
                // custom-event start

                CustomEvent customEvent = CustomEventQueries.getInstance().getCustomEvent(Long.parseLong(deepLinkPart[1]));
                Day day = null;

                if (customEvent != null) {
                    day = DayQueries.getInstance().getDay(customEvent.getDayId());
                }

                if (customEvent != null && day != null) {
                    newFragment = new CustomScheduleFragment(Long.parseLong(deepLinkPart[1]), day);
                } else {
                    goToErrorFragment();
                    return;
                }
                // custom-event end
                break;
            case 10:
                // event start
                if (deepLinkPart.length == 4) {
                    if (deepLinkPart[2].equals("wall")) {
                        newFragment = fragmentFactory("wall_of_idea", "", menu_item_name, deepLinkPart[3]);
                    } else {
                        deeplinkAction += VOTING_KEY;
                        newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, null);
                    }
                } else if (deepLinkPart.length == 2) {
                    deeplinkAction += DETAIL_KEY;
                    String id = deepLinkPart[1];
                    newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, id);
                } else {
                    deeplinkAction += DETAIL_KEY;
                    newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, null);
                }
                // event end
                break;
            case 11:
                // persons part start
                if (deepLinkPart.length == 3) {
                    newFragment = fragmentFactory("person_list", deeplinkAction + DETAIL_KEY, menu_item_name, deepLinkPart[2]);
                } else {
                    if (deepLinkPart[1].contains("+")) {
                        String[] tokens = deepLinkPart[1].split("\\+");
                        long id = Long.valueOf(tokens[0]);
                        boolean matchmaking = tokens[1].equals("1");
                        newFragment = new PersonListFragment(id, true, matchmaking);
                        newFragment.setName(menu_item_name);

                    } else {
                        try {
                            newFragment = fragmentFactory("person_list", deeplinkAction, menu_item_name, Long.valueOf(Long.valueOf(deepLinkPart[1])));
                        } catch (NumberFormatException nfe) {
                            newFragment = fragmentFactory("person_list", deeplinkAction, menu_item_name, deepLinkPart[1]);
                        }
                    }
                }
                // persons part end
                break;
            case 12:
                // person-detail start
                if (deepLinkPart.length == 2) {
                    newFragment = new PersonsDetailsFragment(deepLinkPart[1]);
                } else {
                    newFragment = null;
                }
                // person-detail end
                break;
            case 13:
                // person-list start
                if (deepLinkPart.length == 4) {
                    boolean matchmaking = deepLinkPart[2].equals("1");
                    boolean customizableUserGroups = deepLinkPart[3].equals("1");
                    String[] ids = deepLinkPart[1].split("-");
                    List<Long> longIds = new ArrayList<>();
                    for (String i : ids) {
                        longIds.add(Long.valueOf(i));
                    }
                    newFragment = new PersonListFragment(longIds, matchmaking, customizableUserGroups);
                } else {
                    newFragment = null;
                }
                // person-list end
                break;
            case 14:
                // page start
                if (menu_item_name == null)
                    menu_item_name = deepLinkPart[1]; // used for toolbar

                // Exactly two parts give "page", more give "page-detail"; the "page" menu key
                // ignores the task and always builds a GenericCustomPageFragment for featureId.
                String action = (deepLinkPart.length == 2 ? deeplinkAction : deeplinkAction + DETAIL_KEY);
                String featureId = deepLinkPart[1];

                newFragment = fragmentFactory("page", action, menu_item_name, featureId);
                // page end
                break;
            case 15:
                // setup start
                if (deepLinkPart.length == 3) {
                    // mIsGlobal is forced back to true because the convention-stripping recursion
                    // may have cleared it, and the setup task only builds the password setup
                    // screen in a global context.
                    mIsGlobal = true;
                    newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, deepLinkPart[1] + ";" + deepLinkPart[2]);
                } else {
                    newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, deepLinkPart[1]);
                }
                // setup end
                break;
            case 16:
                // password start
                newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, deepLinkPart[1]);
                // password end
                break;
            case 17:
                // good groups start
                if (deepLinkPart.length == 1) {
                    newFragment = fragmentFactory("feature", "good-groups", menu_item_name, null);
                } else {
                    // A numeric second part is passed as the second argument of
                    // ExhibitorsFragment.newInstance, in place of the goods group overview.
                    newFragment = ExhibitorsFragment.newInstance(null, Long.valueOf(deepLinkPart[1]), true, false);
                }
                // good groups end
                break;
            case 18:
                // gallery start
                newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, null);
                // gallery end
                break;
            case 19:
                // gallery detail start
                newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, null);
                // gallery detail end
                break;
            case 20:
                // webview start
                // format: webview/{extern|intern}/{auth|anonym}/{type}/{url-encoded target url}
                String target_url = null;
                try {
                    target_url = URLDecoder.decode(deepLinkPart[4], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                changeFragment(target_url, deepLinkPart[1].equals("extern"), deepLinkPart[2].equals("auth"), true);
                return;
            // webview end
            case 21:
                // imprint start
                if (deepLinkPart.length > 1) {
                    newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, deepLinkPart[1]);
                } else {
                    newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, null);
                }
                // imprint end
                break;
            case 22:
                // location start
                Locations location = DatabaseController.getDaoSession().getLocationsDao().load(Long.valueOf(deepLinkPart[1]));
                if (location == null) {
                    break;
                }

                // Instead of navigating, a SYSTEM notification is queued, carrying the location's
                // popup text in bold, its link target and the current time in Unix seconds.
                Notifications locationNot = new Notifications();
                locationNot.setType(NotificationConst.eNotificationType.SYSTEM.name());
                locationNot.setUnix_ts(System.currentTimeMillis() / 1000);
                locationNot.setMessage("<b>" + location.getPopup() + "</b>");
                locationNot.setLink(location.getLink_target());

                locationNot.setConvention_id(GlobalPreferences.getInstance().getCurrentConventionLong());
                PushController.addToPending(locationNot, false, true, true);
                newFragment = null;
                // location end
                break;
            case 23:
                // quiz intern start
                newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, null);
                // quiz intern end
                break;
            case 24:
                // convention-list start
                newFragment = fragmentFactory("convention-list", deeplinkAction, menu_item_name, deepLinkPart[1]);
                // convention-list end
                break;
            case 25:
                // agenda start
                if (deepLinkPart.length == 2 && Utils.isDigit(deepLinkPart[1])) {
                    // a numeric second part opens the event detail fragment of that block
                    newFragment = fragmentFactory("feature", "event-detail", menu_item_name, deepLinkPart[1]);
                } else {
                    ScheduleContext context = new ScheduleContext(deepLink);
                    newFragment = new ScheduleFragment();
                    newFragment.setName(menu_item_name);
                    ((ScheduleFragment) newFragment).setScheduleContext(context);
                }
                // agenda end
                break;
            case 26:
                // settings start
                newFragment = fragmentFactory("settings", deeplinkAction, menu_item_name, null);
                // settings end
                break;
            case 27:
                // matchmaking list start
                newFragment = fragmentFactory("matchmaking-list", deeplinkAction, menu_item_name, deepLinkPart[1]);
                // matchmaking list end
                break;
            case 28:
                // document list start
                newFragment = fragmentFactory("documents", deeplinkAction, menu_item_name, deepLinkPart[1]);
                // document list end
                break;
            case 29:
                // Expects a numeric voting id. The check reports through callbacks, and only
                // onSurveyAvailable navigates, adding the survey to the back stack. newFragment
                // stays null here, but voting events count as handled and skip the final
                // transaction.
                long votingId = Long.valueOf(deepLinkPart[1]);
                long rootEventId = -1;
                SurveyHelper.checkSurveyAvailable(votingId, rootEventId, new SurveyHelper.AvailableCb() {

                    @Override
                    public void onSurveyAvailable() {
                        ViewController.getInstance().changeFragment(new SurveyFragment(votingId), true, true);
                    }

                    @Override
                    public void onSurveyUnavailable(String errorMsg) {
                        Toast.makeText(Controller.getInstance().getCurrentActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRetryAbort() {

                    }
                });
                break;
            case 30:
                // Needs a current route with an id; while the navigation screen is showing, Back
                // is pressed instead of opening the tasks screen. Without a route newFragment
                // stays null and the fallback applies.
                if (GlobalPreferences.getInstance().getCurrentRoute() != null && GlobalPreferences.getInstance().getCurrentRoute().getRouteId() != null) {
                    if (getCurrentFragment() instanceof GeofencingNavigationFragment) {
                        mActivity.onBackPressed();
                        return;
                    }
                    newFragment = GeofencingTasksFragment.newInstance(GlobalPreferences.getInstance().getCurrentRoute().getRouteId());
                }
                break;

            case 31:
                newFragment = fragmentFactory("matchmaking-groups-list", deeplinkAction, menu_item_name, deepLinkPart[1]);
                break;
            case 32:
                // documents start
                if (deepLinkPart.length > 1) {
                    // "documents/<id>" becomes "documents-detail", which needs a numeric id for
                    // the cached PDF screen.
                    newFragment = fragmentFactory("feature", deeplinkAction + DETAIL_KEY, menu_item_name, deepLinkPart[1]);
                } else {
                    newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, null);
                }
                // documents end
                break;
            default:
                // any other action is treated as a feature
                deeplinkAction = (deepLinkPart.length > 1 ? deeplinkAction + DETAIL_KEY : deeplinkAction);
                newFragment = fragmentFactory("feature", deeplinkAction, menu_item_name, null);
                break;
        }

        boolean deepLinkSucess = false;
        // Success needs a fragment whose initDeepLinkParams accepts the (possibly rewritten) link;
        // location and voting links always count as successful because they do their work without
        // a fragment.
        if ((newFragment != null && newFragment.initDeepLinkParams(deepLink)) || isLocationEvent || isVotingEvent) {
            deepLinkSucess = true;
        }
        breadcrumbBuilder.add("valid fragment creation and deeplink initialization " + deepLinkSucess);
        if (!deepLinkSucess) {
            // Links containing "pw-expired" that fail end here without showing any fallback
            // screen.
            if (deepLink.contains("pw-expired")) {
                return;
            }

            boolean isSingleMode = GlobalPreferences.getInstance().isSingleEvent();
            boolean isLoggedIn = UserManager.INSTANCE.isLoggedIn();

            // Fallback: a failed gallery or picture link opens the plain gallery, and any other
            // failed target, null included, opens the dashboard. A failed dashboard link opens the
            // convention overview or the splash screen.
            if (!(newFragment instanceof DashboardFragment)) {
                if (newFragment instanceof PictureFragment || newFragment instanceof GalleryFragment) {
                    newFragment = new GalleryFragment();
                } else {
                    newFragment = new DashboardFragment();
                }
            } else {
                // The condition reduces to not single-event and logged in; single-event mode or a
                // logged-out user get the splash screen.
                if (!isSingleMode && (isSingleMode || isLoggedIn)) {
                    newFragment = new ConventionOverviewFragment();
                } else {
                    newFragment = SplashScreenFragment.newInstance();
                }
            }

        }

        // Ticket links require a ticket on the profile; a missing, "null" or blank ticket shows a
        // toast and stops. With a ticket, the profile overview is shown in place of the target.
        if (newFragment instanceof TicketFragment || deepLink.contains("profile/ticket")) {
            String ticket = UserPreferences.INSTANCE.getProfile().getPersonTicket();
            if (ticket == null || ticket.equals("null") || ticket.trim().isEmpty()) {

                Toast.makeText(mActivity, L.get(LKey.ALERT_MSG_NO_CONTENT), Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!(newFragment instanceof ProfileOverviewFragment)) {
                    newFragment = ProfileOverviewFragment.newInstance();
                }
            }
        }

        // Reset before navigating, so no later factory call runs with the in-convention flag left
        // over from this link.
        mIsGlobal = true;

        // Gallery and picture screens go through the drawer-aware changeFragment with back stack
        // and animation. Ticket and settings screens open as modals. Everything else is a plain
        // replace added to the back stack, with no animation.
        if (newFragment instanceof GalleryFragment) {
            changeFragment(newFragment, true, true, false);
        } else if (newFragment instanceof PictureFragment) {
            changeFragment(newFragment, true, true, false);
        } else if (newFragment instanceof TicketFragment || newFragment instanceof SettingsFragment) {
            addFragment(newFragment, true, true, true);
        } else {
            if (!isLocationEvent && !isVotingEvent) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
                breadcrumbBuilder.add("execute deeplink transaction");
                Sentry.addBreadcrumb("Deeplink", breadcrumbBuilder.build());
                Bundle arguments = newFragment.getArguments();
                if (arguments == null) {
                    arguments = new Bundle();
                }
                // Every screen opened this way gets FROM_DEEPLINK = true, added to any arguments
                // it already has.
                arguments.putBoolean("FROM_DEEPLINK", true);
                newFragment.setArguments(arguments);

                if (GlobalPreferences.getInstance().getCurrentConventionLong() != null) {
                    // With a convention active, the toolbar name from the deep-link lookup
                    // replaces the name chosen earlier.
                    newFragment.setName(MenuQueries.getInstance().getMenuItemNameByDeeplink(deepLink));
                }

                FragmentTransaction deeplinkFragmentTransaction = mFragmentManager.beginTransaction().replace(R.id.mainView, newFragment).addToBackStack(newFragment.getClass().getName());

                // Uses the non-queuing overload, so if the activity cannot commit now this
                // deep-link navigation is dropped.
                performFragmentTransaction(deeplinkFragmentTransaction);
            }
        }
    }


    /**
     * Queues a transaction for executePendingTransactions; nothing here checks whether it was
     * already committed.
     */
    public void addToTransactionStack(FragmentTransaction transaction) {
        if (transactionsStack != null) {
            transactionsStack.add(transaction);
        }
    }

    /**
     * Removal matches by object identity unless FragmentTransaction overrides equals, so it must
     * be passed the same object that was queued.
     */
    public void removeFromTransactionStack(FragmentTransaction transaction) {
        if (transactionsStack != null && transactionsStack.contains(transaction)) {
            transactionsStack.remove(transaction);
        }
    }

    /**
     * Commits every queued transaction in order and then empties the queue. It must run on the UI
     * thread at a point where commits are allowed, since commit() after a state save throws
     * IllegalStateException and stops the loop before the queue is cleared.
     */
    public void executePendingTransactions() {
        for (FragmentTransaction ft : transactionsStack) {
            ft.commit();
        }
        transactionsStack.clear();
    }

    public void setLinkNotifier(LinkNotifier linkNotifier) {
        this.linkNotifier = linkNotifier;
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is notified at most once per
     * event.
     */
    public void addModalListener(ModalListener listener) {
        if (listener != null) {
            if (!mModalListeners.contains(listener)) {
                mModalListeners.add(listener);
            }
        }
    }

    public void removeModalListener(ModalListener listener) {
        if (listener != null) {
            if (mModalListeners.contains(listener)) {
                mModalListeners.remove(listener);
            }
        }
    }

    /**
     * Listeners are notified while the list is being iterated; a listener that adds or removes
     * modal listeners from inside this callback causes a ConcurrentModificationException.
     */
    @Override
    public void onModalIsReady() {
        modalIsActive = true;
        for (ModalListener listener : mModalListeners) {
            listener.onModalIsReady();
        }
    }

    @Override
    public void onModalIsClosed() {
        // currentModal is cleared before listeners run, so they already see that no modal is
        // active.
        setCurrentModal(null);
        modalIsActive = false;
        for (ModalListener listener : mModalListeners) {
            listener.onModalIsClosed();
        }
    }

    /**
     * Both methods send a default LoadingOptions to the network listener, with true to show and
     * false to hide the loading screen.
     */
    public static void showLoadingScreen() {
        LoadingOptions options = new LoadingOptions();
        NetworkListenerImpl.INSTANCE.onLoading(options, true);
    }

    public static void hideLoadingScreen() {
        LoadingOptions options = new LoadingOptions();
        NetworkListenerImpl.INSTANCE.onLoading(options, false);
    }

    /**
     * Returns the fragment in mainView; null before init, when the container is empty, or when the
     * fragment there is not a MeaFragment.
     */
    public static MeaFragment getCurrentFragment() {
        MeaFragment meaFragment = null;
        try {
            if (mFragmentManager == null) {
                Log.e(TAG, "mFragmentManager is Null");
                return null;
            }
            if (mFragmentManager.findFragmentById(R.id.mainView) != null) {
                meaFragment = (MeaFragment) mFragmentManager.findFragmentById(R.id.mainView);
            }
        } catch (ClassCastException cce) {
            // the current fragment is not a MeaFragment
        }
        return meaFragment;
    }

    /**
     * Finds a fragment by its fully qualified class name tag and counts it only if visible. The
     * replace calls in this class set no tag and regularStart uses the simple name, so mostly
     * modals added through addFragment are found. Any exception, including one before init, gives
     * false.
     */
    public static boolean isFragmentActive(Class targetClass) {
        boolean result = false;
        try {
            MeaFragment currentFragment = (MeaFragment) mFragmentManager.findFragmentByTag(targetClass.getName());
            Log.d(TAG, "activeFragment " + currentFragment);
            if (currentFragment != null && currentFragment.isVisible()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs the same tag lookup a second time and returns the instance only if it is still visible,
     * otherwise null.
     */
    public static MeaFragment getActiveFragmentInstance(Class targetClass) {
        try {
            if (isFragmentActive(targetClass)) {
                MeaFragment currentFragment = (MeaFragment) mFragmentManager.findFragmentByTag(targetClass.getName());
                if (currentFragment != null && currentFragment.isVisible()) {
                    return currentFragment;
                } else return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void setCurrentModal(MeaFragment currentModal) {
        ViewController.currentModal = currentModal;
    }

    public static MeaFragment getCurrentModal() {
        return currentModal;
    }

    /**
     * Replaces mainView with the error screen, with no back-stack entry and no animation, waiting
     * 300 ms first if the drawer is open.
     */
    public void goToErrorFragment() {
        changeFragment(new ErrorFragment(), false, false);
    }

    /**
     * Runs only when the current convention is not marked as synced. Approving performs an
     * internal logout; declining only closes the dialog.
     */
    private void checkForCorruptClient() {
        if (!GlobalPreferences.getInstance().isConventionSync(GlobalPreferences.getInstance().getCurrentConventionLong())) {
            new MeaDialogHelper().setTitle(L.get(LKey.ALERT_MSG_CORRUPT_DATA)).setPositiveButton(L.get(LKey.GENERAL_BTN_APPROVAL)).setNegativeButton(L.get(LKey.GENERAL_BTN_DECLINE));
            MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
                @Override
                public void onPositiveButtonClicked() {
                    LoginController.INSTANCE.internalLogout();
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            }).show();
        }
    }
}
