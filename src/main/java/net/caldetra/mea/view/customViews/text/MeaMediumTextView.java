/*
 * Medium-typeface text view with XML-driven text color, press feedback and a layout callback.
 * checkAttrs picks the text color and the color-change flag. setBackgroundColor keeps the resting
 * color in bgColor, and setOnClickListener derives a 10 % darker shade from it and swaps the
 * background to that shade while a finger is down. The shade is fixed at setOnClickListener time,
 * so the background color and the enable or disable calls must come first. OnLayoutListener, if
 * set, is told about every layout pass.
 */
package net.caldetra.mea.view.customViews.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;

public class MeaMediumTextView extends AppCompatTextView {

    /**
     * Holds a single listener: setting a new one replaces the old one, and null stops the
     * callbacks.
     */
    private OnLayoutListener mOnLayoutListener;

    private boolean changeColor = true;

    private int bgColor = 0;
    private int darkerBgColor = 0;

    public MeaMediumTextView(Context context) {
        super(context);
        init(context);
    }

    public MeaMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        checkAttrs(context, attrs,0);
    }

    public MeaMediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        checkAttrs(context, attrs,defStyleAttr);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        setTypeface(TypeFaces.medium);
    }

    /**
     * Index 0 of MeaRegularTextView picks the link color, otherwise index 1 picks the lighter font
     * color; with neither set, the default font color applies only when no android:textColor
     * resolves. Only the attribute constructors run this.
     */
    private void checkAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MeaRegularTextView, defStyleAttr,0);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.textColor});

        if(array.getBoolean(0, false)){
            setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        } else if(array.getBoolean(1, false)){
            setTextColor(MeaColor.getInstance().getLighterFontColor());
        } else if (a.getString(0) == null){
            setTextColor(MeaColor.getInstance().getFontColor());
        }

        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.MeaColorChange, defStyleAttr,0);
        changeColor = b.getBoolean(R.styleable.MeaColorChange_change, true);

        array.recycle();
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
        // Skips recording the pressed shade, so release restores the earlier resting color.
        if(color != darkerBgColor){
            bgColor = color;
        }
        super.setBackgroundColor(color);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {

        if(changeColor){
            float[] hsv = new float[3];

            Color.colorToHSV(bgColor, hsv);

            // Brightness is scaled by 0.9 with the alpha kept, so 0xFF808080 becomes 0xFF737373.
            hsv[2] *= 0.9f; // value component
            darkerBgColor = Color.HSVToColor(Color.alpha(bgColor), hsv);

            // This replaces any earlier touch listener; returning false leaves the event for the
            // click handling in super.
            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            view.setBackgroundColor(darkerBgColor);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            view.setBackgroundColor(bgColor);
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
     * The listener is called after super, so the line count and bounds from this layout pass are
     * already available to it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mOnLayoutListener != null) {
            mOnLayoutListener.onLayouted(this);
        }
    }

    public interface OnLayoutListener {
        public void onLayouted(TextView textView);
    }
}
