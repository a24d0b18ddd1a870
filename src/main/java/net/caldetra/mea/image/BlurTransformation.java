/*
 * Blurs Glide bitmaps cheaply by shrinking first and averaging second. transform draws the source
 * into a pooled bitmap shrunk by mSampling, then runs PASSES rounds of a horizontal and a vertical
 * boxBlur over its pixel array. index and clamp map line and position pairs to array slots and
 * keep each window inside the image. Radius and sampling feed the cache key, equals and hashCode,
 * so Glide treats differently configured blurs as different results.
 */
package net.caldetra.mea.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs an image: it is scaled down by the sampling factor and then
 * blurred with a box blur of the given radius (three passes, close to a gaussian blur).
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "net.caldetra.mea.image.BlurTransformation";
    private static final int PASSES = 3;

    private final int mRadius;
    private final int mSampling;

    /**
     * @param context  the caller's context (the blur runs in plain Java and needs none)
     * @param radius   blur radius in pixels of the sampled image
     * @param sampling factor the image is scaled down by before blurring; 1 keeps the size
     */
    public BlurTransformation(Context context, int radius, int sampling) {
        mRadius = radius;
        // Sampling below 1 is raised to 1, which keeps the divisions in transform away from zero.
        mSampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division with a floor of 1. For example, 1080x720 at sampling 4 gives 270x180,
        // and a 3-pixel-wide image at sampling 4 still gets width 1.
        int width = Math.max(1, toTransform.getWidth() / mSampling);
        int height = Math.max(1, toTransform.getHeight() / mSampling);

        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets drawBitmap shrink the whole source into the small bitmap, and
        // the filter flag smooths that shrink.
        canvas.scale(1f / mSampling, 1f / mSampling);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        // A radius of 0 or less skips blurring and returns only the downscaled image.
        if (mRadius > 0) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] buffer = new int[pixels.length];
            // Each round blurs rows from pixels into buffer and columns back into pixels, so after
            // the loop the result sits in pixels, which setPixels then writes back.
            for (int pass = 0; pass < PASSES; pass++) {
                boxBlur(pixels, buffer, width, height, mRadius, true);
                boxBlur(buffer, pixels, width, height, mRadius, false);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return bitmap;
    }

    /**
     * One box blur pass along rows (horizontal) or columns, from source into target. Each pixel
     * becomes the mean of the 2 * radius + 1 pixels around it, edges repeating the border pixel.
     */
    private static void boxBlur(int[] source, int[] target, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;

        for (int line = 0; line < lines; line++) {
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = source[index(line, clamp(i, length), width, horizontal)];
                // The unsigned shift keeps alpha in 0..255, where a signed shift would turn opaque
                // pixels negative.
                sumA += pixel >>> 24;
                sumR += (pixel >> 16) & 0xff;
                sumG += (pixel >> 8) & 0xff;
                sumB += pixel & 0xff;
            }
            // Sliding window: after the mean is written, the pixel leaving the window is
            // subtracted and the next one entering is added. With radius 1 and values 10, 20, 30,
            // the sums run 40, 60, 80 (the edges repeat 10 and 30), giving 13, 20, 26 after
            // integer division.
            for (int i = 0; i < length; i++) {
                target[index(line, i, width, horizontal)] =
                        ((sumA / window) << 24) | ((sumR / window) << 16) | ((sumG / window) << 8) | (sumB / window);

                int out = source[index(line, clamp(i - radius, length), width, horizontal)];
                int in = source[index(line, clamp(i + radius + 1, length), width, horizontal)];
                sumA += (in >>> 24) - (out >>> 24);
                sumR += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sumG += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sumB += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int position, int length) {
        return position < 0 ? 0 : (position >= length ? length - 1 : position);
    }

    private static int index(int line, int position, int width, boolean horizontal) {
        // For rows, line is y and position is x; for columns, line is x and position is y.
        return horizontal ? line * width + position : position * width + line;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mRadius + "_" + mSampling).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).mRadius == mRadius
                && ((BlurTransformation) o).mSampling == mSampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + mRadius * 1000 + mSampling * 10;
    }
}
