/*
 * Orders people by their comparator last name and falls back to the comparator first name when
 * last names match; both ignore case, so "ab" and "Ab" tie.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Person;

public class PersonsLastNameComparator implements Comparator<Person> {

    @Override
    public int compare(Person o0, Person o1) {
        String lastName0 = o0.getComperatorLastname();
        String lastName1 = o1.getComperatorLastname();

        if (lastName0.compareToIgnoreCase(lastName1) != 0)
            return lastName0.compareToIgnoreCase(lastName1);
        else
            return o0.getComperatorFirstname().compareToIgnoreCase(o1.getComperatorFirstname());
    }
}
