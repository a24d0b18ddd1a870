/*
 * Turns event codes off in the backend's global configuration before the guest starts. It then
 * expects the sync of convention 1 to begin at once, with no code entry shown.
 */
package net.caldetra.mea.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.caldetra.mea.AppTestBase;

import org.junit.Test;

/** A2: with no event codes and one visible convention, the guest goes straight into it. */
public class GuestSingleConventionTest extends AppTestBase {

    @Test
    public void guestEntersTheOnlyConventionDirectly() {
        // Set before continueAsGuest, so the app fetches the changed configuration.
        sBackend.store().globalConfig().addProperty("conventions_with_code", false);

        continueAsGuest();
        waitForText("Synchronising");
        assertEquals(200, sBackend.lastRequest("GET", "configuration/1/header-auth").status());
        assertNull(findShownText("Enter event code"));
    }
}
