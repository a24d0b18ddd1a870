package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

/** A9: the badge shows the member's QR code (read here as a scanner reads it) and name. */
public class BadgeTest extends AppTestBase {

    @Test
    public void showsTheMembersQrCode() throws Exception {
        logInAndEnterConvention("jobseeker", "Welcome2027");
        openMenu();
        clickText("Jana Sommer");
        waitForScreen(ProfileOverviewFragment.class);
        clickText("My badge");
        waitForScreen(BadgeFragment.class);
        waitForText("p-1001");

        ImageView qr = mActivity.findViewById(R.id.qrImage);
        waitUntil("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("p-1001", read);
    }
}
