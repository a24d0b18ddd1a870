/*
 * Logs in with Stay logged in ticked, then expires that session in the store before the convention
 * is opened. The first configuration call is refused with 401. The app must then POST session with
 * the stored refresh token and repeat the call. The retry must succeed under the new session
 * identifier from the renewal answer.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonParser;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.stubs.server.RecordedCall;
import net.caldetra.stubs.server.Store;

import org.junit.Test;

import java.util.List;

/** A6: a session the backend no longer takes (401) is renewed with the refresh token, and the call is made again. */
public class SessionRecoveryTest extends AppTestBase {

    @Test
    public void anExpiredSessionIsRenewedAndTheCallRetried() throws Exception {
        openLoginMask();
        clickText("To login");
        typeInto("Username", "jobseeker");
        typeInto("Password", "Welcome2027");
        click(mActivity.findViewById(R.id.savePasswordCheckbox)); // the box beside "Stay logged in"
        clickText("I accept the privacy policy.");
        clickText("I accept the terms of use.");
        clickButton("Login");
        waitForText(CONVENTION);

        // The store's first session is the one created by this login; expiring it makes the next
        // authenticated call answer 401.
        Store.Session first = sBackend.store().sessions().get(0);
        sBackend.store().expireSession(first.id);
        clickText(CONVENTION);
        waitForScreen(DashboardFragment.class);

        RecordedCall recovery = sBackend.lastRequest("POST", "session");
        assertEquals(first.refreshToken, recovery.form("refresh_token"));
        // All configuration GETs in order: the first was refused with the old session, and the
        // last is the retry after the renewal.
        List<RecordedCall> config = sBackend.requests("GET", "configuration/1/header-auth");
        assertEquals(401, config.get(0).status());
        RecordedCall retried = config.get(config.size() - 1);
        assertEquals(200, retried.status());
        assertNotEquals(first.id, retried.header("X-SESSION"));
        // The retry's X-SESSION must equal the identifier in the renewal's response body, not just
        // differ from the expired id.
        assertEquals(JsonParser.parseString(recovery.responseBody()).getAsJsonObject().get("identifier").getAsString(), retried.header("X-SESSION"));
    }
}
