/*
 * Adds voting 3 to convention 1 after the app has entered and synced. It also records a vote on
 * that voting from another device of the same account in sBackend's store. Opening the voting's
 * link must then get 409 for voting 3 and show the already-taken toast.
 */
package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import net.caldetra.stubs.server.Store;

import org.junit.Test;

/**
 * E2 Voting: a voting the organiser published after the app's sync, which the account already gave
 * on another device: its link gets the stand-in's 409 and says so (no survey of it is stored yet).
 */
public class VotingElsewhereTest extends InteractiveTestBase {

    @Test
    public void aVotingGivenOnAnotherDeviceIsReportedAsDone() {
        enterConventionLoggedIn();
        Store.Convention convention = sBackend.store().convention(1);
        // The participation "once" is what makes the earlier vote block this one. The app meets
        // voting 3 only through the link below.
        convention.content.getAsJsonArray("votings").add(JsonParser.parseString(
                "{\"voting_id\": 3, \"voting_name\": \"Best booth\", \"start_time_unix_ts\": -1, \"end_time_unix_ts\": -1, \"voting_participation\": \"once\"}"));
        // The vote comes from a device other than this one, so only the account key account:p-1001
        // ties it to the current user.
        sBackend.store().addVote(new Store.Vote("account:p-1001", "another-device", 1, 3, null, new JsonArray()));

        openLink("net.caldetra.mea.swjobmesse://voting/3");

        waitUntil("the toast", () -> "You have already taken part in this survey.".equals(lastToast()));
        assertEquals(409, sBackend.lastRequest("GET", "votings/1/header-auth/3").status());
    }
}
