/*
 * Static helpers: a power-of-two sample size calculation for BitmapFactory, and a file-to-Base64
 * conversion that reports through ImageUtilsCb.
 */
package net.caldetra.mea.image;

import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.IOException;

import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

/**
 * Image sizing and encoding helpers.
 */
public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    public interface ImageUtilsCb {
        void onFinishConvertBase64(String base64Img);
        void onFailConvertBase64();
    }

    /**
     * The largest power of two to sample down by so that the decoded image is still at least the
     * requested size, e.g. 4000x3000 for 1000x700 gives 2. Options must hold the bounds
     * (inJustDecodeBounds pass); a requested size of 0 or less keeps the full size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Trace: a 2000x1500 image requested at 500x500 halves to 1000x750. At sample 1 both
        // halves reach the request, so the sample doubles to 2. Then 750/2 = 375 falls below 500,
        // so 2 is returned and the decode yields 1000x750.
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Reads the image file and hands its content as Base64 text to the callback, on the calling
     * thread.
     */
    public static void convertImageFileToBase64(String path, ImageUtilsCb callback) {
        try {
            byte[] bytes = Utils.fileToByteArray(path);
            // NO_WRAP keeps the Base64 output on one line with no line breaks.
            callback.onFinishConvertBase64(Base64.encodeToString(bytes, Base64.NO_WRAP));
        } catch (IOException e) {
            Log.e(TAG, "cannot read image " + path);
            callback.onFailConvertBase64();
        }
    }
}
