/*
 * One callback with no arguments; the implementer decides what rerunning onResume involves.
 */
package net.caldetra.mea.interfaces;

/**
 * Lets an adapter ask its fragment to run its onResume again.
 */
public interface IOnResume {
    void callOnResume();
}
