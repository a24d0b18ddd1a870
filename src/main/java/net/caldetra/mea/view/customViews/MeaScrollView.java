/*
 * Extends ScrollView with three switches: touch scrolling can be turned off, a listener is told
 * when the view is scrolled to the bottom of its last child, and vertical overscroll can be given
 * a fixed distance. onInterceptTouchEvent and onTouchEvent both defer to ScrollView only while
 * scrolling is enabled. enableOverscrollAnimation computes the distance that overScrollBy
 * substitutes for the framework's limit.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MeaScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollEnded(MeaScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;
    private boolean enableScrolling = true;
    /**
     * In pixels. It is computed only when overscroll animation is enabled, and read only while
     * mAnimateOverscroll is true.
     */
    private int mMaxYOverscrollDistance;
    private Context mContext;
    private boolean mAnimateOverscroll = false;

    private static final int MAX_Y_OVERSCROLL_DISTANCE = 200;

    public MeaScrollView(Context context) {
        super(context);
        this.mContext = context;
    }

    public MeaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MeaScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public MeaScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void removeScrollViewListener() {
        this.scrollViewListener = null;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // check if scrollView's bottom of screen is reached
        if(this.getChildAt(this.getChildCount() - 1).getBottom() - (this.getHeight() + this.getScrollY()) == 0) {
            if(scrollViewListener != null) {
                scrollViewListener.onScrollEnded(this, x, y, oldx, oldy);
            }
        }
        // The listener is called before the superclass's own scroll-change handling.
        super.onScrollChanged(x, y, oldx, oldy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(this.isEnableScrolling()) {
            return super.onInterceptTouchEvent(ev);
        }
        // With scrolling disabled, events are never intercepted, so they reach the children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(isEnableScrolling()) {
           return super.onTouchEvent(ev);
        }
        // Not consuming the event means no drag or fling is started while scrolling is disabled.
        return false;
    }

    public void enableOverscrollAnimation(boolean state) {
        // Turning the flag off keeps the computed distance; overScrollBy simply stops using it.
        this.mAnimateOverscroll = state;

        if(state) {
            initBounceScrollView();
        }
    }

    private void initBounceScrollView() {
        final float density = mContext.getResources().getDisplayMetrics().density;
        // Converts 200 dp to pixels, for example 400 px at density 2.0.
        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if(mAnimateOverscroll) {
            // Only the vertical limit is replaced; the horizontal limit and other arguments pass
            // through unchanged.
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
        } else {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }
}
