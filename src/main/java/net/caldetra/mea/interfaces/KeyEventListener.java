/*
 * The listener receives only the int key code, not the whole event.
 */
package net.caldetra.mea.interfaces;

/**
 * Receives the key code of key events that reach an edit text before the IME.
 */
public interface KeyEventListener {
    void onKeyEvent(int keyCode);
}
