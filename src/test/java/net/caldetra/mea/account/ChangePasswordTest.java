/*
 * Sets a new password on the Account screen, confirms it with the current one in the prompt that
 * Save opens, and checks both the request and the backend's stored account.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment;

import org.junit.Test;

/** A9: change the credentials (a new password), confirmed with the current password. */
public class ChangePasswordTest extends AppTestBase {

    @Test
    public void changesThePassword() {
        logIn("jobseeker", "Welcome2027");
        waitForText(CONVENTION);
        clickDescribed("Profile");
        clickText("Account");
        typeInto("Password", "Renewed2027");
        typeInto("Repeat password", "Renewed2027");
        clickButton("Save");
        typeIntoHint("Your current password", "Welcome2027");
        // The first Save only opens the confirmation; this one sends the change, and waiting for
        // the overview ensures it finished.
        clickButton("Save");
        waitForScreen(ProfileOverviewFragment.class);

        // lastRequest takes the latest matching POST, whose body must carry the old password as
        // current_password and the new one as new_password.
        JsonObject change = sBackend.lastRequest("POST", "me/account/header-auth").json().getAsJsonObject();
        assertEquals("Welcome2027", change.get("current_password").getAsString());
        assertEquals("Renewed2027", change.get("new_password").getAsString());
        // The stored password must be the new one, so the backend applied the change and did not
        // only receive it.
        assertEquals("Renewed2027", sBackend.store().accountByLogin("jobseeker").password);
    }
}
