/*
 * One callback whose boolean carries the choice, true when granted.
 */
package net.caldetra.mea.interfaces;

/**
 * Receives the user's answer to the activity's Bluetooth popup.
 */
public interface BluetoothNotifier {
    void bluetoothPermission(boolean granted);
}
