/*
 * Base list adapter that gives rows a pressed-state colour animation. Pressing a row animates its
 * background from colorFrom to the darker colorTo over 250 ms, and releasing, cancelling or
 * touching outside plays the animation back. Both colours start as the theme's lighter background.
 * setBackgroundColor picks a new base and derives the pressed shade from it. getView only attaches
 * the touch listener to the given view, and subclasses build the rows.
 */
package net.caldetra.mea.view.adapter;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.caldetra.mea.util.MeaColor;

public abstract class MeaBaseAdapter extends BaseAdapter {
    private final static String TAG = "MeaBaseAdapter";
    int colorFrom;
    int colorTo;

    private boolean colorIsChanging, useParent, isReversing = false;

    public MeaBaseAdapter(){
        colorFrom = MeaColor.getInstance().getLighterBackgroundColor();
        colorTo = MeaColor.getInstance().getLighterBackgroundColor();
    }

    public void setBackgroundColor(int color){
        colorFrom = color;
        float[] hsv = new float[3];
        Color.colorToHSV(colorFrom, hsv);
        // Scales the HSV value by 0.9 while hue and saturation stay unchanged. For example, a
        // value of 0.8 becomes 0.72, giving a slightly darker shade.
        hsv[2] *= 0.9f; // value component
        colorTo = Color.HSVToColor(hsv);
    }

    /**
     * Rebuilds colorTo from the current colorFrom without changing the base colour.
     */
    public void useDefaultBackgroundColor(){
        float[] hsv = new float[3];
        Color.colorToHSV(colorFrom, hsv);
        hsv[2] *= 0.9f; // value component
        colorTo = Color.HSVToColor(hsv);
    }

    @Override
    public View getView(int position, View recycleView, ViewGroup parent) {
        // Each getView call creates its own animator, which that row's listener uses for both the
        // press and the release.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(250);

        recycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        colorIsChanging = true;
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                v.setBackgroundColor((int) animator.getAnimatedValue());
                            }
                        });
                        colorAnimation.start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        isReversing = true;
                        // reverse runs back from the current animated colour towards colorFrom, so
                        // a quick tap returns from partway.
                        colorAnimation.reverse();
                        colorAnimation.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                isReversing = false;
                                colorIsChanging = false;
                                // Calls the adapter's setBackgroundColor, not the view's, which
                                // recomputes colorTo from the same base.
                                setBackgroundColor(colorFrom);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        break;
                }
                // Returns false so the event is not consumed and the view's click handling still
                // runs.
                return false;
            }
        });

        return null;
    }
}
