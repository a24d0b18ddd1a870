/*
 * Writes a bitmap into the MediaStore image collection in two steps. It first inserts a row
 * describing the picture, then opens that row's output stream and compresses the bitmap into it as
 * JPEG at quality 90. Any failure after the row exists deletes it again, so no empty gallery entry
 * stays behind.
 */
package net.caldetra.mea.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Saves pictures to the device's photo gallery.
 */
public class CapturePhotoUtils {

    private static final String TAG = CapturePhotoUtils.class.getSimpleName();

    /**
     * Adds the bitmap as a JPEG image with the given title to the gallery. Returns false when the
     * gallery refuses the entry or the image cannot be written; a half-written entry is removed.
     */
    public static boolean insertImage(ContentResolver contentResolver, Bitmap bitmap, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is in seconds, hence the division by 1000, while DATE_TAKEN stays in
        // milliseconds.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        Uri uri = null;
        try {
            // insert returns null when the provider rejects the row. In that case nothing was
            // created, so nothing needs deleting.
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            OutputStream outputStream = contentResolver.openOutputStream(uri);
            if (outputStream == null) {
                contentResolver.delete(uri, null, null);
                return false;
            }
            try {
                // The finally block closes the stream even when compress throws, before the catch
                // below deletes the row.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            } finally {
                outputStream.close();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "cannot save image " + title + ": " + e.getMessage());
            if (uri != null) {
                contentResolver.delete(uri, null, null);
            }
            return false;
        }
    }
}
