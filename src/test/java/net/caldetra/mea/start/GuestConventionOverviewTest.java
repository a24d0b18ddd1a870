/*
 * Skips the login as a guest and checks that the overview lists both the public convention and the
 * event code entry. It also checks that the convention list request carries the installation's
 * UUID as X-SESSION, and that a tap on the convention starts its sync.
 */
package net.caldetra.mea.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.settings.GlobalPreferences;

import org.junit.Test;

/** A2: a guest skips the login, sees the convention overview and enters a convention with a tap. */
public class GuestConventionOverviewTest extends AppTestBase {

    @Test
    public void guestChoosesConventionInOverview() {
        continueAsGuest();
        // with event codes on, the overview lists the code entry and the public convention
        waitForText(CONVENTION);
        assertNotNull(findShownText("Enter event code"));
        // The session header must equal the UUID that GlobalPreferences holds.
        assertEquals(GlobalPreferences.getInstance().getUUID(),
                sBackend.lastRequest("GET", "convention/header-auth").header("X-SESSION"));

        clickText(CONVENTION);
        waitForText("Synchronising");
        assertEquals(200, sBackend.lastRequest("GET", "configuration/1/header-auth").status());
    }
}
