/*
 * Orders event walls ascending by position; the sign of the position difference decides, so 2
 * precedes 5.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.EventsHaveWalls;

public class WOIPositionComparator implements Comparator<EventsHaveWalls> {
    @Override
    public int compare(EventsHaveWalls o1, EventsHaveWalls o2) {
        return o1.getPosition() - o2.getPosition();
    }
}
