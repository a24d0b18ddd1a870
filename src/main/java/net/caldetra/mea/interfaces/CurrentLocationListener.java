/*
 * Single callback that delivers the located position as an Android Location.
 */
package net.caldetra.mea.interfaces;

import android.location.Location;

/**
 * Told by MeaLocationManager when the current location has been located.
 */
public interface CurrentLocationListener {
    void currentLocationLocated(Location location);
}
