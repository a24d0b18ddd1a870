// Stand-in for FastScroll (com.l4digital.fastscroll), not the real library: a RecyclerView with a
// FastScroller handle drawn over its right edge.
package com.l4digital.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library, which adds its FastScroller to the list's parent as a separate view, this
 * stub draws the handle onto the list's own canvas and passes the list's touches to it.
 */
public class FastScrollRecyclerView extends RecyclerView {

    private final FastScroller mFastScroller;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFastScroller = new FastScroller(this);
    }

    public void setHandleColor(int color) {
        mFastScroller.mHandleColor = color;
        invalidate();
    }

    public void setBubbleColor(int color) {
        mFastScroller.mBubbleColor = color;
        invalidate();
    }

    public void setBubbleTextColor(int color) {
        mFastScroller.mBubbleTextColor = color;
        invalidate();
    }

    public void setHideScrollbar(boolean hideScrollbar) {
        mFastScroller.mHideScrollbar = hideScrollbar;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mFastScroller.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return mFastScroller.onTouchEvent(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return mFastScroller.onTouchEvent(e) || super.onTouchEvent(e);
    }
}
