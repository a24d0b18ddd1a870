/*
 * Opens CV clinic from the agenda and checks its details: description, speaker, room, category,
 * its one document, and a sub-session that opens its own description.
 */
package net.caldetra.mea.agenda;

import static org.junit.Assert.assertTrue;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.EventDetailsFragment;

import org.junit.Test;

/** B4: a session's details (speaker, room, category, documents, sub-sessions). */
public class EventDetailsTest extends AppTestBase {

    @Test
    public void sessionDetailsShowSpeakerRoomDocumentsAndSubSessions() {
        enterConventionAsGuest();
        openMenuEntry("Agenda");
        clickText("CV clinic");
        waitForScreen(EventDetailsFragment.class);
        waitForText("Bring your CV and get feedback from recruiters.");
        assertTrue(visibleTexts().contains("Mia Wagner"));
        assertTrue(visibleTexts().contains("Room 2"));
        assertTrue(visibleTexts().contains("Workshops"));

        // The tab label carries the document count, so it must change if the session's files
        // change.
        clickText("Files (1)");
        waitForText("CV clinic slides");

        // Tapping the sub-session opens its own details, shown by its description.
        clickText("CV clinic: cover letters");
        waitForText("Part one of the CV clinic.");
    }
}
