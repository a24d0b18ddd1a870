/*
 * Walks the whole forgotten-password path: the reset request from the login mask, the mailed link
 * that opens the password setup screen, the PUT that sets the new password, and a login with it.
 * After the login it enters the convention and opens the agenda. It then cycles the activity
 * lifecycle to check that the agenda screen and its content survive a switch to another app and
 * back.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.ScheduleFragment;
import net.caldetra.mea.view.fragments.globalSetup.login.LoginFragment;
import net.caldetra.mea.view.fragments.globalSetup.password.setup.SetupPasswordFragment;
import net.caldetra.stubs.server.RecordedCall;

import org.junit.Test;

/** A8: forgot the password: a reset mail, a new password from its link, then the login with it. */
public class ForgotPasswordTest extends AppTestBase {

    @Test
    public void setsANewPasswordFromTheMailLink() {
        openLoginMask();
        clickText("To login");
        clickText("Forgot password?");
        // the name comes with a trailing space (keyboard autocomplete): the stand-in gets it trimmed
        typeInto("Username", "jobseeker ");
        clickButton("Reset password");
        waitForText("We have sent you an e-mail to reset your password.");
        // lastRequest returns the most recent POST to the reset endpoint; only its JSON username
        // is checked.
        RecordedCall request = sBackend.lastRequest("POST", "password");
        assertEquals("jobseeker", request.json().getAsJsonObject().get("username").getAsString());
        waitForScreen(LoginFragment.class);

        // The reset mail goes to the account's address, looked up from the login; its link opens
        // the setup screen inside the app.
        openLink(awaitMail("jobseeker@example.org", "password").link);
        waitForScreen(SetupPasswordFragment.class);
        typeInto("Password", "Changed2027");
        typeInto("Repeat password", "Changed2027");
        clickButton("Finish");
        waitForText("Your password has been changed.");
        waitForScreen(LoginFragment.class);
        RecordedCall reset = sBackend.lastRequest("PUT", "password");
        // A 200 on the PUT shows the backend accepted the new password, which the login below then
        // uses.
        assertEquals(200, reset.status());

        typeInto("Username", "jobseeker");
        typeInto("Password", "Changed2027");
        clickText("I accept the privacy policy.");
        clickText("I accept the terms of use.");
        clickButton("Login");
        waitForText(CONVENTION);

        // in the convention the user opens the agenda, switches to another app and back: the agenda stays
        clickText(CONVENTION);
        waitForScreen(DashboardFragment.class);
        openMenuEntry("Agenda");
        waitForText("Opening: Careers in 2027");
        // The full lifecycle sequence plays leaving to another app and returning; idle runs the
        // work those callbacks queued before the checks.
        mController.pause().stop().restart().resume();
        idle();
        // The current fragment must still be the schedule, and the talk title still visible, so
        // the screen was neither reset to the dashboard nor emptied.
        assertEquals(ScheduleFragment.class, ViewController.getCurrentFragment().getClass());
        assertTrue(visibleTexts().contains("Opening: Careers in 2027"));
    }
}
