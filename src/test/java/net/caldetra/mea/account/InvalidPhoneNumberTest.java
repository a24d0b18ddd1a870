package net.caldetra.mea.account;

import static org.junit.Assert.assertTrue;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment;

import org.junit.Test;

/** A7, a mobile number libphonenumber can't read is refused in the app. */
public class InvalidPhoneNumberTest extends AppTestBase {

    @Test
    public void anUnreadableNumberIsRefused() {
        sBackend.store().globalConfig().getAsJsonObject("security").getAsJsonObject("2_factor_auth").addProperty("enabled", true);
        logIn("jobseeker", "Welcome2027");
        waitForScreen(Setup2FAFragment.class);
        clearField("Mobile number");
        typeInto("Mobile number", "call me");
        clickButton("Next");
        waitForText("Invalid phone number format");
        assertTrue(sBackend.requests("POST", "otp/header-auth").isEmpty());
    }
}
