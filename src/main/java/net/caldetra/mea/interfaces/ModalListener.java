/*
 * Two callbacks without arguments, one for each end of a modal's lifetime.
 */
package net.caldetra.mea.interfaces;

/**
 * Told when a modal screen is shown and when it is closed.
 */
public interface ModalListener {
    void onModalIsReady();

    void onModalIsClosed();
}
