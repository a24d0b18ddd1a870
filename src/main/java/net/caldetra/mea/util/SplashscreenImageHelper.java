/*
 * Scales a splash bitmap to cover the screen area below the status bar and crops it to exactly
 * that size. Its aspect ratio is compared with the usable area. If the screen is relatively
 * taller, the height is scaled to fit and the excess width is cropped; otherwise the width is
 * scaled to fit and the excess height is cropped. The stored splash-screen position, a string of
 * two words such as "center right", picks the vertical then horizontal crop offset.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.graphics.Bitmap;

import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;

public class SplashscreenImageHelper {
    public static Bitmap placeSplashscreen(Activity act, Bitmap bitmap) {
        // getIdentifier returns 0 when the system dimension is absent, and then the status bar
        // height stays 0.
        int resId = act.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resId > 0) {
            statusBarHeight = act.getResources().getDimensionPixelSize(resId);
        }
        int usableHeight = AppSettings.screenHeight - statusBarHeight;

        Bitmap scaledImage;
        // Example: a 1080x2340 screen with a 63 px status bar gives 2277 usable px, a ratio of
        // about 2.11. A 1000x1500 bitmap has a ratio of 1.5, so this branch scales it to
        // 1518x2277.
        if (((usableHeight / (double) AppSettings.screenWidth) > (bitmap.getHeight() / (double) bitmap.getWidth()))) {
            // Höhe an nutzbare Displayhöhe anpassen
            int orignalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();

            int targetHeight = usableHeight;
            int targetWidth = orignalWidth * targetHeight / originalHeight;

            scaledImage = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        } else {
            // Breite auf Displaybreite setzen
            int orignalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();

            int targetWidth = AppSettings.screenWidth;
            int targetHeight = originalHeight * targetWidth / orignalWidth;

            scaledImage = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        }

        int x = 0;
        int y = 0;

        String position = GlobalPreferences.getInstance().getSplashscreenPosition();
        // Both words are read, so the stored position needs at least two space-separated words. An
        // unrecognised word leaves that offset at 0, as for top or left.
        String[] positionSplit = position.split(" ");

        if (positionSplit[0].equals("top")) {
            y = 0;
        } else if (positionSplit[0].equals("center")) {
            y = (scaledImage.getHeight() / 2) - (usableHeight / 2);
        } else if (positionSplit[0].equals("bottom")) {
            y = scaledImage.getHeight() - usableHeight;
        }

        if (positionSplit[1].equals("left")) {
            x = 0;
        } else if (positionSplit[1].equals("center")) {
            // Continuing the example, a centered crop takes x = 759 - 540 = 219 from the 1518 px
            // wide image.
            x = (scaledImage.getWidth() / 2) - (AppSettings.screenWidth / 2);
        } else if (positionSplit[1].equals("right")) {
            x = scaledImage.getWidth() - AppSettings.screenWidth;
        }
        // The crop is always screenWidth by usableHeight. Scaling made one side equal and the
        // other larger, so the offsets stay within the scaled image.
        return Bitmap.createBitmap(scaledImage, x, y, AppSettings.screenWidth, usableHeight);
    }
}
