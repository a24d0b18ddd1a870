/*
 * Checks that the forgot-username form validates the address before any request: a blank entry
 * leaves the button disabled, a malformed one shows an error, and no POST reaches the backend.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.AppTestBase;

import org.junit.Test;

/** A8, the e-mail address for a forgotten username: none can't be sent, an invalid one is refused in the app. */
public class ForgotUsernameEmailCheckTest extends AppTestBase {

    @Test
    public void anEmptyOrInvalidAddressIsNotSent() {
        openLoginMask();
        clickText("To login");
        clickText("Forgot username?");
        typeInto("E-mail", "  ");
        // Two spaces count as empty, so the button must stay disabled.
        assertFalse(findShownText("Reset password").isEnabled());
        typeInto("E-mail", "jobseeker.example.org");
        clickButton("Reset password");
        waitForText("Please enter a valid e-mail address.");
        // requests returns every matching call, so an empty list proves neither attempt was sent.
        assertTrue(sBackend.requests("POST", "forget-username").isEmpty());
    }
}
