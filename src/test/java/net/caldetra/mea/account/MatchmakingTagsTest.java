/*
 * Adds an offered matchmaking tag to the convention profile and checks that leaving with unsaved
 * changes asks every time. It then saves and verifies both the tags sent and the stored profile.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment;
import net.caldetra.mea.view.fragments.profile.tags.TagsFragment;

import org.junit.Test;

/** A9: the matchmaking tags of the convention profile (what I offer, what I look for). */
public class MatchmakingTagsTest extends AppTestBase {

    @Test
    public void addsAnOfferedTag() {
        logInAndEnterConvention("jobseeker", "Welcome2027");
        openMenu();
        clickText("Jana Sommer");
        waitForScreen(ProfileOverviewFragment.class);
        clickText("Matchmaking");
        waitForScreen(TagsFragment.class);
        clickText("Logistics"); // the first list: I offer
        // unsaved: back asks, Cancel stays on the screen, and a second back asks again (the edit is not dropped)
        mActivity.onBackPressed();
        // Cancel in the unsaved-changes prompt keeps the screen and the ticked tag.
        clickText("Cancel");
        // The second back must ask again, so dismissing once did not drop the edit.
        mActivity.onBackPressed();
        waitForText("You have unsaved changes.");
        clickText("Cancel");
        clickButton("Save");
        waitForScreen(ProfileOverviewFragment.class);

        JsonArray offered = sBackend.lastRequest("POST", "me/profile/header-auth/1").json().getAsJsonObject().getAsJsonArray("has_tags");
        // has_tags must hold both 1101 and the newly added 1102, so adding a tag does not replace
        // the list; the array text serves as the failure message.
        assertTrue(offered.toString(), offered.contains(new JsonPrimitive("1101")) && offered.contains(new JsonPrimitive("1102")));
        // conventions is keyed by the convention id, 1L here, matching the /1 of the POST path.
        assertTrue(sBackend.store().accountByLogin("jobseeker").conventions.get(1L).hasTags.contains("1102"));
    }
}
