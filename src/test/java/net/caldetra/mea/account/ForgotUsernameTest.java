/*
 * Requests a forgotten username by e-mail, then checks the request body and the mail the backend
 * sends with the login in its text, after the app returns to the login screen.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.globalSetup.login.LoginFragment;

import org.junit.Test;

/** A8: forgot the username: the backend mails it to the account's address; the app goes back to the login. */
public class ForgotUsernameTest extends AppTestBase {

    @Test
    public void theUsernameComesByMail() {
        openLoginMask();
        clickText("To login");
        clickText("Forgot username?");
        typeInto("E-mail", "jobseeker@example.org");
        // The submit button of this screen carries the Reset password label.
        clickButton("Reset password");
        waitForScreen(LoginFragment.class);

        assertEquals("jobseeker@example.org", sBackend.lastRequest("POST", "forget-username").json().getAsJsonObject().get("email").getAsString());
        // awaitMail waits for the username mail to that address; its text must name the login.
        assertEquals("Your username: jobseeker", awaitMail("jobseeker@example.org", "username").text);
    }
}
