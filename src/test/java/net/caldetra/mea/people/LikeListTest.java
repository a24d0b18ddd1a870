package net.caldetra.mea.people;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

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
        // the user taps the like counter with a finger: once it lifts, no colour is left behind the text
        waitForText("1 Like");
        View counter = findShownText("1 Like");
        touchText("1 Like");
        assertEquals(0, Color.alpha(((ColorDrawable) counter.getBackground()).getColor()));
        waitForScreen(LikeListFragment.class);
        waitForText("Likes");
        waitForText("Tom Richter");
    }
}
