package net.caldetra.mea;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the app under Robolectric with the stand-in backend, prints what
 * each screen shows and writes screenshots to target/screens/. Not part of `mvn test`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        startApp();
        show("splash0");
        waitForText("Don't send");
        show("tracking");
        clickText("Don't send");
        show("splash");
        View v = mActivity.findViewById(net.caldetra.mea.R.id.splashscreenImage);
        ((View) v.getParent()).performClick();
        waitForText("Continue as guest");
        show("login");
        clickText("Continue as guest");
        waitForText("Stand-in Job Fair 2027");
        show("conventions");
        clickText("Stand-in Job Fair 2027");
        waitForText("Synchronising");
        show("sync");
        waitUntil("dashboard", () -> net.caldetra.mea.controll.ViewController.getCurrentFragment() instanceof net.caldetra.mea.view.fragments.DashboardFragment);
        show("dashboard");
        System.out.println("REQ " + sBackend.requests());
    }

    private void show(String name) throws Exception {
        idle();
        System.out.println("== " + name + ": " + visibleTexts());
        View decor = mActivity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
