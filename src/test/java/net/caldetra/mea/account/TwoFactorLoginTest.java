/*
 * Logs in with an account that has two-factor authentication, asks for the SMS code to be sent
 * again, and enters the second code. The test passes once the conventions show. It then checks the
 * redeeming PUT otp and the session that results from it.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.twoFactor.code.Setup2FACodeFragment;
import net.caldetra.stubs.server.RecordedCall;
import net.caldetra.stubs.server.Store;

import org.junit.Test;

/** A7: an account with two-factor authentication logs in with the code of the SMS (after having it sent again). */
public class TwoFactorLoginTest extends AppTestBase {

    @Test
    public void logsInWithTheCodeFromTheSms() {
        logIn("recruiter", "Recruit2027");
        waitForScreen(Setup2FACodeFragment.class);
        waitForText("We have sent a code to +49 *** ****123");
        // The first OTP message is taken here, so that the next awaitMail returns the code from
        // the resend; only that second code is typed.
        awaitMail("+49 170 5550123", "otp");

        clickText("Send the code again");
        waitForText("We have sent you a new code.");
        Store.OutMessage second = awaitMail("+49 170 5550123", "otp");
        typeInto("Code", second.token);
        clickButton("Next");
        waitForText(CONVENTION);

        // The resend answer's challenge_id has to be the one redeemed by PUT otp, together with
        // the second code.
        String challenge = sBackend.lastRequest("POST", "otp/resend").json().getAsJsonObject().get("challenge_id").getAsString();
        RecordedCall redeem = sBackend.lastRequest("PUT", "otp");
        assertEquals(challenge, redeem.json().getAsJsonObject().get("challenge_id").getAsString());
        assertEquals(second.token, redeem.json().getAsJsonObject().get("secret").getAsString());
        assertEquals(200, redeem.status());
        // The session_id returned by the redeem must be the X-SESSION of the profile and
        // convention calls that follow, so the app has switched to it.
        String session = JsonParser.parseString(redeem.responseBody()).getAsJsonObject().get("session_id").getAsString();
        assertEquals(session, sBackend.lastRequest("GET", "me/profile/header-auth").header("X-SESSION"));
        assertEquals(session, sBackend.lastRequest("GET", "convention/header-auth").header("X-SESSION"));
    }
}
