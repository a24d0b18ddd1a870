/*
 * Enters the right code in the two-factor setup after login while the profile GET that follows is
 * answered once with 503. The setup must still go on: conventions are requested, the code screen
 * closes, and no wrong-code message appears.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertFalse;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.view.fragments.twoFactor.code.Setup2FACodeFragment;

import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;

/** A7 error path: the refreshed profile is not answered after the right code, and the setup after a login still goes on into the conventions. */
public class TwoFactorSetupProfileErrorTest extends AppTestBase {

    @Test
    public void goesOnIntoTheConventionsWhenTheProfileAnswerFails() {
        sendTwoFactorSetupNumber("+49 170 5550188");
        waitForScreen(Setup2FACodeFragment.class);
        typeInto("Code", awaitMail("+49 170 5550188", "otp").token);
        // the profile request after the code is answered once with 503
        answerNextGetLate("me/profile/header-auth", 0, new MockResponse().setResponseCode(503));
        // Clearing first means the convention request awaited below comes from this code step and
        // not from the earlier login.
        sBackend.clearRequests();
        clickButton("Next");
        waitUntil("the conventions asked for", () -> !sBackend.requests("GET", "convention/header-auth").isEmpty());
        waitUntil("the code screen to close", () -> !(ViewController.getCurrentFragment() instanceof Setup2FACodeFragment));
        // The 503 must not be reported as a wrong code.
        assertFalse(visibleTexts().contains("Please enter the code from the SMS."));
    }
}
