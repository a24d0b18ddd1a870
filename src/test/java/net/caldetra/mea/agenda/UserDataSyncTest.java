package net.caldetra.mea.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.CustomScheduleFragment;
import net.caldetra.mea.view.fragments.EventDetailsFragment;
import net.caldetra.mea.view.fragments.ScheduleFragment;
import net.caldetra.stubs.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * B9: a logged-in visitor's planner session, note, reminder and own appointment go to the stand-in
 * (POST user-data) as they change, the appointment on the day and at the time picked for it, and as
 * edited; B5: the reminder is set in the session's details. Logged out, the planner is empty; logged in again,
 * the user data is fetched back.
 */
public class UserDataSyncTest extends AppTestBase {

    @Test
    public void plannerNoteReminderAndAppointmentReachTheStandIn() {
        logInAndEnterConvention("jobseeker", "Welcome2027");
        Store.UserData data = sBackend.store().userData("p-1001", 1);
        openMenuEntry("Agenda");
        clickText("CV clinic");
        waitForScreen(EventDetailsFragment.class);

        clickText("My planner");
        waitUntil("the planner session at the stand-in", () -> data.plannerBlocks.contains(302L));

        clickText("Reminder");
        clickText("15");
        clickText("Save");
        waitForText("15 min");
        waitUntil("the reminder at the stand-in", () -> data.reminders.size() == 1);
        assertEquals(302, data.reminders.get(0).get("block_id").getAsLong());
        assertEquals(15, data.reminders.get(0).get("remind_span").getAsInt());

        clickText("Note");
        typeRichText(R.id.richDescription, "Ask about trainee programmes");
        clickText("Save");
        waitUntil("the note at the stand-in", () -> data.notes.containsKey(202L));
        assertEquals("Ask about trainee programmes", data.notes.get(202L).get("text").getAsString());
        click(findShownView(R.id.backButtonLayout));

        waitForScreen(ScheduleFragment.class);
        clickText("Wed\n17");
        clickText("Create your own appointment");
        waitForScreen(CustomScheduleFragment.class);
        findShownView(R.id.editTitle).requestFocus();
        type("Lunch with Jonas");
        click(findShownView(R.id.editDayLayout));
        touchText("Wednesday, 17. March 2027");
        pickTime(R.id.editStartLayout, 9, 5);
        clickText("Create");
        waitUntil("the appointment at the stand-in", () -> data.appointments.size() == 1);
        assertEquals("Lunch with Jonas", data.appointments.values().iterator().next().get("title").getAsString());
        assertEquals(102, data.appointments.values().iterator().next().get("day_id").getAsLong());
        assertEquals("09:05:00", data.appointments.values().iterator().next().get("start").getAsString());
        long appointmentId = data.appointments.keySet().iterator().next();
        waitUntil("the appointment under the stand-in's id", () -> hasRow("SELECT _id FROM CUSTOM_EVENT WHERE _id = " + appointmentId));
        waitForText("Lunch with Jonas");
        assertTrue(sBackend.requests("POST", "user-data/1/header-auth").size() >= 4);

        // edited, tapped on the day's list without leaving it: the form starts from the appointment's day and times; saved unchanged it keeps them, a new start changes only that
        clickText("Lunch with Jonas");
        waitForScreen(CustomScheduleFragment.class);
        assertEquals("09:05", ((TextView) findShownView(R.id.editStart)).getText().toString());
        assertEquals("Wednesday, 17. March 2027", ((TextView) findShownView(R.id.editDate)).getText().toString());
        int posts = sBackend.requests("POST", "user-data/1/header-auth").size();
        clickText("Save");
        waitUntil("the unchanged appointment at the stand-in", () -> sBackend.requests("POST", "user-data/1/header-auth").size() > posts);
        assertEquals("09:05:00", data.appointments.values().iterator().next().get("start").getAsString());
        clickText("Lunch with Jonas");
        waitForScreen(CustomScheduleFragment.class);
        pickTime(R.id.editStartLayout, 12, 30);
        clickText("Save");
        waitUntil("the new start at the stand-in", () -> "12:30:00".equals(data.appointments.values().iterator().next().get("start").getAsString()));
        assertEquals(1, data.appointments.size());
        assertEquals(102, data.appointments.values().iterator().next().get("day_id").getAsLong());

        // the appointment as the stand-in answered it keeps its start (on a day still to come): it is not running now
        clickText("Filter");
        clickText("Running now");
        clickText("Apply filter");
        waitUntil("the running sessions", () -> !visibleTexts().contains("CV clinic"));
        assertFalse(visibleTexts().contains("Lunch with Jonas"));

        // logged out: the planner session leaves the planner with its event
        openMenu();
        click(findShownView(R.id.menuPersonName));
        clickText("Logout");
        clickText("OK");
        waitUntil("the session and its event out of the planner", () -> !hasRow("SELECT _id FROM blocks WHERE _id = 302 AND IN_PLANER = 1")
                && !hasRow("SELECT _id FROM events WHERE _id = 202 AND IS_IN_PLANNER = 1"));
        // and in again, though the last user data answer came to this device: the user data is fetched again
        clickText("Start now");
        clickText("To login");
        fillLoginForm("jobseeker", "Welcome2027");
        clickText(CONVENTION);
        waitUntil("the appointment in the fetched user data", () -> hasRow("SELECT _id FROM CUSTOM_EVENT WHERE _id = " + appointmentId));
        // and once more: the version check that ended in the user data sync leaves later checks free
        logOutAndIn("jobseeker", "Welcome2027");
        waitUntil("the appointment fetched after the second login", () -> hasRow("SELECT _id FROM CUSTOM_EVENT WHERE _id = " + appointmentId));
    }

    /** Taps the time field, turns the picker that opens to the time and confirms it. */
    private void pickTime(int field, int hour, int minute) {
        click(findShownView(field));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) shadowOf(dialog).getView();
        picker.setHour(hour);
        picker.setMinute(minute);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }
}
