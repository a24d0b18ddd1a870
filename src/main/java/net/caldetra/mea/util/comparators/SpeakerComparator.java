/*
 * Orders an event's speakers by position. When the == check on the two positions holds, it orders
 * them by the person's last name, ignoring case.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;

public class SpeakerComparator implements Comparator<EventsHaveSpeakers> {
    @Override
    public int compare(EventsHaveSpeakers lhs, EventsHaveSpeakers rhs) {
        if (lhs.getPosition() == rhs.getPosition()) {
            return lhs.getPerson().getLastname().compareToIgnoreCase(rhs.getPerson().getLastname());
        } else {
            // Different positions compare ascending, so 1 comes before 2.
            return lhs.getPosition().compareTo(rhs.getPosition());
        }
    }
}
