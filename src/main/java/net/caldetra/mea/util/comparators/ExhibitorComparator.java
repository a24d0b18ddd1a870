/*
 * Orders exhibitors alphabetically by name without regard to case, giving a case-insensitive A to
 * Z list.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Exhibitor;

public class ExhibitorComparator implements Comparator<Exhibitor> {

    @Override
    public int compare(Exhibitor e0, Exhibitor e1) {
        return e0.getName().compareToIgnoreCase(e1.getName());
    }

}
