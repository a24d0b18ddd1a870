/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package net.caldetra.mea.interfaces;

public interface FilterListener {
}
