/*
 * A logged-in visitor books CV clinic through its confirmation dialog and then cancels. Each step
 * is checked in the request sent, the toast shown and the seat count of session 302 in the store.
 */
package net.caldetra.mea.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.EventDetailsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** B8: a logged-in visitor books a seat of a session and cancels the booking (POST/DELETE booking). */
public class BookingTest extends AppTestBase {

    @Test
    public void sessionIsBookedAndTheBookingCancelled() throws Exception {
        logInAndEnterConvention("jobseeker", "Welcome2027");
        openMenuEntry("Agenda");
        clickText("CV clinic");
        waitForScreen(EventDetailsFragment.class);

        clickText("Book");
        waitForText("Do you want to book this session?");
        clickText("Request booking");
        assertNotNull(sBackend.awaitRequest("POST", "booking/1/header-auth", 10_000));
        waitForText("Booked");
        assertEquals("You have booked this session.", ShadowToast.getTextOfLatestToast());
        // bookedSeats counts session 302's seats in convention 1 in the store: 1 after the POST, 0
        // after the DELETE.
        assertEquals(1, sBackend.store().bookedSeats(1, 302));

        clickText("Booked");
        waitForText("Do you want to cancel your booking?");
        clickButton("Cancel booking");
        // The cancel request names the session in its path, as the trailing 302.
        assertNotNull(sBackend.awaitRequest("DELETE", "booking/1/header-auth/302", 10_000));
        waitForText("Book");
        assertEquals("Your booking is cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sBackend.store().bookedSeats(1, 302));
    }
}
