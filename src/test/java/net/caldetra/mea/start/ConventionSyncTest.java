/*
 * Enters the convention as a guest and follows the sync screen's progress texts and countdown to
 * the dashboard. It then checks that the configuration, offline, version and persons requests for
 * convention 1 last answered 200, and that the menu holds the convention's entries.
 */
package net.caldetra.mea.start;

import static org.junit.Assert.assertEquals;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.DashboardFragment;

import org.junit.Test;

/** A4: entering a convention syncs its configuration, content, versions and persons, then shows its dashboard and menu. */
public class ConventionSyncTest extends AppTestBase {

    @Test
    public void syncLeadsToTheDashboardWithTheConventionsMenu() {
        continueAsGuest();
        clickText(CONVENTION);
        // the progress of the three parts
        waitForText("Synchronising");
        waitForText("Event data");
        waitForText("Participants");
        waitForText("You will be redirected in 3"); // the countdown to the dashboard

        waitForScreen(DashboardFragment.class);
        for (String path : new String[]{"configuration/1/header-auth", "offline/1/header-auth",
                "version/1/header-auth", "native-persons/1/header-auth"}) {
            // The path is the assertion message, so a failure names the request.
            assertEquals(path, 200, sBackend.lastRequest("GET", path).status());
        }

        // the convention's menu
        openMenu();
        waitForText("Site map");
        waitForText("Leaderboard");
    }
}
