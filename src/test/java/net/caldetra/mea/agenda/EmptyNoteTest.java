/*
 * Types a note on a session and clears it again, so that Save refuses it. Leaving the editor and
 * confirming must then drop the note: no Notes tab on the session, and My notes stays empty.
 */
package net.caldetra.mea.agenda;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.EventDetailsFragment;

import org.junit.Test;

/** B6 error path: a note whose text is emptied again is not saved. */
public class EmptyNoteTest extends AppTestBase {

    @Test
    public void emptyNoteIsNotSaved() {
        enterConventionAsGuest();
        openMenuEntry("Agenda");
        clickText("Opening: Careers in 2027");
        waitForScreen(EventDetailsFragment.class);
        clickText("Note");
        typeRichText(R.id.richDescription, "x");
        // Typing x and then clearing makes the note edited but empty; that empty state is what
        // Save refuses.
        typeRichText(R.id.richDescription, "");
        clickText("Save");
        // The editor stays open, which shows the save did not go through.
        assertTrue("the note stays open", findShownText("Save") != null);

        // Leaving through the left button asks for confirmation. After Continue the note is gone
        // both on the session and in My notes.
        click(findShownView(R.id.leftMultiPurposeLayout));
        clickText("Continue");
        waitUntil("the note to close", () -> findShownText("Save") == null);
        assertFalse("no notes tab", visibleTexts().contains("Notes"));
        click(findShownView(R.id.backButtonLayout));
        openMenuEntry("My notes");
        waitForText("You have no notes yet.");
    }
}
