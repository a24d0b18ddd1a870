/*
 * Enters as a guest and checks that every dashboard tile from the convention's configuration is
 * shown. It then checks that the gallery tile, the sponsors tile and a session-count tile each
 * open their screen, returning to the dashboard between them.
 */
package net.caldetra.mea.dashboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.GalleryFragment;
import net.caldetra.mea.view.fragments.ScheduleFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * B1: the dashboard shows the tiles of the convention's configuration (dashboard.rows); the gallery
 * and sponsors tiles open the gallery and the shown sponsor's page; a tile's link opens its screen.
 */
public class DashboardTest extends AppTestBase {

    @Test
    public void dashboardShowsTheConfiguredTilesAndATileOpensItsScreen() {
        enterConventionAsGuest();

        List<String> texts = visibleTexts();
        for (String tile : new String[] {"Welcome to the Job Fair 2027", "The fair opens in", "12 sessions", "Who is hiring",
                "Opening: Careers in 2027", "Rate the fair", "Caldera Works GmbH", "Speakers and participants", "Lena",
                "Ask the recruiters", "My ticket", "Getting there"}) {
            // The message names the missing tile and lists every shown text, so a failure shows
            // what the dashboard held instead.
            assertTrue(tile + " in " + texts, texts.contains(tile));
        }

        // the gallery tile (album 91) opens the gallery; the sponsors tile, once its logo shows, the sponsor's page
        scrollToText("Gallery");
        // The gallery tile is tapped only after its photo has loaded.
        waitForPicture("files/images/photo-902.png");
        touchText("Gallery");
        waitForScreen(GalleryFragment.class);
        tapBackArrow();
        waitForScreen(DashboardFragment.class);
        scrollToText("Sponsors");
        // The sponsors tile's parent takes taps only once a click listener is set on it, so the
        // touch waits for that. An earlier tap would hit a view without a handler.
        waitUntil("the sponsors tile to take taps", () -> ((View) findShownText("Sponsors").getParent()).hasOnClickListeners());
        touchText("Sponsors");
        waitForScreen(WebViewFragment.class);
        WebView web = findShownView(R.id.meaWebView);
        waitUntil("the sponsor's page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The tile shows one of the two sponsors, so either sponsor's page is accepted.
        assertTrue(shadowOf(web).getLastLoadedUrl(), Arrays.asList("https://caldera-works.example",
                "https://northwind-logistics.example").contains(shadowOf(web).getLastLoadedUrl()));
        tapBackArrow();
        waitForScreen(DashboardFragment.class);

        // The session-count tile links to the agenda, where the opening session must appear.
        clickText("12 sessions");
        waitForScreen(ScheduleFragment.class);
        waitForText("Opening: Careers in 2027");
    }
}
