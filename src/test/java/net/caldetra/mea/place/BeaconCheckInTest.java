/*
 * Configures beacons and the scanner types in the stored convention, fakes Bluetooth, location and
 * camera, and enters as a guest. Beacon signals are injected through the PlaceTestBase helpers: a
 * monitored region is entered, then a distance is ranged. The scanner list counts only locations
 * whose beacon is within that location's threshold. Checking in posts a visit, which is checked
 * both as the request body and in the store.
 */
package net.caldetra.mea.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.altbeacon.beacon.Region;
import org.junit.Test;

/**
 * iBeacon tab: the scanner lists the locations whose beacon is within their threshold; checking
 * in at one sends the visit and shows the location's message.
 */
public class BeaconCheckInTest extends PlaceTestBase {

    @Test
    public void checkInAtTheInfoDeskFoundByItsBeacon() {
        conventionWithBeacons();
        // Listing both types gives the scanner its code tab and its iBeacon tab; strings builds
        // the JSON array.
        sBackend.store().convention(1).config.getAsJsonObject("scanner").add("types", strings("qrcode", "beacon"));
        phoneWithBluetoothAndLocation();
        phoneWithCamera();
        enterConventionAsGuest();
        waitForText("Find your way at the fair");
        clickText("Skip");

        openMenu();
        clickText("Scanner");
        // the scanner's note, shown on the first visit
        waitForText("Note\n\nScan badges and booth codes.");
        clickText("Continue");
        clickText("iBeacon");
        waitForText("Searching …");
        // The wait makes sure the app watches both regions before the test enters one of them.
        waitUntil("the app to watch the beacon regions", () -> beaconManager().getMonitoredRegions().size() == 2);

        // the info desk's beacon, still 5 m away: beyond the desk's 2.5 m
        Region infoDesk = monitoredRegion(100, 1);
        enterRegion(infoDesk);
        // 5.0 m is beyond the desk's 2.5 m threshold, so the list stays at 0 found.
        rangeBeacon(infoDesk, 5.0);
        waitForText("0 found");
        assertNull(findShownText("Info desk"));

        // closer, 2 m: the desk is listed, the booth (1.5 m, same UUID) is not
        clickText("Search again");
        waitForText("Searching …");
        // At 2.0 m the desk is within its 2.5 m, while the booth sharing the UUID needs 1.5 m, so
        // exactly one location is found.
        rangeBeacon(infoDesk, 2.0);
        waitForText("1 found");
        assertNull(findShownText("Caldera Works GmbH"));

        clickText("Info desk");
        waitForText("Welcome at the info desk!");
        // The visit is posted in the background, hence the wait; its body is an array holding one
        // visit with location_id 1401.
        waitUntil("the visit to reach the stand-in", () -> sBackend.requests("POST", "location-visit/1/header-auth").size() == 1);
        JsonArray visits = sBackend.lastRequest("POST", "location-visit/1/header-auth").json().getAsJsonArray();
        assertEquals(1, visits.size());
        JsonObject visit = visits.get(0).getAsJsonObject();
        assertEquals(1401, visit.get("location_id").getAsLong());
        assertEquals(1401, sBackend.store().locationVisits().get(0).locationId);
    }

    /**
     * Builds a Gson JsonArray of the given strings in order; with no arguments the array is empty.
     */
    private static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }
}
