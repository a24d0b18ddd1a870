/*
 * Logs in as a member and checks the matchmaking overview in two forms: a ViewPager of person
 * cards and the list below it. Both must hold only persons who offer a tag the member looks for.
 * shownCard reads which card covers most of the pager. The swipe retries inside waitUntil because
 * a late answer can turn the pager back to its first card. Then the tag bubble picker is tapped at
 * its centre through tap, which sends raw touch events, and the list of persons offering that tag
 * opens.
 */
package net.caldetra.mea.people;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.matchmaking.overview.MatchMakingOverviewFragment;
import net.caldetra.mea.view.fragments.persons.PersonListFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * Matchmaking: a member's matches (the persons who offer a tag the member looks
 * for) as swipe cards and as a list; the tags as bubbles, a tap on one lists the persons offering it.
 */
public class MatchmakingTest extends AppTestBase {

    @Test
    public void matchesAsCardsAndListTagsAsBubbles() {
        // Jana ("jobseeker") looks for Logistics, which Tom Richter and Max Hofmann offer
        enterConventionAs("jobseeker", "Welcome2027");
        openFromMenu("Matchmaking");
        waitForScreen(MatchMakingOverviewFragment.class);
        waitForText("People who match your tags");
        List<String> matches = Arrays.asList("Tom Richter", "Max Hofmann");

        ViewPager cards = mActivity.findViewById(R.id.matchmakingPersonSliderViewPager);
        waitUntil("a card", () -> shownCard(cards) != null);
        String first = shownCard(cards);
        // The first card may be either match, so only membership in the expected pair is asserted,
        // with the shown name as the failure message.
        assertTrue(first, matches.contains(first));
        // the user swipes again when a late answer turned the cards back to the first
        waitUntil("the next card", () -> {
            // The swipe sits inside the condition, so each poll swipes again only while the first
            // card is still the one shown.
            if (first.equals(shownCard(cards))) {
                swipeLeft(cards);
            }
            return shownCard(cards) != null && !first.equals(shownCard(cards));
        });
        assertTrue(shownCard(cards), matches.contains(shownCard(cards)));

        scrollToText("Tom Richter");
        scrollToText("Max Hofmann");
        // A person who offers no looked-for tag must be absent from the list.
        assertNull(findShownText("Lena Fischer"));

        // the tags: the biggest bubble in the middle is the tag most persons offer
        clickText("Tags");
        View picker = mActivity.findViewById(R.id.picker);
        // The picker needs a visible rect and a non-zero width before its centre means anything;
        // at width 0 the tap would land at 0,0.
        waitUntil("the bubbles", () -> picker.getGlobalVisibleRect(new Rect()) && picker.getWidth() > 0);
        // Half the width and half the height give the centre, where the biggest bubble sits.
        tap(picker, picker.getWidth() / 2f, picker.getHeight() / 2f);
        waitForScreen(PersonListFragment.class);
        waitForText("Software development");
        waitForText("Lena Fischer");
        waitForText("Paula Berg");
        assertNull(findShownText("Tom Richter"));
    }

    /** The name on the card the pager shows (the one covering most of it). */
    private static String shownCard(ViewPager cards) {
        Rect pager = new Rect();
        if (!cards.getGlobalVisibleRect(pager)) {
            // Null means the pager is not on screen yet, which the waitUntil callers treat as not
            // ready.
            return null;
        }
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            Rect shown = new Rect();
            // A card counts once its visible width exceeds half the pager's: with a 1080 px pager
            // a card needs more than 540 px, so two neighbours cannot both qualify.
            if (card.getGlobalVisibleRect(shown) && shown.width() > pager.width() / 2) {
                // The name is read from the card's R.id.name view, the text the test compares with
                // the expected matches.
                return ((TextView) card.findViewById(R.id.name)).getText().toString();
            }
        }
        return null;
    }

    private void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share coordinates and event time and are 50 ms apart, so the view receives a
        // short tap at one point with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
