/*
 * Drives the wall of ideas feed and checks the backend's stored posts after each step. The steps
 * are a like added and taken back, a comment and a reply with their parent and root ids, and a
 * like by a second account and its points. Last, a second wall is opened, and the first wall's
 * cached posts must stay. rowWith climbs from a shown text up to its feed row, so buttons are
 * found inside that row only, and post looks up a backend post by its text.
 */
package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.WoiPostDao;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.stubs.server.Store;

import org.junit.Test;

import java.util.List;

/** E3 Wall of ideas: the feed, a like toggled, comments with their root and parent ids. */
public class WallOfIdeasTest extends InteractiveTestBase {

    /** The row of the feed or comment list that shows the text. */
    private View rowWith(String text) {
        waitForText(text);
        // Walks up the parents until the row with id woiPostItem; if none matches, it stops at the
        // topmost View ancestor and returns that.
        View view = findShownText(text);
        while (view.getId() != R.id.woiPostItem && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private Store.WallPost post(long wallId, String text) {
        // Searches wall wallId of convention 1 in order; the first post with exactly that text
        // wins, and null means none.
        for (Store.WallPost post : sBackend.store().wallPosts(sBackend.store().convention(1), wallId)) {
            if (post.text.equals(text)) {
                return post;
            }
        }
        return null;
    }

    @Test
    public void theFeedTakesLikesAndComments() {
        enterConventionLoggedIn();
        openMenuEntry("Ask the recruiters");
        clickText("OK");
        waitForText("Which entry routes are there without a degree?");

        // a like, and the like taken back
        Store.WallPost question = post(1, "Do you offer part-time positions?");
        click(findText(rowWith("Do you offer part-time positions?"), "Like"));
        // rowWith is called inside the lambda, so each poll finds the row as it is currently
        // shown.
        waitUntil("the like", () -> findText(rowWith("Do you offer part-time positions?"), "1 Like") != null);
        // Each like is kept as "account:" plus the person id.
        waitUntil("the like at the stand-in", () -> question.likes.contains("account:p-1001"));
        click(findText(rowWith("Do you offer part-time positions?"), "Like"));
        waitUntil("the like taken back", () -> findText(rowWith("Do you offer part-time positions?"), "1 Like") == null);
        // The set must be empty once the like is taken back, so this post had no other likes.
        waitUntil("the like taken back at the stand-in", () -> question.likes.isEmpty());

        // a comment on a post, and an answer to a comment
        click(findText(rowWith("Which entry routes are there without a degree?"), "Comment"));
        waitForText("Apprenticeships and trainee programmes, ask us at booth 12.");
        typeIntoField("Write a comment", "Is a gap year a problem?");
        clickText("Post");
        waitUntil("the comment at the stand-in", () -> post(1, "Is a gap year a problem?") != null);
        Store.WallPost comment = post(1, "Is a gap year a problem?");
        // A comment made straight on post 8001 has that post as both parent and root.
        assertEquals(Long.valueOf(8001), comment.parentId);
        assertEquals(Long.valueOf(8001), comment.rootId);
        assertEquals("p-1001", comment.personId);

        click(findText(rowWith("Apprenticeships and trainee programmes, ask us at booth 12."), "Answer"));
        // After Answer, the field is found by its prefilled @-mention of the answered comment's
        // author.
        typeIntoField("@Sara Yilmaz ", "Thanks, see you there!");
        clickText("Post");
        waitUntil("the answer at the stand-in", () -> post(1, "Thanks, see you there!") != null);
        Store.WallPost answer = post(1, "Thanks, see you there!");
        // An answer to comment 8003 takes that comment as parent but keeps 8001, the post at the
        // top of the thread, as root.
        assertEquals(Long.valueOf(8003), answer.parentId);
        assertEquals(Long.valueOf(8001), answer.rootId);
        waitForText("Thanks, see you there!");

        // back on the feed, another user logs in on the phone and likes a post: the like's points reach that
        // user's profile and menu
        tapBackArrow();
        // A second account logs in, so points earned must show up in its profile.
        logOutAndIn("mentor", "Mentor2027");
        openMenuEntry("Ask the recruiters");
        click(findText(rowWith("Do you offer part-time positions?"), "Like"));
        waitUntil("the like at the stand-in", () -> question.likes.contains("account:p-1005"));
        // points is read from the backend after the like was stored, so the expected figure
        // includes what the like earned.
        long points = sBackend.store().score(sBackend.store().convention(1), "p-1005");
        waitUntil("the user's " + points + " points in the profile", () -> UserPreferences.INSTANCE.getProfile().getMemberPoints() == points);
        openMenu();
        TextView menuPoints = mActivity.findViewById(R.id.gamifictionPoints);
        // Matching points plus a space keeps a figure from passing as the start of a larger one:
        // 12 alone would also match a menu showing 120.
        waitUntil("the menu showing " + points + " points", () -> menuPoints.getText().toString().startsWith(points + " "));

        // another wall opened: the first wall's posts stay cached
        openLink("net.caldetra.mea.swjobmesse://event/301/wall/2");
        waitForText("More seats in the workshop rooms, please.");
        List<?> firstWall = DatabaseController.getDaoSession().getWoiPostDao().queryBuilder()
                .where(WoiPostDao.Properties.WallOfIdea_id.eq(1L)).list();
        // Five rows stay stored for wall 1 after wall 2 has loaded.
        assertEquals(5, firstWall.size());
    }
}
