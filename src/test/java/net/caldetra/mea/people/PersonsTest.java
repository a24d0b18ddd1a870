package net.caldetra.mea.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.view.fragments.persons.PersonListFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Persons: the dashboard's tile of those who completed their profile in the convention, the participants from the menu,
 * search (by name and by a tag offered, also without a hit), the filter by tag.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonsTest extends AppTestBase {

    @Test
    public void searchAndFilterTheParticipants() {
        // the dashboard's participants, newest completed profile in the convention first: Lena Fischer completed hers
        // last, though her row carries no setup time of its own
        for (JsonObject tile : dashboardTiles("person")) {
            tile.addProperty("sort", "setup_complete");
        }
        for (JsonElement member : sBackend.store().convention(1).members) {
            if (member.getAsJsonObject().get("person_firstname").getAsString().equals("Lena")) {
                member.getAsJsonObject().add("setup_complete_unix_ts", JsonNull.INSTANCE);
                member.getAsJsonObject().getAsJsonObject("profile").addProperty("setup_complete_unix_ts", 1796122800);
            }
        }
        enterConventionAsGuest();
        waitForText("Lena");

        openFromMenu("Participants");
        waitForScreen(PersonListFragment.class);
        waitForText("Lena Fischer");
        waitForText("Tom Richter");
        waitForText("Max Hofmann");
        waitForPicture("files/images/m-1.png");
        // each row's divider lies below its picture and its text, whichever is taller (a name and two more lines are)
        ViewGroup list = (ViewGroup) findShownText("Lena Fischer").getParent().getParent().getParent();
        boolean textTallerThanPicture = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View text = row.findViewById(R.id.personText);
            textTallerThanPicture |= text.getHeight() > row.findViewById(R.id.image).getHeight();
            View divider = row.findViewById(R.id.personDivider);
            assertTrue(divider.getVisibility() != View.VISIBLE || divider.getTop() >= text.getBottom());
        }
        assertTrue(textTallerThanPicture);

        clickDescribed("Search");
        type("ric");
        waitUntil("only the hit", () -> findShownText("Lena Fischer") == null && findShownText("Max Hofmann") == null);
        waitForText("Tom Richter");
        // a search without a hit leaves the list empty
        type("kshaw");
        waitUntil("an empty list", () -> findShownText("Tom Richter") == null);
        assertNull(findShownText("Lena Fischer"));
        clickId(R.id.closeSearchIcon);
        waitForText("Lena Fischer");
        // a tag someone offers finds them (Tom Richter offers Logistics)
        clickDescribed("Search");
        type("Logistics");
        waitUntil("the tag's hit", () -> findShownText("Lena Fischer") == null && findShownText("Tom Richter") != null);
        clickId(R.id.closeSearchIcon);
        waitForText("Lena Fischer");

        // the persons who offer a tag
        clickText("Filter");
        clickText("Software development");
        clickText("Apply filter");
        waitUntil("the filtered list", () -> findShownText("Tom Richter") == null && findShownText("Max Hofmann") == null);
        waitForText("Lena Fischer");
        waitForText("Sara Yilmaz");
        waitForText("Paula Berg");

        // a filter removed while a search is typed keeps the list to the searched person
        clickDescribed("Search");
        type("Yilmaz");
        waitUntil("only the searched person", () -> findShownText("Lena Fischer") == null && findShownText("Paula Berg") == null);
        PersonListFragment persons = (PersonListFragment) ViewController.getCurrentFragment();
        Object searched = persons.getPersonList();
        clickDescribed("Remove filter Software development");
        waitUntil("the list without the filter", () -> persons.getPersonList() != searched);
        waitWhileLoading();
        waitForText("Sara Yilmaz");
        assertEquals("the persons shown for 'Yilmaz'", 1, persons.getPersonList().size());
        assertNull(findShownText("Tom Richter"));
        assertNull(findShownText("Lena Fischer"));

        // the user syncs from Settings while the stand-in sends Tom Richter's row with a setup time that is not a number: the participants stay listed
        for (JsonElement member : sBackend.store().convention(1).members) {
            if (member.getAsJsonObject().get("person_firstname").getAsString().equals("Tom")) {
                member.getAsJsonObject().addProperty("setup_complete_unix_ts", "soon");
            }
        }
        sBackend.clearRequests();
        clickId(R.id.closeSearchIcon);
        openMenuEntry("Settings");
        click(findShownView(R.id.offlineVersionLayout));
        waitUntil("the sync after the persons", () -> !sBackend.requests("GET", "version/1/header-auth").isEmpty());
        click(findShownView(R.id.leftMultiPurposeLayout));
        openFromMenu("Participants");
        waitForText("Lena Fischer");
        waitForText("Tom Richter");
    }
}
