/*
 * Two callbacks without arguments, one for each search state change.
 */
package net.caldetra.mea.interfaces;

/**
 * Told when the title bar search is opened or closed.
 */
public interface SearchNotifier {
    void searchIsEnabled();

    void searchIsDisabled();
}
