/*
 * Draws avatar tiles showing the initials of a given name and a surname in white bold text on the
 * app's letter-tile color. When either name is empty, it draws the platform's default app icon
 * instead. Tiles start at 512 by 512 pixels, and changeDimension rescales them. Each getLetterTile
 * call draws into a fresh bitmap but reuses the instance's single canvas, text paint, bounds
 * rectangle and two-char buffer.
 */
package net.caldetra.mea.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextPaint;

import net.caldetra.mea.settings.GlobalPreferences;

public class LetterTileProvider {

    private final TextPaint mPaint = new TextPaint();
    private final Rect mBounds = new Rect();
    private final Canvas mCanvas = new Canvas();
    /**
     * Holds the two initials: the given name's first, then the surname's.
     */
    private final char[] mFirstChar = new char[2];
    private int mTextSize = 0;
    private int mBackgroundColor = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mLetterTileLiteBgColor = 0;
    private final Bitmap mDefaultBitmap;
    protected GlobalPreferences mGlobalPreferences;

    public LetterTileProvider(Context context) {
        final Resources res = context.getResources();
        mBackgroundColor = MeaColor.getInstance().getLetterTileBgColor();
        mLetterTileLiteBgColor = Color.argb(
                Math.round(0.75f * (float)(Color.alpha(mBackgroundColor))),
                Color.red(mBackgroundColor),
                Color.green(mBackgroundColor),
                Color.blue(mBackgroundColor)
        );
        // mLetterTileLiteBgColor ends up as the background with its HSV brightness cut to 75%, and
        // it serves as the darker bottom of the gradient on older devices.
        float[] hsv = new float[3];
        Color.colorToHSV(mBackgroundColor, hsv);
        hsv[2] *= 0.75f;
        mLetterTileLiteBgColor = Color.HSVToColor(hsv);
        int textColor = res.getColor(android.R.color.white);
        // 193 on a 512 tile keeps the text at about 38% of the height, the ratio that
        // changeDimension reuses.
        mTextSize = 193;
        mWidth = 512;
        mHeight = 512;
        mPaint.setTypeface(TypeFaces.bold);
        mPaint.setFakeBoldText(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(textColor);
        mPaint.setAntiAlias(true);
        mPaint.setLinearText(true);
        mPaint.setTextSize(mTextSize);
        mDefaultBitmap = BitmapFactory.decodeResource(res, android.R.drawable.sym_def_app_icon);
    }

    public void changeDimension(int height, int width) {
        // Keeps the 193/512 ratio with integer maths, e.g. height 128 gives 24704/512 = 48.
        mTextSize = height*193/512;
        mWidth = width;
        mHeight = height;

        mPaint.setTextSize(mTextSize);
    }

    public Bitmap getLetterTile(String givenName, String surName) {

        // RGB_565 stores no alpha, and the tile is filled white before anything else is drawn.
        final Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
        mCanvas.setBitmap(bitmap);
        mCanvas.drawColor(Color.WHITE);

        // Both names must be non-null; if either one is empty, the default icon is drawn unscaled
        // at the top-left instead of initials.
        final boolean hasBothNames = ! givenName.isEmpty() && ! surName.isEmpty();
        if (hasBothNames) {

            Paint paint = new Paint();
            paint.setDither(true);
            // Above API 25 the tile is a flat color; on 25 and below it is a vertical gradient
            // from the background at the top to the darker variant at the bottom.
            if(android.os.Build.VERSION.SDK_INT > 25) {
                paint.setColor(mBackgroundColor);
            } else {
                paint.setShader(new LinearGradient(0, 0, 0, mHeight,
                        mBackgroundColor, mLetterTileLiteBgColor, Shader.TileMode.CLAMP));
            }
            mCanvas.drawPaint(paint);

            float letterOffset = 0;
            String tmpFirstName = givenName.toUpperCase();
            String tmpLastName = surName.toUpperCase();
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                letterOffset = 0.1f;
                mPaint.setLetterSpacing(letterOffset); // set letterspacing between each letter in letter tile only api level >= 21
            }
            mFirstChar[0] = tmpFirstName.charAt(0);
            mFirstChar[1] = tmpLastName.charAt(0);

            // Text align is CENTER, so x is the tile's middle shifted by half the converted
            // spacing value. y puts the baseline half the glyph height below the middle, e.g.
            // bounds 140 high on a 512 tile give a baseline of 326.
            mPaint.getTextBounds(mFirstChar, 0, 2, mBounds);
            mCanvas.drawText(mFirstChar, 0, 2, (mWidth - Utils.convertDpToPixel(letterOffset)) /2,
                    (mHeight / 2) + (mBounds.bottom - mBounds.top) / 2, mPaint);
        } else {
            mCanvas.drawBitmap(mDefaultBitmap, 0, 0, null);
        }

        return bitmap;
    }

}
