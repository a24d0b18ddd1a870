/*
 * Blocks paging while disabled: both touch entry points return false, so the pager neither takes
 * drags from its children nor turns pages itself.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe paging can be switched off; pages then change only through
 * setCurrentItem (e.g. from a tab bar).
 */
public class MEAViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public MEAViewPager(Context context) {
        super(context);
    }

    public MEAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // && short-circuits, so while disabled super never sees the event and no drag state is
        // built up.
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
