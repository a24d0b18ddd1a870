/*
 * Orders notes ascending by their time value; when two times are equal, the linked events' names
 * decide, compared without regard to letter case.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Note;

public class NoteTimeEditedComparator implements Comparator<Note> {

    // Sort by time, then by event name
    @Override
    public int compare(Note o1, Note o2) {
        if (o1.getTime().compareTo(o2.getTime()) != 0) {
            return o1.getTime().compareTo(o2.getTime());
        } else {
            return o1.getEvent().getName().compareToIgnoreCase(o2.getEvent().getName());
        }
    }
}
