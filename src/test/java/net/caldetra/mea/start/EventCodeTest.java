/*
 * Checks that the invited convention is hidden before any code is entered. It then types a code
 * the backend accepts and expects the convention to appear, with the code sent as event_code in
 * the POST body.
 */
package net.caldetra.mea.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.caldetra.mea.AppTestBase;

import org.junit.Test;

/** A3: an event code reveals the convention it grants. */
public class EventCodeTest extends AppTestBase {

    private static final String INVITED = "Stand-in Career Day (by invitation)";

    @Test
    public void eventCodeRevealsItsConvention() {
        continueAsGuest();
        waitForText("Enter event code");
        assertNull(findShownText(INVITED));

        clickText("Enter event code");
        waitForText("Enter the code from your invitation.");
        type("JOBS2026");
        clickText("Check code");

        waitForText(INVITED);
        // Reads the request body as JSON and compares its event_code field.
        assertEquals("JOBS2026", sBackend.lastRequest("POST", "event-code/header-auth")
                .json().getAsJsonObject().get("event_code").getAsString());
    }
}
