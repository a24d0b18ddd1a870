/*
 * Orders days by comparing day_date strings as text, which matches calendar order for the
 * yyyy-MM-dd form.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Day;

/**
 * Sort days list by day_date attribute
 */
public class DayComparator implements Comparator<Day>{
    @Override
    public int compare(Day d0, Day d1) {
        return d0.getDay_date().compareTo(d1.getDay_date());
    }
}
