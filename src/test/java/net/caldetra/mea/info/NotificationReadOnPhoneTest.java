/*
 * Enters as a guest and marks all notifications as read from the overflow menu. It checks that
 * both rows lose their unread marks, checks the toast text, and checks that no read post went to
 * the backend.
 */
package net.caldetra.mea.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** D2 rule: a guest's read marks stay on the phone; only logged-in users send them to the backend. */
public class NotificationReadOnPhoneTest extends InfoTestBase {

    @Test
    public void guestMarksAllAsRead() {
        enterConventionAsGuest();
        openFromMenu("Notifications");
        waitForTextContaining("Internships on offer");
        assertEquals(View.VISIBLE, unreadMark("Internships on offer"));

        click(findShownDescription("More"));
        clickText("Mark all as read");

        // The marks update after the menu action, so the test waits on one row; by then the other
        // row must already agree.
        waitUntil("the unread marks to go", () -> unreadMark("Internships on offer") == View.GONE);
        assertEquals(View.GONE, unreadMark("Timetable updated"));
        assertEquals("All notifications are marked as read.", ShadowToast.getTextOfLatestToast());
        assertTrue(sBackend.requests("POST", "notification-center/1/header-auth/android").isEmpty());
    }
}
