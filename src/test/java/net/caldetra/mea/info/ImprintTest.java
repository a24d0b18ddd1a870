/*
 * Clears the cookie text in the global config, enters as a guest and opens the imprint. It checks
 * the first page's title, the Terms page, the libraries list and one library's details. It then
 * opens a realization link and checks that it lands on the Realisation tab.
 */
package net.caldetra.mea.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.view.fragments.imprint.libraries.detail.LibraryDetailFragment;
import net.caldetra.mea.view.fragments.imprint.parent.ImprintFragment;

import org.junit.Test;

/**
 * D7: the imprint's pages (the first one titled from the start) and the libraries the app uses (from the app's raw library_* files), with a library's details;
 * a link to the realization page opens that page also when the configuration has no cookie text (no Cookies tab).
 */
public class ImprintTest extends InfoTestBase {

    @Test
    public void imprintAndLibraries() {
        // a configuration without a cookie text: the imprint has no Cookies tab
        sBackend.store().globalConfig().getAsJsonObject("content").addProperty("cookies", "");
        enterConventionAsGuest();
        openFromMenu("Imprint");
        waitForTextContaining("Stand-in Events GmbH");
        // The title is read from the current fragment's own view, so it is the imprint's title bar
        // and not another screen's.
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

        // checked: the realization link selects the Realisation tab (its position, shifted by the missing Cookies tab)
        openLink("net.caldetra.mea.swjobmesse://1/imprint/realization");
        waitForScreen(ImprintFragment.class);
        waitForText("Mobile Event App by Example Corp");
        TextView linkedTitle = ViewController.getCurrentFragment().getView().findViewById(R.id.titleTextView);
        assertEquals("Realisation", linkedTitle.getText().toString());
    }
}
