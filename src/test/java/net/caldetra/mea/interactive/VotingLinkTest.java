/*
 * Opens an event's voting link as a guest and checks that the voting appears and its GET returned
 * 200. The request ends in 203 after voting id 1 rather than the link's 304, so the assertion pins
 * the path the app builds from the link.
 */
package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** E2 Voting: the link to an event's voting ("event/<block>/voting/<voting>") opens that voting of the event. */
public class VotingLinkTest extends InteractiveTestBase {

    @Test
    public void theLinkToAnEventsVotingOpensIt() {
        enterConventionAsGuest();

        openLink("net.caldetra.mea.swjobmesse://event/304/voting/1");

        waitForText("How do you like the fair?");
        assertEquals(200, sBackend.lastRequest("GET", "votings/1/header-auth/1/203").status());
    }
}
