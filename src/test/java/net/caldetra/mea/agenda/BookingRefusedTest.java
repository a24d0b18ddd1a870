/*
 * A logged-in visitor tries to book CV clinic twice. The first time, another person has meanwhile
 * taken the only seat: the POST is refused with 424 and a fully-booked dialog shows. The second
 * time, booking is closed: the POST gets 409 and a toast reports the failure. In the end no
 * booking is stored for the visitor.
 */
package net.caldetra.mea.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.EventDetailsFragment;
import net.caldetra.stubs.server.RecordedCall;
import net.caldetra.stubs.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** B8 error paths: the last seat went to someone else meanwhile (424), then the organiser closed the booking (409 "booking closed"). */
public class BookingRefusedTest extends AppTestBase {

    @Test
    public void bookingIsRefusedWhenTheSessionFilledUpAndWhenBookingIsClosed() throws Exception {
        logInAndEnterConvention("jobseeker", "Welcome2027");
        openMenuEntry("Agenda");
        clickText("CV clinic");
        waitForScreen(EventDetailsFragment.class);
        waitForText("Book");

        // meanwhile another visitor takes the session's last seat
        Store store = sBackend.store();
        // The changes are made after the details screen loaded, so the app still offers Book.
        // Seats are set to 1 and p-1002 books block 302. updateBookingStatus then recomputes the
        // session's state, so the next POST meets a full session.
        Store.Convention fair = store.convention(1);
        JsonObject cvClinic = store.block(fair, 302);
        cvClinic.addProperty("booking_seats", 1);
        store.userData("p-1002", 1).bookings.add(302L);
        store.updateBookingStatus(fair, cvClinic);

        clickText("Book");
        clickText("Request booking");
        // awaitRequest waits up to 10 000 ms and gives null if nothing came, hence the
        // assertNotNull.
        RecordedCall refused = sBackend.awaitRequest("POST", "booking/1/header-auth", 10_000);
        assertNotNull(refused);
        assertEquals(424, refused.status());
        waitForText("This session is fully booked.");
        clickButton("OK");

        // the organiser closes the booking of the session
        cvClinic.addProperty("booking", "closed");
        // Cleared so the next awaitRequest finds the second POST and not the refused first one.
        sBackend.clearRequests();
        clickText("Book");
        clickText("Request booking");
        RecordedCall closed = sBackend.awaitRequest("POST", "booking/1/header-auth", 10_000);
        assertNotNull(closed);
        assertEquals(409, closed.status());
        waitUntil("the refusal", () -> "The booking failed.".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt may leave a booking in p-1001's user data for convention 1.
        assertEquals(0, store.userData("p-1001", 1).bookings.size());
    }
}
