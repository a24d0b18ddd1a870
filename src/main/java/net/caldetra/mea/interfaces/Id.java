/*
 * Implemented by Answer and BeaconRegion, so generic code can read their primitive long key.
 */
package net.caldetra.mea.interfaces;

/**
 * An entity with a long primary key.
 */
public interface Id {
    long getId();
}
