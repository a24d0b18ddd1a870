/*
 * Enters as a guest, opens the custom page and taps its video. It checks that the video player
 * screen shows the not-available message and the title, and that a YouTube fragment is its first
 * child.
 */
package net.caldetra.mea.info;

import static org.junit.Assert.assertTrue;

import net.caldetra.mea.view.fragments.GenericCustomPageFragment;
import net.caldetra.mea.view.fragments.YoutubeFragment;
import net.caldetra.mea.view.fragments.videoPlayer.VideoPlayerFragment;

import org.junit.Test;

/**
 * D10: a custom page's YouTube video opens the video screen with the YouTube player fragment. The
 * player is a stand-in that cannot play, so the user is told the player is not available.
 */
public class YoutubeVideoTest extends InfoTestBase {

    @Test
    public void playAVideo() {
        enterConventionAsGuest();
        openFromMenu("About the fair");
        waitForScreen(GenericCustomPageFragment.class);
        // The video entry appears only after the page loads, so waiting on its description avoids
        // tapping too early.
        waitUntil("the video", () -> findShownDescription("The fair in 60 seconds") != null);

        click(findShownDescription("The fair in 60 seconds"));
        waitForScreen(VideoPlayerFragment.class);
        waitForText("The YouTube player is not available on this device.");
        assertTrue(visibleTexts().contains("The fair in 60 seconds"));
        // The player fragment is nested in the screen's fragment, so it is found at index 0 of the
        // child fragment manager.
        assertTrue(screenFragment().getChildFragmentManager().getFragments().get(0) instanceof YoutubeFragment);
    }

    private static androidx.fragment.app.Fragment screenFragment() {
        return net.caldetra.mea.controll.ViewController.getCurrentFragment();
    }
}
