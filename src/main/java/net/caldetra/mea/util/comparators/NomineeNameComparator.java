/*
 * Orders nominees alphabetically by name, ignoring letter case, so "ada" and "Ada" compare as
 * equal.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Nominee;

public class NomineeNameComparator implements Comparator<Nominee> {
    @Override
    public int compare(Nominee lhs, Nominee rhs) {
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
