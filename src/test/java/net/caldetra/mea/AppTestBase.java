package net.caldetra.mea;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.stubs.keystore.AndroidKeyStoreProvider;
import net.caldetra.stubs.device.ShadowRootBeer;
import net.caldetra.stubs.device.ShadowRootBeerConst;
import net.caldetra.stubs.server.StandInBackend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the job tests: the stand-in backend (stubs/server) is up before the app builds its
 * HTTP client, the AndroidKeyStore a phone provides is installed, RootBeer sees a phone's binary
 * directories instead of the build host's PATH (stubs/device), and the app starts as on a phone:
 * Robolectric creates Main from the manifest, then MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRootBeer.class, ShadowRootBeerConst.class}, instrumentedPackages = "com.scottyab.rootbeer")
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
        View view = findShownText(text);
        if (view == null) {
            fail("no '" + text + "' on the screen: " + visibleTexts());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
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
}
