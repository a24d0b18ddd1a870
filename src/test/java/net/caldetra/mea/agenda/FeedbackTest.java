/*
 * Drives the session details screen from the agenda to check rating and asking questions. Before
 * entering, the first day's date in the backend's convention content is moved to yesterday, so
 * that day's opening session has started while a later day's session has not. tapStar turns a star
 * number into a touch position on the rating bar. firstDayChip rebuilds yesterday's chip label, so
 * the test reaches that day whatever the current date. The backend records each POST, which the
 * test awaits and reads as JSON; the last part recreates the activity while the question form is
 * open.
 */
package net.caldetra.mea.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.EventDetailsFragment;
import net.caldetra.stubs.server.RecordedCall;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** B7: rate a session once it has started (POST eventrating) and ask a question about it (POST eventquestion). */
public class FeedbackTest extends AppTestBase {

    @Test
    public void startedSessionIsRatedAndAQuestionIsAsked() throws Exception {
        // the fair's first day was yesterday: its opening session has started
        JsonObject firstDay = sBackend.store().convention(1).content.getAsJsonArray("days").get(0).getAsJsonObject();
        // Set before entering the convention, so the content the app loads already carries
        // yesterday's date in ISO yyyy-MM-dd form.
        firstDay.addProperty("day_date", LocalDate.now().minusDays(1).toString());
        enterConventionAsGuest();
        openMenuEntry("Agenda");

        clickText("Wed\n17");
        clickText("Panel: Tech careers");
        waitForScreen(EventDetailsFragment.class);
        tapStar(4);
        // The later day's session has not started, so the tap only yields this toast.
        assertEquals("You can rate the session once it has started.", ShadowToast.getTextOfLatestToast());
        click(findShownView(R.id.backButtonLayout));

        clickText(firstDayChip());
        clickText("Opening: Careers in 2027");
        waitForScreen(EventDetailsFragment.class);
        tapStar(4);
        // awaitRequest waits up to 10 000 ms for the recorded call and gives null if none came,
        // which the next assert reports.
        RecordedCall rating = sBackend.awaitRequest("POST", "eventrating/1/header-auth", 10_000);
        assertNotNull("the rating reached the stand-in", rating);
        // 201 is the event id the backend's data gives the opening session.
        assertEquals(201, rating.json().getAsJsonObject().get("event").getAsInt());
        assertEquals(4, rating.json().getAsJsonObject().get("rating").getAsInt());
        waitForText("Your rating: 4 of 5");

        touchText("Ask a question");
        waitUntil("the question form", () -> findShownView(R.id.questionEditText) != null);
        // Focus goes to the question field first, so the typed text lands in it.
        findShownView(R.id.questionEditText).requestFocus();
        type("Which sectors are hiring most?");
        clickText("Send");
        RecordedCall question = sBackend.awaitRequest("POST", "eventquestion/1/header-auth", 10_000);
        assertNotNull("the question reached the stand-in", question);
        assertEquals("Which sectors are hiring most?", question.json().getAsJsonObject().get("question").getAsString());
        waitUntil("the question form to close", () -> findShownView(R.id.questionEditText) == null);
        // Exactly one stored question shows that the Send tap posted once.
        assertEquals(1, sBackend.store().eventQuestions().size());

        // the system recreates the screen (the phone's language changes) while a question form is open: the form shows its session again
        click(findShownView(R.id.backButtonLayout));
        clickText("CV clinic");
        clickText("CV clinic: cover letters");
        touchText("Ask a question");
        waitUntil("the question form", () -> findShownView(R.id.questionEditText) != null);
        // recreate builds a new activity, so mActivity must be read again from the controller, or
        // later lookups would search the old one.
        mController.recreate();
        mActivity = mController.get();
        waitUntil("the question form again", () -> findShownView(R.id.questionEditText) != null);
        // The name shown after recreation proves the form restored the session it was opened for.
        assertEquals("CV clinic: cover letters", ((TextView) findShownView(R.id.eventName)).getText().toString());
    }

    /** The day chip of yesterday, as the agenda labels it (weekday and day of month). */
    private static String firstDayChip() {
        LocalDate day = LocalDate.now().minusDays(1);
        // The short English weekday, a newline and the zero-padded day: a Wednesday the 5th gives
        // "Wed\n05".
        String weekday = day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH);
        return weekday + "\n" + String.format("%02d", day.getDayOfMonth());
    }

    /** The user taps the n-th star of the session's rating bar. */
    private void tapStar(int star) {
        View bar = findShownView(R.id.eventRatingBar);
        // x is the centre of the star-th of five equal slices of the bar's inner width: with no
        // padding and a width of 500, star 4 gives 500 / 5 × 3.5 = 350.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 5f * (star - 0.5f);
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap; idle lets the app handle it
        // before the caller checks.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
