/*
 * Single callback that takes the reported orientation as a plain int.
 */
package net.caldetra.mea.interfaces;

/**
 * Receives the orientation reported by OrientationSensor.
 */
public interface OrientationListener {
    void orientationChanged(int orientation);
}
