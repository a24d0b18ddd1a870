package net.caldetra.mea.dashboard;

import static org.junit.Assert.assertTrue;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.ScheduleFragment;

import org.junit.Test;

import java.util.List;

/** B1: the dashboard shows the tiles of the convention's configuration (dashboard.rows); a tile's link opens its screen. */
public class DashboardTest extends AppTestBase {

    @Test
    public void dashboardShowsTheConfiguredTilesAndATileOpensItsScreen() {
        enterConventionAsGuest();

        List<String> texts = visibleTexts();
        for (String tile : new String[] {"Welcome to the Job Fair 2027", "The fair opens in", "12 sessions", "Who is hiring",
                "Opening: Careers in 2027", "Rate the fair", "Caldera Works GmbH", "Speakers and participants", "Lena",
                "Ask the recruiters", "My ticket", "Getting there"}) {
            assertTrue(tile + " in " + texts, texts.contains(tile));
        }

        clickText("12 sessions");
        waitForScreen(ScheduleFragment.class);
        waitForText("Opening: Careers in 2027");
    }
}
