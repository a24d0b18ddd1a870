/*
 * Extends ListView so it can draw an IndexScroller overlay, route touches through it, and
 * optionally widen the vertical overscroll limit. The scroller exists only while fast scroll is
 * enabled. Drawing, touch, size and adapter calls are forwarded to it only when it is non-null. A
 * fling shows it. The overscroll limit is scaled by screen density when enabled, and overScrollBy
 * uses that limit instead of the framework's.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.caldetra.mea.util.IndexScroller;

public class MeaListView extends ListView {

	protected boolean mIsFastScrollEnabled = false;
	/**
	 * Null whenever fast scroll is disabled, which is why every forward checks it first.
	 */
	protected IndexScroller mScroller = null;
	protected GestureDetector mGestureDetector = null;
	/**
	 * Read only in createScroller: if true the new scroller starts hidden, otherwise it is shown.
	 */
	protected boolean mAutoHide = false;
	protected boolean mAnimateOverscroll = false;

	/**
	 * In density-independent units; it is converted to pixels in initBounceListView.
	 */
	private static final int MAX_Y_OVERSCROLL_DISTANCE = 200;

	private Context mContext;
	private int mMaxYOverscrollDistance;

	public MeaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

	}

	public MeaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public IndexScroller getScroller() {
		return mScroller;
	}

	@Override
	public boolean isFastScrollEnabled() {
		return mIsFastScrollEnabled;
	}

	public void createScroller() {
		mScroller = new IndexScroller(getContext(), this);
		mScroller.setAutoHide(mAutoHide);
		mScroller.setShowIndexContainer(true);
		mScroller.setIndexPaintColor(Color.WHITE);
		if (mAutoHide) {
			mScroller.hide();
		} else {
			mScroller.show();
		}
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mIsFastScrollEnabled = enabled;
		if (mIsFastScrollEnabled) {
			// Enabling twice keeps the existing scroller rather than replacing it.
			if (mScroller == null)
				createScroller();
		} else {
			if (mScroller != null) {
				// Hidden before being dropped, so the overlay is not left visible.
				mScroller.hide();
				mScroller = null;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawn after the list so the index overlays the items.
		super.draw(canvas);
		if (mScroller != null)
			mScroller.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the scroller consumes the event, the list itself does not scroll.
		if (mScroller != null)
			if (mScroller.onTouchEvent(ev))
				return true;

		if (mGestureDetector == null) {
			// Created lazily on the first touch the scroller does not consume.
			mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					if (mScroller != null)
						mScroller.show();
					return super.onFling(e1, e2, velocityX, velocityY);
				}
			});
		}
		// The detector's result is ignored, so the list's own handling always runs afterward.
		mGestureDetector.onTouchEvent(ev);

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final float x = ev.getX();
		final float y = ev.getY();
		// Intercepts only when the scroller handled the event and the point lies inside its area.
		if (mScroller != null)
			if (mScroller.onTouchEvent(ev))
				return mScroller.contains(x, y);

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {

		super.setAdapter(adapter);

		if (mScroller != null)
			mScroller.setAdapter(adapter);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mScroller != null)
			mScroller.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onFinishInflate() {
		// Here v is this list, and returning false leaves the long press unconsumed.
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				v.setBackgroundColor(Color.BLUE);
				return false;
			}
		});
		super.onFinishInflate();

	}

	public void enableOverscrollAnimation(boolean mAnimateOverscroll) {
		// The parameter shadows the field, hence the explicit this.
		this.mAnimateOverscroll = mAnimateOverscroll;
		if (this.mAnimateOverscroll) {
			// The distance is computed only when enabling; disabling just clears the flag, which
			// overScrollBy checks.
			initBounceListView();
		}
	}

	private void initBounceListView() {
		//get the density of the screen and do some maths with it on the max overscroll distance
		//variable so that you get similar behaviors no matter what the screen size

		final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		final float density = metrics.density;

		// For example, density 2.0 gives 400 px and density 1.5 gives 300 px.
		mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (mAnimateOverscroll) {
			// Only the vertical limit is replaced; the horizontal limit passes through unchanged.
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
		} else return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

}
