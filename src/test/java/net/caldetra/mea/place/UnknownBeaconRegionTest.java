/*
 * Enters and leaves a region that has the convention's UUID but an unknown major and minor, and
 * checks that no hint appears and no tracking request is sent. It then enters the known region
 * 100/12 and expects its hint and exactly one tracking POST.
 */
package net.caldetra.mea.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Rule: a beacon region the app's data does not hold brings no hint and is not tracked. */
public class UnknownBeaconRegionTest extends PlaceTestBase {

    @Test
    public void aRegionOfAnUnknownBeaconIsIgnored() {
        enterConventionWatchingBeacons();

        // a beacon of the fair's UUID that belongs to no region of the convention
        enterRegion(foreignRegion(100, 99));
        // Both entry and exit pass without a hint or a tracking call.
        leaveRegion(foreignRegion(100, 99));
        assertNull(findShownText("You are near Caldera Works."));
        assertEquals(0, sBackend.requests("POST", "beacontracking/1/header-auth").size());

        // the known regions still work
        enterRegion(monitoredRegion(100, 12));
        waitForText("You are near Caldera Works.");
        // Exactly one POST, for the entry into the known region.
        waitUntil("the entry to be tracked", () -> sBackend.requests("POST", "beacontracking/1/header-auth").size() == 1);
    }
}
