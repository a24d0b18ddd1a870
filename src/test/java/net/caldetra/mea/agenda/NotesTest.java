/*
 * Drives the app as a guest through the whole life of one note on a session: written from the
 * session's details, shared before it is saved, listed under the session and in My notes, edited,
 * exported as mail text and deleted until the empty-list message shows. Each step waits for its
 * screen or text before the next tap, because the AppTestBase helpers act only on what is
 * currently shown.
 */
package net.caldetra.mea.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.EventDetailsFragment;
import net.caldetra.mea.view.fragments.MyNotesFragment;
import net.caldetra.mea.view.fragments.NoteFragment;

import org.junit.Test;

/** B6: write, edit, delete and list notes; export them. */
public class NotesTest extends AppTestBase {

    @Test
    public void noteIsWrittenListedEditedExportedAndDeleted() {
        enterConventionAsGuest();
        openMenuEntry("Agenda");
        clickText("CV clinic");
        waitForScreen(EventDetailsFragment.class);
        clickText("Note");
        typeRichText(R.id.richDescription, "Bring a printed CV");
        // a new note is shared twice before it is saved: both taps open the chooser
        for (int tap = 0; tap < 2; tap++) {
            click(findShownView(R.id.share));
            Intent shared = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(shared.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Bring a printed CV"));
        }
        clickText("Save");
        clickText("Notes");
        waitForText("Bring a printed CV");
        click(findShownView(R.id.backButtonLayout));

        openMenuEntry("My notes");
        waitForScreen(MyNotesFragment.class);
        waitForText("Bring a printed CV");
        assertTrue(visibleTexts().contains("CV clinic"));

        clickText("Bring a printed CV");
        waitForScreen(NoteFragment.class);
        typeRichText(R.id.richDescription, "Bring two printed CVs");
        clickText("Save");
        waitForText("Bring two printed CVs");

        clickText("Send");
        // Send exports through a chooser. The inner ACTION_SEND text must hold both the session
        // name and the edited note, so the export pairs each note with its session.
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("CV clinic") && body.contains("Bring two printed CVs"));

        clickText("Bring two printed CVs");
        // Delete asks for confirmation, and the list shows its empty message only after Continue.
        click(findShownView(R.id.delete));
        clickText("Continue");
        waitForText("You have no notes yet.");
    }
}
