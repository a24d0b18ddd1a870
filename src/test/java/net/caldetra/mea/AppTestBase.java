/*
 * Drives the app the way a user would, inside Robolectric, so that job tests read as sequences of
 * taps and typing. The static sBackend is started once per test class, before each test's
 * installPhoneParts; startApp or openLink must run next, because most helpers read mActivity or
 * the windows it opens. Every helper finds views by walking the shown window roots from windows(),
 * topmost first where a tap is meant, and matching text, description, hint or id. Waiting goes
 * through waitUntil, which pumps the main looper, draws dirty windows and sleeps until a condition
 * holds. The user flows build on one another: openLoginMask, then continueAsGuest or logIn, then
 * entering the convention.
 */
package net.caldetra.mea;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.LoadingOverlay;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment;
import net.caldetra.stubs.device.ShadowPdfiumCore;
import net.caldetra.stubs.device.ShadowRootBeer;
import net.caldetra.stubs.device.ShadowRootBeerConst;
import net.caldetra.stubs.keystore.AndroidKeyStoreProvider;
import net.caldetra.stubs.server.StandInBackend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import net.caldetra.mea.view.activities.CustomSchemeHandler;
import net.caldetra.stubs.server.Store;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Shared setup of the job tests: the stand-in backend (stubs/server) is up before the app builds its
 * HTTP client, the AndroidKeyStore a phone provides is installed, the app's content providers are
 * created as at a phone's process start, RootBeer sees a phone's binary directories instead of the
 * build host's PATH, pdfium's native renderer has a stand-in (net.caldetra.stubs.device), and the
 * app starts as on a phone (360x640 dp, xhdpi):
 * Robolectric creates Main from the manifest, then MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {ShadowRootBeer.class, ShadowRootBeerConst.class, ShadowPdfiumCore.class},
        instrumentedPackages = {"com.scottyab.rootbeer", "com.shockwave.pdfium"})
public abstract class AppTestBase {

