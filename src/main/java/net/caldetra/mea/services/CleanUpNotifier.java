/*
 * Single-method listener. An implementation is called through cleaned() once the run has finished.
 */
package net.caldetra.mea.services;

/**
 * Told when a clean-up run is done.
 */
public interface CleanUpNotifier {
    void cleaned();
}
