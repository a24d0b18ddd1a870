package net.caldetra.mea.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebView;

import net.caldetra.mea.R;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.view.fragments.GenericCustomPageFragment;
import net.caldetra.mea.view.fragments.YoutubeWebFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * D10 on a BlackBerry (the app tells it by the operating system's name, "qnx"): a custom page's
 * YouTube video plays in a web view that embeds YouTube's player, not in the native player.
 */
public class YoutubeOnBlackBerryTest extends InfoTestBase {

    /**
     * The phone is a BlackBerry: the app reads the operating system's name once, when it first
     * asks for its settings (only then the name is "qnx": Robolectric and the JDK read it too).
     */
    @Before
    public void beABlackBerry() {
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "qnx");
        try {
            assertTrue(AppSettings.isBlackBerryOS);
        } finally {
            System.setProperty("os.name", os);
        }
    }

    @Test
    public void videoInAWebView() {
        enterConventionAsGuest();
        openFromMenu("About the fair");
        waitForScreen(GenericCustomPageFragment.class);
        waitUntil("the video", () -> findShownDescription("The fair in 60 seconds") != null);

        click(findShownDescription("The fair in 60 seconds"));
        waitForScreen(YoutubeWebFragment.class);
        WebView web = (WebView) onScreen(R.id.meaWebView);
        waitUntil("the player page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("src='http://www.youtube.com/embed/jf2027intro'"));

        // the user switches to another app and back: the web view, paused when the app was left, is
        // resumed on the return
        mController.pause().stop();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        mController.restart().resume();
        idle();
        assertTrue("the web view is resumed with the screen", shadowOf(web).wasOnResumeCalled());

        // the user holds the phone upright, then turns it to landscape: the app asks for landscape,
        // the screen turns, and the video frame takes the landscape screen's width (640 dp) and 90 %
        // of its height (360 dp)
        tilt(0, 9.81f, 0);
        tilt(9.81f, 0, 0);
        turnScreen("+land");
        assertEquals("javascript:adjustMapSize(640, 324);", shadowOf(web).getLastLoadedUrl());
        // laid flat on the table, back to portrait: the frame is the portrait screen's width (360 dp)
        tilt(0, 0, 9.81f);
        turnScreen("+port");
        assertEquals("javascript:adjustMapSize(360, 211);", shadowOf(web).getLastLoadedUrl());

        // the system recreates the screen (the phone's language changes): the same video shows again
        mController.recreate();
        mActivity = mController.get();
        waitForScreen(YoutubeWebFragment.class);
        WebView again = (WebView) onScreen(R.id.meaWebView);
        waitUntil("the player page again", () -> shadowOf(again).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(again).getLastLoadDataWithBaseURL().data.contains("src='http://www.youtube.com/embed/jf2027intro'"));
    }

    /** The accelerometer reports the phone's position (gravity along x, y, z) to the app's listeners. */
    private void tilt(float x, float y, float z) {
        SensorManager sensors = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, z})
                .build());
        idle();
    }

    /** The screen turns, as the system does some time after the app asked for the orientation. */
    private void turnScreen(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        mController.configurationChange();
        idle();
    }
}
