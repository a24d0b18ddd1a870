/*
 * Runs the two-factor setup for an account without a mobile number. It first checks that the back
 * key leads from the code screen to the number screen and on to the conventions, even after the
 * activity has been stopped and restarted. It then starts the setup again: a wrong code shows the
 * app's message, and the right code from the OTP message finishes it. This happens while the
 * profile refresh is answered three seconds late, and the number ends up in the POST otp body and
 * on the stored account.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment;
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment;
import net.caldetra.mea.view.fragments.twoFactor.code.Setup2FACodeFragment;

import org.junit.Test;

/** A7: where the configuration asks for two-factor authentication, an account without a mobile number adds one after login. */
public class TwoFactorSetupTest extends AppTestBase {

    @Test
    public void addsTheMobileNumberWithTheCodeFromTheSms() {
        sendTwoFactorSetupNumber("+49 170 5550188");
        waitForScreen(Setup2FACodeFragment.class);
        // after leaving the app and coming back, the back key is still the screens' own: code -> number -> conventions
        mController.pause().stop().restart().resume();
        // onBackPressed is called right after each stop and restart cycle, so the screens must
        // still handle the back key after the activity was rebuilt.
        mActivity.onBackPressed();
        waitForScreen(Setup2FAFragment.class);
        mController.pause().stop().restart().resume();
        mActivity.onBackPressed();
        waitForScreen(ConventionOverviewFragment.class);
        clickText("Activate two-factor authentication");
        clearField("Mobile number");
        typeInto("Mobile number", "+49 170 5550188");
        clickButton("Next");
        waitForScreen(Setup2FACodeFragment.class);
        System.out.println("== code: " + visibleTexts());
        // a wrong code: the screen says so in the app's words
        typeInto("Code", "000000");
        clickButton("Next");
        waitForText("Please enter the code from the SMS.");
        clearField("Code");
        // Only the code taken from the sent OTP message is accepted.
        typeInto("Code", awaitMail("+49 170 5550188", "otp").token);
        // a busy backend: the refreshed profile (with the number) is answered three seconds late
        answerNextGetLate("me/profile/header-auth", 3000, null);
        clickButton("Next");
        waitForText(CONVENTION);
        // The number appears both in the body of POST otp and on the store's account once the code
        // is accepted.
        assertEquals("+49 170 5550188", sBackend.lastRequest("POST", "otp/header-auth").json().getAsJsonObject().get("phone").getAsString());
        assertEquals("+49 170 5550188", sBackend.store().accountByLogin("jobseeker").mobile);
    }
}
