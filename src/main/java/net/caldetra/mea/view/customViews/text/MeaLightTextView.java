/*
 * Light-typeface text view whose text color comes from custom XML flags and whose background
 * darkens while pressed. The attribute constructors set the typeface, then checkAttrs resolves the
 * text color and the color-change flag. setBackgroundColor remembers the resting color in bgColor,
 * and setOnClickListener derives a 10 % darker shade from it and installs a touch listener that
 * animates between the two over 250 ms. Because the shade is computed when the click listener is
 * set, the background color and disableColorChange must come before that call.
 */
package net.caldetra.mea.view.customViews.text;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;

public class MeaLightTextView extends AppCompatTextView {

    private static final String TAG = MeaLightTextView.class.getSimpleName();

    private MeaColor mColors = MeaColor.getInstance();

    /**
     * Read only in setOnClickListener; defaults to true and can be turned off from XML through
     * MeaColorChange.
     */
    private boolean changeColor = true;

    /**
     * Resting background color; it stays 0 until a color is set, and colorToHSV of 0 gives a
     * darker shade of 0 as well.
     */
    private int bgColor = 0;
    private int darkerBgColor = 0;

    public MeaLightTextView(Context context) {
        super(context);
        init(context);
    }

    public MeaLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        checkAttrs(context, attrs,0);
    }

    public MeaLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        checkAttrs(context, attrs,defStyleAttr);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        setTypeface(TypeFaces.light);
    }

    /**
     * The first true flag among indexes 0 to 2 of MeaRegularTextView picks the link, lighter or
     * contrast color; with none set, the default font color applies only when no android:textColor
     * resolves, so an explicit color wins. The single-argument constructor never runs this.
     */
    private void checkAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MeaRegularTextView, defStyleAttr,0);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.textColor});

        if(array.getBoolean(0, false)){
            setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        } else if(array.getBoolean(1, false)){
            setTextColor(MeaColor.getInstance().getLighterFontColor());
        } else if(array.getBoolean(2, false)){
            setTextColor(MeaColor.getInstance().getCorporateContrastColor());
        }
        else if (a.getString(0) == null){
            setTextColor(MeaColor.getInstance().getFontColor());
        }

        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.MeaColorChange, defStyleAttr,0);
        changeColor = b.getBoolean(R.styleable.MeaColorChange_change, true);

        array.recycle();
        a.recycle();
        b.recycle();


    }

    public void disableColorChange() {
        changeColor = false;
    }

    @Override
    public void setBackgroundColor(int color) {
        // The exact pressed shade is not recorded, so release restores the earlier resting color.
        // Until a click listener is set darkerBgColor is 0, so setting a transparent 0 is not
        // recorded either.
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

            // For example, 0xFF808080 has a value of 0.502; multiplying by 0.9 gives 0.452, so
            // darkerBgColor is 0xFF737373 with the alpha kept.
            hsv[2] *= 0.9f; // value component
            darkerBgColor = Color.HSVToColor(Color.alpha(bgColor), hsv);

            final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), bgColor, darkerBgColor);
            colorAnimation.setDuration(250);

            // This replaces any touch listener set earlier; returning false lets the event go on
            // to normal click handling.
            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    view.setBackgroundColor((Integer) animator.getAnimatedValue());
                                }
                            });

                            colorAnimation.start();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            colorAnimation.reverse();
                            view.setBackgroundColor(bgColor);
                            break;
                    }
                    return false;
                }
            });
        }
        super.setOnClickListener(l);
    }

}
