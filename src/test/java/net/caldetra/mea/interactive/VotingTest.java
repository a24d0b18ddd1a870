/*
 * Votes through the dashboard tile as a guest, then checks sBackend's tallies and that a second
 * vote is refused. voteCounts gives counts per group, keyed by answer. The test reads the group
 * under the empty key, where both the chosen option key 112 and the free text must count once.
 */
package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;

import net.caldetra.mea.R;
import net.caldetra.mea.view.customViews.dashboardTiles.VotingTile;
import net.caldetra.stubs.server.InteractiveRoutes;

import org.junit.Test;

import java.util.Map;

/** E2 Voting: the dashboard's voting tile opens the survey; the stand-in counts the vote and refuses a second "once" vote. */
public class VotingTest extends InteractiveTestBase {

    @Test
    public void aVoteFromTheDashboardTileIsCountedAndCannotBeRepeated() {
        enterConventionAsGuest();
        clickTextIn(VotingTile.class, "Panel: Tech careers");

        waitForText("How do you like the fair?");
        clickText("Good");
        clickText("Next");
        waitForText("What should we improve?");
        typeIntoField("Enter your answer", "More food trucks");
        clickText("Send");

        waitForText("Thank you for taking part!");
        Map<String, Map<String, Integer>> counts = InteractiveRoutes.voteCounts(sBackend.store(), 1, 1);
        assertEquals(Integer.valueOf(1), counts.get("").get("112"));
        assertEquals(Integer.valueOf(1), counts.get("").get("More food trucks"));

        // the voting is "once": the tile offers it no more, and from the menu the stand-in refuses it (409)
        openMenuEntry("Home");
        // After the single vote on this "once" voting, the tile offers no open voting.
        waitForText("No voting open");
        openMenu();
        click(findText(mActivity.findViewById(R.id.menuItemContainer), "Rate the fair"));
        waitUntil("the toast", () -> "You have already taken part in this survey.".equals(lastToast()));
        // The menu's GET gets 409, and the only POST is the one from the first vote.
        assertEquals(409, sBackend.lastRequest("GET", "votings/1/header-auth/1").status());
        assertEquals(1, sBackend.requests("POST", "votings/1/header-auth").size());
    }
}
