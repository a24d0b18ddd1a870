/*
 * Draws a progress ring whose state is just a percentage and a colour. Both setters store the
 * value and call invalidate, and the colour setter first runs applyColor so that the two paints
 * match the new colour before the next onDraw. onDraw recomputes the geometry on every pass from
 * the current size and padding, so the ring follows resizes without extra hooks.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.caldetra.mea.util.Utils;

/**
 * Ring-shaped progress bar (0-100) used by the convention sync screen: a faint full ring as the
 * track and an arc from 12 o'clock, clockwise, for the progress, both in the progress bar colour.
 */
public class CircularProgressBar extends View {

    /**
     * Percent; not clamped when set, and values above 100 just draw a full ring.
     */
    private float mProgress = 0f;
    private int mProgressbarColor = Color.BLACK;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    public CircularProgressBar(Context context) {
        super(context);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Both paints use a 3dp stroke; only the progress arc gets round caps.
        float strokeWidth = Utils.convertDpToPixel(3f);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        applyColor();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public int getProgressbarColor() {
        return mProgressbarColor;
    }

    public void setProgressbarColor(int color) {
        mProgressbarColor = color;
        applyColor();
        invalidate();
    }

    private void applyColor() {
        mProgressPaint.setColor(mProgressbarColor);
        // The track is the same colour at a quarter of its alpha.
        mTrackPaint.setColor(Color.argb(Color.alpha(mProgressbarColor) / 4, Color.red(mProgressbarColor), Color.green(mProgressbarColor), Color.blue(mProgressbarColor)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is pulled in on every side so the stroke, which straddles the oval
        // edge, stays inside the view instead of being clipped.
        float inset = mProgressPaint.getStrokeWidth() / 2f;
        // Largest square that fits the content area, centred. Example: 200 by 100 pixels without
        // padding gives size 100, left 50, top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);

        canvas.drawOval(mBounds, mTrackPaint);
        // -90 degrees is 12 o'clock; example: progress 25 gives a 90 degree sweep that ends at 3
        // o'clock.
        float sweep = 360f * Math.min(mProgress, 100f) / 100f;
        canvas.drawArc(mBounds, -90f, sweep, false, mProgressPaint);
    }
}
