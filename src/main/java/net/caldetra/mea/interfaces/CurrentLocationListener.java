package net.caldetra.mea.interfaces;

/**
 * Listener slot of MeaLocationManager; it is only stored and removed there.
 */
public interface CurrentLocationListener {
}
