/*
 * Edits the dashboard's exhibitor tiles in the fixture data, then exercises the exhibitor list. It
 * tries a search with a hit and one without, then a combined category and goods-group filter. Last
 * comes the dashboard's favourites slider, whose Show all tile opens the list filtered to
 * favourites. The tiles are edited before enterConventionAsGuest so the dashboard shown on entry
 * already uses them. At the end, the filter chips are counted by content description, so returning
 * from a detail page must not add a second Favourites chip.
 */
package net.caldetra.mea.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.google.gson.JsonObject;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.exhibitors.detail.ExhibitorDetailFragment;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;

import org.junit.Test;

import java.util.ArrayList;

/**
 * Exhibitors: the list from the menu, search (also without a hit), the
 * filter by category and goods group.
 */
public class ExhibitorsTest extends AppTestBase {

    @Test
    public void searchAndFilterTheExhibitors() {
        // the dashboard's exhibitor slider shows favourites only, one of them and a Show all tile
        for (JsonObject tile : dashboardTiles("exhibitor")) {
            tile.addProperty("fav_only", "yes");
            tile.addProperty("limit", 1);
        }
        enterConventionAsGuest();
        openFromMenu("Exhibitors");
        waitForScreen(ExhibitorsFragment.class);
        waitForText("Brightside Health");
        waitForText("Caldera Works GmbH");
        waitForText("Northwind Logistics");
        waitForPicture("files/images/exhibitor-402.png");

        clickDescribed("Search");
        type("north");
        // Waiting for the other two to vanish proves the list was filtered; waiting only for the
        // hit would pass before any filtering.
        waitUntil("only the hit", () -> findShownText("Caldera Works GmbH") == null && findShownText("Brightside Health") == null);
        waitForText("Northwind Logistics");
        // a search without a hit leaves the list empty
        type("ern lights");
        // No exhibitor matches, so all three rows must go; the first wait covers one name, and the
        // asserts below cover the rest.
        waitUntil("an empty list", () -> findShownText("Northwind Logistics") == null);
        assertNull(findShownText("Caldera Works GmbH"));
        assertNull(findShownText("Brightside Health"));
        // Closing the search restores the full list, which the test needs before it applies the
        // filters.
        clickId(R.id.closeSearchIcon);
        waitForText("Caldera Works GmbH");

        // a category and a goods group: the exhibitors with both
        clickText("Filter");
        clickText("Logistics");
        clickText("Apprenticeships");
        clickText("Apply filter");
        waitUntil("the filtered list", () -> findShownText("Caldera Works GmbH") == null && findShownText("Brightside Health") == null);
        waitForText("Northwind Logistics");

        // two favourites, then the dashboard's list of them: back from an exhibitor's page it has one Favourites filter, removing it shows all
        clickText("Northwind Logistics");
        waitForScreen(ExhibitorDetailFragment.class);
        clickText("Favourite");
        waitForText("Added to favourites");
        mActivity.onBackPressed();
        waitForScreen(ExhibitorsFragment.class);
        // Both chips are removed by their content descriptions, so the unfiltered list is back and
        // the second exhibitor can be marked.
        clickDescribed("Remove filter Logistics");
        clickDescribed("Remove filter Apprenticeships");
        clickText("Caldera Works GmbH");
        waitForScreen(ExhibitorDetailFragment.class);
        clickText("Favourite");
        waitForText("Added to favourites");
        mActivity.onBackPressed();
        waitForScreen(ExhibitorsFragment.class);
        openFromMenu("Home");
        waitForScreen(DashboardFragment.class);
        scrollToText("Show all");
        // Show all opens the list filtered to favourites: the two marked exhibitors show, and the
        // unmarked one must stay absent.
        clickText("Show all");
        waitForScreen(ExhibitorsFragment.class);
        waitForText("Caldera Works GmbH");
        waitForText("Northwind Logistics");
        assertNull(findShownText("Brightside Health"));
        clickText("Caldera Works GmbH");
        waitForScreen(ExhibitorDetailFragment.class);
        mActivity.onBackPressed();
        waitForScreen(ExhibitorsFragment.class);
        waitForText("Northwind Logistics");
        ArrayList<View> chips = new ArrayList<>();
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches chips by their description, searching only
        // the current fragment's view tree.
        ViewController.getCurrentFragment().getView().findViewsWithText(chips, "Remove filter Favourites", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals("the Favourites chips", 1, chips.size());
        // Removing the single chip brings the unmarked exhibitor back, which proves no second
        // Favourites filter was hidden.
        clickDescribed("Remove filter Favourites");
        waitForText("Brightside Health");
    }
}
