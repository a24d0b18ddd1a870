/*
 * Fakes an endless pager by giving the ViewPager count * LOOPS virtual pages and mapping every
 * virtual position back with position % mCount. This mapping is used both for creating pages and
 * for reporting scroll and selection to the listener. The pager starts in the middle of the
 * virtual range, and setCurrentPosition maps a real page to the nearest virtual one. Every touch
 * goes through a tap detector first, then through normal ViewPager handling.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager over a fixed number of pages that wraps around: swiping past the last page shows the
 * first one again and vice versa. Pages come from the listener; positions reported to the listener
 * are the real positions (0 .. count-1). A tap that turns no page goes on to the view the pager lies
 * over (the nearest parent that takes taps).
 */
public class LoopViewPager extends ViewPager {

    public interface LoopViewPagerListener {
        void onPageSelected(int selectedPos);

        void onPageScroll(int position, float offset, int offsetPixels);

        void onPageScrollChanged(int scrollStateId);

        View OnInstantiateItem(int position);
    }

    /** Number of times the real pages are repeated to make the wrap-around seamless. */
    private static final int LOOPS = 1000;

    private final int mCount;
    private final LoopViewPagerListener mListener;
    private final GestureDetector mTapDetector;

    public LoopViewPager(Context context, int count, LoopViewPagerListener listener) {
        super(context);
        mCount = count;
        mListener = listener;
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ViewParent parent = getParent();
                // Skips parents that do not take clicks and gives the tap to the first one that
                // does. It returns false when no clickable parent exists.
                while (parent instanceof View && !((View) parent).isClickable()) {
                    parent = parent.getParent();
                }
                return parent instanceof View && ((View) parent).performClick();
            }
        });

        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // With 5 pages the adapter reports 5000. With 0 or 1 page there is no looping, so
                // one page cannot be swiped onto itself.
                return mCount > 1 ? mCount * LOOPS : mCount;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page view itself is the key object returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Virtual 2503 with 5 pages asks the listener for page 3. A new view is requested
                // every time a virtual page is created, so the listener must not return a view
                // that is already attached.
                View page = mListener.OnInstantiateItem(position % mCount);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The offset and pixels are passed on unchanged; only the position is reduced to
                // the real page.
                mListener.onPageScroll(position % mCount, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mListener.onPageSelected(position % mCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mListener.onPageScrollChanged(state);
            }
        });

        // Start in the middle so the user can swipe either way from the first page.
        if (mCount > 1) {
            // With 5 pages this is item 2500, which is real page 0, leaving 2500 pages in each
            // direction.
            setCurrentItem((LOOPS / 2) * mCount, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event, whatever super returns, so a tap is found even while the
        // pager handles the gesture.
        mTapDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * Moves to the given real page (0 .. count-1) by the shortest way from the current page.
     */
    public void setCurrentPosition(int position) {
        if (mCount <= 1) {
            return;
        }
        int current = getCurrentItem();
        // current % mCount is the real page now shown.
        int diff = position - current % mCount;
        // The result is brought into about ±mCount/2 so the pager takes the short way. With 5
        // pages, from real 3 to 0 the diff is -3, which becomes +2, so the pager scrolls forward
        // through the wrap.
        if (diff > mCount / 2) {
            diff -= mCount;
        } else if (diff < -mCount / 2) {
            diff += mCount;
        }
        if (diff != 0) {
            setCurrentItem(current + diff, true);
        }
    }
}
