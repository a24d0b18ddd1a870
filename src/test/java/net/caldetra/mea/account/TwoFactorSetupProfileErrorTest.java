package net.caldetra.mea.account;

import static org.junit.Assert.assertFalse;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment;
import net.caldetra.mea.view.fragments.twoFactor.code.Setup2FACodeFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A7 error path: the refreshed profile is not answered after the right code, and the setup after a login still goes on into the conventions. */
public class TwoFactorSetupProfileErrorTest extends AppTestBase {

    @Test
    public void goesOnIntoTheConventionsWhenTheProfileAnswerFails() {
        sBackend.store().globalConfig().getAsJsonObject("security").getAsJsonObject("2_factor_auth").addProperty("enabled", true);
        logIn("jobseeker", "Welcome2027");
        waitForScreen(Setup2FAFragment.class);
        clearField("Mobile number");
        typeInto("Mobile number", "+49 170 5550188");
        clickButton("Next");
        waitForScreen(Setup2FACodeFragment.class);
        typeInto("Code", awaitMail("+49 170 5550188", "otp").token);
        // the profile request after the code is answered once with 503
        MockWebServer server = ReflectionHelpers.getField(sBackend, "mServer");
        Dispatcher answers = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if ("GET".equals(request.getMethod()) && request.getPath().contains("me/profile/header-auth")) {
                    server.setDispatcher(answers);
                    return new MockResponse().setResponseCode(503);
                }
                return answers.dispatch(request);
            }
        });
        sBackend.clearRequests();
        clickButton("Next");
        waitUntil("the conventions asked for", () -> !sBackend.requests("GET", "convention/header-auth").isEmpty());
        waitUntil("the code screen to close", () -> !(ViewController.getCurrentFragment() instanceof Setup2FACodeFragment));
        assertFalse(visibleTexts().contains("Please enter the code from the SMS."));
    }
}
