package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment;
import net.caldetra.mea.view.fragments.twoFactor.code.Setup2FACodeFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A7: where the configuration asks for two-factor authentication, an account without a mobile number adds one after login. */
public class TwoFactorSetupTest extends AppTestBase {

    @Test
    public void addsTheMobileNumberWithTheCodeFromTheSms() {
        sBackend.store().globalConfig().getAsJsonObject("security").getAsJsonObject("2_factor_auth").addProperty("enabled", true);
        logIn("jobseeker", "Welcome2027");
        waitForScreen(Setup2FAFragment.class);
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
        typeInto("Code", awaitMail("+49 170 5550188", "otp").token);
        // a busy backend: the refreshed profile (with the number) is answered three seconds late
        MockWebServer server = ReflectionHelpers.getField(sBackend, "mServer");
        Dispatcher answers = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if ("GET".equals(request.getMethod()) && request.getPath().contains("me/profile/header-auth")) {
                    Thread.sleep(3000);
                }
                return answers.dispatch(request);
            }
        });
        clickButton("Next");
        waitForText(CONVENTION);
        assertEquals("+49 170 5550188", sBackend.lastRequest("POST", "otp/header-auth").json().getAsJsonObject().get("phone").getAsString());
        assertEquals("+49 170 5550188", sBackend.store().accountByLogin("jobseeker").mobile);
    }
}
