/*
 * A button in the MeaColor corporate colours whose background darkens while it is pressed. On API
 * 21 and above, ripple drawables from RippleUtil give the pressed colour. Below API 21,
 * setOnClickListener also installs a touch listener that tints the background on press and
 * restores it on release. The layout attribute read in checkAttrs chooses rounded or square edges,
 * and setBackgroundColor uses that flag. This is why the constructors read attributes before
 * onFinishInflate applies text size, gravity, colours and background.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.RippleUtil;
import net.caldetra.mea.util.TypeFaces;

public class RippleMeaButton extends AppCompatButton {

    private static final String TAG = "MeaButton";
    private MeaColor mColors = MeaColor.getInstance();
    private int mBackgroundColor = mColors.getCorporateBackgroundColor();
    private int mTextColor = mColors.getCorporateContrastColor();
    private boolean mRoundEdges = true;

    public RippleMeaButton(Context context) {
        super(context);
        init();
    }

    public RippleMeaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        checkAttrs(context, attrs, 0);
    }

    public RippleMeaButton(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init();
        checkAttrs(context, attrs, style);
    }

    private void init() {
        // Reads the same corporate background value as the field initializer.
        mBackgroundColor = MeaColor.getInstance().getCorporateBackgroundColor();

        setTypeface(TypeFaces.regular);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;

        if (mRoundEdges) {
            if (Build.VERSION.SDK_INT >= 21) {
                // Rounded ripple whose pressed colour is darkerColor() of the new background.
                Drawable drawable = RippleUtil.INSTANCE.getPressedColorRippleDrawableRounded(mBackgroundColor, darkerColor(), 30);
                setBackground(drawable);
            } else {
                // Before API 21 there is no ripple, so a rounded shape drawable is tinted with the
                // background colour instead.
                setBackground(getResources().getDrawable(R.drawable.button_round_edges));
                getBackground().setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                Drawable drawable = RippleUtil.INSTANCE.getPressedColorRippleDrawable(mBackgroundColor, darkerColor());
                setBackground(drawable);
            } else {
                // The square-edged case before API 21 falls back to a plain colour, and the touch
                // listener tints that background.
                super.setBackgroundColor(backgroundColor);
            }
        }
    }

    @Override
    public void setTextColor(int textColor) {
        mTextColor = textColor;
        super.setTextColor(textColor);
    }

    @Override
    protected void onFinishInflate() {
        // set prefs
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setTextColor(mTextColor);

        setAllCaps(false);

        // The background is built here, after checkAttrs has set mRoundEdges. A button created in
        // code is not inflated, so it gets no background until setBackgroundColor is called.
        setBackgroundColor(mBackgroundColor);
        super.onFinishInflate();
    }

    private void setColorFilter(View v, boolean downOrUp) {
        // The background is darkened only when the view is fully opaque; a view with lowered alpha
        // keeps its normal colour when pressed.
        if (downOrUp && v.getAlpha() == 1) {
            v.getBackground().setColorFilter(darkerColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            v.getBackground().setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * darkerColor scales the HSV value channel by 0.8, for example V 1.0 becomes 0.8, and keeps
     * hue and saturation. HSVToColor returns an opaque colour.
     */
    private int darkerColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(mBackgroundColor, hsv);

        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }


    private void checkAttrs(Context context, AttributeSet attrs, int style) {
        // Load attributes
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeaButton, style, 0);

        // index 2 holds the round edges flag
        boolean bRoundEdges = typedArray.getBoolean(2, true);
        // The flag can only be switched off here; when the attribute is absent it stays true.
        if(!bRoundEdges){
            mRoundEdges = false;
        }

        // The TypedArray must be recycled after reading.
        typedArray.recycle();
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        if(Build.VERSION.SDK_INT < 21){
            // The listener returns false, so the normal touch handling still runs and the click
            // listener fires.
            setOnTouchListener((v,event) -> {

                        int action = event.getAction();
                        switch (action){
                            case MotionEvent.ACTION_DOWN:
                                setColorFilter(v, true);
                                break;
                            case MotionEvent.ACTION_UP:
                                setColorFilter(v, false);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                setColorFilter(v, false);
                                break;
                            case MotionEvent.ACTION_OUTSIDE:
                                setColorFilter(v, false);
                                break;

                        }

                        return false;

                    });
        }


        super.setOnClickListener(l);
    }
}
