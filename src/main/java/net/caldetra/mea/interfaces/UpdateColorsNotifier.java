/*
 * One callback without arguments, so the new colors are not passed along.
 */
package net.caldetra.mea.interfaces;

/**
 * Told when the configured colors changed, so views can apply them.
 */
public interface UpdateColorsNotifier {
    void updateColorsOnViews();
}
