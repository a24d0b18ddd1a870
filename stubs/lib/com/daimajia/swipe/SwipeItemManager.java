// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), not the real library: keeps at most one
// row of a RecyclerSwipeAdapter open. Opening a row closes the others, and a recycled row bound to
// another position is closed.
package com.daimajia.swipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps at most one row open at all times; the library's item manager also has a Multiple mode,
 * chosen with setMode, which this class does not offer.
 */
public class SwipeItemManager {

    private final RecyclerSwipeAdapter<?> mAdapter;
    private final Map<SwipeLayout, Integer> mPositions = new WeakHashMap<>();
    private int mOpenPosition = RecyclerView.NO_POSITION;

    public SwipeItemManager(RecyclerSwipeAdapter<?> adapter) {
        mAdapter = adapter;
    }

    public void bindView(View target, int position) {
        final SwipeLayout layout = target.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (!mPositions.containsKey(layout)) {
            layout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout opening) {
                    for (SwipeLayout other : mPositions.keySet().toArray(new SwipeLayout[0])) {
                        if (other != opening && !other.isClosed()) {
                            other.close();
                        }
                    }
                }

                @Override
                public void onOpen(SwipeLayout opened) {
                    mOpenPosition = mPositions.get(opened);
                }

                @Override
                public void onStartClose(SwipeLayout closing) {
                }

                @Override
                public void onClose(SwipeLayout closed) {
                    if (mPositions.get(closed) != null && mPositions.get(closed) == mOpenPosition) {
                        mOpenPosition = RecyclerView.NO_POSITION;
                    }
                }

                @Override
                public void onUpdate(SwipeLayout moved, int leftOffset, int topOffset) {
                }

                @Override
                public void onHandRelease(SwipeLayout released, float xvel, float yvel) {
                }
            });
        }
        // A recycled row that is still open for its former position is closed first, so that
        // onClose clears that position.
        if (!layout.isClosed() && !Integer.valueOf(position).equals(mPositions.get(layout))) {
            layout.close();
        }
        mPositions.put(layout, position);
    }
}
