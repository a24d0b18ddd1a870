/*
 * Starts the rally as a visitor and taps the first task row before any geofence is entered. It
 * checks that nothing opens and that no task request reaches the backend. Then it enters geofence
 * 1612, waits for the row to become available and opens the task.
 */
package net.caldetra.mea.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Rule: a route's task opens only once the phone has reached the task's stop (its geofence). */
public class TaskOutsideGeofenceTest extends PlaceTestBase {

    @Test
    public void aTaskOutsideItsGeofenceDoesNotOpen() throws Exception {
        phoneWithGps();
        phoneWithCamera();
        enterConventionAsGuest();
        startFairRallyAs("Visitor");

        // still away from the booth stop: the task does not open and nothing is sent
        clickText("Scan the code to continue");
        assertNull(findShownText("Find booth 12"));
        // No POST for task 1 yet, so the tap sent nothing.
        assertEquals(0, sBackend.requests("POST", "geofencing/task/1/header-auth").size());

        // at the stop it opens
        enterGeofence(1612);
        waitForText("You have reached a stop.");
        // The row takes taps only after the task list is reread following the trigger.
        waitForTaskRowToOpen("Scan the code to continue");
        clickText("Scan the code to continue");
        waitForText("Find booth 12");
    }
}
