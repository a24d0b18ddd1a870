// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), not the real library: a row whose surface
// (its last child other than the drag view) is swiped left to uncover the view given to addDrag
// on the right edge, and snaps open or closed on release (without animation). The drag view is
// pulled in beside the surface (PullOut) or lies under it (LayDown, so it must come first among
// the children).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    public enum DragEdge {
        /**
         * Right is the only edge here; the library's DragEdge also has Left, Top and Bottom.
         */
        Right
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private enum Status {
        CLOSED, MIDDLE, OPEN
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private final int mFlingVelocity;
    private View mRightView;
    private ShowMode mShowMode = ShowMode.PullOut;
    private boolean mSwipeEnabled = true;
    private Status mStatus = Status.CLOSED;
    /** How far the surface is moved left of where the FrameLayout put it: 0 closed, -drag view width open. */
    private int mOffset;
    private int mSurfaceLeft;
    private float mDownX;
    private float mDownY;
    private int mDownOffset;
    private boolean mDragging;
    private VelocityTracker mVelocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library reads its drag edge and show mode from XML attributes; here attrs only reach
     * FrameLayout, so both are set only through addDrag and setShowMode.
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        requestLayout();
    }

    public void addDrag(DragEdge edge, View child) {
        // The edge argument is ignored: the view is always laid out on the right, where the
        // library places it by the edge given.
        mRightView = child;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /** Closes the row at once; listeners hear onStartClose (when it was open) and onClose. */
    public void close() {
        // The library's close() slides the surface shut over time; here settle moves it in one
        // step, so listeners hear onUpdate only once.
        if (mStatus != Status.CLOSED || mOffset != 0) {
            settle(0);
        }
    }

    boolean isClosed() {
        return mStatus == Status.CLOSED;
    }

    private View surface() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != mRightView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = surface();
        if (surface != null) {
            mSurfaceLeft = surface.getLeft();
        }
        mOffset = Math.max(mOffset, -dragWidth());
        positionChildren();
    }

    private int dragWidth() {
        return mRightView == null ? 0 : mRightView.getMeasuredWidth();
    }

    private void positionChildren() {
        View surface = surface();
        if (surface == null) {
            return;
        }
        surface.offsetLeftAndRight(mSurfaceLeft + mOffset - surface.getLeft());
        if (mRightView != null) {
            int width = dragWidth();
            int left = mShowMode == ShowMode.PullOut ? surface.getRight() : getWidth() - getPaddingRight() - width;
            mRightView.layout(left, mRightView.getTop(), left + width, mRightView.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || mRightView == null) {
            return false;
        }
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOffset = mOffset;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragPastSlop(ev);
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || mRightView == null) {
            return super.onTouchEvent(ev);
        }
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOffset = mOffset;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragPastSlop(ev);
                if (mDragging) {
                    dragTo(mDownOffset + (int) (ev.getX() - mDownX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    release(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
                }
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    private void track(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void startDragPastSlop(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (mStatus == Status.CLOSED) {
                for (SwipeListener listener : new ArrayList<>(mListeners)) {
                    listener.onStartOpen(this);
                }
            } else if (mStatus == Status.OPEN) {
                for (SwipeListener listener : new ArrayList<>(mListeners)) {
                    listener.onStartClose(this);
                }
            }
            mStatus = Status.MIDDLE;
        }
    }

    private void dragTo(int offset) {
        mOffset = Math.min(0, Math.max(-dragWidth(), offset));
        positionChildren();
        View surface = surface();
        for (SwipeListener listener : new ArrayList<>(mListeners)) {
            listener.onUpdate(this, surface.getLeft(), surface.getTop());
        }
    }

    private void release(float xvel, float yvel) {
        for (SwipeListener listener : new ArrayList<>(mListeners)) {
            listener.onHandRelease(this, xvel, yvel);
        }
        boolean open = xvel < -mFlingVelocity || (xvel <= mFlingVelocity && -mOffset > dragWidth() / 2);
        settle(open ? -dragWidth() : 0);
    }

    private void settle(int offset) {
        if (offset == 0 && mStatus == Status.OPEN) {
            for (SwipeListener listener : new ArrayList<>(mListeners)) {
                listener.onStartClose(this);
            }
        }
        dragTo(offset);
        mStatus = offset == 0 ? Status.CLOSED : Status.OPEN;
        for (SwipeListener listener : new ArrayList<>(mListeners)) {
            if (offset == 0) {
                listener.onClose(this);
            } else {
                listener.onOpen(this);
            }
        }
    }
}
