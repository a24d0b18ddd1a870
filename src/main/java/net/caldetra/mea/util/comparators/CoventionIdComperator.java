/*
 * Orders conventions ascending by id, returning the difference of the two ids narrowed to int.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Convention;

public class CoventionIdComperator implements Comparator<Convention> {
    @Override
    public int compare(Convention o1, Convention o2) {
        return (int) (o1.getId() - o2.getId());
    }
}
