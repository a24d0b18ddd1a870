/*
 * Drives the lead flow through the UI and checks what sBackend's store holds. answerLeadQuestions
 * taps through both lead questions, and answer picks one answer out of a stored lead. The test
 * sends a lead for a participant, then sends a second one for the same person. The second send
 * must first be refused with 409, and it replaces the stored lead only after the user confirms the
 * dialog.
 */
package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

/** E5 Lead capture: an exhibitor answers the lead questions about a participant; a second lead of the same person is replaced only when confirmed. */
public class LeadCaptureTest extends InteractiveTestBase {

    /**
     * Opens the lead form from the participant's detail and answers the choice question, then the
     * free-text Notes question after Next; each wait keeps a tap from landing before its page
     * shows.
     */
    private void answerLeadQuestions(String note) {
        clickText("Capture lead");
        waitForText("Interested in");
        clickText("Internship");
        clickText("Next");
        waitForText("Notes");
        typeIntoField("Enter your answer", note);
        clickText("Send");
    }

    /** The lead's answer to the question. */
    private static JsonObject answer(JsonObject lead, long questionId) {
        // Linear scan of the lead's lead_questions array: for question 1 it returns the entry
        // whose question_id is 1. An id with no entry fails the test and puts the whole lead in
        // the message.
        for (com.google.gson.JsonElement answer : lead.getAsJsonArray("lead_questions")) {
            if (answer.getAsJsonObject().get("question_id").getAsLong() == questionId) {
                return answer.getAsJsonObject();
            }
        }
        throw new AssertionError("no answer to question " + questionId + " in " + lead);
    }

    @Test
    public void aLeadIsSentAndADuplicateReplacedOnlyWhenConfirmed() {
        enterConventionAs("exhibitor", "Booth2027");
        openMenuEntry("Participants");
        clickText("Lena Fischer");

        answerLeadQuestions("Looking for an internship in spring");
        waitUntil("the toast", () -> "Lead saved.".equals(lastToast()));
        // The store keys a lead by participant p-1006, convention 1 and the exhibitor member m-1;
        // the toast wait comes first so the lead is stored before it is read.
        JsonObject lead = sBackend.store().lead("p-1006", 1, "m-1");
        assertEquals(12, lead.get("group_id").getAsLong());
        assertEquals(1, answer(lead, 1).get("answer_id").getAsLong());
        assertEquals("Looking for an internship in spring", answer(lead, 2).get("answer_text").getAsString());

        // the same person again: the stand-in answers 409 "lead already exists", the user replaces it
        answerLeadQuestions("Wants a full-time job after all");
        waitForText("You already have a lead for this person. Replace it?");
        // The 409 from lead/create proves the second send was refused before Yes is tapped.
        assertEquals(409, sBackend.lastRequest("POST", "lead/create/1/header-auth").status());
        clickText("Yes");
        // force_insert is JSON null on the first lead and becomes non-null only when the confirmed
        // resend arrives, so this wait tells the replacement apart from the refused attempt.
        waitUntil("the replaced lead", () -> !sBackend.store().lead("p-1006", 1, "m-1").get("force_insert").isJsonNull());
        assertEquals("Wants a full-time job after all", answer(sBackend.store().lead("p-1006", 1, "m-1"), 2).get("answer_text").getAsString());
    }
}
