/*
 * Draws and handles a letter index bar for a ListView that forwards its callbacks here.
 * onSizeChanged fixes the bar's rectangle, draw paints the letters plus a large preview of the
 * touched letter while a finger is on the bar, and onTouchEvent turns touches on the bar into list
 * jumps. Sections are fetched from the adapter's indexer on every draw and touch, so a refreshed
 * indexer shows up without extra calls. Visibility is a flag toggled by show and hide; with
 * auto-hide on, a main-thread Handler hides the bar 1.5 seconds after it was shown or released.
 */
package net.caldetra.mea.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import net.caldetra.mea.view.adapter.GoodsGroupsListViewAdapter;

/**
 * An index bar drawn along the right edge of a list: it shows the section letters of the list's
 * indexer, and touching or dragging over a letter jumps the list to that section while the letter
 * is shown large in the middle of the list. The owning list forwards drawing, touches and size
 * changes.
 */
public class IndexScroller {

    /**
     * In milliseconds, as Handler.postDelayed expects.
     */
    private static final long AUTO_HIDE_DELAY = 1500L;

    private final ListView mListView;
    /**
     * Density converts dp sizes to pixels. The scaled density is used for text sizes, so the
     * letters follow the user's font scale.
     */
    private final float mDensity;
    private final float mScaledDensity;

    /**
     * 20 dp, 8 dp and 5 dp converted to pixels in the constructor. At a density of 2, the bar is
     * 40 px wide with a 16 px margin.
     */
    private final float mIndexbarWidth;
    private final float mIndexbarMargin;
    private final float mPreviewPadding;

    /**
     * Null until onSizeChanged runs, and draw and contains do nothing while it is null.
     * jumpToSection uses it unchecked, which holds because indexing only starts after contains
     * succeeded.
     */
    private RectF mIndexbarRect;
    private ListAdapter mAdapter;

    private boolean mVisible = false;
    private boolean mAutoHide = false;
    private boolean mShowIndexContainer = false;
    private boolean mIsIndexing = false;
    /**
     * -1 means no section is being touched. The preview is drawn only for an index inside the
     * current sections.
     */
    private int mCurrentSection = -1;
    private int mIndexPaintColor = Color.WHITE;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeping one Runnable instance lets removeCallbacks find and cancel the pending hide.
     */
    private final Runnable mHideRunnable = this::hide;

    public IndexScroller(Context context, ListView listView) {
        mListView = listView;
        mDensity = context.getResources().getDisplayMetrics().density;
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        mIndexbarWidth = 20 * mDensity;
        mIndexbarMargin = 8 * mDensity;
        mPreviewPadding = 5 * mDensity;

        mAdapter = listView.getAdapter();
        // A list already laid out gets its bar rectangle at once. Otherwise the owner's later
        // onSizeChanged call supplies it.
        if (listView.getWidth() > 0 && listView.getHeight() > 0) {
            onSizeChanged(listView.getWidth(), listView.getHeight(), 0, 0);
        }
    }

    public void setAutoHide(boolean autoHide) {
        mAutoHide = autoHide;
    }

    /**
     * Draws a translucent rounded box behind the letters.
     */
    public void setShowIndexContainer(boolean showIndexContainer) {
        mShowIndexContainer = showIndexContainer;
    }

    public void setIndexPaintColor(int color) {
        mIndexPaintColor = color;
    }

    public void setAdapter(ListAdapter adapter) {
        // Needed when the list gets a new adapter after construction, since the list's adapter is
        // read only once, in the constructor.
        mAdapter = adapter;
    }

    public void show() {
        mVisible = true;
        mListView.invalidate();
        // Every show restarts the auto-hide countdown.
        scheduleAutoHide();
    }

    public void hide() {
        // Removing the pending hide first keeps an older countdown from firing later.
        mHandler.removeCallbacks(mHideRunnable);
        mVisible = false;
        mListView.invalidate();
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar sits mIndexbarMargin in from the right, top and bottom edges. For a 1080 x 1920
        // view at density 2, that gives left 1024, top 16, right 1064 and bottom 1904.
        mIndexbarRect = new RectF(w - mIndexbarMargin - mIndexbarWidth, mIndexbarMargin,
                w - mIndexbarMargin, h - mIndexbarMargin);
    }

    /**
     * Whether the point lies on the index bar.
     */
    public boolean contains(float x, float y) {
        return mIndexbarRect != null && mIndexbarRect.contains(x, y);
    }

