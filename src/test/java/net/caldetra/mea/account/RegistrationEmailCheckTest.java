/*
 * Checks both client-side guards of the registration form. An address of spaces only keeps
 * Register disabled, and an address without a full domain shows an error message. In both cases
 * me/register is never called.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.AppTestBase;

import org.junit.Test;

/** A5, the e-mail address of a registration: none can't be sent, an invalid one is refused in the app. */
public class RegistrationEmailCheckTest extends AppTestBase {

    @Test
    public void anEmptyOrInvalidAddressIsNotSent() {
        openLoginMask();
        clickText("Create account");
        clickText("I accept the privacy policy.");
        clickText("I accept the terms of use.");
        // Spaces alone count as empty, so the button stays disabled.
        typeInto("E-mail", "   ");
        assertFalse(findShownText("Register").isEnabled());

        typeInto("E-mail", "nora.neu@example");
        clickText("Register");
        waitForText("Please enter a valid e-mail address.");
        // No request may reach me/register: the invalid address is refused before any network
        // call.
        assertTrue(sBackend.requests("POST", "me/register").isEmpty());
    }
}
