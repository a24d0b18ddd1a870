package net.caldetra.mea.info;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import net.caldetra.mea.R;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.view.fragments.GenericCustomPageFragment;
import net.caldetra.mea.view.fragments.YoutubeWebFragment;

import org.junit.Before;
import org.junit.Test;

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

        // the system recreates the screen (the phone's language changes): the same video shows again
        mController.recreate();
        mActivity = mController.get();
        waitForScreen(YoutubeWebFragment.class);
        WebView again = (WebView) onScreen(R.id.meaWebView);
        waitUntil("the player page again", () -> shadowOf(again).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(again).getLastLoadDataWithBaseURL().data.contains("src='http://www.youtube.com/embed/jf2027intro'"));
    }
}
