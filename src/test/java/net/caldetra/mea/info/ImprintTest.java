package net.caldetra.mea.info;

import static org.junit.Assert.assertTrue;

import net.caldetra.mea.view.fragments.imprint.libraries.detail.LibraryDetailFragment;

import org.junit.Test;

/** D7: the imprint's pages and the libraries the app uses (from the app's raw library_* files), with a library's details. */
public class ImprintTest extends InfoTestBase {

    @Test
    public void imprintAndLibraries() {
        enterConventionAsGuest();
        openFromMenu("Imprint");
        waitForTextContaining("Stand-in Events GmbH");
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
