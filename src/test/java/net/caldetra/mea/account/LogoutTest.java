/*
 * Logs out from the profile overview and checks that the app goes to the splash screen with the
 * session-ended message. The backend must receive the logout carrying the session's id, answer 200
 * and mark that session inactive.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;
import net.caldetra.stubs.server.RecordedCall;
import net.caldetra.stubs.server.Store;

import org.junit.Test;

/** A6: log out from the profile; the backend ends the session. */
public class LogoutTest extends AppTestBase {

    @Test
    public void logsOutFromTheProfile() throws Exception {
        logIn("jobseeker", "Welcome2027");
        waitForText(CONVENTION);
        // The session is taken before the logout so that its id and active flag can be checked
        // afterwards.
        Store.Session session = sBackend.store().sessions().get(0);
        clickDescribed("Profile");
        waitForScreen(ProfileOverviewFragment.class);
        clickText("Logout");
        waitForScreen(SplashScreenFragment.class);

        waitForText("Your session has ended. Please log in again.");
        // The logout GET can follow the screen change, so it is awaited for up to 5000 ms.
        RecordedCall logout = sBackend.awaitRequest("GET", "me/logout/header-auth", 5000);
        assertEquals(session.id, logout.header("X-SESSION"));
        assertEquals(200, logout.status());
        // The same Store.Session object is read again, so its active flag shows the backend's
        // change.
        assertFalse(session.active);
    }
}
