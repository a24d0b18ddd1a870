/*
 * Checks that the leaderboard orders persons by their summed points. Before the screen opens, the
 * test adds two awards for the logged-in user p-1001 to sBackend's store, so the list must show
 * their total of 20 + 10 = 30. texts walks the list view depth-first and collects the shown rank,
 * name and points texts in row order, and the test compares them with one list assertion.
 */
package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.stubs.server.Store;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** E4 Gamification: the leaderboard ranks the persons by their summed points; the user's own banner follows. */
public class LeaderboardTest extends InteractiveTestBase {

    @Test
    public void theLeaderboardRanksBySummedPoints() {
        enterConventionLoggedIn();
        // points the user earned earlier (a quiz, a vote)
        Store.Convention convention = sBackend.store().convention(1);
        // Two awards for the same person must add up, so the user's row shows 30 and not just the
        // last award.
        sBackend.store().awardPoints(convention, "p-1001", 20);
        sBackend.store().awardPoints(convention, "p-1001", 10);

        openMenuEntry("Leaderboard");

        waitForText("Jana Sommer");
        assertEquals(List.of("1", "Lena Fischer", "40", "2", "Jana Sommer", "30", "3", "Sara Yilmaz", "25", "4", "Max Hofmann", "12 points"),
                texts(mActivity.findViewById(R.id.leaderboardListView)));
        // The user's own banner must agree with their row in the list: 30 points and place 2.
        waitForText("30 points");
        waitForText("Place 2");
    }

    /** The texts of the rows' rank, name and score. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        int id = view.getId();
        // Only shown TextViews with one of the three row ids are collected, so hidden views and
        // other texts in a row are skipped. Recursing into children in order yields rank, name and
        // points for each row in turn.
        if (view instanceof TextView && view.isShown()
                && (id == R.id.gamificationPosition || id == R.id.gamificationPersonName || id == R.id.gamificationPoints)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
