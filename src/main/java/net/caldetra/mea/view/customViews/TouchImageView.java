/*
 * Drives zoom and pan by a scale and a translation that onDraw applies to the canvas before the
 * image draws. Both gesture detectors get every touch event, and each gesture updates the scale or
 * translation through zoomTo or clampTranslation before redrawing. canScrollHorizontally and the
 * intercept request tell the parent pager when it may take the drag.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for the full-screen gallery: pinch to zoom (1x-4x), drag to pan while zoomed, double
 * tap to toggle between 1x and 2x. A single tap is a click. While zoomed the view keeps the touch
 * from its parent (the pager), so dragging pans instead of changing the page.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private float mScale = MIN_SCALE;
    /**
     * Position of the scaled content's top-left corner in view pixels, kept in [size - size *
     * scale, 0].
     */
    private float mTranslateX = 0f;
    private float mTranslateY = 0f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Waits until a double tap is ruled out, so a double tap never also clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to 1x; at 1x it zooms to 2x around the tap.
                zoomTo(mScale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > MIN_SCALE) {
                    // distanceX is the last position minus the new one, so subtracting moves the
                    // content with the finger. At 1x the scroll is not used.
                    mTranslateX -= distanceX;
                    mTranslateY -= distanceY;
                    clampTranslation();
                    invalidate();
                    return true;
                }
                return false;
            }
        });
    }

    private boolean isZoomed() {
        return mScale > MIN_SCALE;
    }

    /**
     * Scales around the focus point, so the content under the fingers stays in place.
     */
    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        float factor = newScale / mScale;
        // Keeps the point under the focus fixed. At scale 1 with no offset, focus at 100 and new
        // scale 2 gives a factor of 2 and tx = 100 - 100 * 2 = -100; content point 100 is then
        // drawn at -100 + 2 * 100 = 100.
        mTranslateX = focusX - (focusX - mTranslateX) * factor;
        mTranslateY = focusY - (focusY - mTranslateY) * factor;
        mScale = newScale;
        clampTranslation();
        invalidate();
    }

    /**
     * Keeps the scaled view covering its own bounds: no empty band at any edge.
     */
    private void clampTranslation() {
        // Width 1000 at 2x gives minX -1000. At 1x both limits are 0, so zooming fully out also
        // clears the pan.
        float minX = getWidth() - getWidth() * mScale;
        float minY = getHeight() - getHeight() * mScale;
        mTranslateX = Math.max(minX, Math.min(0f, mTranslateX));
        mTranslateY = Math.max(minY, Math.min(0f, mTranslateY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // The pager is kept from taking the touch while zoomed or while several fingers are
            // down, so a pinch that starts at 1x is not read as a page swipe.
            getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        }
        // Always true, so this view gets the rest of every gesture it sees.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // At 1x this view claims no scroll, so the pager is free to change the page.
        if (!isZoomed()) {
            return false;
        }
        float minX = getWidth() - getWidth() * mScale;
        // Left is possible until the left edge shows (tx = 0), right until the right edge shows
        // (tx = minX). At either edge the pager can take over.
        return direction < 0 ? mTranslateX < 0f : mTranslateX > minX;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The limits depend on the size, so the offset is fitted to the new size.
        clampTranslation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Translate before scale, so content point p is drawn at t + s * p, the same mapping
        // zoomTo and clampTranslation use.
        canvas.translate(mTranslateX, mTranslateY);
        canvas.scale(mScale, mScale);
        super.onDraw(canvas);
        canvas.restore();
    }
}
