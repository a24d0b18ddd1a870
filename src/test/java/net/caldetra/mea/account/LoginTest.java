package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import net.caldetra.mea.AppTestBase;
import net.caldetra.stubs.server.RecordedCall;

import org.junit.Test;

/** A6: log in with username and password; the account's conventions come with its session. */
public class LoginTest extends AppTestBase {

    @Test
    public void logsInAndSeesTheAccountsConventions() {
        logIn("jobseeker", "Welcome2027");
        waitForText(CONVENTION);

        RecordedCall login = sBackend.lastRequest("POST", "me/login");
        assertEquals("jobseeker", login.form("username"));
        assertEquals("Welcome2027", login.form("password"));
        String session = sBackend.store().sessions().get(0).id;
        assertEquals(session, sBackend.lastRequest("GET", "convention/header-auth").header("X-SESSION"));
    }
}
