package net.caldetra.mea.people;

import com.google.gson.JsonElement;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;
import net.caldetra.mea.view.fragments.persons.PersonListFragment;
import net.caldetra.stubs.server.Store;

import org.junit.Test;

/** Persons: with check-ins counted per day, the filter by favourites or checked in today. */
public class PersonsCheckedInFilterTest extends AppTestBase {

    @Test
    public void favouritesOrCheckedInToday() {
        // the fair counts check-ins per day, and Tom Richter checked in today
        sBackend.store().convention(1).config.getAsJsonObject("features").addProperty("daily_checkin", true);
        for (JsonElement member : sBackend.store().convention(1).members) {
            if (member.getAsJsonObject().get("person_firstname").getAsString().equals("Tom")) {
                member.getAsJsonObject().getAsJsonObject("profile").addProperty("last_checkin_unix_ts", Store.now());
            }
        }
        enterConventionAs("jobseeker", "Welcome2027");
        openFromMenu("Participants");
        clickText("Lena Fischer");
        waitForScreen(PersonsDetailsFragment.class);
        clickText("Add to favourites");
        waitForText("Remove from favourites");
        mActivity.onBackPressed();
        waitForScreen(PersonListFragment.class);

        // favourites or checked in: the favourite who never checked in and the one checked in today
        clickText("Filter");
        clickText("Favourites");
        clickText("Checked in");
        clickText("Apply filter");
        waitUntil("Tom Richter and Lena Fischer without Max Hofmann", () -> findShownText("Tom Richter") != null
                && findShownText("Lena Fischer") != null && findShownText("Max Hofmann") == null);
    }
}
