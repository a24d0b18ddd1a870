/*
 * Orders an event's votings ascending by voting position, using the position value's own natural
 * ordering.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.EventsHaveVotings;

public class SurveyPositionComparator implements Comparator<EventsHaveVotings> {
    @Override
    public int compare(EventsHaveVotings o1, EventsHaveVotings o2) {
        return o1.getVoting_position().compareTo(o2.getVoting_position());
    }
}
