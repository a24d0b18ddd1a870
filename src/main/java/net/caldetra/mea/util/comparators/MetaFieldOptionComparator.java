/*
 * Orders meta field options ascending by position, so option 1 precedes option 3 through the
 * negative difference.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.MetaFieldOptions;

public class MetaFieldOptionComparator implements Comparator<MetaFieldOptions> {

    @Override
    public int compare(MetaFieldOptions o1, MetaFieldOptions o2) {
        return o1.getPosition() - o2.getPosition();
    }
}
