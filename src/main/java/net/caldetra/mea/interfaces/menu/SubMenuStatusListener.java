/*
 * Both callbacks pass the MeaMenuFolder whose sub menu changed, so one listener can serve several
 * folders.
 */
package net.caldetra.mea.interfaces.menu;

import net.caldetra.mea.view.customViews.MeaMenuFolder;

/**
 * Told when a menu folder opens or closes its sub menu.
 */
public interface SubMenuStatusListener {
    void isOpen(MeaMenuFolder menuFolder);

    void isClosed(MeaMenuFolder menuFolder);
}
