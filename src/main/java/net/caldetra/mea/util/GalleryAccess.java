/*
 * Decodes the image behind a gallery result's content URI through the activity's content resolver.
 * With a size limit, loadBitmap reads the image twice: a bounds-only pass fills in width and
 * height, ImageUtils.calculateInSampleSize turns them into a sampling factor, and a second pass
 * decodes the pixels at that factor. decode opens and closes a fresh stream for each pass.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import net.caldetra.mea.image.ImageUtils;

/**
 * Reads images the user picked in the gallery.
 */
public class GalleryAccess {

    private static final String TAG = GalleryAccess.class.getSimpleName();

    private Activity mActivity;

    public GalleryAccess(Activity activity) {
        mActivity = activity;
    }

    /**
     * Decodes the image of a gallery result intent. With maxSize above 0 the image is sampled
     * down until neither side is more than twice that size; -1 keeps the full size. Returns null
     * when the image cannot be read.
     */
    public Bitmap loadBitmap(Intent data, int maxSize) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (maxSize > 0) {
                // With inJustDecodeBounds set, the first decode returns no bitmap and only sets
                // outWidth and outHeight, so its result is ignored.
                options.inJustDecodeBounds = true;
                decode(uri, options);
                options.inSampleSize = ImageUtils.calculateInSampleSize(options, maxSize, maxSize);
                // This flag must be reset, or the second pass would also return no bitmap.
                options.inJustDecodeBounds = false;
            }
            return decode(uri, options);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + uri + ": " + e.getMessage());
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream inputStream = mActivity.getContentResolver().openInputStream(uri);
        // A null stream makes decode, and so loadBitmap, return null without throwing.
        if (inputStream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            inputStream.close();
        }
    }
}
