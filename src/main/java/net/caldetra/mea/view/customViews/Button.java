/*
 * Bordered button component that inflates the button layout into itself and colors its label,
 * counter, icon and borders from MeaColor. It exposes setters for the label and a numeric counter.
 * Registering a click listener also installs a touch listener that fades the background to a
 * darker shade on press and restores it on release. This happens as long as changeColor is true,
 * which it is unless disableColorChange runs first.
 */
package net.caldetra.mea.view.customViews;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class Button extends CustomComponent
{
    private MeaRegularTextView mLabel, mCounter;
    /**
     * Read only when setOnClickListener runs, so changing it later does not affect a listener
     * already set.
     */
    private boolean changeColor = true;

    public Button(Context context)
    {
        super(context);
    }

    public Button(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @description: Colors will be animated on click
     */
    private void enableColorChange()
    {
        changeColor = true;
    }

    /**
     * @description: Colors will not be animated on click
     */
    private void disableColorChange()
    {
        changeColor = false;
    }

    @Override
    protected void inflateLayout(Context context)
    {
        // In the layout editor nothing is inflated, so mLabel and mCounter stay null and the
        // setters cannot be used there.
        if (isInEditMode()) return;

        MeaColor colors = MeaColor.getInstance();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mLayout = (RelativeLayout) inflater.inflate(R.layout.button, this);
        mLayout.setBackgroundColor(colors.getLighterBackgroundColor());

        mLabel = mLayout.findViewById(R.id.label);
        mLabel.setTextColor(colors.getCorporateLinkColor());
        mCounter = mLayout.findViewById(R.id.counter);
        mCounter.setTextColor(colors.getLighterFontColor());
        ImageView icon = mLayout.findViewById(R.id.icon);
        icon.setColorFilter(colors.getCorporateLinkColor());

        mLayout.findViewById(R.id.topBorder).setBackgroundColor(colors.getSeparatorColor());
        mLayout.findViewById(R.id.bottomBorder).setBackgroundColor(colors.getSeparatorColor());
    }

    public void setText(String text)
    {
        mLabel.setText(text);
    }

    public void setTextColor(int color)
    {
        mLabel.setTextColor(color);
    }

    public void setTextSize(int type, float size)
    {
        mLabel.setTextSize(type, size);
    }

    public void setCounter(int count)
    {
        mCounter.setText(String.valueOf(count));
    }

    public void setCounterColor(int color)
    {
        mCounter.setTextColor(color);
    }

    public void setCounterSize(int type, float size)
    {
        mCounter.setTextSize(type, size);
    }

    public void showCounter()
    {
        mCounter.setVisibility(VISIBLE);
    }

    public void hideCounter()
    {
        // INVISIBLE, not GONE, keeps the counter's space in the layout.
        mCounter.setVisibility(INVISIBLE);
    }

    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        if (changeColor)
        {
            // Darkens the lighter background by cutting its HSV brightness by 10%, keeping hue and
            // saturation; a value of 1.0 becomes 0.9.
            float[] hsv = new float[3];
            Color.colorToHSV(MeaColor.getInstance().getLighterBackgroundColor(), hsv);

            hsv[2] *= 0.9f;
            int afterTouchColor = Color.HSVToColor(hsv);

            // Each setOnClickListener call creates one animator, which every touch on this button
            // then shares. It runs from the normal to the darker color over 250 ms.
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                    MeaColor.getInstance().getLighterBackgroundColor(), afterTouchColor);
            colorAnimation.setDuration(250);

            this.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(final View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            // Paints each animated color onto the touched view.
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                            {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animator)
                                {
                                    v.setBackgroundColor((Integer) animator.getAnimatedValue());
                                }

                            });
                            colorAnimation.start();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            // reverse runs the fade back toward the lighter color, and the
                            // background is set to that color straight away.
                            colorAnimation.reverse();
                            v.setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());
                            break;
                    }
                    // Returning false lets the view still handle the click.
                    return false;
                }
            });
        }
        // The listener itself is registered in both cases, with or without the color effect.
        super.setOnClickListener(listener);
    }
}
