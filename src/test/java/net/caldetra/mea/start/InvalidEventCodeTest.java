/*
 * Types a code the backend answers with 404 and expects the invalid-code message, while the
 * invitation-only convention stays hidden.
 */
package net.caldetra.mea.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.caldetra.mea.AppTestBase;

import org.junit.Test;

/** A3: a code the backend does not know shows the "invalid code" state and reveals nothing. */
public class InvalidEventCodeTest extends AppTestBase {

    @Test
    public void unknownCodeIsShownAsInvalid() {
        continueAsGuest();
        clickText("Enter event code");
        waitForText("Enter the code from your invitation.");
        type("JOBS2025");
        clickText("Check code");

        waitForText("This code is not valid.");
        // The app shows this 404 from the event code endpoint as an invalid code.
        assertEquals(404, sBackend.lastRequest("POST", "event-code/header-auth").status());
        assertNull(findShownText("Stand-in Career Day (by invitation)"));
    }
}
