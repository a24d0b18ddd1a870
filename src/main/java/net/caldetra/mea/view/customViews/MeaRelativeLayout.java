/*
 * Gives a RelativeLayout a background chosen from layout attributes and, once a click listener is
 * set, a press effect that darkens that background. The attribute-taking constructors run
 * checkAttrs, which applies a MeaColor or tablet colour, records a plain android:background
 * colour, or marks the view to copy its parent's colour when attached. bgColor holds the resting
 * colour. setBackgroundColor updates it only while no press animation is running, so animation
 * frames never become the new base. On each touch, a darker colour is derived from bgColor, faded
 * to on ACTION_DOWN and back on release, after which bgColor is restored.
 */
package net.caldetra.mea.view.customViews;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;

public class MeaRelativeLayout extends RelativeLayout {

    private static final String TAG = "MeaRelativeLayout";
    private boolean changeColor = true;
    /**
     * Resting colour; -1 as an ARGB int is opaque white, which stays in effect when no attribute
     * or parent colour sets it, as with the one-argument constructor.
     */
    private int bgColor = -1;
    private int darkerBgColor = -1;
    private boolean isTablet = false;
    /**
     * Set on ACTION_DOWN and cleared only when the release animation ends, so bgColor is frozen
     * for the whole press.
     */
    private boolean colorIsChanging = false;
    /**
     * Set when no colour attribute and no android:background is given; onAttachedToWindow then
     * adopts the parent's colour.
     */
    private boolean useParent = false;
    private boolean isReversing = false;

    public MeaRelativeLayout(Context context) {
        super(context);
    }

    public MeaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        isTablet = Utils.isTablet(context);
        checkAttrs(context, attrs, 0);
    }

    public MeaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isTablet = Utils.isTablet(context);
        checkAttrs(context, attrs, defStyle);
    }

    public MeaRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isTablet = Utils.isTablet(context);
        checkAttrs(context, attrs, defStyleAttr);
    }

    public void disableColorChange(){
        this.changeColor = false;
    }

    public void enableColorChange(){
        this.changeColor = true;
    }

    /**
     * Background priority: a tablet colour on tablets wins. Otherwise the first set flag among
     * lighter, corporate, corporate contrast and plain background picks a MeaColor colour.
     * Otherwise a plain colour android:background is read, and with no background the parent's
     * colour is taken on attach.
     */
    private void checkAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        final int[] viewAttrs = {
                android.R.attr.background
        };
        TypedArray layoutAttrs = context.obtainStyledAttributes(attrs, R.styleable.MeaLayout, defStyleAttr, 0);
        TypedArray ar = context.obtainStyledAttributes(attrs, viewAttrs);
        TypedArray colorChange = context.obtainStyledAttributes(attrs, R.styleable.MeaColorChange, defStyleAttr, 0);
        // Records that the tablet colour was applied, so the phone colour chain below is skipped.
        boolean tabletColor = false;

        // hasValue is the presence test; the value applied is read with getColor.
        if (isTablet && layoutAttrs.hasValue(R.styleable.MeaLayout_layout_tabletbackgroundcolor)){
            setBackgroundColor(layoutAttrs.getColor(R.styleable.MeaLayout_layout_tabletbackgroundcolor, -1));
            tabletColor = true;
        }
        // Equivalent to "no tablet colour applied", covering phones and tablets without the tablet
        // attribute.
        if (!isTablet || (isTablet && !tabletColor)){
            if (layoutAttrs.getBoolean(R.styleable.MeaLayout_layout_lighterbackground, false)){
                setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());
            } else if(layoutAttrs.getBoolean(R.styleable.MeaLayout_layout_corporatebackground, false)){
                setBackgroundColor(MeaColor.getInstance().getCorporateBackgroundColor());
            } else if (layoutAttrs.getBoolean(R.styleable.MeaLayout_layout_corporatecontrastbackground, false)){
                setBackgroundColor(MeaColor.getInstance().getCorporateContrastColor());
            } else if (layoutAttrs.getBoolean(R.styleable.MeaLayout_layout_background, false)){
                setBackgroundColor(MeaColor.getInstance().getBackgroundColor());
            } else if (ar.getString(0) == null){
                useParent = true;
            } else {
                // Stores the colour without calling setBackgroundColor. The view still draws
                // whatever the framework applied for android:background, and this value only seeds
                // the press animation. Only a plain colour background can be read here.
                Drawable appliedBackground = getBackground();
                if (appliedBackground instanceof ColorDrawable){
                    bgColor = ((ColorDrawable) appliedBackground).getColor();
                }
            }
        }

        // The press effect stays on unless the layout sets the change attribute to false.
        changeColor = colorChange.getBoolean(R.styleable.MeaColorChange_change, true);

        // TypedArrays must be recycled once read; they are recycled only after every value above
        // has been taken.
        layoutAttrs.recycle();
        ar.recycle();
        colorChange.recycle();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Overrides any touch listener set earlier; the press effect is tied to having a click
        // listener.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!changeColor){
                    // Returning false leaves the event unconsumed, so the click is still handled
                    // by the framework.
                    return false;
                }

                // Darkening scales only HSV value by 0.9. For example, a value of 0.8 becomes
                // 0.72, while hue and saturation are kept.
                float[] hsv = new float[3];
                Color.colorToHSV(bgColor, hsv);
                hsv[2] *= 0.9f; // value component
                darkerBgColor = Color.HSVToColor(hsv);

                // A new animator is built for every touch event; the DOWN and release phases each
                // use their own instance.
                final ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), bgColor, darkerBgColor);
                animator.setDuration(250);

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        colorIsChanging = true;
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                setBackgroundColor((int) animation.getAnimatedValue());
                            }
                        });
                        animator.start();

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        isReversing = true;
                        // Reversing an animator that has not run plays it from darkerBgColor back
                        // to bgColor. Only the end listener acts on it: both flags are cleared,
                        // then the resting colour is set.
                        animator.reverse();
                        animator.addListener(new ValueAnimator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                isReversing = false;
                                colorIsChanging = false;
                                // Flags are cleared first, so this call also stores bgColor as the
                                // resting colour again.
                                setBackgroundColor(bgColor);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        break;
                    default:
                        break;
                }
                // Always false, so the view's click handling sees every touch.
                return false;
            }
        });

        super.setOnClickListener(listener);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Animation frames pass through here as well; skipping the store keeps them from replacing
        // the resting colour.
        if (!colorIsChanging && !isReversing){
            bgColor = color;
        }
        super.setBackgroundColor(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() != null && useParent){
            Drawable defaultBackground = ((View) getParent()).getBackground();
            // Only a plain colour can be read from the parent; for any other drawable, bgColor
            // keeps its previous value.
            if (defaultBackground instanceof ColorDrawable){
                bgColor = ((ColorDrawable) defaultBackground).getColor();
                setBackgroundColor(bgColor);
            }
        }
    }
}
