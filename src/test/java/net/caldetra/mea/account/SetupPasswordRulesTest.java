/*
 * Registers and opens the setup link, then enters a password that the configuration's password
 * rules refuse. The app must show the rule message and never POST the profile.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertTrue;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.globalSetup.password.setup.SetupPasswordFragment;

import org.junit.Test;

/** A5, the password of a new account follows the configuration's password rules (security.password). */
public class SetupPasswordRulesTest extends AppTestBase {

    @Test
    public void aPasswordAgainstTheRulesIsRefused() {
        register("weak.password@example.org");
        openLink(awaitMail("weak.password@example.org", "setup").link);
        waitForScreen(SetupPasswordFragment.class);
        // Same as the accepted password in the other tests except for the missing capital letter,
        // so only the rules can refuse it.
        typeInto("Password", "visitor2027");
        typeInto("Repeat password", "visitor2027");
        clickText("Next");
        waitForText("The password does not follow the password rules.");
        assertTrue(sBackend.requests("POST", "me/profile/header-auth").isEmpty());
    }
}
