/*
 * Opens the agenda as a guest and checks four things. The first day's sessions show and the second
 * day's do not. A search that matches only a child session shows it under its parent. Switching
 * day chips swaps the lists. The Workshops filter hides other categories. Last, the export icon
 * must hand a mail containing only the filtered sessions to the system.
 */
package net.caldetra.mea.agenda;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.EventDetailsFragment;
import net.caldetra.mea.view.fragments.ScheduleFragment;

import org.junit.Test;

/** B3: the agenda by day and its filter; B6: the agenda as shown is exported by mail. */
public class AgendaTest extends AppTestBase {

    @Test
    public void agendaShowsTheSessionsOfTheChosenDayAndFiltersThemByCategory() {
        enterConventionAsGuest();
        openMenuEntry("Agenda");
        waitForScreen(ScheduleFragment.class);
        waitForText("Opening: Careers in 2027");
        assertTrue(visibleTexts().contains("CV clinic"));
        assertFalse(visibleTexts().contains("Panel: Tech careers"));

        // a search that only a child session matches shows it under its parent
        clickDescribed("Search");
        // type has no target and goes to the field that the Search click opened.
        type("cover");
        waitForText("CV clinic: cover letters");
        assertTrue(visibleTexts().contains("CV clinic"));
        assertFalse(visibleTexts().contains("Opening: Careers in 2027"));
        clickId(R.id.closeSearchIcon);
        waitForText("Opening: Careers in 2027");

        // Day chips are labelled weekday, line break, two-digit day of month; the second day holds
        // other sessions.
        clickText("Wed\n17");
        waitForText("Panel: Tech careers");
        assertTrue(visibleTexts().contains("Networking lunch"));
        assertFalse(visibleTexts().contains("Opening: Careers in 2027"));

        // The filter is applied back on the first day, where it can hide the opening session and
        // keep CV clinic.
        clickText("Tue\n16");
        clickText("Filter");
        clickText("Workshops");
        clickText("Apply filter");
        waitUntil("the filtered agenda", () -> !visibleTexts().contains("Opening: Careers in 2027"));
        assertTrue(visibleTexts().contains("CV clinic"));

        // B6: the agenda as filtered goes out by mail
        click(findShownView(R.id.exporterIcon));
        waitUntil("the mail of the agenda", () -> shadowOf(mActivity).peekNextStartedActivity() != null);
        // The started activity is a chooser whose EXTRA_INTENT is the mail; its text must hold the
        // filtered sessions only.
        Intent mail = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("CV clinic") && !body.contains("Opening: Careers in 2027"));
    }
}
