/*
 * Drives the app from login through the side menu to the badge screen, then checks the badge two
 * ways. It reads the QR image back with ZXing as a scanner would and compares the text with the
 * member's id. It also watches the system brightness setting. Mode and level are seeded before
 * login, so the restore at the end has known values to compare with, and the activity lifecycle is
 * cycled while the badge is open.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.profile.badge.BadgeFragment;
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A9: the badge shows the member's QR code (read here as a scanner reads it) and name; it lights the
 * screen fully while open and gives the user's own brightness back when left, also after the user
 * switched to another app and back in between.
 */
public class BadgeTest extends AppTestBase {

    @Test
    public void showsTheMembersQrCode() throws Exception {
        // the user's own brightness: automatic, at 120
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // Both mode and level are seeded because both are checked at the end, and 120 differs from
        // the full 255 the badge must show, so a missing restore would show up.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 120);
        logInAndEnterConvention("jobseeker", "Welcome2027");
        openMenu();
        clickText("Jana Sommer");
        waitForScreen(ProfileOverviewFragment.class);
        clickText("My badge");
        waitForScreen(BadgeFragment.class);
        waitForText("p-1001");

        ImageView qr = mActivity.findViewById(R.id.qrImage);
        // The image can be set after the screen appears, so the test polls until it holds a
        // BitmapDrawable before the cast below.
        waitUntil("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills the array row by row with a stride equal to the width, giving the ARGB
        // ints RGBLuminanceSource takes; a 300 by 300 bitmap gives 90000 entries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white; decode throws when it finds no
        // code, which fails the test through the throws clause.
        String read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("p-1001", read);

        // checked: the badge shows at full brightness; after a switch to another app and back, leaving
        // the badge restores the user's own brightness (not the badge's full one)
        assertEquals(255, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        // The full pause, stop, restart and resume plays a switch to another app and back; idle
        // then runs the main-looper work those callbacks queued.
        mController.pause().stop().restart().resume();
        idle();
        waitForScreen(BadgeFragment.class);
        tapBackArrow();
        waitForScreen(ProfileOverviewFragment.class);
        // Both must be the seeded values, not manual mode and not 255, so the user's own
        // brightness outlived the restart.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(120, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
    }
}
