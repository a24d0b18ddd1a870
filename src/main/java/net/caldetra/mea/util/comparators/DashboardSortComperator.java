/*
 * Orders dashboard items ascending by their sort value, returning the difference of the two
 * values.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.DashboardItems;

public class DashboardSortComperator implements Comparator<DashboardItems> {
    @Override
    public int compare(DashboardItems o1, DashboardItems o2) {
        return o1.getSort()-o2.getSort();
    }
}
