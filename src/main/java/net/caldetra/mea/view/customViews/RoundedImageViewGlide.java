/*
 * Clips drawing to a rectangle with rounded corners, or to an oval, built in mClipPath from the
 * view's current size on every draw. Settings come from XML attributes in init or from the
 * setters, each of which calls invalidate. draw clips the whole view, background included, only
 * when mutateBackground is set. onDraw always clips the image and then strokes the border on top.
 * The path and rect are reused between the two passes.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import net.caldetra.mea.R;

/**
 * ImageView with rounded corners or an oval shape and an optional border. The shape is applied by
 * clipping the canvas, not by wrapping the drawable, so it works with whatever drawable Glide sets
 * (placeholders, transitions, animated images). With mutateBackground the background is clipped
 * too, to the background radius.
 */
public class RoundedImageViewGlide extends AppCompatImageView {

    private float mCornerRadius = 0f;
    /**
     * Negative means the background uses mCornerRadius.
     */
    private float mBackgroundRadius = -1f;
    private float mBorderWidth = 0f;
    private boolean mOval = false;
    private boolean mMutateBackground = false;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageViewGlide(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedImageViewGlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedImageViewGlide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageViewGlide, defStyleAttr, 0);
            mOval = a.getBoolean(R.styleable.RoundedImageViewGlide_riv_oval, false);
            mCornerRadius = a.getDimension(R.styleable.RoundedImageViewGlide_riv_corner_radius, 0f);
            mBorderWidth = a.getDimension(R.styleable.RoundedImageViewGlide_riv_border_width, 0f);
            mBorderPaint.setColor(a.getColor(R.styleable.RoundedImageViewGlide_riv_border_color, Color.BLACK));
            mMutateBackground = a.getBoolean(R.styleable.RoundedImageViewGlide_riv_mutate_background, false);
            a.recycle();
        }
        // Set after the attributes are read, so a border width from XML reaches the paint.
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public void setBackgroundRadius(float radius) {
        mBackgroundRadius = radius;
        invalidate();
    }

    public void setMutateBackground(boolean mutate) {
        mMutateBackground = mutate;
        invalidate();
    }

    public void setOval(boolean oval) {
        mOval = oval;
        invalidate();
    }

    public void setBorderWidth(float width) {
        mBorderWidth = width;
        // Field and paint are kept in step: onDraw checks the field, and the paint draws the
        // stroke.
        mBorderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    private void buildShape(float radius, float inset) {
        // Rebuilt on each call from the current size, so size changes need no extra handling. An
        // oval ignores the radius.
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mClipPath.reset();
        if (mOval) {
            mClipPath.addOval(mRect, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mMutateBackground) {
            // The background (and everything drawn on top of it) takes the background shape.
            canvas.save();
            // draw covers background, content and border, so all of them are clipped to this
            // shape.
            buildShape(mBackgroundRadius >= 0 ? mBackgroundRadius : mCornerRadius, 0f);
            canvas.clipPath(mClipPath);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        buildShape(mCornerRadius, 0f);
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restored before the border, so the stroke is not cut by the content clip.
        canvas.restore();

        if (mBorderWidth > 0f) {
            // A stroke is centred on its path, so the path is inset by half the width. With radius
            // 16 and border 4, the path is inset by 2 with radius 14, and the outer edge of the
            // stroke follows the 16 px corner.
            buildShape(Math.max(0f, mCornerRadius - mBorderWidth / 2f), mBorderWidth / 2f);
            canvas.drawPath(mClipPath, mBorderPaint);
        }
    }
}
