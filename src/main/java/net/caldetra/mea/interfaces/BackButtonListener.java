/*
 * Single callback with no arguments and no result; implementers react through side effects.
 */
package net.caldetra.mea.interfaces;

/**
 * Registered at the activity, told when the system back button is pressed.
 */
public interface BackButtonListener {
    void backButtonPressed();
}
