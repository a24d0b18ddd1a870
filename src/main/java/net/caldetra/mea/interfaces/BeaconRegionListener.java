/*
 * Callbacks for entering, exiting or invalidating a beacon region.
 */
package net.caldetra.mea.interfaces;

import org.altbeacon.beacon.Region;

public interface BeaconRegionListener {

    void onEnter(Region region);

    void onExit(Region region);

    void onInvalidRegion(Region region);

}
