/*
 * As a guest, opens the wall of ideas from the menu, dismisses its dialog with OK, and taps a
 * post's like count; the like list must show its title and the one person who liked it.
 */
package net.caldetra.mea.people;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.likelist.LikeListFragment;

import org.junit.Test;

/** Like list: who likes a post on the wall of ideas. */
public class LikeListTest extends AppTestBase {

    @Test
    public void seeWhoLikesAPost() {
        enterConventionAsGuest();
        openFromMenu("Ask the recruiters");
        clickText("OK");
        waitForText("Which entry routes are there without a degree?");
        clickText("1 Like");
        waitForScreen(LikeListFragment.class);
        waitForText("Likes");
        waitForText("Tom Richter");
    }
}
