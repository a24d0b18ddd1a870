/*
 * As a guest, opens one exhibitor from the menu list and checks its detail page: the description,
 * the category, the two documents in the files tab, and a session, a contact and a booth place
 * reached by scrolling. Marking it as a favourite is then checked through the list's Favourites
 * filter, which must hide the other exhibitors. Finally a goods-group link on the detail page
 * leads back to the exhibitor list, where a search finds the exhibitor again.
 */
package net.caldetra.mea.people;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.exhibitors.detail.ExhibitorDetailFragment;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;

import org.junit.Test;

/** Exhibitors: an exhibitor with its documents, sessions and contact; marked favourite. */
public class ExhibitorDetailTest extends AppTestBase {

    @Test
    public void openAnExhibitorAndMarkItFavourite() {
        enterConventionAsGuest();
        openFromMenu("Exhibitors");
        clickText("Caldera Works GmbH");
        waitForScreen(ExhibitorDetailFragment.class);
        waitForText("Software for energy grids. 40 open positions.");
        waitForText("IT & software");

        // The tab label carries the document count, so it reads "Files (2)" for the two documents
        // checked below.
        clickText("Files (2)");
        waitForText("Caldera Works brochure");
        waitForText("Fair guide");
        scrollToText("Panel: Tech careers");
        scrollToText("Sara Yilmaz");
        scrollToText("Hall A, booth 12");

        clickText("Favourite");
        waitForText("Added to favourites");
        mActivity.onBackPressed();
        waitForScreen(ExhibitorsFragment.class);
        clickText("Filter");
        clickText("Favourites");
        clickText("Apply filter");
        // The test waits for both other exhibitors to disappear, not just for the favourite to
        // appear, because the favourite was listed before the filter too.
        waitUntil("only the favourite", () -> findShownText("Northwind Logistics") == null && findShownText("Brightside Health") == null);
        waitForText("Caldera Works GmbH");

        // its goods group lists the group's exhibitors; a search in that list finds them
        clickText("Caldera Works GmbH");
        waitForScreen(ExhibitorDetailFragment.class);
        scrollToText("Internships");
        clickText("Internships");
        waitForScreen(ExhibitorsFragment.class);
        clickDescribed("Search");
        type("Caldera");
        waitForText("Caldera Works GmbH");
    }
}
