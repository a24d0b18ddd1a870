/*
 * Starts the quiz, lets the first question's timer run out on the test clock, and checks the
 * result. The app must post a timeout answer for question 101 with option_id "<null>" and then
 * offer the next question.
 */
package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;

import net.caldetra.stubs.server.RecordedCall;

import org.junit.Test;

import java.time.Duration;

/** E1 Quiz: a question left unanswered until its timer runs out is sent as the "<null>" option. */
public class QuizTimeoutTest extends InteractiveTestBase {

    @Test
    public void aQuestionLeftUnansweredTimesOutAsTheNullOption() throws Exception {
        enterConventionLoggedIn();
        openMenuEntry("Quiz");
        clickText("Start quiz");
        waitForText("One to two pages");
        watchFor(Duration.ofSeconds(1));

        // Thirty seconds of test time run out the question's timer. The POST is then awaited for
        // up to 5000 ms.
        letTimePass(Duration.ofSeconds(30));

        waitForText("Time is up!");
        RecordedCall timeout = sBackend.awaitRequest("POST", "quiz/1/header-auth/1", 5000);
        assertEquals(101, timeout.json().getAsJsonObject().get("question_id").getAsLong());
        assertEquals("<null>", timeout.json().getAsJsonObject().get("option_id").getAsString());
        waitForText("Next question");
    }
}
