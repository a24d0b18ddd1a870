package net.caldetra.mea.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.view.fragments.imprint.libraries.detail.LibraryDetailFragment;

import org.junit.Test;

/** D7: the imprint's pages (the first one titled from the start) and the libraries the app uses (from the app's raw library_* files), with a library's details. */
public class ImprintTest extends InfoTestBase {

    @Test
    public void imprintAndLibraries() {
        enterConventionAsGuest();
        openFromMenu("Imprint");
        waitForTextContaining("Stand-in Events GmbH");
        TextView title = ViewController.getCurrentFragment().getView().findViewById(R.id.titleTextView);
        assertEquals("Imprint", title.getText().toString());
        clickText("Terms");
        waitForText("Use the app for the fair only.");

        clickText("Libraries");
        waitForText("Libraries used in this app");
        assertTrue(visibleTexts().contains("Android Beacon Library"));
        clickText("AndroidPdfViewer");
        waitForScreen(LibraryDetailFragment.class);
        waitForText("Apache License 2.0");
        assertTrue(visibleTexts().contains("Bartosz Schiller"));
    }
}
