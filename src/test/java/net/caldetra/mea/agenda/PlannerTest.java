/*
 * Checks as a guest that a session added to the planner and an own appointment, created and then
 * renamed, both show in My schedule, while a session never added stays out. The toast text
 * confirms the planner tap before the test goes back to the agenda.
 */
package net.caldetra.mea.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.CustomScheduleFragment;
import net.caldetra.mea.view.fragments.EventDetailsFragment;
import net.caldetra.mea.view.fragments.ScheduleFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** B5: a session goes into "my planner" and shows in My schedule; an own appointment is created and edited. */
public class PlannerTest extends AppTestBase {

    @Test
    public void favouriteSessionAndOwnAppointmentShowInMySchedule() {
        enterConventionAsGuest();
        openMenuEntry("Agenda");
        clickText("CV clinic");
        waitForScreen(EventDetailsFragment.class);
        clickText("My planner");
        assertEquals("Added to your planner.", ShadowToast.getTextOfLatestToast());
        click(findShownView(R.id.backButtonLayout));

        clickText("Create your own appointment");
        waitForScreen(CustomScheduleFragment.class);
        // type() sends its keys to the focused view, so the title field is focused first.
        findShownView(R.id.editTitle).requestFocus();
        type("Coffee with my mentor");
        clickText("Create");
        waitForScreen(ScheduleFragment.class);
        waitForText("Coffee with my mentor");

        clickText("Coffee with my mentor");
        waitForScreen(CustomScheduleFragment.class);
        findShownView(R.id.editTitle).requestFocus();
        // The typed text is appended to the existing title, which gives the combined title awaited
        // below.
        type(" at the cafe");
        clickText("Save");
        waitForText("Coffee with my mentor at the cafe");

        openMenuEntry("My schedule");
        waitForText("CV clinic");
        assertTrue(visibleTexts().contains("Coffee with my mentor at the cafe"));
        // The opening session was never added to the planner, so My schedule must not list it.
        assertFalse(visibleTexts().contains("Opening: Careers in 2027"));
    }
}
