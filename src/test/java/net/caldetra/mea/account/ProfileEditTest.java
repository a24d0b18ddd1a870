/*
 * Logs in as jobseeker, opens the global profile from the icon described as Profile, changes the
 * first name and saves. It then checks the name three ways: in the overview text, in the body of
 * the profile POST, and in the account held by sBackend's store.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment;

import org.junit.Test;

/** A9: view and edit the global profile (outside a convention). */
public class ProfileEditTest extends AppTestBase {

    @Test
    public void editsTheName() throws Exception {
        logIn("jobseeker", "Welcome2027");
        waitForText(CONVENTION);
        clickDescribed("Profile");
        waitForText(" Jana Sommer");
        clickText("Profile");
        clearField("First name*");
        typeInto("First name*", "Janina");
        clickButton("Save");
        waitForScreen(ProfileOverviewFragment.class);
        waitForText(" Janina Sommer");

        // The POST body must carry the new value in person_firstname, and the store must have
        // applied it to the jobseeker account.
        assertEquals("Janina", sBackend.lastRequest("POST", "me/profile/header-auth").json().getAsJsonObject().get("person_firstname").getAsString());
        assertEquals("Janina", sBackend.store().accountByLogin("jobseeker").firstname);
    }
}
