/*
 * Shows a colored message bar that slides down from above the title bar and, when hidden, slides
 * back up and is removed. Callers chain setView, setText and setType on the singleton, optionally
 * setAutohide, and then call show, which does nothing unless a view, non-empty text and a non-zero
 * color are set. The slide-out animation's end callback hides the view and clears text, color and
 * view, so each show needs those set again. The animations are built once, from the current
 * activity's titleBarHeight, when the singleton is created.
 */
package net.caldetra.mea.controll;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class ErrorbarController {

    public enum eType {
        warning, error
    }

    private static final int ANIMATION_DURATION = 200;
    private static final int DISPLAY_TIME = 2200;

    private static volatile ErrorbarController sInstance = null;
    public static ErrorbarController getInstance(){
        if (sInstance == null) {
            synchronized (ErrorbarController.class) {
                if (sInstance == null) {
                    sInstance = new ErrorbarController();
                }
            }
        }

        return sInstance;
    }

    /**
     * Built only by initAnimations in the constructor; any exception there, for example no current
     * activity yet, is caught and reported only through its false result.
     */
    private static TranslateAnimation sErrorIn, sErrorOut;

    private MeaRegularTextView mErrorbar;

    private String mText;
    private int mColor = 0;
    private boolean mAutoHide = false;
    private boolean mIsShowing = false;

    private ErrorbarController() {
        initAnimations();
    }

    private boolean initAnimations() {
        boolean initSuccessfully = false;
        try {
            float height = Controller.getInstance().getCurrentActivity().getResources().getDimension(R.dimen.titleBarHeight);
            // Deltas are pixels relative to the laid-out position, which show puts at a top margin
            // of minus the bar height. With a height of 48 px the bar moves from -96 to 0 on the
            // way in and from 0 back to -96 on the way out, and fillAfter keeps it at the end
            // position.
            sErrorIn = new TranslateAnimation(0, 0, -height, height);
            sErrorOut = new TranslateAnimation(0, 0, height, -height);

            sErrorIn.setDuration(ANIMATION_DURATION);
            sErrorOut.setDuration(ANIMATION_DURATION);

            sErrorIn.setFillAfter(true);
            sErrorOut.setFillAfter(true);

            sErrorOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if(mErrorbar != null) {
                        mErrorbar.setVisibility(View.GONE);
                        mIsShowing = false;
                    }
                    releaseData();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });

            initSuccessfully = true;
        }catch (Exception e) {}

        return initSuccessfully;
    }

    public ErrorbarController setText(String text) {
        mText = text;

        return this;
    }

    public ErrorbarController setType(eType type) {
        BasicActivity activity = Controller.getInstance().getCurrentActivity();

        // A null type throws at this switch; warning and error take warningColor and failColor
        // from the current activity's resources.
        switch (type) {
            case warning:
                mColor = activity.getResources().getColor(R.color.warningColor);
                break;
            case error:
                mColor = activity.getResources().getColor(R.color.failColor);
                break;
            default:
                break;
        }

        return this;
    }

    public ErrorbarController setAutohide(boolean autoHide) {
        mAutoHide = autoHide;

        return this;
    }

    public ErrorbarController setView(MeaRegularTextView errorbar) {
        mErrorbar = errorbar;

        return this;
    }

    public void show() {
        // A color of 0 counts as unset, so setType must have run since the last hide.
        if(mErrorbar != null && mText != null && !mText.isEmpty() && mColor != 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mErrorbar.getLayoutParams();
            layoutParams.setMargins(0, -(int)Controller.getInstance().getCurrentActivity().getResources().getDimension(R.dimen.titleBarHeight), 0, 0);
            mErrorbar.setLayoutParams(layoutParams);
            mErrorbar.setVisibility(View.VISIBLE);
            mErrorbar.setBackgroundColor(mColor);
            mErrorbar.setText(mText);
            mErrorbar.setTextColor(Controller.getInstance().getCurrentActivity().getResources().getColor(android.R.color.white));
            mErrorbar.startAnimation(sErrorIn);
            mErrorbar.bringToFront();
            mIsShowing = true;

            // Auto-hide posts hide on a Handler bound to the calling thread's looper, 2200 ms
            // after the 200 ms slide-in starts. releaseData does not clear mAutoHide, so the
            // setting carries over to later shows until it is changed.
            if(mAutoHide) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, DISPLAY_TIME);
            }
        }
    }

    /**
     * True from show until the slide-out animation ends.
     */
    public boolean isShowing() {
        return mIsShowing;
    }

    public void hide() {
        // Only starts the animation; the view stays visible and its data set for the 200 ms it
        // runs, and clearing happens in sErrorOut's end listener.
        if(mErrorbar != null) {
            mErrorbar.startAnimation(sErrorOut);
        }
    }

    private void releaseData() {
        mText = null;
        mColor = 0;
        mErrorbar = null;
        mIsShowing = false;
    }

}
