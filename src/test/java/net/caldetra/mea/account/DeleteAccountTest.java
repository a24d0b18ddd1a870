/*
 * Deletes the logged-in account from the Account screen, confirmed with the current password. It
 * checks the toast, the return to the splash screen, the request body, and that the backend no
 * longer holds the account.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

import org.junit.Test;

/** A9: delete the account from the credentials screen, confirmed with the password. */
public class DeleteAccountTest extends AppTestBase {

    @Test
    public void deletesTheAccount() {
        logIn("jobseeker", "Welcome2027");
        waitForText(CONVENTION);
        clickDescribed("Profile");
        clickText("Account");
        clickText("Delete my account");
        typeIntoHint("Your current password", "Welcome2027");
        // The confirm button carries the same label as the link clicked above; this click is the
        // one that sends the deletion.
        clickButton("Delete my account");
        waitForToast("Your account has been deleted.");
        waitForScreen(SplashScreenFragment.class);

        assertEquals("Welcome2027", sBackend.lastRequest("POST", "me/delete-account/header-auth").json().getAsJsonObject().get("current_password").getAsString());
        // The store must hold no account under this login afterwards, so the backend removed it
        // and did not only answer.
        assertNull(sBackend.store().accountByLogin("jobseeker"));
    }
}
