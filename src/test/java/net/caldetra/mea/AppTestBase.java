package net.caldetra.mea;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.LoadingOverlay;
import net.caldetra.mea.view.fragments.DashboardFragment;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the job tests: the stand-in backend (stubs/server) is up before the app builds its
 * HTTP client, the AndroidKeyStore a phone provides is installed, RootBeer sees a phone's binary
 * directories instead of the build host's PATH, pdfium's native renderer has a stand-in
 * (net.caldetra.stubs.device), and the app starts as on a phone:
 * Robolectric creates Main from the manifest, then MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRootBeer.class, ShadowRootBeerConst.class, ShadowPdfiumCore.class},
        instrumentedPackages = {"com.scottyab.rootbeer", "com.shockwave.pdfium"})
public abstract class AppTestBase {

    protected static StandInBackend sBackend;
    protected ActivityController<MainActivity> mController;
    protected MainActivity mActivity;

    @BeforeClass
    public static void startBackend() throws Exception {
        sBackend = new StandInBackend().start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        sBackend.stop();
    }

    @Before
    public void installPhoneParts() {
        AndroidKeyStoreProvider.install();
        connectWifi();
    }

    protected MainActivity startApp() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        idle();
        return mActivity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds: network answers arrive on other threads, and
     * the looper's clock moves on with the real time waited (the app's delayed steps run).
     */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; the screen shows " + visibleTexts());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForText(String text) {
        waitUntil("'" + text + "'", () -> findShownText(text) != null);
    }

    /** The texts the user sees now: the activity's window first, then the dialogs over it. */
    protected List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collectTexts(root, texts);
        }
        return texts;
    }

    /** The root views of the shown windows (activity, dialogs), bottom to top. */
    protected List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (View root : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (root.isShown()) {
                roots.add(root);
            }
        }
        // as the window manager stacks them: by window type (dialogs over the activity), then in order added
        roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return roots;
    }

    protected void clickText(String text) {
        waitWhileLoading();
        View view = findShownText(text);
        if (view == null) {
            fail("no '" + text + "' on the screen: " + visibleTexts());
        }
        click(view);
    }

    /** A tap on the view: it reaches the view itself or the nearest parent that takes taps. */
    protected void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Types the text into the focused field, one key at a time (fields may move the focus on). */
    protected void type(String text) {
        for (char c : text.toCharArray()) {
            List<View> roots = windows();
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
        waitUntil("the loading overlay to go", () -> windows().stream().noneMatch(AppTestBase::showsLoading));
    }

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
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(ViewController.getCurrentFragment()));
    }

    // Shared steps of the jobs, as a user goes them.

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

    /** As a guest into the stand-in's public convention: chosen in the overview, synced, its dashboard shows. */
    protected void enterConventionAsGuest() {
        continueAsGuest();
        waitForText(CONVENTION);
        clickText(CONVENTION);
        waitForScreen(DashboardFragment.class);
        waitWhileLoading();
    }

    /** The view showing the text, looked for in the topmost window first (where a user taps). */
    protected View findShownText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = findText(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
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
     * The main menu as a user opens it: a tap on Menu; the drawer slides in while the screen draws
     * its frames (the slide moves on as the views are drawn).
     */
    protected void openMenu() {
        clickText("Menu");
        DrawerLayout drawer = mActivity.findViewById(R.id.drawer_layout);
        waitUntil("the menu to open", () -> {
            drawFrame();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    /** Opens the menu and taps its entry; waits until the screen it leads to has replaced the one before. */
    protected void openFromMenu(String label) {
        Object before = ViewController.getCurrentFragment();
        openMenu();
        clickText(label);
        waitUntil("the screen of '" + label + "'", () -> {
            drawFrame();
            return ViewController.getCurrentFragment() != before;
        });
        waitWhileLoading();
    }

    private Bitmap mFrame;

    /** Draws the activity's window once, as the display does on each frame. */
    protected void drawFrame() {
        View decor = mActivity.getWindow().getDecorView();
        if (mFrame == null || mFrame.getWidth() != decor.getWidth() || mFrame.getHeight() != decor.getHeight()) {
            mFrame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        }
        decor.draw(new Canvas(mFrame));
    }

    /**
     * The phone's networks as Android reports them: Wi-Fi connected, mobile data off. Robolectric's
     * own network infos carry no type name ("WIFI", "MOBILE"), which the app's connection checks read.
     */
    private static void connectWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED));
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    private static NetworkInfo networkInfo(int type, String typeName, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }
}
