/*
 * Runs an endless slide show on two stacked image views that take turns. loadStrings stores the
 * URLs, shows the first image and starts the timer. Each tick of mSwapImageRunnable shows the next
 * URL in the hidden view and moves a coupled pager along. forceSelected jumps to the page the user
 * chose and starts the interval over. The timer runs only while the view is attached: mRunning is
 * set in onAttachedToWindow and cleared in onDetachedFromWindow, and restartTimer checks it before
 * posting.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.caldetra.mea.util.MeaGlide;

/**
 * Slide show with the Ken Burns effect: shows the loaded images one after the other, each slowly
 * zooming and panning between the min and max scale factor, and cross-fades to the next image
 * every swap interval. A LoopViewPager laid over it can be coupled with setPager: automatic swaps
 * move the pager along, and forceSelected shows the image the user swiped to.
 */
public class KenBurnsView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Random mRandom = new Random();
    private final ImageView[] mImageViews = new ImageView[2];
    private final List<String> mUrls = new ArrayList<>();

    private int mSwapMs = 10000;
    private int mFadeInOutMs = 400;
    private float mMaxScaleFactor = 1.5f;
    private float mMinScaleFactor = 1.0f;
    /**
     * -1 means nothing shown yet; the first showImage then uses view 0, and after that the views
     * alternate 0, 1, 0.
     */
    private int mActiveImageIndex = -1;
    private int mCurrentPosition = -1;
    private LoopViewPager mPager;
    private boolean mRunning = false;

    /**
     * Moves to the next position with wrap-around, e.g. 3 URLs and position 2 gives 0, then
     * reposts itself. It keeps ticking even with an empty list; only restartTimer and
     * onDetachedFromWindow remove it.
     */
    private final Runnable mSwapImageRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mUrls.isEmpty()) {
                showImage((mCurrentPosition + 1) % mUrls.size());
                if (mPager != null) {
                    // If the pager's selection is later passed to forceSelected, that method
                    // returns early because the position equals mCurrentPosition, so this sync
                    // does not restart the timer.
                    mPager.setCurrentPosition(mCurrentPosition);
                }
            }
            mHandler.postDelayed(this, mSwapMs);
        }
    };

    public KenBurnsView(Context context) {
        super(context);
        init(context);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KenBurnsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        for (int i = 0; i < mImageViews.length; i++) {
            mImageViews[i] = new ImageView(context);
            mImageViews[i].setAlpha(0f);
            addView(mImageViews[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        for (ImageView imageView : mImageViews) {
            imageView.setScaleType(scaleType);
        }
    }

    public void setSwapMs(int swapMs) {
        mSwapMs = swapMs;
    }

    public void setFadeInOutMs(int fadeInOutMs) {
        mFadeInOutMs = fadeInOutMs;
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        mMaxScaleFactor = maxScaleFactor;
    }

    public void setMinScaleFactor(float minScaleFactor) {
        mMinScaleFactor = minScaleFactor;
    }

    public void setPager(LoopViewPager pager) {
        mPager = pager;
    }

    /**
     * Takes the image URLs, shows the first one and starts the slide show.
     */
    public void loadStrings(List<String> urls) {
        mUrls.clear();
        mUrls.addAll(urls);
        // Reset so the first image is always shown through showImage, even when the new list is
        // the same as the old one.
        mCurrentPosition = -1;
        if (!mUrls.isEmpty()) {
            showImage(0);
        }
        restartTimer();
    }

    /**
     * Shows the image at the given position at once (the user swiped the pager there) and starts
     * the swap interval anew.
     */
    public void forceSelected(int position) {
        if (mUrls.isEmpty() || position == mCurrentPosition) {
            return;
        }
        showImage(position % mUrls.size());
        restartTimer();
    }

    private void restartTimer() {
        // Removing first keeps exactly one pending swap, so repeated calls never stack timers.
        // With 0 or 1 URL nothing is posted, so a single image is never swapped.
        mHandler.removeCallbacks(mSwapImageRunnable);
        if (mRunning && mUrls.size() > 1) {
            mHandler.postDelayed(mSwapImageRunnable, mSwapMs);
        }
    }

    /**
     * Loads the image into the hidden image view, fades it in over the visible one and starts its
     * zoom-and-pan animation over the swap interval less its fade in and out, so the image rests
     * before the next swap instead of one animation running on into the next.
     */
    private void showImage(int position) {
        mCurrentPosition = position;
        int inIndex = mActiveImageIndex == 0 ? 1 : 0;
        ImageView inView = mImageViews[inIndex];
        MeaGlide.with(getContext()).load(mUrls.get(position)).into(inView);

        float fromScale = pickScale();
        float toScale = pickScale();
        // Stops what was still running on this view from its last turn, so old scale or alpha
        // animations cannot overwrite the new start values.
        inView.animate().cancel();
        inView.setScaleX(fromScale);
        inView.setScaleY(fromScale);
        inView.setTranslationX(pickTranslation(fromScale, getWidth()));
        inView.setTranslationY(pickTranslation(fromScale, getHeight()));
        // The incoming view is drawn above the outgoing one, so it can fade in over it while the
        // other is still fully visible.
        inView.bringToFront();
        inView.setAlpha(0f);
        // The fade and the zoom are started as two separate runs of the same animator, so each
        // keeps its own duration.
        inView.animate().alpha(1f).setDuration(mFadeInOutMs).setStartDelay(0).start();
        inView.animate()
                .scaleX(toScale).scaleY(toScale)
                .translationX(pickTranslation(toScale, getWidth()))
                .translationY(pickTranslation(toScale, getHeight()))
                .setDuration(mSwapMs - 2 * mFadeInOutMs)
                .start();

        if (mActiveImageIndex >= 0) {
            ImageView outView = mImageViews[mActiveImageIndex];
            // The start delay makes the old image fade out only after the new one is fully opaque,
            // so the background never shows through.
            outView.animate().alpha(0f).setDuration(mFadeInOutMs).setStartDelay(mFadeInOutMs).start();
        }
        mActiveImageIndex = inIndex;
    }

    private float pickScale() {
        // Uniform in [min, max): with 1.0 and 1.5, a random 0.4 gives 1.2.
        return mMinScaleFactor + mRandom.nextFloat() * (mMaxScaleFactor - mMinScaleFactor);
    }

    /**
     * A random offset that keeps the scaled image covering the view.
     */
    private float pickTranslation(float scale, int size) {
        // The view scales about its centre, so it may move by half the extra size: scale 1.2 and
        // width 1000 give at most 100 px either way. Before layout the size is 0 and the offset is
        // 0.
        float maxOffset = (size * scale - size) / 2f;
        return (mRandom.nextFloat() * 2f - 1f) * maxOffset;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mRunning = true;
        restartTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        mRunning = false;
        mHandler.removeCallbacks(mSwapImageRunnable);
        super.onDetachedFromWindow();
    }
}
