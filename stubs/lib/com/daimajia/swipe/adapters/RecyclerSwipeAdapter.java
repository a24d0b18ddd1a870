// Stand-in for AndroidSwipeLayout (com.daimajia.swipe.adapters), not the real library: a
// RecyclerView adapter whose rows are SwipeLayouts, kept by mItemManger so that one row is open
// at a time.
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeItemManager;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The library's adapter also has openItem, closeItem and setMode; this one has none.
     */
    protected SwipeItemManager mItemManger = new SwipeItemManager(this);

    /** The id of the SwipeLayout in the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);
}
