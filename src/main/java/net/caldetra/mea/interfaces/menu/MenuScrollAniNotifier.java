/*
 * Single request that carries the scroll duration as an int and the target MeaMenuFolder.
 */
package net.caldetra.mea.interfaces.menu;

import net.caldetra.mea.view.customViews.MeaMenuFolder;

/**
 * Asks the menu to scroll to a folder within the given duration.
 */
public interface MenuScrollAniNotifier {
    void scrollTo(int duration, MeaMenuFolder menuFolder);
}