    // One backend serves every test of the class: it is started in startBackend before any @Before
    // runs, and it stays up until stopBackend.
    protected static StandInBackend sBackend;
    // Null until startApp or openLink runs; openLink replaces it and tears down the activity it
    // held.
    protected ActivityController<MainActivity> mController;
    // Helpers such as openMenu, clickId, typeInto and openMenuEntry read this field, so startApp
    // must have run before they are called.
    protected MainActivity mActivity;
    // Holds one reusable bitmap per window root for drawFrame; weak keys let the roots of closed
    // windows drop out of the map.
    private final Map<View, Bitmap> mFrames = new WeakHashMap<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        // start() returns the backend itself, so it is started and stored in one step, before any
        // test builds the activity.
        sBackend = new StandInBackend().start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        sBackend.stop();
    }

    @Before
    public void installPhoneParts() throws Exception {
        // Runs first in every test, before any provider or activity is created, so code that opens
        // the key store during start-up finds it.
        AndroidKeyStoreProvider.install();
        // A phone creates the app's content providers when its process starts (Firebase and
        // WorkManager start that way); Robolectric creates them only when first asked for.
        Context app = RuntimeEnvironment.getApplication();
        // The app's process is named after its package, as a phone's package manager sets it (WorkManager
        // runs work only in the app's default process; Robolectric leaves the name out).
        app.getApplicationInfo().processName = app.getPackageName();
        // GET_PROVIDERS fills in the providers array; GET_META_DATA makes each ProviderInfo carry
        // its manifest meta-data, which create(provider) passes on.
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        // Higher initOrder is created first, as on a phone; for example initOrder 100 comes before
        // 0. Arrays.sort on objects is stable, so providers with equal initOrder keep their
        // manifest order.
        Arrays.sort(providers, Comparator.comparingInt((ProviderInfo provider) -> provider.initOrder).reversed());
        for (ProviderInfo provider : providers) {
            // Loads the class named in the manifest; asSubclass throws ClassCastException if it is
            // not a ContentProvider. create(provider) attaches the provider with its declared
            // authority and meta-data.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // Comes last, after the providers exist, and still before any activity checks the
        // connection.
        namePhoneNetworks();
    }

    protected MainActivity startApp() {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        // Runs the work start-up posted, so callers get an activity whose first screen is already
        // set up.
        idle();
        return mActivity;
    }

    protected void idle() {
        // Runs only the tasks that are due now; the looper clock does not move, so delayed posts
        // stay pending (waitUntil moves it).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds: network answers arrive on other threads, and
     * the looper's clock moves on with the real time waited (the app's delayed steps run).
     */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time, because the looper clock is moved by idleFor and does
        // not measure how long the test really waits.
        long end = System.currentTimeMillis() + 45_000;
        while (true) {
            // Moves the looper clock on by 20 ms and runs what became due. Together with the 20 ms
            // sleep, the app's clock keeps pace with real time; for example, a step posted with a
            // 500 ms delay runs after about 25 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Drawn before the condition is checked, so a drawer or list animation has taken its
            // step by the time the condition looks at it.
            drawFrame();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop; the message lists what was
                // readable so a timeout shows where the app stopped.
                fail("timed out waiting for " + what + "; the screen shows " + visibleTexts());
            }
            try {
                // The real sleep gives the network threads time to deliver answers, which then
                // land on the main looper on the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than a swallowed exception that would
                // keep the loop running.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The display's part: a phone draws the windows that changed on its next frame, and views that
     * move by themselves (a drawer sliding open, a list flinging) take their next step while being
     * drawn. Robolectric's windows have no surface, so nothing is drawn unless the test does it.
     */
    private void drawFrame() {
        // windows() returns only shown roots, so hidden windows are never drawn.
        for (View root : windows()) {
            // Only windows invalidated since their last draw are drawn; zero-sized roots are
            // skipped because Bitmap.createBitmap rejects a width or height of 0.
            if (root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap frame = mFrames.get(root);
                // The bitmap is reused while the root keeps its size and replaced when its width
                // or height changes, for example after a relayout.
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    mFrames.put(root, frame);
                }
                // the frame's time, as a phone's view root sets it: views' legacy animations step by it
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis());
                // Drawing clears the dirty flag, so on the next pass an unchanged window is
                // skipped.
                root.draw(new Canvas(frame));
            }
        }
    }

    protected void waitForText(String text) {
        // Passes only on an exact, whole-text match with a shown TextView, in any window.
        waitUntil("'" + text + "'", () -> findShownText(text) != null);
    }

    /** The texts the user sees now: the activity's window first, then the dialogs over it. */
    protected List<String> visibleTexts() {
        // Windows come bottom to top and each tree is walked depth-first, so texts appear in
        // layout order; TextViews with empty text are left out.
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collectTexts(root, texts);
        }
        return texts;
    }

    /** The root views of the shown windows (activity, dialogs), bottom to top. */
    protected List<View> windows() {
        List<View> roots = new ArrayList<>();
        // mViews is WindowManagerGlobal's private list of every added root view, in the order
        // added; roots that are not shown are dropped.
        for (View root : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (root.isShown()) {
                roots.add(root);
            }
        }
        // as the window manager stacks them: by window type (dialogs over the activity), then in order added
        roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return roots;
    }

    /** Taps the text once it shows and no loading overlay covers it. */
    protected void clickText(String text) {
        // Waits for the text first and then for the overlay to go; only after that is the view
        // looked up again, because the screen may have been rebuilt while it loaded.
        waitForText(text);
        waitWhileLoading();
        // The text is looked up once more at this point, so a view replaced while loading is not
        // tapped.
        click(findShownText(text));
    }

    /** A tap on the view: it reaches the view itself or the nearest parent that takes taps. */
    protected void click(View view) {
        // Climbs to the nearest clickable ancestor; if none is clickable, the root view itself
        // gets performClick.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // performClick calls the click listener directly, with no touch events; views that react
        // only to touches need touch() instead.
        view.performClick();
        // Runs the work the click posted, such as fragment transactions, before the next step
        // looks at the screen.
        idle();
    }

    /** Types the text into the focused field, one key at a time (fields may move the focus on). */
    protected void type(String text) {
        for (char c : text.toCharArray()) {
            // The windows are re-read for every character, because a character can open a dialog
            // or move the focus to the next field.
            List<View> roots = windows();
            // Only the topmost window's focus counts, and at least one window must be shown,
            // otherwise get throws.
            View focused = roots.get(roots.size() - 1).findFocus();
            if (!(focused instanceof TextView)) {
                fail("no field has the focus to type '" + c + "' into: " + visibleTexts());
            }
            ((TextView) focused).append(String.valueOf(c));
            idle();
        }
    }

    /** The user waits while the app's loading overlay covers the screen. */
    protected void waitWhileLoading() {
        // Looks at every shown window, so an overlay inside a dialog also keeps the wait going.
        waitUntil("the loading overlay to go", () -> windows().stream().noneMatch(AppTestBase::showsLoading));
    }

    // Walks depth-first and skips hidden subtrees, so an overlay that is gone or inside a hidden
    // parent does not count; subclasses of LoadingOverlay count too.
    private static boolean showsLoading(View view) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof LoadingOverlay) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsLoading(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the app shows the screen (the fragment in the main view). */
    protected void waitForScreen(Class<?> screen) {
        // isInstance is false for a null fragment, so the wait also covers the moment before any
        // fragment is set.
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(ViewController.getCurrentFragment()));
    }

    // Shared steps of the jobs, as a user goes them.

    /** Opens the main menu from the title bar, as a user taps "Menu". */
    protected void openMenu() {
        // Taps the title bar's "Menu" text once any loading overlay has gone.
        clickText("Menu");
        DrawerLayout drawer = mActivity.findViewById(R.id.drawer_layout);
        // isDrawerOpen turns true only when the slide has finished, which drawFrame's drawing
        // moves along.
        waitUntil("the menu to open", () -> drawer.isDrawerOpen(GravityCompat.START));
    }

    /** The stand-in's public convention. */
    protected static final String CONVENTION = "Stand-in Job Fair 2027";

    /** First start up to the login mask: answers the tracking question, taps the splash once its image shows. */
    protected void openLoginMask() {
        startApp();
        waitForText("Don't send");
        clickText("Don't send");
        ImageView splash = mActivity.findViewById(R.id.splashscreenImage);
        waitUntil("the splash image", () -> splash.getDrawable() != null);
        click(splash);
        waitForText("Continue as guest");
    }

    /** First start, then Skip on the login mask: the guest's conventions come. */
    protected void continueAsGuest() {
        openLoginMask();
        clickText("Continue as guest");
    }

    /**
     * The dashboard's gallery tile without photos, for a test that counts on the clock: while the tile's
     * photos zoom, Robolectric runs the animation to its end whenever the looper idles, seconds at once.
     */
    protected void galleryTileWithoutPhotos() {
        // JsonObject.add replaces any existing "ids" member, so every gallery tile ends up with an
        // empty list.
        for (JsonObject tile : dashboardTiles("gallery")) {
            tile.add("ids", new JsonArray());
        }
    }

    /** The stand-in dashboard's tiles of a type (e.g. "gallery"), to change before the convention is entered. */
    protected List<JsonObject> dashboardTiles(String type) {
        List<JsonObject> tiles = new ArrayList<>();
        // Gson hands back the config's own objects, not copies, so the tiles returned here are
        // changed inside the store's config itself. Rows are walked in order and entries within
        // each row, so tiles come back in dashboard order.
        for (JsonElement row : sBackend.store().convention(1).config.getAsJsonObject("dashboard").getAsJsonArray("rows")) {
            for (JsonElement entry : row.getAsJsonObject().getAsJsonArray("entries")) {
                if (entry.getAsJsonObject().get("type").getAsString().equals(type)) {
                    tiles.add(entry.getAsJsonObject());
                }
            }
        }
        return tiles;
    }

    /** Waits until the app fetched the picture (e.g. "files/images/photo-902.png") and the stand-in served it. */
    protected void waitForPicture(String path) {
        // Passes once any GET to the path was answered with 200; earlier failed tries neither
        // count nor block it.
        waitUntil("the picture " + path, () -> sBackend.requests("GET", path).stream().anyMatch(call -> call.status() == 200));
    }

    /** As a guest into the stand-in's public convention: chosen in the overview, synced, its dashboard shows. */
    protected void enterConventionAsGuest() {
        // The whole first start runs here, so the test must not have called startApp before.
        continueAsGuest();
        waitForText(CONVENTION);
        clickText(CONVENTION);
        // The dashboard fragment must be current before the overlay check, or the check could pass
        // before the convention starts syncing.
        waitForScreen(DashboardFragment.class);
        waitWhileLoading();
    }

    /** On the convention list: unlocks the invited convention by its event code, then enters CONVENTION. */
    protected void enterConventionAfterEventCode() {
        // Expects the convention list to be showing already, for example after continueAsGuest.
        clickText("Enter event code");
        waitForText("Enter the code from your invitation.");
        type("JOBS2026");
        clickText("Check code");
        // The invited convention's name showing proves the code was accepted before the public
        // convention is entered.
        waitForText("Stand-in Career Day (by invitation)");
        clickText(CONVENTION);
        waitForScreen(DashboardFragment.class);
        waitWhileLoading();
    }

    /** The view showing the text, looked for in the topmost window first (where a user taps). */
    protected View findShownText(String text) {
        // Windows are searched from the top down, and the first window with a match wins; null
        // when no shown window has the text.
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = findText(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Matches the whole text exactly; contentEquals compares styled text by its characters.
    // Returns the first match depth-first, and a hidden view hides its whole subtree.
    protected static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Collects every non-empty shown text, depth-first in child order, into the caller's list.
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Opens the main menu and taps its entry (in the menu, not a same-named tile behind it); waits
     * until the menu has slid away and the screen it leads to has replaced the one before.
     */
    protected void openFromMenu(String label) {
        // The fragment is compared by identity, so a new instance of the same screen also counts
        // as a change. An entry that keeps the same fragment would wait until the timeout.
        Object before = ViewController.getCurrentFragment();
        openMenuEntry(label);
        waitUntil("the screen of '" + label + "'", () -> ViewController.getCurrentFragment() != before);
        waitWhileLoading();
    }


    /**
     * A phone's network adapters carry their type names ("MOBILE", "WIFI"), which the app's
     * connection check reads; Robolectric's stand-in adapters come without them.
     */
    private static void namePhoneNetworks() {
        // Changes the info objects Robolectric's connectivity manager holds, so later reads by the
        // app see the new names.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            // mTypeName is NetworkInfo's private field. Wi-Fi becomes "WIFI", Ethernet "ETHERNET",
            // and every other type "MOBILE"; TYPE_MOBILE_MMS, for example, also becomes "MOBILE".
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI"
                    : info.getType() == ConnectivityManager.TYPE_ETHERNET ? "ETHERNET" : "MOBILE");
        }
    }

    /** On the login screen: the account's name and password, policy and terms accepted, Login. */
    protected void fillLoginForm(String username, String password) {
        // This text appears only on the login form, so typing starts only after that form is laid
        // out.
        waitForText("Stay logged in");
        typeInto("Username", username);
        typeInto("Password", password);
        // The consents are tapped by their label texts; click climbs to the checkbox row if the
        // label itself takes no taps.
        clickText("I accept the privacy policy.");
        clickText("I accept the terms of use.");
        // clickButton, not clickText, so the clickable Login button is tapped, not a title with
        // the same text.
        clickButton("Login");
    }

    /**
     * Into the stand-in's public convention as a guest, then logged in with the account from the
     * menu's login link (back to the login mask, its login) and chosen again in the overview: its
     * dashboard shows.
     */
    protected void enterConventionAs(String username, String password) {
        // Starts as a guest, because the menu's login link is reached only from a dashboard.
        enterConventionAsGuest();
        openMenu();
        // The first "To login" is the menu's link, which goes back to the login mask; the second
        // is the mask's own button.
        clickText("To login");
        waitForText("Continue as guest");
        clickText("To login");
        fillLoginForm(username, password);
        waitForText(CONVENTION);
        clickText(CONVENTION);
        // Both parts are needed: the guest's dashboard may still be current before the login is
        // done.
        waitUntil("the dashboard of the logged-in user", () -> UserManager.INSTANCE.isLoggedIn()
                && ViewController.getCurrentFragment() instanceof DashboardFragment);
        waitWhileLoading();
    }

    /** Taps the icon button a screen reader names so (its content description). */
    protected void clickDescribed(String description) {
        // A one-element array lets the lambda hand the found view back to this method.
        View[] found = new View[1];
        waitUntil("a button '" + description + "'", () -> {
            List<View> roots = windows();
            // Stops at the first window, from the top, that has a match.
            for (int i = roots.size() - 1; i >= 0 && found[0] == null; i--) {
                ArrayList<View> views = new ArrayList<>();
                // With FIND_VIEWS_WITH_CONTENT_DESCRIPTION, findViewsWithText matches descriptions
                // that contain the text, ignoring case.
                roots.get(i).findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                // Views found inside hidden parents are removed, so only a button the user can see
                // is tapped.
                views.removeIf(view -> !view.isShown());
                // Takes the first match in tree order; while there is none, the next pass tries
                // again.
                found[0] = views.isEmpty() ? null : views.get(0);
            }
            return found[0] != null;
        });
        waitWhileLoading();
        // click climbs from the described view to its nearest clickable ancestor if the view
        // itself takes no taps.
        click(found[0]);
    }

    /** Swipes the screen's lists up, a half screen at a time, until the text shows on the screen. */
    protected void scrollToText(String text) {
        // Each pass first checks every window; if the text is not visible, every outer scrollable
        // is moved once. If nothing can scroll any further, the wait ends in a timeout after 45 s.
        waitUntil("'" + text + "' scrolled into view", () -> {
            for (View root : windows()) {
                if (onScreen(root, text)) {
                    return true;
                }
            }
            for (View root : windows()) {
                scrollDown(root);
            }
            return false;
        });
    }

    // getGlobalVisibleRect is false when the view is clipped away entirely, for example when a
    // scroller has moved it out of view; a clipped match does not stop the search of the sibling
    // branches.
    private static boolean onScreen(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getGlobalVisibleRect(new android.graphics.Rect());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (onScreen(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Hidden subtrees are skipped, so only lists the user can see are moved.
    private static void scrollDown(View view) {
        if (!view.isShown()) {
            return;
        }
        // canScrollVertically(1) means there is more content below; a list 1000 px tall moves by
        // 500 px.
        if (view.canScrollVertically(1)) {
            // A list view is moved with scrollListBy, which scrolls its rows; other views get
            // scrollBy.
            if (view instanceof android.widget.AbsListView) {
                ((android.widget.AbsListView) view).scrollListBy(view.getHeight() / 2);
            } else {
                view.scrollBy(0, view.getHeight() / 2);
            }
            // Once a view has scrolled, its children are not looked at in that pass, so scrollers
            // nested inside it are left alone.
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scrollDown(group.getChildAt(i));
            }
        }
    }

    /** Taps the shown view with the id, looked for in the topmost window first (an icon without text or description). */
    protected void clickId(int id) {
        // getResourceEntryName throws if the id is not a resource, before any waiting starts.
        View[] found = new View[1];
        waitUntil("a view " + mActivity.getResources().getResourceEntryName(id), () -> {
            List<View> roots = windows();
            for (int i = roots.size() - 1; i >= 0 && found[0] == null; i--) {
                // findViewById returns the first view with the id in the tree; if that one is
                // hidden, later views with the same id in that window are not considered.
                View view = roots.get(i).findViewById(id);
                found[0] = view != null && view.isShown() ? view : null;
            }
            return found[0] != null;
        });
        waitWhileLoading();
        click(found[0]);
    }

    /** A swipe from right to left across the view (a pager turns to its next page). */
    protected void swipeLeft(View view) {
        // The coordinates are the view's own, because the events go to the view directly and not
        // through its window.
        long start = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Starts at 90% of the width and ends at 10%. For a view 1000 px wide the moves land at
        // 740, 580, 420, 260 and 100 px, 10 ms apart.
        float from = view.getWidth() * 0.9f;
        float to = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + step * 10, android.view.MotionEvent.ACTION_MOVE,
                    from + (to - from) * step / 5, y, 0));
        }
        // The finger lifts 60 ms after touching down, having crossed 80% of the width.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 60, android.view.MotionEvent.ACTION_UP, to, y, 0));
        // Runs the work the pager posted when the swipe ended.
        idle();
    }

    /** Taps the shown text that contains the part (a row whose text has several lines, a title with a date ...). */
    protected void clickTextContaining(String part) {
        // Only waits for the part to show; the view is looked up again through clickText.
        waitUntil("a text containing '" + part + "'", () -> visibleTexts().stream().anyMatch(text -> text.contains(part)));
        // The first containing text in visibleTexts order is taken, so the bottom window comes
        // first. clickText then taps that full text in the topmost window that shows it.
        for (String text : visibleTexts()) {
            if (text.contains(part)) {
                clickText(text);
                return;
            }
        }
    }

    /** The shown view whose content description is the text (images, icons; the innermost one), topmost window first; null when none. */
    protected View findShownDescription(String description) {
        // Windows are searched from the top down; the first window with a match wins.
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = findDescription(roots.get(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Children are checked before the view itself, so the innermost match is returned.
    // String.valueOf turns a missing description into "null", so such views match only the
    // description "null".
    private static View findDescription(View view, String description) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findDescription(group.getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return description.contentEquals(String.valueOf(view.getContentDescription())) ? view : null;
    }

    /** A tap on the back arrow in the title bar of the screen shown. */
    protected void tapBackArrow() {
        // Looks only inside the current fragment's view, not in dialogs over it; a missing or
        // hidden back arrow fails the test with what is on screen.
        View back = ViewController.getCurrentFragment().getView().findViewById(R.id.backButtonLayout);
        if (back == null || !back.isShown()) {
            fail("no back arrow on the screen: " + visibleTexts());
        }
        click(back);
    }

    /** Taps into the input field that follows the label (the next field after it on the screen) and types the text. */
    protected void typeInto(String label, String text) {
        // The field is found first; focus is then requested on it and Robolectric's current focus
        // is set, so type() finds it as the focused view.
        EditText field = fieldAfter(label);
        field.requestFocus();
        // a phone's Activity.getCurrentFocus() is the focused view; Robolectric's answers what it was told
        shadowOf(mActivity).setCurrentFocus(field);
        type(text);
    }

    /** Taps the input field after the label (a field that opens its own editor). */
    protected void clickField(String label) {
        // The tap goes through click, which climbs to a clickable ancestor if the field itself
        // takes no taps.
        click(fieldAfter(label));
    }

    /** The user deletes what the field after the label holds. */
    protected void clearField(String label) {
        // One setText replaces the whole content, so TextWatchers see a single change rather than
        // one per deleted character.
        fieldAfter(label).setText("");
        idle();
    }

    private EditText fieldAfter(String label) {
        // Waits for the label, then takes the label view itself as the starting point of the
        // search.
        waitForText(label);
        View labelView = findShownText(label);
        EditText field = null;
        // Widens the search one parent at a time, with a fresh "passed" flag for each ancestor. A
        // field next to the label is found in their common parent; one in the next row is found in
        // the grandparent. The loop stops at the root, whose parent is not a View.
        for (View scope = labelView; field == null && scope.getParent() instanceof View; ) {
            scope = (View) scope.getParent();
            field = fieldAfter(scope, labelView, new boolean[1]);
        }
        if (field == null) {
            fail("no input field after '" + label + "': " + visibleTexts());
        }
        return field;
    }

    /** The first shown input field after the label in the view tree (passed[0]: the label was met). */
    private static EditText fieldAfter(View view, View label, boolean[] passed) {
        // The label marks the point the walk has passed and is not searched itself, so fields
        // inside the label are ignored.
        if (view == label) {
            passed[0] = true;
            return null;
        }
        if (!view.isShown()) {
            return null;
        }
        // Only fields after the label in tree order count; a field before it is passed over.
        if (passed[0] && view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = fieldAfter(group.getChildAt(i), label, passed);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The user opens a link of the app's scheme (from a mail): Android hands it to
     * CustomSchemeHandler, which starts MainActivity in a new task; a running MainActivity goes.
     */
    protected void openLink(String link) {
        // The link is parsed into an ACTION_VIEW intent, as a mail app would send it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Robolectric.buildActivity(CustomSchemeHandler.class, view).setup();
        // Takes the intent the handler started; it must have started exactly this MainActivity for
        // the lines below.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The running activity goes through pause, stop and destroy unless there is none yet or it
        // is already destroyed.
        if (mController != null && !mActivity.isDestroyed()) {
            mController.pause().stop().destroy();
        }
        // The new activity gets the handler's intent, so it sees the link's data as a phone would
        // hand it over.
        mController = Robolectric.buildActivity(MainActivity.class, main).setup();
        mActivity = mController.get();
        idle();
    }

    /** The latest mail (or SMS) of the type the stand-in sent to the address; waits until one is sent. */
    protected Store.OutMessage awaitMail(String to, String type) {
        // The holder keeps the last match of the latest pass, which the method returns.
        Store.OutMessage[] found = new Store.OutMessage[1];
        waitUntil("a " + type + " message to " + to, () -> {
            // The whole outbox is scanned on every pass, and the last match in its order wins. The
            // address match ignores case; the type must match exactly.
            for (Store.OutMessage message : sBackend.store().outbox()) {
                if (message.to.equalsIgnoreCase(to) && message.type.equals(type)) {
                    found[0] = message;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Where the configuration asks for two-factor authentication: jobseeker (no mobile number yet) logs in and sends the setup's number with Next. */
    protected void sendTwoFactorSetupNumber(String mobile) {
        // The setting is switched on in the global config before the login, so the app reads it
        // when the account logs in.
        sBackend.store().globalConfig().getAsJsonObject("security").getAsJsonObject("2_factor_auth").addProperty("enabled", true);
        logIn("jobseeker", "Welcome2027");
        waitForScreen(Setup2FAFragment.class);
        // The field is emptied first, since the setup screen may show a number already.
        clearField("Mobile number");
        typeInto("Mobile number", mobile);
        clickButton("Next");
    }

    /** The stand-in's next answer to a GET of the API path comes after the delay, as the given answer (null: its own); later ones as usual. */
    protected void answerNextGetLate(String apiPath, long delayMillis, MockResponse answer) {
        // mServer is StandInBackend's private MockWebServer; its current dispatcher is kept so
        // every other request is answered as before.
        MockWebServer server = ReflectionHelpers.getField(sBackend, "mServer");
        Dispatcher answers = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Matches by containment, so a path with a query string or a prefix also counts;
                // other methods and paths go straight to the kept dispatcher.
                if (!"GET".equals(request.getMethod()) || !request.getPath().contains(apiPath)) {
                    return answers.dispatch(request);
                }
                // The kept dispatcher is put back before the sleep, so only the first matching
                // request is held back; matching requests that arrive after it are answered at
                // once.
                server.setDispatcher(answers);
                // The sleep runs on the server's thread that handles this request; the app's side
                // only sees a slow answer.
                Thread.sleep(delayMillis);
                // A null answer means the delayed request gets what the kept dispatcher returns
                // for it.
                return answer != null ? answer : answers.dispatch(request);
            }
        });
    }

    /** Logs out from the menu header's profile (the stand-in's convention open), logs in again with the account and enters the convention. */
    protected void logOutAndIn(String username, String password) {
        // Expects the convention to be open, because the menu header with the person's name only
        // exists there.
        openMenu();
        click(findShownView(R.id.menuPersonName));
        clickText("Logout");
        // OK confirms the logout dialog; "Start now" then leads back to the login mask.
        clickText("OK");
        clickText("Start now");
        clickText("To login");
        fillLoginForm(username, password);
        // Taps the convention without waiting for its dashboard; callers wait for it themselves.
        clickText(CONVENTION);
    }

    /** Whether the query finds a row in the app's database. */
    protected static boolean hasRow(String sql) {
        // try-with-resources closes the cursor on every path; moveToFirst is false when the query
        // returns no rows.
        try (Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(sql, null)) {
            return c.moveToFirst();
        }
    }

    /** From the login mask: Create account, the address, both consents, Register. */
    protected void register(String email) {
        // Starts from a first start, so startApp must not have run before.
        openLoginMask();
        clickText("Create account");
        typeInto("E-mail", email);
        clickText("I accept the privacy policy.");
        clickText("I accept the terms of use.");
        // Register is tapped through clickText, which waits for any loading overlay to go first.
        clickText("Register");
    }

    /**
     * Taps the button with the text: a text that takes taps itself, the last one of the topmost
     * window that has one (buttons come below a title or label with the same text).
     */
    protected void clickButton(String text) {
        // Waits for a clickable match, then for the overlay, then looks the button up again, since
        // loading may have rebuilt it.
        waitUntil("a button '" + text + "'", () -> findButton(text) != null);
        waitWhileLoading();
        click(findButton(text));
    }

    // Windows are searched from the top down, and the first window with any match decides.
    private View findButton(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collectButtons(roots.get(i), text, found);
            if (!found.isEmpty()) {
                // The last match in tree order is taken, because buttons come after a title or
                // label with the same text.
                return found.get(found.size() - 1);
            }
        }
        return null;
    }

    // Collects every shown, clickable TextView with exactly this text in tree order; Button is a
    // TextView, so buttons count too.
    private static void collectButtons(View view, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectButtons(group.getChildAt(i), text, found);
            }
        }
    }

    /** From the login mask: To login, username and password, both consents, Login. */
    protected void logIn(String username, String password) {
        // Starts from a first start, so the test must not have started the app before.
        openLoginMask();
        clickText("To login");
        fillLoginForm(username, password);
    }

    /** Opens the main menu and taps the entry with this label (in the menu, not elsewhere on the screen); waits until the menu has closed. */
    protected void openMenuEntry(String label) {
        openMenu();
        // The search is limited to the menu's item container, so a dashboard tile with the same
        // text behind the drawer is not tapped.
        View menu = mActivity.findViewById(R.id.menuItemContainer);
        waitUntil("the menu entry '" + label + "'", () -> findText(menu, label) != null);
        click(findText(menu, label));
        DrawerLayout drawer = mActivity.findViewById(R.id.drawer_layout);
        // isDrawerVisible is false only when the drawer has slid fully away, so the wait covers
        // the whole closing slide.
        waitUntil("the menu to close", () -> !drawer.isDrawerVisible(GravityCompat.START));
        waitWhileLoading();
    }

    /** The shown view with this id, looked for in the topmost window first (dialogs over the activity); null when none. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findShownView(int id) {
        // Only the first view with the id in each window is checked; a hidden first match passes
        // the search on to the window below.
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null && found.isShown()) {
                return (T) found;
            }
        }
        return null;
    }

    /**
     * A finger tap on the text: down and up at its middle, dispatched through its window, so views
     * that take touches rather than clicks (touch listeners, gesture detectors) see it as on a phone.
     */
    protected void touchText(String text) {
        // Waits for the text and for the overlay before the touch is sent.
        waitForText(text);
        waitWhileLoading();
        touch(findShownText(text));
    }

    /** A finger tap at the view's middle, dispatched through its window: whatever view takes the touch there gets it, as on a phone. */
    protected void touch(View view) {
        // getLocationInWindow gives the view's top-left corner in its window's pixels, the
        // coordinates the root's dispatch expects.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The tap lands in the middle: a view at (100, 400) that is 200 by 50 px is tapped at
        // (200, 425).
        touch(view, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger tap at this point (pixels) of the view's window, dispatched through the window. */
    protected void touch(View inWindow, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sent through the root view, so the window's own hit-testing picks the view under the
        // point. Down and up are 50 ms apart, well under the long-press timeout.
        inWindow.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        inWindow.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the tap posted before the next step.
        idle();
    }

    /** First start, login on the login mask with the account, then the stand-in's public convention: its dashboard shows. */
    protected void logInAndEnterConvention(String username, String password) {
        // Does not wait for the overlay before tapping the convention; clickText does that.
        logIn(username, password);
        clickText(CONVENTION);
        waitForScreen(DashboardFragment.class);
        waitWhileLoading();
    }

    /**
     * The user types into a rich text editor (a WebView page): its page script reports the new
     * content through a re-callback:// URL, as the WebView would (Robolectric runs no page script).
     */
    protected void typeRichText(int editorId, String html) {
        // Waits until the editor view exists and is shown before taking it.
        waitUntil("the text editor", () -> findShownView(editorId) != null);
        WebView editor = findShownView(editorId);
        // URLEncoder writes spaces as '+', so they are swapped for %20, while a literal '+' is
        // already %2B. For example, "a b+c" becomes "a%20b%2Bc".
        String url = "re-callback://" + URLEncoder.encode(html, StandardCharsets.UTF_8).replace("+", "%20");
        // The app's own WebViewClient receives the callback URL as if the page had loaded it; the
        // editor must already have its client set.
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, url);
        idle();
    }

    /** Taps into the field that shows the hint (a field without a label, as in a dialog) and types the text. */
    protected void typeIntoHint(String hint, String text) {
        // Windows are searched from the top down for a shown EditText whose hint matches exactly.
        EditText[] found = new EditText[1];
        waitUntil("a field '" + hint + "'", () -> {
            List<View> roots = windows();
            for (int i = roots.size() - 1; i >= 0 && found[0] == null; i--) {
                found[0] = fieldWithHint(roots.get(i), hint);
            }
            return found[0] != null;
        });
        // Focus is requested on the field, and type() then types into the topmost window's focused
        // field.
        found[0].requestFocus();
        type(text);
    }

    // Walks depth-first, skipping hidden subtrees, and returns the first field whose hint equals
    // the text.
    private static EditText fieldWithHint(View view, String hint) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint())) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = fieldWithHint(group.getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the app shows the toast. */
    protected void waitForToast(String text) {
        // showedToast is true for any toast with exactly this text shown so far in the test, so
        // one shown earlier also satisfies the wait.
        waitUntil("the toast '" + text + "'", () -> ShadowToast.showedToast(text));
    }
}
