/*
 * Orders posts by like count, most liked first, and breaks ties with the time comparator so newer
 * posts lead.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.dataStructures.WOIPostData;

public class WOIPostLikeComparator implements Comparator<WOIPostData> {

    private WOIPostTimeComparator mTimeComparator;

    public WOIPostLikeComparator() {
        mTimeComparator = new WOIPostTimeComparator();
    }

    @Override
    public int compare(WOIPostData first, WOIPostData second) {
        // The subtraction is reversed: 5 likes against 2 gives -3, which puts the 5-like post
        // first.
        int result = second.mLikes - first.mLikes;

        if (result != 0) {

            return result;
        } else {

            return mTimeComparator.compare(first, second);
        }
    }
}
