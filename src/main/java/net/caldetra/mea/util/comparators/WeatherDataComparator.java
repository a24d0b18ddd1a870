/*
 * Orders weather entries by their time strings, compared as text without regard to case, earliest
 * text first.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.dataStructures.WeatherData;

public class WeatherDataComparator implements Comparator<WeatherData> {
    @Override
    public int compare(WeatherData lhs, WeatherData rhs) {
        return lhs.mTime.compareToIgnoreCase(rhs.mTime);
    }
}
