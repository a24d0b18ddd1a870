/*
 * Turns full-screen ads on in the stored config, enters as a guest and waits for the ad's picture
 * to replace its alt text. It taps the picture, then checks the tracking post body, the record the
 * backend stored, and the view intent the tap started.
 */
package net.caldetra.mea.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.caldetra.stubs.server.RecordedCall;
import net.caldetra.stubs.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * D8: with full-screen ads on in the convention's configuration, the dashboard shows the
 * convention's ad; a tap on it reaches the ad tracking ("on_ad") and opens the ad's link.
 */
public class FullScreenAdTest extends InfoTestBase {

    @Test
    public void tapTheAd() throws Exception {
        sBackend.store().convention(1).config.getAsJsonObject("features").addProperty("is_ad_fullscreen", true);
        enterConventionAsGuest();
        // the alt text gives way to the loaded picture, which keeps it as its description
        waitUntil("the ad's picture", () -> findShownDescription("Caldera Works is hiring") != null
                && findShownText("Caldera Works is hiring") == null);

        click(findShownDescription("Caldera Works is hiring"));
        RecordedCall tracking = sBackend.awaitRequest("POST", "ad-tracking/1/header-auth", 5000);
        assertEquals(1501, tracking.json().getAsJsonObject().get("ad_id").getAsLong());
        assertEquals("on_ad", tracking.json().getAsJsonObject().get("ad_fullscreen_click").getAsString());
        // The store may fill after the request is recorded, so the test waits for an entry before
        // reading the one at index 0.
        waitUntil("the tracking to be stored", () -> !sBackend.store().adTracking().isEmpty());
        Store.AdTracking stored = sBackend.store().adTracking().get(0);
        assertEquals("on_ad", stored.clicked);

        // The intent the tap started is taken from the application's queue of started activities;
        // a null here fails at getAction.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://caldera-works.example/jobs", browser.getDataString());
    }
}
