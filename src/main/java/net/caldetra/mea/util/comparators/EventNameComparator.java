/*
 * Orders events alphabetically by name without regard to letter case, so "b" follows "A".
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Event;

public class EventNameComparator implements Comparator<Event> {
    @Override
    public int compare(Event lhs, Event rhs) {
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
