/*
 * Starts the app fresh and answers the tracking question the configuration supplies. It then
 * switches the language from English to German on the splash. The switch counts once the backend
 * sees a configuration request with the X-LANGUAGE header "de". After that, the splash's button,
 * the language key and the login mask must all show German.
 */
package net.caldetra.mea.start;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;

import org.junit.Test;

/** A1: the first start fetches versions and the configuration, offers its languages and asks about tracking. */
public class FirstStartTest extends AppTestBase {

    @Test
    public void firstStartLoadsConfigurationAndAsksTrackingAndLanguage() {
        startApp();
        // the tracking question, in the configuration's words
        waitForText("May we send anonymous usage statistics and crash reports to improve the app?");
        // Both requests happened before the tracking question appeared.
        assertEquals(200, sBackend.lastRequest("GET", "version").status());
        assertEquals(200, sBackend.lastRequest("GET", "configuration").status());
        clickText("Don't send");

        // the configuration has English and German: the language picker on the splash offers both
        clickText("EN");
        waitForText("English (EN)");
        clickText("Deutsch (DE)");
        clickText("Apply");
        // Polls the latest configuration request until its language header is "de".
        waitUntil("the configuration in German",
                () -> "de".equals(sBackend.lastRequest("GET", "configuration").header("X-LANGUAGE")));
        // after the reload the splash keeps the choice, and so does the reopened picker
        TextView startNow = mActivity.findViewById(R.id.gettingStarted);
        // contentEquals compares the CharSequence the TextView holds without converting it to a
        // String.
        waitUntil("the reloaded splash", () -> "Jetzt starten".contentEquals(startNow.getText()));
        assertEquals("DE", ((TextView) mActivity.findViewById(R.id.languageKey)).getText().toString());
        clickText("DE");
        clickText("Übernehmen");

        // the login mask speaks the chosen language
        click(mActivity.findViewById(R.id.splashscreenImage));
        waitForText("Als Gast fortfahren");
    }
}
