// Stand-in for TileView (com.qozix.tileview.widgets), not the real library: a layout whose content
// has a fixed base size (setSize) shown at a scale within limits. The content is dragged to pan
// and pinched to zoom; it can be slid and scaled in code, with a short animation. Children are laid
// out at the scaled content size.
package com.qozix.tileview.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ZoomPanLayout extends ViewGroup {

    /** NONE: the smallest scale is the one set with setScaleLimits, whatever the view's size. */
    public enum MinimumScaleMode {
        /**
         * In this stub NONE is the only mode, and setMinimumScaleMode ignores its argument.
         * ZoomPanLayout also has FILL, its default, and FIT, which raise the smallest scale so
         * that the content fills or fits the view.
         */
        NONE
    }

    private final ScaleGestureDetector mScaleDetector;
    private final int mTouchSlop;
    private int mBaseWidth;
    private int mBaseHeight;
    private float mScale = 1f;
    private float mMinScale = 0f;
    private float mMaxScale = 1f;
    private boolean mDragging;
    private float mLastX;
    private float mLastY;
    private ValueAnimator mAnimator;

    public ZoomPanLayout(Context context) {
        this(context, null);
    }

    public ZoomPanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomPanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                onZoomStart();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float baseX = (getScrollX() + detector.getFocusX()) / mScale;
                float baseY = (getScrollY() + detector.getFocusY()) / mScale;
                setScale(mScale * detector.getScaleFactor());
                scrollTo((int) (baseX * mScale - detector.getFocusX()), (int) (baseY * mScale - detector.getFocusY()));
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                onZoomEnd();
            }
        });
    }

    public void setSize(int width, int height) {
        mBaseWidth = width;
        mBaseHeight = height;
        requestLayout();
    }

    public void setScaleLimits(float min, float max) {
        mMinScale = min;
        mMaxScale = max;
        setScale(mScale);
    }

    /** NONE is the only mode here: the smallest scale stays the one set with setScaleLimits. */
    public void setMinimumScaleMode(MinimumScaleMode mode) {
    }

    protected float getScale() {
        return mScale;
    }

    /** The content's size at scale 1. */
    protected int getBaseWidth() {
        return mBaseWidth;
    }

    protected int getBaseHeight() {
        return mBaseHeight;
    }

    /** Sets the scale, kept within the limits; the scroll position is kept within the content. */
    public void setScale(float scale) {
        float limited = Math.max(mMinScale, Math.min(mMaxScale, scale));
        if (limited != mScale) {
            mScale = limited;
            onScaleChanged(mScale);
            requestLayout();
            scrollTo(getScrollX(), getScrollY());
        }
    }

    /** Called after each change of scale. */
    protected void onScaleChanged(float scale) {
    }

    /** A zoom (pinch or animation) begins. */
    protected void onZoomStart() {
    }

    /** A zoom (pinch or animation) has ended. */
    protected void onZoomEnd() {
    }

    /** Animates to the given scale, keeping the point at the middle of the view in the middle. */
    public void smoothScaleFromCenter(float scale) {
        animateTo((getScrollX() + getWidth() / 2f) / mScale, (getScrollY() + getHeight() / 2f) / mScale, scale);
    }

    /** Animates to the given scale with the point x, y (in pixels at that scale) in the middle of the view. */
    public void slideToAndCenterWithScale(int x, int y, float scale) {
        float target = Math.max(mMinScale, Math.min(mMaxScale, scale));
        animateTo(x / target, y / target, target);
    }

    private void animateTo(final float baseX, final float baseY, final float scale) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final float fromScale = mScale;
        final float fromX = (getScrollX() + getWidth() / 2f) / mScale;
        final float fromY = (getScrollY() + getHeight() / 2f) / mScale;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        // The duration is fixed here, while ZoomPanLayout lets it be set with
        // setAnimationDuration.
        mAnimator.setDuration(400);
        mAnimator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            setScale(fromScale + (scale - fromScale) * f);
            float centerX = fromX + (baseX - fromX) * f;
            float centerY = fromY + (baseY - fromY) * f;
            scrollTo((int) (centerX * mScale - getWidth() / 2f), (int) (centerY * mScale - getHeight() / 2f));
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onZoomEnd();
            }
        });
        onZoomStart();
        mAnimator.start();
    }

    private int scaledWidth() {
        return Math.round(mBaseWidth * mScale);
    }

    private int scaledHeight() {
        return Math.round(mBaseHeight * mScale);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(scaledWidth() - getWidth(), x)),
                Math.max(0, Math.min(scaledHeight() - getHeight(), y)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.makeMeasureSpec(scaledWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(scaledHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
        setMeasuredDimension(resolveSize(scaledWidth(), widthMeasureSpec), resolveSize(scaledHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(0, 0, scaledWidth(), scaledHeight());
            }
        }
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mLastX) > mTouchSlop || Math.abs(event.getY() - mLastY) > mTouchSlop) {
                    mDragging = true;
                }
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub handles only pinches and single-finger drags. ZoomPanLayout also flings the
        // content after a drag and zooms on a double tap.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    scrollBy((int) (mLastX - event.getX()), (int) (mLastY - event.getY()));
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            default:
                return true;
        }
    }
}
