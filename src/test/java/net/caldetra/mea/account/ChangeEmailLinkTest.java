/*
 * Changes the account e-mail on the profile's Account screen and follows the mail sent to the new
 * address. The first Save opens a password prompt, and its own Save sends the change. Opening the
 * mailed link must then update the backend's stored address and log the app out to its splash
 * screen.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

import org.junit.Test;

/** A8: change the e-mail address: the account change sends a link to the new address; opening it makes the change. */
public class ChangeEmailLinkTest extends AppTestBase {

    @Test
    public void theNewAddressCountsOnceItsLinkIsOpened() throws Exception {
        logIn("jobseeker", "Welcome2027");
        waitForText(CONVENTION);
        clickDescribed("Profile");
        clickText("Account");
        clearField("E-mail");
        typeInto("E-mail", "jana.sommer@example.org");
        clickButton("Save");
        typeIntoHint("Your current password", "Welcome2027");
        clickButton("Save");
        // awaitRequest waits up to 5000 ms, since the POST can go out after the click returns.
        assertEquals("jana.sommer@example.org", sBackend.awaitRequest("POST", "me/account/header-auth", 5000).json().getAsJsonObject().get("email").getAsString());

        // awaitMail picks the mail to the new address by its kind; opening its link is what
        // applies the change in the store.
        openLink(awaitMail("jana.sommer@example.org", "change-email").link);
        waitForToast("Your e-mail address has been changed.");
        assertEquals("jana.sommer@example.org", sBackend.store().accountByLogin("jobseeker").email);
        // logged out by the link, the app goes on at its start: the splash, its login mask
        waitForScreen(SplashScreenFragment.class);
        ImageView splash = mActivity.findViewById(R.id.splashscreenImage);
        waitUntil("the splash image", () -> splash.getDrawable() != null);
        // The drawable is polled first so the click lands on a loaded splash, which leads to the
        // login choice shown by its guest option.
        click(splash);
        waitForText("Continue as guest");
    }
}
