/*
 * Orders posts newest first: the larger mTimeInS value gives a negative result, so that post sorts
 * ahead.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.dataStructures.WOIPostData;

public class WOIPostTimeComparator implements Comparator<WOIPostData> {

    @Override
    public int compare(WOIPostData first, WOIPostData second) {
        long result = second.mTimeInS - first.mTimeInS;

        return (int) result;
    }
}
