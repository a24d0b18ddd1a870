/*
 * Fills the backend's stored user data for one account and convention before any login, as if
 * another device had synced it. It then logs in and checks that each kind of item reaches the
 * schedule, notes and agenda screens. One note points at event 206, absent from the programme, yet
 * the other items must still appear.
 */
package net.caldetra.mea.agenda;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.MyNotesFragment;
import net.caldetra.stubs.server.Store;

import org.junit.Test;

/** B9: what the account synced from another device (planner session, own appointment, note, rating, reminder) comes back on this device's login (GET user-data). */
public class UserDataFromOtherDeviceTest extends AppTestBase {

    @Test
    public void userDataOfAnotherDeviceComeBackOnLogin() {
        // what jobseeker's other phone sent (POST user-data) before
        Store store = sBackend.store();
        // Entries added to this record are what the later login is expected to bring back.
        Store.UserData data = store.userData("p-1001", 1);
        data.plannerBlocks.add(304L);
        JsonObject note = new JsonObject();
        note.addProperty("event_id", 203);
        note.addProperty("text", "Ask the panel about remote work");
        // Store.now() - 3600 dates the note an hour before now, counted in seconds.
        note.addProperty("modified_unix_ts", Store.now() - 3600);
        data.notes.put(203L, note);
        // and a note on a session since dropped from the programme: the rest still comes back
        JsonObject dropped = new JsonObject();
        dropped.addProperty("event_id", 206);
        dropped.addProperty("text", "Ask about the dropped workshop");
        dropped.addProperty("modified_unix_ts", Store.now() - 3600);
        data.notes.put(206L, dropped);
        JsonObject appointment = new JsonObject();
        appointment.addProperty("appointment_id", 9501);
        appointment.addProperty("day_id", 102);
        appointment.addProperty("title", "Meet Mia at the foyer");
        appointment.addProperty("text", "");
        appointment.addProperty("start", "11:00:00");
        appointment.addProperty("end", "11:30:00");
        // The appointment's timestamp goes in as a string, unlike the notes' numeric one.
        appointment.addProperty("modified_unix_ts", String.valueOf(Store.now() - 3600));
        data.appointments.put(9501L, appointment);
        data.ratings.put(202L, 4);
        JsonObject reminder = new JsonObject();
        reminder.addProperty("reminder_id", 9601);
        reminder.addProperty("block_id", 302);
        reminder.addProperty("remind_span", 15);
        data.reminders.add(reminder);
        // Dates the whole record an hour back, matching its items.
        store.setUserDataTimestamp("p-1001", 1, Store.now() - 3600);

        logInAndEnterConvention("jobseeker", "Welcome2027");
        openMenuEntry("My schedule");
        clickText("Wed\n17");
        waitForText("Panel: Tech careers");
        // The planned block 304 and the own appointment show on that day; the networking lunch
        // must not, since nothing planned it.
        assertTrue(visibleTexts().contains("Meet Mia at the foyer"));
        assertTrue(!visibleTexts().contains("Networking lunch"));

        openMenuEntry("My notes");
        waitForScreen(MyNotesFragment.class);
        waitForText("Ask the panel about remote work");

        openMenuEntry("Agenda");
        clickText("Tue\n16");
        clickText("CV clinic");
        waitForText("Your rating: 4 of 5");
        // "15 min" comes from the reminder's remind_span of 15 on block 302, shown in that
        // session's details.
        assertTrue(visibleTexts().contains("15 min"));
    }
}
