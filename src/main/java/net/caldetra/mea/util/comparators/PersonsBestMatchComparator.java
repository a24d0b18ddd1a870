/*
 * Ranks people by a match score looked up by ID in a caller-supplied map, highest score first.
 * Ties are ordered by last name and then by first name, ignoring case.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;
import java.util.HashMap;

import net.caldetra.mea.model.greenDao.Person;

public class PersonsBestMatchComparator implements Comparator<Person> {
    // Variables
    private HashMap<String, Integer> mPersonMatchList;

    public PersonsBestMatchComparator(HashMap<String, Integer> personMatchList) {
        // The map is stored by reference, so later changes the caller makes affect the ordering.
        mPersonMatchList = personMatchList;
    }

    @Override
    public int compare(Person o1, Person o2) {
        // Every compared ID must be a key in the map: a missing one yields null, which throws when
        // unboxed. Scores of 3 and 1 put the score-3 person first.
        if (mPersonMatchList.get(o1.getID()) < mPersonMatchList.get(o2.getID()))
            return 1;
        else if (mPersonMatchList.get(o1.getID()) > mPersonMatchList.get(o2.getID()))
            return -1;
        else {
            String lastName1 = o1.getComperatorLastname();
            String lastName2 = o2.getComperatorLastname();

            if (lastName1.compareToIgnoreCase(lastName2) != 0)
                return lastName1.compareToIgnoreCase(lastName2);
            else
                return o1.getComperatorFirstname().compareToIgnoreCase(o2.getComperatorFirstname());
        }
    }
}
