/*
 * Turns a bitmap into Base64 text with AsyncTask. doInBackground compresses the first bitmap
 * passed to execute as JPEG at quality 90 on a worker thread and encodes the bytes. onPostExecute
 * then hands the result to the callback on the main thread, where a null result stands for any
 * failure and becomes success false.
 */
package net.caldetra.mea.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a bitmap as Base64 JPEG text in the background and hands the text to the callback on
 * the UI thread.
 */
public class ImageToBase64 extends AsyncTask<Bitmap, Void, String> {

    private static final String TAG = ImageToBase64.class.getSimpleName();

    public interface ImageToBase64Cb {
        /**
         * @param success false when there was no image to encode or encoding failed
         * @param encodedImg the Base64 text, null when not successful
         */
        void onImageConverted(boolean success, String encodedImg);
    }

    private final ImageToBase64Cb mCallback;

    public ImageToBase64(ImageToBase64Cb callback) {
        mCallback = callback;
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        // Only the first bitmap is used; extra arguments to execute are ignored.
        if (bitmaps.length == 0 || bitmaps[0] == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (!bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
            Log.e(TAG, "cannot compress image");
            return null;
        }
        // NO_WRAP leaves out line breaks, so the result is a single line without newline
        // characters.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    protected void onPostExecute(String encodedImg) {
        mCallback.onImageConverted(encodedImg != null, encodedImg);
    }
}
