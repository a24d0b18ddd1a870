/*
 * Orders tag views widest first, subtracting the first width from the second to reverse the usual
 * order.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.view.customViews.TagView;

public class TagWidthComparator implements Comparator<TagView> {
    @Override
    public int compare(TagView o1, TagView o2) {
        return o2.getTagWidthBeforeDrawing() - o1.getTagWidthBeforeDrawing();
    }
}