    public void draw(Canvas canvas) {
        String[] sections = getSections();
        // Nothing is drawn while hidden, before the first size change, or when the indexer has no
        // sections.
        if (!mVisible || mIndexbarRect == null || sections.length == 0) {
            return;
        }

        if (mShowIndexContainer) {
            Paint containerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            containerPaint.setColor(Color.BLACK);
            containerPaint.setAlpha(64);
            canvas.drawRoundRect(mIndexbarRect, 5 * mDensity, 5 * mDensity, containerPaint);
        }

        Paint indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indexPaint.setColor(mIndexPaintColor);
        indexPaint.setTextSize(12 * mScaledDensity);

        // The bar's height, less a margin at top and bottom, is split evenly. A 1888 px bar with
        // 16 px margins and 32 sections gives each section 58 px.
        float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin) / sections.length;
        // Centres the text's ascent-to-descent height in its slot. Subtracting the negative ascent
        // below turns the slot top into a baseline.
        float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
        for (int i = 0; i < sections.length; i++) {
            // Centres each letter horizontally in the bar using its own measured width.
            float paddingLeft = (mIndexbarWidth - indexPaint.measureText(sections[i])) / 2;
            canvas.drawText(sections[i], mIndexbarRect.left + paddingLeft,
                    mIndexbarRect.top + mIndexbarMargin + sectionHeight * i + paddingTop - indexPaint.ascent(), indexPaint);
        }

        // the letter of the section being touched, large in the middle of the list
        if (mIsIndexing && mCurrentSection >= 0 && mCurrentSection < sections.length) {
            Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            previewPaint.setColor(Color.BLACK);
            previewPaint.setAlpha(96);

            Paint previewTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            previewTextPaint.setColor(Color.WHITE);
            previewTextPaint.setTextSize(50 * mScaledDensity);

            String letter = sections[mCurrentSection];
            float textWidth = previewTextPaint.measureText(letter);
            // A square box: the text height plus padding on both sides, centred in the list.
            float size = 2 * mPreviewPadding + previewTextPaint.descent() - previewTextPaint.ascent();
            float left = (mListView.getWidth() - size) / 2;
            float top = (mListView.getHeight() - size) / 2;
            RectF previewRect = new RectF(left, top, left + size, top + size);

            canvas.drawRoundRect(previewRect, 5 * mDensity, 5 * mDensity, previewPaint);
            canvas.drawText(letter, previewRect.left + (size - textWidth) / 2,
                    previewRect.top + mPreviewPadding - previewTextPaint.ascent(), previewTextPaint);
        }
    }

    /**
     * Returns true while the touch belongs to the index bar, so the list does not scroll with it.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Indexing starts only on a visible bar. Touches elsewhere return false and go to
                // the list.
                if (mVisible && contains(ev.getX(), ev.getY())) {
                    // Cancels the pending auto-hide, so the bar stays up while the finger is down.
                    mHandler.removeCallbacks(mHideRunnable);
                    mIsIndexing = true;
                    jumpToSection(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once indexing has started, moves keep jumping even when the finger leaves the
                // bar; the section is then clamped to the first or last one.
                if (mIsIndexing) {
                    jumpToSection(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsIndexing) {
                    mIsIndexing = false;
                    // Clearing the section removes the preview on the next draw, and the auto-hide
                    // countdown starts again from the release.
                    mCurrentSection = -1;
                    mListView.invalidate();
                    scheduleAutoHide();
                    return true;
                }
                break;
        }
        return false;
    }

    private void jumpToSection(float y) {
        SectionIndexer indexer = getIndexer();
        String[] sections = getSections();
        if (indexer == null || sections.length == 0) {
            return;
        }
        float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin) / sections.length;
        // Uses the same height formula as draw, so a touch maps to the letter drawn under it. With
        // top 16, margin 16 and 58 px sections, y = 235 gives (235 - 32) / 58 = 3.5, so section 3.
        int section = (int) ((y - mIndexbarRect.top - mIndexbarMargin) / sectionHeight);
        section = Math.max(0, Math.min(section, sections.length - 1));

        mCurrentSection = section;
        // The indexer's start position for that section becomes the list's selection, which
        // scrolls the list to it.
        mListView.setSelection(indexer.getPositionForSection(section));
        mListView.invalidate();
    }

    private void scheduleAutoHide() {
        mHandler.removeCallbacks(mHideRunnable);
        if (mAutoHide) {
            mHandler.postDelayed(mHideRunnable, AUTO_HIDE_DELAY);
        }
    }

    /**
     * The indexer is read from the adapter each time, since the goods group adapter builds a new
     * one whenever its data is refreshed.
     */
    private SectionIndexer getIndexer() {
        // This check comes first, so the goods group adapter's own indexer wins even if that
        // adapter also implements SectionIndexer.
        if (mAdapter instanceof GoodsGroupsListViewAdapter) {
            return ((GoodsGroupsListViewAdapter) mAdapter).getIndexer();
        }
        if (mAdapter instanceof SectionIndexer) {
            return (SectionIndexer) mAdapter;
        }
        return null;
    }

    private String[] getSections() {
        SectionIndexer indexer = getIndexer();
        // A missing indexer or null sections give an empty array, which draw and jumpToSection
        // treat as nothing to show.
        if (indexer == null || indexer.getSections() == null) {
            return new String[0];
        }
        Object[] sections = indexer.getSections();
        String[] names = new String[sections.length];
        for (int i = 0; i < sections.length; i++) {
            // String.valueOf turns each section object into its label; a null entry becomes the
            // text "null".
            names[i] = String.valueOf(sections[i]);
        }
        return names;
    }
}
