/*
 * Draws a single icon-font glyph as a Drawable. The builder turns an EIcon, a colour and a dp size
 * into a drawable whose intrinsic size is a square of that many pixels. draw then fits the glyph
 * to whatever bounds the host view assigns, so the dp size matters only where a host uses the
 * intrinsic size.
 */
package net.caldetra.mea.view.iconFont;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;

/**
 * Drawable showing one glyph of the icon font, so font icons can go wherever a drawable is taken
 * (ImageView, FloatingActionButton, ...). Built with IconFontDrawableBuilder: colour (default
 * black) and size in dp (default 24).
 */
public class IconFontDrawable extends Drawable {

    private final String mGlyph;
    private final int mSizePx;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();

    private IconFontDrawable(String glyph, int color, int sizePx) {
        mGlyph = glyph;
        mSizePx = sizePx;
        mPaint.setTypeface(TypeFaces.iconFont);
        mPaint.setColor(color);
        // Centre alignment makes the x passed to drawText the glyph's horizontal middle.
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The glyph fills the smaller side of the bounds and is centred in them.
        mPaint.setTextSize(Math.min(bounds.width(), bounds.height()));
        mPaint.getTextBounds(mGlyph, 0, mGlyph.length(), mTextBounds);
        // Text bounds are measured relative to the baseline, so subtracting their centre moves the
        // glyph's visual middle onto the middle of the bounds. For example, with a bounds centre
        // of 32 and glyph bounds from -40 to 4, the baseline lands at 32 - (-18) = 50.
        float y = bounds.exactCenterY() - mTextBounds.exactCenterY();
        canvas.drawText(mGlyph, bounds.exactCenterX(), y, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSizePx;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSizePx;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since everything around the glyph is left unpainted and its
        // edges are antialiased.
        return PixelFormat.TRANSLUCENT;
    }

    public static class IconFontDrawableBuilder {
        private final Context mContext;
        private final EIcon mIcon;
        private int mColor = Color.BLACK;
        private int mSizeDp = 24;

        public IconFontDrawableBuilder(Context context, EIcon icon) {
            mContext = context;
            mIcon = icon;
        }

        public IconFontDrawableBuilder setColor(int color) {
            mColor = color;
            return this;
        }

        /**
         * Size of the icon in dp.
         */
        public IconFontDrawableBuilder setSize(int sizeDp) {
            mSizeDp = sizeDp;
            return this;
        }

        public IconFontDrawable build() {
            // The dp size is converted to pixels here, once, and truncated to an int.
            return new IconFontDrawable(mIcon.getValue(), mColor, (int) Utils.convertDpToPixel(mSizeDp));
        }
    }
}
