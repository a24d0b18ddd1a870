/*
 * Two callbacks without arguments, one for success and one for error.
 */
package net.caldetra.mea.interfaces.menu;

/**
 * Told when building the main menu finished or failed.
 */
public interface MenuSetupNotifier {
    void menuIsCreated();

    void menuSetupError();
}
