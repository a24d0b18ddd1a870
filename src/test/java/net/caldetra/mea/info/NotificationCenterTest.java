/*
 * Enters as a guest and opens the notification centre, waiting for its backend request and the
 * items a guest may see. It checks that a group-only item stays hidden, filters to announcements,
 * and follows one announcement's link to the exhibitors screen.
 */
package net.caldetra.mea.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.NotificationCenterFragment;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;

import org.junit.Test;

/**
 * D2: the notification centre lists the convention's notifications for the guest's groups; the
 * filter keeps announcements; an announcement's link (good-groups/501) opens the exhibitors of that
 * goods group.
 */
public class NotificationCenterTest extends InfoTestBase {

    @Test
    public void filterAndFollowANotification() throws Exception {
        enterConventionAsGuest();
        openFromMenu("Notifications");
        waitForScreen(NotificationCenterFragment.class);
        // The list comes from this request, so awaiting it first keeps the text waits from racing
        // the fetch.
        assertNotNull(sBackend.awaitRequest("GET", "notification-center/1/header-auth/android", 5000));
        waitForTextContaining("Internships on offer");
        waitForTextContaining("Timetable updated");
        waitForTextContaining("30 exhibitors confirmed");
        // only for group 12, which a guest is not in
        assertFalse(showsTextContaining("Mentoring hour"));

        click(onScreen(R.id.filterLayout));
        clickText("Announcements");
        clickText("Apply filter");
        // Once a non-announcement item has disappeared, the list has been redrawn with the filter
        // applied.
        waitUntil("the filtered list", () -> !showsTextContaining("Timetable updated"));
        assertFalse(showsTextContaining("30 exhibitors confirmed"));

        clickTextContaining("Internships on offer");
        clickText("Open link");
        waitForScreen(ExhibitorsFragment.class);
        waitForText("Caldera Works GmbH");
        // An exhibitor outside the linked group must be absent.
        assertFalse(visibleTexts().contains("Northwind Logistics"));
    }
}
