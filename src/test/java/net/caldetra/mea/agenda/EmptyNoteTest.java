package net.caldetra.mea.agenda;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.EventDetailsFragment;

import org.junit.Test;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** B6 error path: a note whose text is emptied again is not saved. */
public class EmptyNoteTest extends AppTestBase {

    @Test
    public void emptyNoteIsNotSaved() {
        enterConventionAsGuest();
        openMenuEntry("Agenda");
        clickText("Opening: Careers in 2027");
        waitForScreen(EventDetailsFragment.class);
        clickText("Note");
        typeNote("x");
        typeNote("");
        clickText("Save");
        assertTrue("the note stays open", findShownText("Save") != null);

        click(findShownView(R.id.leftMultiPurposeLayout));
        clickText("Continue");
        waitUntil("the note to close", () -> findShownText("Save") == null);
        assertFalse("no notes tab", visibleTexts().contains("Notes"));
        click(findShownView(R.id.backButtonLayout));
        openMenuEntry("My notes");
        waitForText("You have no notes yet.");
    }

    /**
     * The user types into the note's rich text editor: its page script reports the new content
     * through a re-callback:// URL, as the WebView would (Robolectric runs no page script).
     */
    private void typeNote(String html) {
        waitUntil("the note editor", () -> findShownView(R.id.richDescription) != null);
        WebView editor = findShownView(R.id.richDescription);
        String url = "re-callback://" + URLEncoder.encode(html, StandardCharsets.UTF_8).replace("+", "%20");
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, url);
        idle();
    }
}
