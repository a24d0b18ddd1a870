/*
 * Opens a setup link with a token the backend does not know and checks that the app says so.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import net.caldetra.mea.AppTestBase;

import org.junit.Test;

/** A5, a registration link whose token the backend doesn't know. */
public class UnknownSetupLinkTest extends AppTestBase {

    @Test
    public void anUnknownLinkIsRefused() {
        openLoginMask();
        openLink("net.caldetra.mea.swjobmesse://setup/0000unknown0000");
        waitForText("This link is unknown.");
        // The link's token is checked through POST token, whose answer here must be 404.
        assertEquals(404, sBackend.lastRequest("POST", "token").status());
    }
}
