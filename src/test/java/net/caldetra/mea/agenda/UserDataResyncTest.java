package net.caldetra.mea.agenda;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.EventDetailsFragment;
import net.caldetra.mea.view.fragments.MyNotesFragment;
import net.caldetra.stubs.server.Store;

import org.junit.Test;

/**
 * B9 rule: once this device's change is sent (POST user-data), the next sync (settings, data version row)
 * fetches what another device sent meanwhile (GET user-data); needUpdate used to stay set, so every
 * later sync sent again; a planner session the other device removed leaves the planner here with its event.
 */
public class UserDataResyncTest extends AppTestBase {

    @Test
    public void syncAfterASentChangeFetchesTheOtherDevicesData() throws Exception {
        logInAndEnterConvention("jobseeker", "Welcome2027");
        Store store = sBackend.store();
        Store.UserData data = store.userData("p-1001", 1);
        openMenuEntry("Agenda");
        clickText("CV clinic");
        waitForScreen(EventDetailsFragment.class);
        clickText("My planner");
        waitUntil("the planner session at the stand-in", () -> data.plannerBlocks.contains(302L));
        click(findShownView(R.id.backButtonLayout));

        // meanwhile jobseeker's other phone sends a note
        JsonObject note = new JsonObject();
        note.addProperty("event_id", 203);
        note.addProperty("text", "Ask the panel about remote work");
        note.addProperty("modified_unix_ts", Store.now());
        data.notes.put(203L, note);
        store.setUserDataTimestamp("p-1001", 1, Store.now());
        sBackend.clearRequests();

        openMenuEntry("Settings");
        click(findShownView(R.id.offlineVersionLayout));
        waitUntil("the user data sync", () -> sBackend.requests().stream().anyMatch(r -> r.apiPath().startsWith("user-data/")));
        assertEquals(1, sBackend.requests("GET", "user-data/1/header-auth").size());
        assertEquals(0, sBackend.requests("POST", "user-data/1/header-auth").size());
        click(findShownView(R.id.leftMultiPurposeLayout));

        openMenuEntry("My notes");
        waitForScreen(MyNotesFragment.class);
        waitForText("Ask the panel about remote work");

        // then that phone takes the session out of the planner: after the next sync neither it nor its event is planned here
        data.plannerBlocks.remove(302L);
        store.setUserDataTimestamp("p-1001", 1, Store.now() + 1);
        openMenuEntry("Settings");
        click(findShownView(R.id.offlineVersionLayout));
        waitUntil("the session and its event out of the planner", () -> !hasRow("SELECT _id FROM blocks WHERE _id = 302 AND IN_PLANER = 1")
                && !hasRow("SELECT _id FROM events WHERE _id = 202 AND IS_IN_PLANNER = 1"));
    }
}
