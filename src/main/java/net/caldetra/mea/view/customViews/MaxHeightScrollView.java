/*
 * Caps the measured height at mMaxHeight by rewriting the height spec before ScrollView measures.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that grows with its content up to a maximum height (in px) and scrolls beyond it.
 */
public class MaxHeightScrollView extends ScrollView {

    /**
     * -1 means no cap, and the parent's spec is used as is.
     */
    private int mMaxHeight = -1;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight >= 0) {
            // The parent's height spec is replaced, not combined. With a cap of 600, content of
            // 200 px measures 200, and content of 900 px measures 600 and scrolls.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
