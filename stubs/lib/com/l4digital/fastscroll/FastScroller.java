// Stand-in for FastScroll (com.l4digital.fastscroll), not the real library: the fast-scroll handle
// of a FastScrollRecyclerView. A handle on the right edge shows where the list stands; dragging it
// jumps the list to the same share of its items and shows a bubble with the section text of that
// item, when the adapter is a SectionIndexer. With hideScrollbar the handle shows only while the
// list scrolls or the handle is dragged.
package com.l4digital.fastscroll;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library's FastScroller, a LinearLayout whose handle and bubble are child views, this
 * stub is not a view. It keeps the handle's colours and drag state for its FastScrollRecyclerView,
 * paints the handle and bubble as shapes onto that list's canvas, and answers the touches the list
 * passes on.
 */
public class FastScroller {

    /** An adapter that names the section (e.g. the first letter) of the item at a position. */
    public interface SectionIndexer {
        CharSequence getSectionText(int position);
    }

    private final RecyclerView mRecyclerView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    int mHandleColor = Color.GRAY;
    int mBubbleColor = Color.GRAY;
    int mBubbleTextColor = Color.WHITE;
    boolean mHideScrollbar;
    private boolean mDragging;
    private float mDragY;
    private CharSequence mSection;

    FastScroller(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mDensity = recyclerView.getResources().getDisplayMetrics().density;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                view.invalidate();
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                view.invalidate();
            }
        });
    }

    private boolean canScroll() {
        return mRecyclerView.computeVerticalScrollRange() > mRecyclerView.computeVerticalScrollExtent();
    }

    private boolean isShown() {
        return canScroll() && (!mHideScrollbar || mDragging
                || mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }

    private float handleTop() {
        float handleHeight = 48 * mDensity;
        float travel = mRecyclerView.getHeight() - handleHeight;
        if (mDragging) {
            return Math.max(0, Math.min(travel, mDragY - handleHeight / 2));
        }
        int scrollable = mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollExtent();
        return scrollable <= 0 ? 0 : travel * mRecyclerView.computeVerticalScrollOffset() / scrollable;
    }

    void draw(Canvas canvas) {
        if (!isShown()) {
            return;
        }
        float right = mRecyclerView.getWidth();
        float top = handleTop();
        mPaint.setColor(mHandleColor);
        canvas.drawRoundRect(right - 8 * mDensity, top, right, top + 48 * mDensity, 4 * mDensity, 4 * mDensity, mPaint);
        if (mDragging && mSection != null) {
            float radius = 44 * mDensity;
            float cx = right - 16 * mDensity - radius;
            float cy = Math.max(radius, top + 24 * mDensity);
            mPaint.setColor(mBubbleColor);
            canvas.drawCircle(cx, cy, radius, mPaint);
            mPaint.setColor(mBubbleTextColor);
            mPaint.setTextSize(36 * mDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mSection.toString(), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    /** Handles a touch that grabs or drags the handle; false for every other touch. */
    boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float top = handleTop();
                if (isShown() && event.getX() >= mRecyclerView.getWidth() - 24 * mDensity
                        && event.getY() >= top - 12 * mDensity && event.getY() <= top + 60 * mDensity) {
                    mDragging = true;
                    ViewParent parent = mRecyclerView.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    scrollTo(event.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    scrollTo(event.getY());
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mRecyclerView.invalidate();
                    return true;
                }
                return false;
            default:
                return mDragging;
        }
    }

    private void scrollTo(float y) {
        mDragY = y;
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count > 0) {
            float share = Math.max(0, Math.min(1, y / mRecyclerView.getHeight()));
            int position = Math.round(share * (count - 1));
            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            } else {
                mRecyclerView.scrollToPosition(position);
            }
            mSection = adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSectionText(position) : null;
        }
        mRecyclerView.invalidate();
    }
}
