/*
 * Registers an address, then leaves the app for more than three seconds and comes back, which must
 * bring back the splash screen and its Create account entry. The setup mail's link is then opened
 * to set a password, login and name. Finally the test checks that the profile POST succeeded with
 * the registered address, the chosen login and the password, and that the store marks the
 * account's setup as done.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment;
import net.caldetra.mea.view.fragments.globalSetup.password.setup.SetupPasswordFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;
import net.caldetra.stubs.server.RecordedCall;

import org.junit.Test;

/** A5: register with an e-mail address, then finish the account from the link of the mail. */
public class RegistrationTest extends AppTestBase {

    @Test
    public void registersAndFinishesTheAccountFromTheMailLink() {
        register("nora.neu@example.org");
        waitForText("We have sent you an e-mail. Please follow the link in it.");

        // the user switches to the mail app within the 2 s and comes back: the start page shows again
        mController.pause().stop();
        // away lies 3000 ms ahead of now; waitUntil polls until the clock passes it, so the
        // activity stays stopped for at least 3 s before restart.
        long away = System.currentTimeMillis() + 3000;
        waitUntil("3 s away from the app", () -> System.currentTimeMillis() > away);
        mController.restart().resume();
        waitForScreen(SplashScreenFragment.class);
        waitForText("Create account");

        // awaitMail returns the setup message sent to the address; opening its link starts the
        // password setup on SetupPasswordFragment.
        openLink(awaitMail("nora.neu@example.org", "setup").link);
        waitForScreen(SetupPasswordFragment.class);
        typeInto("Password", "Visitor2027");
        typeInto("Repeat password", "Visitor2027");
        clickText("Next");
        typeInto("Login*", "nora.neu");
        typeInto("First name*", "Nora");
        typeInto("Last name*", "Neu");
        clickText("Save");
        waitForScreen(ConventionOverviewFragment.class);

        // lastRequest takes the latest profile POST, which is the save that followed the login and
        // name step.
        RecordedCall save = sBackend.lastRequest("POST", "me/profile/header-auth");
        assertEquals(200, save.status());
        JsonObject profile = save.json().getAsJsonObject();
        assertEquals("nora.neu@example.org", profile.get("person_email").getAsString());
        assertEquals("nora.neu", profile.get("username").getAsString());
        assertEquals("Visitor2027", profile.get("password").getAsString());
        assertTrue(sBackend.store().accountByLogin("nora.neu").setupDone);
    }
}
