/*
 * Turns full-screen ads on in the stored config, empties the gallery tile, enters as a guest and
 * waits for the ad. While the countdown runs, the test checks that the counter sits centred in the
 * close area and that touches on the close area and near the top-right corner do nothing. Once the
 * close icon shows, it closes the ad and checks for a single "cancel" tracking post and the
 * dashboard.
 */
package net.caldetra.mea.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.stubs.server.RecordedCall;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * D8 rule: the ad can be closed only after its three-second countdown; closing reaches the ad
 * tracking as "cancel" and leaves the dashboard.
 */
public class FullScreenAdCloseTest extends InfoTestBase {

    @Test
    public void closeAfterTheCountdown() throws Exception {
        // Set before entering, so the first config the app loads already has the ad switched on.
        sBackend.store().convention(1).config.getAsJsonObject("features").addProperty("is_ad_fullscreen", true);
        galleryTileWithoutPhotos();
        enterConventionAsGuest();
        waitUntil("the ad", () -> findShownDescription("Caldera Works is hiring") != null);
        View ad = findShownDescription("Caldera Works is hiring").getRootView();
        View close = ad.findViewById(R.id.closeLayout);

        // the countdown stands in the middle of the close area
        View counter = ad.findViewById(R.id.counter);
        // The counter's horizontal centre is compared with half the close area's width, with one
        // pixel of tolerance for rounding.
        assertEquals(close.getWidth() / 2f, counter.getLeft() + counter.getWidth() / 2f, 1);
        // during the countdown a finger on the close button does nothing (the ad under it gets no tap)
        touch(close);
        assertTrue(findShownDescription("Caldera Works is hiring") != null);
        // nor does one 12 dp from the top and right edges, where the close icon comes (on_ad, the ad's link)
        float dp = ad.getResources().getDisplayMetrics().density;
        // At density 2 the touch lands 24 px in from the display's right edge and 24 px down.
        touch(ad, ad.getResources().getDisplayMetrics().widthPixels - 12 * dp, 12 * dp);
        assertTrue(findShownDescription("Caldera Works is hiring") != null);
        // No started activity means the touch did not follow the ad's link.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        waitUntil("the close icon", () -> ad.findViewById(R.id.closeIcon).isShown());
        touch(close);
        waitUntil("the ad to close", () -> findShownDescription("Caldera Works is hiring") == null);
        RecordedCall tracking = sBackend.awaitRequest("POST", "ad-tracking/1/header-auth", 5000);
        assertEquals("cancel", tracking.json().getAsJsonObject().get("ad_fullscreen_click").getAsString());
        assertTrue(visibleTexts().contains("Welcome to the Job Fair 2027"));
        waitForScreen(DashboardFragment.class);
        // Exactly one tracking post, so closing sent no second one.
        assertTrue(sBackend.requests("POST", "ad-tracking/1/header-auth").size() == 1);
    }
}
