/*
 * Keeps one whole-star rating and one colour, and derives everything else from the current view
 * size. Touches end in the private setRating, which clamps, redraws and notifies the listener; the
 * public setRating goes the same way with fromUser false. onMeasure asks for five 32dp cells.
 * onDraw and the touch code both split the padded width into five equal cells, so a tap maps to
 * the star drawn under it.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.caldetra.mea.util.Utils;

/**
 * Row of five stars for rating (0-5 whole stars). A tap or drag sets the rating from the touched
 * star and reports it with fromUser = true; setRating reports with fromUser = false. Filled stars
 * are drawn in the filter colour, the others as outlines in the same colour.
 */
public class CustomRatingBar extends View {

    /**
     * Called on every setRating, even when the rating does not change.
     */
    public interface OnBarChangeListener {
        void onRatingChanged(CustomRatingBar customRatingBar, int rating, boolean fromUser);
    }

    private static final int STAR_COUNT = 5;

    private int mRating = 0;
    private int mFilterColor = Color.GRAY;
    private OnBarChangeListener mListener;
    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();

    public CustomRatingBar(Context context) {
        super(context);
        init();
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mFilledPaint.setStyle(Paint.Style.FILL);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(Utils.convertDpToPixel(1.5f));
        mOutlinePaint.setStrokeJoin(Paint.Join.ROUND);
        applyColor();
    }

    public void setFilterColor(int color) {
        mFilterColor = color;
        applyColor();
        invalidate();
    }

    public void setRating(int rating) {
        // Notifies the listener too, so a listener that calls setRating gets called again.
        setRating(rating, false);
    }

    public void setOnBarChangeListener(OnBarChangeListener listener) {
        mListener = listener;
    }

    private void setRating(int rating, boolean fromUser) {
        // Example: 7 becomes 5 and -1 becomes 0.
        mRating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
        if (mListener != null) {
            mListener.onRatingChanged(this, mRating, fromUser);
        }
    }

    private void applyColor() {
        mFilledPaint.setColor(mFilterColor);
        mOutlinePaint.setColor(mFilterColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants 32dp per star plus padding; resolveSize keeps this within an exact or at-most
        // parent size.
        int starSize = (int) Utils.convertDpToPixel(32f);
        int width = resolveSize(starSize * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch sequence is not consumed here.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Returning true on DOWN is what lets this view receive the later MOVE and UP
                // events, and the request stops a scrolling parent from taking the gesture. The
                // rating itself only changes on UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                float starWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
                // Cell number counted from one, rounded up. Example: width 500 without padding
                // gives 100 per cell; x 250 gives 3, x 300 still gives 3, and x 301 gives 4. An x
                // left of the padding or past the end is clamped by setRating.
                int rating = (int) Math.ceil((event.getX() - getPaddingLeft()) / starWidth);
                setRating(rating, true);
                // Lets click listeners and accessibility see the tap.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float starWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // 85 percent of half the smaller of cell width and content height, leaving a gap between
        // neighbouring stars.
        float radius = Math.min(starWidth, contentHeight) / 2f * 0.85f;
        float cy = getPaddingTop() + contentHeight / 2f;

        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + starWidth * i + starWidth / 2f;
            buildStar(cx, cy, radius);
            // Stars before index mRating are filled; rating 3 fills the first three.
            canvas.drawPath(mStarPath, i < mRating ? mFilledPaint : mOutlinePaint);
        }
    }

    /** Five-pointed star around (cx, cy), first point straight up. */
    private void buildStar(float cx, float cy, float outerRadius) {
        float innerRadius = outerRadius * 0.4f;
        // One Path is reused for every star, so it is reset before each outline is built.
        mStarPath.reset();
        for (int point = 0; point < 10; point++) {
            // Ten vertices 36 degrees apart: even indices are tips on the outer radius and odd
            // ones are notches on the inner radius, so the tips repeat every 72 degrees.
            double angle = Math.toRadians(-90 + point * 36);
            float r = (point % 2 == 0) ? outerRadius : innerRadius;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (point == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }
}
