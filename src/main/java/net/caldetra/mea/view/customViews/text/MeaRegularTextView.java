/*
 * Regular-typeface text view with XML-driven text color, an optional background tint, press
 * feedback, a layout callback and optional text shrinking. checkAttrs sets the text color, the
 * tint and the color-change flag. setBackgroundColor and the tint store the resting color in
 * bgColor, and setOnClickListener derives a 10 % darker pressed shade from it. When the tint is
 * active, presses retint the background's color filter instead of replacing the background. With
 * fitTextToBox(true), each draw shrinks the text one pixel at a time until the last line fits
 * within maxLines lines or the size falls below 12 px.
 */
package net.caldetra.mea.view.customViews.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;

public class MeaRegularTextView extends AppCompatTextView {

    private static final String TAG = MeaRegularTextView.class.getSimpleName();

    private OnLayoutListener mOnLayoutListener;

    private boolean changeColor = true;

    private int bgColor = 0;
    private int darkerBgColor = 0;
    /**
     * True only when the XML tint was applied to an existing background; it selects color-filter
     * feedback in the touch listener.
     */
    private boolean isColorFilter;

    public MeaRegularTextView(Context context) {
        super(context);
        init(context);
    }

    public MeaRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        checkAttrs(context, attrs, 0);
    }

    public MeaRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        checkAttrs(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        setTypeface(TypeFaces.regular);
    }

    private void checkAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MeaRegularTextView, defStyleAttr, 0);
        TypedArray c = context.obtainStyledAttributes(attrs, R.styleable.MeaColorFilter, defStyleAttr, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});

        if (array.getBoolean(0, false)) {
            setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        } else if (array.getBoolean(1, false)) {
            setTextColor(MeaColor.getInstance().getLighterFontColor());
        } else if (a.getString(0) == null) {
            setTextColor(MeaColor.getInstance().getFontColor());

        }

        // Index 1 of MeaColorFilter turns on tinting with the link color, which also becomes
        // bgColor; a view without a background stays untinted and uses plain background feedback.
        if (c.getBoolean(1, false)) {
            if (getBackground() != null) {
                getBackground().setColorFilter(MeaColor.getInstance().getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                this.bgColor = MeaColor.getInstance().getCorporateLinkColor();
                this.isColorFilter = true;
            }

        } else {
            this.isColorFilter = false;
        }

        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.MeaColorChange, defStyleAttr, 0);
        changeColor = b.getBoolean(R.styleable.MeaColorChange_change, true);

        array.recycle();
        c.recycle();
        a.recycle();
        b.recycle();
    }

    public void enableColorChange() {
        changeColor = true;
    }

    public void disableColorChange() {
        changeColor = false;
    }

    @Override
    public void setBackgroundColor(int color) {
        // The exact pressed shade is not recorded, so release restores the earlier resting color.
        if (color != darkerBgColor) {
            bgColor = color;
        }
        super.setBackgroundColor(color);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (changeColor) {
            float[] hsv = new float[3];

            Color.colorToHSV(bgColor, hsv);

            // For example, 0xFF808080 (value 0.502) becomes 0xFF737373 (value 0.452).
            hsv[2] *= 0.9f; // value component
            darkerBgColor = Color.HSVToColor(Color.alpha(bgColor), hsv);

            // This replaces earlier touch listeners, and returning false lets the click still
            // reach super's handling. darkerBgColor is computed once here, so a later background
            // change keeps the old pressed shade.
            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (isColorFilter) {
                                view.getBackground().setColorFilter(darkerBgColor, PorterDuff.Mode.SRC_ATOP);
                            } else {
                                view.setBackgroundColor(darkerBgColor);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            if (isColorFilter) {
                                view.getBackground().setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
                            } else {
                                view.setBackgroundColor(bgColor);
                            }
                            break;
                    }
                    return false;
                }
            });
        }
        super.setOnClickListener(l);
    }

    public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        mOnLayoutListener = onLayoutListener;
    }

    /**
     * The listener runs after super, so it sees the finished layout of this pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mOnLayoutListener != null) {
            mOnLayoutListener.onLayouted(this);
        }
    }

    /**
     * Off by default; when set, every onDraw calls shrinkToFit after drawing.
     */
    boolean fit = false;

    public void fitTextToBox(Boolean fit) {
        this.fit = fit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (fit) {
            shrinkToFit();
        }
    }

    protected void shrinkToFit() {
        // The allowed height is maxLines full lines: a line height of 40 px, no extra spacing and
        // 2 max lines give 80.
        int maxHeight = (int) ((getLineHeight() + getLineSpacingExtra()) * getMaxLines());
        int lineCount = getLineCount();

        Rect _bound = new Rect();
        // getLineBounds returns the baseline of the last line, which is used here as the height
        // the text takes.
        int linesHeight = getLineBounds(lineCount - 1, _bound);
        float textSize = getTextSize();

        // Shrinks by one pixel and checks again; the 12 px test runs before subtracting, so 14 px
        // text that never fits stops at 11 px.
        if (linesHeight > maxHeight && textSize >= 12.0f) {
            float size = getTextSize();
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size - 1);
            shrinkToFit();
        }
    }


    /**
     * Implemented by callers to be told about each layout pass of this view.
     */
    public interface OnLayoutListener {
        public void onLayouted(TextView textView);
    }
}
