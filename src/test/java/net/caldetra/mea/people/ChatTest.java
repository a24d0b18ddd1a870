/*
 * Drives the chat flow through the UI helpers inherited from AppTestBase and checks each step
 * against what sBackend records and keeps. A logged-in member opens a participant's details,
 * starts a chat and sends a text, and the test reads that POST back. A blank text must then cause
 * no second POST. Finally the chat overview must list the conversation. The first GET on the
 * message path is awaited before anything is typed, so the chat screen has loaded before input
 * begins.
 */
package net.caldetra.mea.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.ChatOverviewFragment;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;
import net.caldetra.stubs.server.RecordedCall;

import org.junit.Test;

/**
 * Chat: a logged-in member starts a conversation from a participant's details
 * and sends a message; the stand-in keeps it and lists it in the overview. An empty message is not
 * sent.
 */
public class ChatTest extends AppTestBase {

    /**
     * The message path ends with the recipient's id, the same id the final store check expects as
     * toId.
     */
    private static final String MESSAGES = "me/messages/header-auth/1/p-1005";

    @Test
    public void sendAMessageToAParticipant() throws Exception {
        enterConventionAs("jobseeker", "Welcome2027");
        openFromMenu("Participants");
        clickText("Paula Berg");
        waitForScreen(PersonsDetailsFragment.class);
        clickText("Start chat");
        waitForScreen(ChatDetailFragment.class);
        // Waiting for the screen's first GET keeps it from overlapping with the send below, so the
        // later request checks see only the send.
        sBackend.awaitRequest("GET", MESSAGES, 5000);

        // Focus goes to the input first so that type() writes into the message field.
        mActivity.findViewById(R.id.messageInput).requestFocus();
        type("Hello Paula, see you at booth 12?");
        clickText("Send");
        // The POST is awaited with a 5000 ms limit, and its form field "text" must carry exactly
        // what was typed.
        RecordedCall sent = sBackend.awaitRequest("POST", MESSAGES, 5000);
        assertEquals("Hello Paula, see you at booth 12?", sent.form("text"));
        assertEquals(200, sent.status());
        waitForText("Hello Paula, see you at booth 12?");

        // an empty message is not sent: it stays in the field, nothing reaches the stand-in
        type("   ");
        clickText("Send");
        // Three spaces count as empty: the field keeps them unchanged instead of being cleared as
        // after a real send.
        assertEquals("   ", ((TextView) mActivity.findViewById(R.id.messageInput)).getText().toString());
        // The POST count stays at the single one from the first send, so the blank text never left
        // the app.
        assertEquals(1, sBackend.requests("POST", MESSAGES).size());

        // the overview lists the conversation as the stand-in returns it
        mActivity.onBackPressed();
        waitForScreen(PersonsDetailsFragment.class);
        mActivity.onBackPressed();
        openFromMenu("Chat");
        waitForScreen(ChatOverviewFragment.class);
        waitForText("Paula Berg");
        waitForText("Hello Paula, see you at booth 12?");
        // Checks the kept data directly: a message from p-1001 to p-1005 exists, whatever the
        // overview renders.
        assertTrue(sBackend.store().chatMessages().stream().anyMatch(m -> "p-1001".equals(m.fromId) && "p-1005".equals(m.toId)));
    }
}
