/*
 * Walks three menu screens in one run as a guest. Sponsors are grouped by category, with logos
 * that open the sponsor's site in the in-app web view. Products open a custom page, and goods
 * groups open a filtered exhibitor list. After each detail screen, the back arrow must return to
 * the list it came from.
 */
package net.caldetra.mea.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.GenericCustomPageFragment;
import net.caldetra.mea.view.fragments.GoodsGroupsFragment;
import net.caldetra.mea.view.fragments.ProductsFragment;
import net.caldetra.mea.view.fragments.SponsorsFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;

import org.junit.Test;

/**
 * D5: sponsors by category (a sponsor's logo opens its web page), products (a product opens its
 * detail page), goods groups (a group lists the exhibitors offering it).
 */
public class SponsorsProductsGoodsGroupsTest extends InfoTestBase {

    @Test
    public void sponsorsProductsAndGoodsGroups() {
        enterConventionAsGuest();
        openFromMenu("Sponsors");
        waitForText("Main sponsors");
        assertTrue(visibleTexts().contains("Partners"));
        // Logos carry the sponsor's name as their description; waiting for one, and then for its
        // image file, ensures the logos are loaded before the tap.
        waitUntil("the sponsors' logos", () -> findShownDescription("Northwind Logistics") != null);
        waitForPicture("files/images/sponsor-603.png");
        click(findShownDescription("Caldera Works GmbH"));
        waitForScreen(WebViewFragment.class);
        WebView web = (WebView) onScreen(R.id.meaWebView);
        // The page loads after the fragment shows, so the last loaded URL is awaited before it is
        // read.
        waitUntil("the sponsor's page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://caldera-works.example", shadowOf(web).getLastLoadedUrl());
        tapBackArrow();
        waitForScreen(SponsorsFragment.class);

        openFromMenu("Products");
        waitForText("Career guide 2027");
        assertTrue(visibleTexts().contains("Professional photos in Hall B."));
        clickText("Career guide 2027");
        waitForScreen(GenericCustomPageFragment.class);
        waitForText("Two days, 30 employers, 12 sessions.");
        tapBackArrow();
        waitForScreen(ProductsFragment.class);

        openFromMenu("Goods groups");
        waitForScreen(GoodsGroupsFragment.class);
        waitForText("Apprenticeships");
        clickText("Apprenticeships");
        waitForScreen(ExhibitorsFragment.class);
        waitForText("Northwind Logistics");
        // An exhibitor that does not offer this group must be absent.
        assertFalse(visibleTexts().contains("Caldera Works GmbH"));
    }
}
