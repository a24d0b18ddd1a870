/*
 * Drives one scripted run through the app's first start and records it. Each step waits for a text
 * or screen that the previous action should produce, then acts, and show() captures the screen
 * reached. The waiting and clicking helpers, startApp and windows() all come from AppTestBase.
 */
package net.caldetra.mea;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import net.caldetra.mea.view.fragments.DashboardFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the app under Robolectric with the stand-in backend and walks the
 * start as a user does (splash, tracking question, login mask, Skip, convention list, sync, dashboard,
 * menu), prints what each screen shows and writes a screenshot per step to target/screens/ (on the
 * test base's phone, 360x640 dp at xhdpi). Not part of `mvn test`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        startApp();
        show("1-splash");
        waitForText("Don't send");
        show("2-tracking");
        clickText("Don't send");
        waitForText("Start now");
        show("3-splash-ready");
        clickText("Start now");
        waitForText("Continue as guest");
        show("4-login-mask");
        clickText("Continue as guest");
        waitForText(CONVENTION);
        waitWhileLoading();
        show("5-conventions");
        clickText(CONVENTION);
        waitForText("Synchronising");
        show("6-sync");
        waitForScreen(DashboardFragment.class);
        waitWhileLoading();
        show("7-dashboard");
        openMenu();
        show("8-menu");
    }

    /** Prints the visible texts and writes the screen (the activity and the dialogs over it) as PNG. */
    private void show(String name) throws Exception {
        // Waits 800 ms of wall-clock time, giving animations time to finish before texts are read
        // and pixels drawn.
        long settled = System.currentTimeMillis() + 800;
        waitUntil("the screen's animations to end", () -> System.currentTimeMillis() > settled);
        System.out.println("== " + name + ": " + visibleTexts());
        View decor = mActivity.getWindow().getDecorView();
        // The bitmap has the size of the activity window; other windows are drawn at their screen
        // offsets within it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Windows are drawn in the order windows() returns them, so later ones cover earlier ones.
        for (View window : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            // A dimming dialog darkens what is already drawn before drawing itself: a dimAmount of
            // 0.6 gives alpha round(153.0) = 153 of black over the screens beneath.
            if (window != decor && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(255 * params.dimAmount), 0, 0, 0));
            }
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
