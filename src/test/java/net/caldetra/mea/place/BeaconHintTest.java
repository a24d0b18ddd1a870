/*
 * Enters with beacon monitoring running, then enters and leaves one booth's region through the
 * PlaceTestBase helpers. The booth's hint must appear on entry. Each transition posts one tracking
 * record: the first has tracking_type enter and the beacon's UUID, the second has leave. The store
 * must end with exactly these two records.
 */
package net.caldetra.mea.place;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.altbeacon.beacon.Region;
import org.junit.Test;

/** With the positioning switched on, a booth's beacon region brings its hint, and entering and leaving are tracked. */
public class BeaconHintTest extends PlaceTestBase {

    @Test
    public void nearBoothTwelveItsHintShowsAndTheVisitIsTracked() {
        enterConventionWatchingBeacons();

        Region boothTwelve = monitoredRegion(100, 12);
        enterRegion(boothTwelve);
        waitForText("You are near Caldera Works.");
        waitUntil("the entry to be tracked", () -> sBackend.requests("POST", "beacontracking/1/header-auth").size() == 1);
        JsonObject entered = sBackend.requests("POST", "beacontracking/1/header-auth").get(0).json().getAsJsonObject();
        assertEquals(BEACON_UUID, entered.get("uuid").getAsString());
        assertEquals("enter", entered.get("tracking_type").getAsString());

        leaveRegion(boothTwelve);
        // Waiting for a count of 2 means the leave record is the second request, which is then
        // read with get(1).
        waitUntil("the exit to be tracked", () -> sBackend.requests("POST", "beacontracking/1/header-auth").size() == 2);
        assertEquals("leave", sBackend.requests("POST", "beacontracking/1/header-auth").get(1).json().getAsJsonObject()
                .get("tracking_type").getAsString());
        assertEquals(2, sBackend.store().beaconTracking().size());
    }
}
