/*
 * Orders schedule entries chronologically for display and export. It compares the day date first,
 * then the start time, then the end time, then the event name and finally the room. Dates and
 * times are compared as strings, so they must share a fixed-width form such as the yyyy-MM-dd and
 * HH:mm text the exporters parse. Name and room comparisons ignore case.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.util.Utils;

public class EventStartTimeComparator implements Comparator<EventData> {

    /**
     * @param d0 Left object
     * @param d1 Right Object
     */
    @Override
    public int compare(EventData d0, EventData d1) {


        /**
         * Compare day date
         */
        if (d0.mDay.getDay_date().compareTo(d1.mDay.getDay_date()) == 0) {

            /**
             * Compare start time
             */
            if (d0.mStartTime.compareTo(d1.mStartTime) == 0) {
                /**
                 * Compare end time
                 */
                if (Utils.hasContent(d0.mEndTime) && Utils.hasContent(d1.mEndTime)) {
                    // Both entries have an end time, so the earlier end wins before names are
                    // looked at.
                    if (d0.mEndTime.compareTo(d1.mEndTime) == 0) {
                        /**
                         * Compare event name
                         */
                        if (d0.mEvent.getName().compareToIgnoreCase(d1.mEvent.getName()) == 0) {

                            // When day, start, end and name all match, the block's room string
                            // decides, ignoring case.
                            return d0.mBlock.getRoom().compareToIgnoreCase(d1.mBlock.getRoom());
                        } else {

                            return d0.mEvent.getName().compareToIgnoreCase(d1.mEvent.getName());
                        }
                    } else {

                        return d0.mEndTime.compareTo(d1.mEndTime);
                    }
                } else {

                    // With equal starts, an entry lacking an end time sorts before one that has
                    // it; for example a 09:00 entry without an end precedes a 09:00 to 10:00
                    // entry.
                    if (Utils.hasContent(d0.mEndTime) && !Utils.hasContent(d1.mEndTime)) {

                        return 1;
                    } else {

                        if (!Utils.hasContent(d0.mEndTime) && Utils.hasContent(d1.mEndTime)) {

                            return -1;
                        } else {

                            if (d0.mEvent.getName().compareToIgnoreCase(d1.mEvent.getName()) == 0) {

                                return d0.mBlock.getRoom().compareToIgnoreCase(d1.mBlock.getRoom());
                            } else {

                                return d0.mEvent.getName().compareToIgnoreCase(d1.mEvent.getName());
                            }
                        }
                    }
                }
            } else {

                return d0.mStartTime.compareTo(d1.mStartTime);
            }
        } else {

            return d0.mDay.getDay_date().compareTo(d1.mDay.getDay_date());
        }
    }
}
