/*
 * Two callbacks without arguments, one for each drawer state.
 */
package net.caldetra.mea.interfaces.menu;

/**
 * Told when the main menu drawer is opened or hidden.
 */
public interface MenuVisibilityNotifier {
    void menuIsHidden();

    void menuIsOpen();
}
