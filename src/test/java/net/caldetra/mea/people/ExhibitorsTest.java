package net.caldetra.mea.people;

import static org.junit.Assert.assertNull;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;

import org.junit.Test;

/**
 * C1 exhibitors (content.md J13, J14): the list from the menu, search (also without a hit), the
 * filter by category and goods group.
 */
public class ExhibitorsTest extends AppTestBase {

    @Test
    public void searchAndFilterTheExhibitors() {
        enterConventionAsGuest();
        openFromMenu("Exhibitors");
        waitForScreen(ExhibitorsFragment.class);
        waitForText("Brightside Health");
        waitForText("Caldera Works GmbH");
        waitForText("Northwind Logistics");
        waitForPicture("files/images/exhibitor-402.png");

        clickDescribed("Search");
        type("north");
        waitUntil("only the hit", () -> findShownText("Caldera Works GmbH") == null && findShownText("Brightside Health") == null);
        waitForText("Northwind Logistics");
        // a search without a hit leaves the list empty
        type("ern lights");
        waitUntil("an empty list", () -> findShownText("Northwind Logistics") == null);
        assertNull(findShownText("Caldera Works GmbH"));
        assertNull(findShownText("Brightside Health"));
        clickId(R.id.closeSearchIcon);
        waitForText("Caldera Works GmbH");

        // a category and a goods group: the exhibitors with both
        clickText("Filter");
        clickText("Logistics");
        clickText("Apprenticeships");
        clickText("Apply filter");
        waitUntil("the filtered list", () -> findShownText("Caldera Works GmbH") == null && findShownText("Brightside Health") == null);
        waitForText("Northwind Logistics");
    }
}
