/*
 * Plays a whole quiz through the UI and checks both the screens and what sBackend recorded. answer
 * waits for a question, taps an option and waits for the feedback, and the test chains five of
 * these before opening the results. It then checks the five recorded answer posts and the stored
 * score, and leaves the results for the quiz list. Finally, on the dashboard, it reads the
 * notification controller's listener list by reflection to show that no QuizListViewAdapter is
 * still registered.
 */
package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.view.adapter.QuizListViewAdapter;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.stubs.server.RecordedCall;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** E1 Quiz: timed questions from the quiz list, answers scored by the stand-in, the results. */
public class QuizTest extends InteractiveTestBase {

    /** Answers a question: waits for it, taps the option, waits for the feedback. */
    private void answer(String question, String option, String feedback) {
        // Waiting for the question text first keeps the tap from hitting the previous question's
        // options.
        waitForText(question);
        clickText(option);
        waitForText(feedback);
    }

    @Test
    public void quizFromTheMenuIsScoredAndShowsTheResults() throws Exception {
        enterConventionLoggedIn();
        openMenuEntry("Quiz");
        clickText("Start quiz");

        answer("How long should a CV usually be?", "One to two pages", "Correct!");
        clickText("Next question");
        answer("What belongs in a cover letter?", "Your salary history", "Wrong!");
        clickText("Next question");
        answer("When should you arrive for an interview?", "About ten minutes early", "Correct!");
        clickText("Next question");
        answer("What is a good question to ask the recruiter?", "How does onboarding work?", "Correct!");
        clickText("Next question");
        answer("Which file format is best for applications?", "DOCX", "Wrong!");
        clickText("To the results");

        waitForText("Your result");
        // The three correct answers yield 30 points here, and the same total is checked in the
        // store below.
        waitForTextContaining("You earned 30 points.");
        List<RecordedCall> answers = sBackend.requests("POST", "quiz/1/header-auth/1");
        // There is one POST per question, wrong answers included, and the first one carries option
        // id 1011.
        assertEquals(5, answers.size());
        assertEquals("1011", answers.get(0).json().getAsJsonObject().get("option_id").getAsString());
        assertEquals(30, sBackend.store().score(sBackend.store().convention(1), "p-1001"));

        // the results close; the user leaves the quiz list: it no longer listens to the notification's buttons
        List<android.view.View> windows = windows();
        // The last of the windows is taken as the results window, and its left button closes the
        // results.
        click(windows.get(windows.size() - 1).findViewById(R.id.leftMultiPurposeLayout));
        waitForText("Tech quiz");
        // the list's next sync brings the progress back from the stand-in
        waitForText("Already taken part");
        waitForText("30 points");
        openMenuEntry("Home");
        waitForScreen(DashboardFragment.class);
        // mNotificationButtonListener is a private list on the big-mode controller instance, read
        // by reflection. After the user goes Home, no entry in it may be a QuizListViewAdapter.
        List<Object> listeners = ReflectionHelpers.getField(NotificationController.getBigModeInstance(), "mNotificationButtonListener");
        assertFalse("the quiz list still listens to the notification's buttons",
                listeners.stream().anyMatch(listener -> listener instanceof QuizListViewAdapter));
    }
}
