package net.caldetra.mea.agenda;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.EventDetailsFragment;
import net.caldetra.mea.view.fragments.ScheduleFragment;

import org.junit.Test;

/** B3: the agenda by day and its filter. */
public class AgendaTest extends AppTestBase {

    @Test
    public void agendaShowsTheSessionsOfTheChosenDayAndFiltersThemByCategory() {
        enterConventionAsGuest();
        openMenuEntry("Agenda");
        waitForScreen(ScheduleFragment.class);
        waitForText("Opening: Careers in 2027");
        assertTrue(visibleTexts().contains("CV clinic"));
        assertFalse(visibleTexts().contains("Panel: Tech careers"));

        clickText("Wed\n17");
        waitForText("Panel: Tech careers");
        assertTrue(visibleTexts().contains("Networking lunch"));
        assertFalse(visibleTexts().contains("Opening: Careers in 2027"));

        clickText("Tue\n16");
        clickText("Filter");
        clickText("Workshops");
        clickText("Apply filter");
        waitUntil("the filtered agenda", () -> !visibleTexts().contains("Opening: Careers in 2027"));
        assertTrue(visibleTexts().contains("CV clinic"));
    }
}
