/*
 * Orders block categories by their position text parsed as an integer, so "9" precedes "10"; a
 * non-numeric position throws NumberFormatException.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.BlockCategory;

/**
 * Sort block_category list by position attribute
 */
public class BlockCategoryComparator implements Comparator<BlockCategory>{
    @Override
    public int compare(BlockCategory cat_o1, BlockCategory cat_o2) {
        return Integer.compare(Integer.parseInt(cat_o1.getPosition()), Integer.parseInt(cat_o2.getPosition()));
    }
}
