/*
 * Feeds a non-numeric mobile number into the two-factor setup and checks that the app shows a
 * format error and that no OTP POST is recorded.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertTrue;

import net.caldetra.mea.AppTestBase;

import org.junit.Test;

/** A7, a mobile number libphonenumber can't read is refused in the app. */
public class InvalidPhoneNumberTest extends AppTestBase {

    @Test
    public void anUnreadableNumberIsRefused() {
        sendTwoFactorSetupNumber("call me");
        waitForText("Invalid phone number format");
        assertTrue(sBackend.requests("POST", "otp/header-auth").isEmpty());
    }
}
