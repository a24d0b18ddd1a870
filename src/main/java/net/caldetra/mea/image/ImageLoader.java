/*
 * Reads encrypted cache files into bitmaps and prepares cache folders. Both loaders go through
 * readCachedFile, which yields decrypted bytes or null, then decode with BitmapFactory.
 * loadLargeBitmap decodes twice, the first time only to learn the dimensions for
 * ImageUtils.calculateInSampleSize.
 */
package net.caldetra.mea.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.keyczar.exceptions.KeyczarException;

import java.io.File;
import java.io.IOException;

import net.caldetra.mea.util.KeyczarHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

/**
 * Loads images from the app's cache folders, where downloaded files are stored encrypted, and
 * creates those folders.
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * The decrypted image of a cached file, or null when the file is missing or unreadable.
     */
    public static Bitmap loadBitmap(String path) {
        byte[] image = readCachedFile(path);
        if (image == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Like loadBitmap, but sampled down to about the requested size so that large images fit in
     * memory.
     */
    public static Bitmap loadLargeBitmap(String path, int reqWidth, int reqHeight) {
        byte[] image = readCachedFile(path);
        if (image == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only decode allocates no pixels. It only fills outWidth and outHeight in
        // options for the sample size calculation.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        // Reset so that the second decode produces real pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(image, 0, image.length, options);
    }

    /**
     * Creates each directory below the root; returns how many could not be created.
     */
    public static int createDirs(File root, String[] directories) {
        int failed = 0;
        for (String directory : directories) {
            File folder = new File(root, directory);
            // Checking exists first keeps folders that are already present from counting as
            // failures, since mkdirs reports false for them. For example, three names where one
            // exists and one cannot be created return 1.
            if (!folder.exists() && !folder.mkdirs()) {
                Log.e(TAG, "cannot create " + folder);
                failed++;
            }
        }
        return failed;
    }

    private static byte[] readCachedFile(String path) {
        // A null or missing path returns null before any read or decryption is attempted.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        try {
            return KeyczarHelper.getDecryptedByteArray(Utils.fileToByteArray(path));
        } catch (IOException | KeyczarException e) {
            Log.e(TAG, "cannot read " + path + ": " + e.getMessage());
            return null;
        }
    }
}
