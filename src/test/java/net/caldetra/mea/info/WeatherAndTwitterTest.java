/*
 * Opens the weather screen and, after its request, checks the place, the description and the
 * Celsius temperature. On the Twitter wall, it checks that the newest tweet is listed above an
 * older one, and that switching to a second hashtag tab shows only that tag's tweets.
 */
package net.caldetra.mea.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.view.fragments.TwitterFragment;
import net.caldetra.mea.view.fragments.WeatherOverviewFragment;

import org.junit.Test;

/**
 * D9: the weather at the convention's place (the forecast the stand-in sends in Kelvin, shown in
 * degrees Celsius) and the Twitter wall with one tab per hashtag, newest tweet first.
 */
public class WeatherAndTwitterTest extends InfoTestBase {

    @Test
    public void weatherAndTwitterWall() throws Exception {
        enterConventionAsGuest();
        openFromMenu("Weather");
        waitForScreen(WeatherOverviewFragment.class);
        assertNotNull(sBackend.awaitRequest("GET", "weather/1/header-auth", 5000));
        waitForText("Weather in Freiburg");
        assertTrue(visibleTexts().contains("few clouds"));
        assertTrue(visibleTexts().contains("9°C"));

        openFromMenu("Twitter wall");
        waitForScreen(TwitterFragment.class);
        assertNotNull(sBackend.awaitRequest("GET", "twitter/1/header-auth", 5000));
        waitForText("Meet our apprentices at booth A12. #JobFair2027");
        // A smaller index in the visible texts means the newer tweet comes first; if the older
        // tweet were missing, indexOf would give -1 and the check would fail.
        int newest = visibleTexts().indexOf("Meet our apprentices at booth A12. #JobFair2027");
        assertTrue(newest < visibleTexts().indexOf("30 exhibitors are confirmed for #JobFair2027!"));

        clickText("#CareerPanel");
        waitForText("Our head of HR joins the #CareerPanel.");
        assertFalse(visibleTexts().contains("30 exhibitors are confirmed for #JobFair2027!"));
    }
}
