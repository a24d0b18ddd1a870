/*
 * Enters a convention as a guest and opens a custom page from the menu, checking its text and a
 * second button label. It then follows the page's web button into the in-app web view and checks
 * the loaded address and that a session header went with the load.
 */
package net.caldetra.mea.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.GenericCustomPageFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;

import org.junit.Test;

/** D4: a custom page from the menu; its button opens a web page inside the app, with the device's session. */
public class CustomPageTest extends InfoTestBase {

    @Test
    public void customPageAndWebView() {
        enterConventionAsGuest();
        openFromMenu("About the fair");
        waitForScreen(GenericCustomPageFragment.class);
        waitForText("Two days, 30 employers, 12 sessions.");
        assertTrue(visibleTexts().contains("To the agenda"));

        clickText("Fair website");
        waitForScreen(WebViewFragment.class);
        WebView web = (WebView) onScreen(R.id.meaWebView);
        // The web view loads after its fragment shows, so the test waits for a recorded load
        // before reading the address.
        waitUntil("the web page to load", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://cms.example/jobfair", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getLastAdditionalHttpHeaders().get("X-SESSION"));
    }
}
