/*
 * Enters a convention as a guest, switches its language from English to German in Settings, and
 * checks that the configuration is fetched again with the new language header and that the
 * dashboard shows German text.
 */
package net.caldetra.mea.account;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.DashboardFragment;

import org.junit.Test;

/** A10: the language of a convention, changed in its settings: the convention reloads in it, requests carry it. */
public class ConventionLanguageTest extends AppTestBase {

    @Test
    public void changesTheConventionsLanguage() {
        enterConventionAsGuest();
        openMenu();
        clickText("Settings");
        // The settings load before they show the current language, so the test waits for that
        // entry before clicking it to open the choice.
        waitUntil("the settings", () -> findShownText("English (EN)") != null);
        waitForText("Languages (2)"); // the convention's two languages
        clickText("English (EN)");
        waitForText("Deutsch (DE)");
        clickText("Deutsch (DE)");
        clickText("Apply");
        // Polls because the reload is asynchronous; the latest configuration GET must send de in
        // its X-LANGUAGE header.
        waitUntil("the configuration in German",
                () -> "de".equals(sBackend.lastRequest("GET", "configuration/1/header-auth").header("X-LANGUAGE")));
        waitForScreen(DashboardFragment.class);
        waitForText("Willkommen zur Jobmesse 2027"); // the dashboard in German
    }
}
