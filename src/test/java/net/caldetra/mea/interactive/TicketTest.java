/*
 * Checks that the check-in QR code shows on the dashboard tile, on the ticket screen and, while
 * the ticket window is open, in a public notification once the phone is locked. qrText reads the
 * image's bitmap into a pixel array and decodes it with zxing's QRCodeReader, so the assertions
 * compare the code's content rather than its image. NATIVE graphics mode gives the bitmap real
 * pixels to decode. For the locked screen the test plays the system: it builds TicketService
 * itself and registers that service's binder for bindService. It then pauses and stops the
 * activity and starts the service with the intent the app sent.
 */
package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.caldetra.mea.R;
import net.caldetra.mea.services.TicketService;
import net.caldetra.mea.view.fragments.TicketFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * E7 Ticket: the dashboard's QR tile and the ticket screen show the user's check-in QR code (made
 * with zxing); while the ticket is valid, the ticket service puts the ticket on the locked screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketTest extends InteractiveTestBase {

    /** What a scanner at the entrance reads from the QR code the image shows; null while none is shown. */
    private static String qrText(ImageView image) {
        Drawable drawable = image.getDrawable();
        // When no bitmap drawable is set, no code is shown yet, and the null makes waitUntil keep
        // polling.
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Pixels are copied row by row with a stride equal to the width, one int per pixel, the
        // layout that RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            // Any decoding failure, such as a code that is not drawn yet, becomes null so the
            // caller's wait retries instead of failing.
            return null;
        }
    }

    @Test
    public void theTicketShowsTheCheckInCodeAlsoOnTheLockedScreen() {
        // the organiser opened the ticket window now and shows tickets on the locked screen
        long now = System.currentTimeMillis() / 1000;
        JsonObject ticket = sBackend.store().convention(1).config.getAsJsonObject("ticket");
        ticket.addProperty("start", now - 3600);
        ticket.addProperty("end", now + 86400);
        ticket.addProperty("lockscreen_display", true);

        enterConventionLoggedIn();
        ImageView tile = mActivity.findViewById(R.id.qrcodeImage);
        // The tile's code must decode to the user's person id p-1001.
        waitUntil("the QR code of the tile", () -> "p-1001".equals(qrText(tile)));

        openMenuEntry("My profile");
        clickText("Show ticket");
        waitForScreen(TicketFragment.class);
        waitForText("JF27-0001");
        ImageView code = mActivity.findViewById(R.id.qrImage);
        waitUntil("the QR code of the ticket", () -> "p-1001".equals(qrText(code)));

        // the user locks the phone: the app goes to the background and starts and binds the ticket
        // service; the test plays the system, which hands the app the binder of the service it runs
        Context app = RuntimeEnvironment.getApplication();
        ServiceController<TicketService> system = Robolectric.buildService(TicketService.class);
        // Any bindService call for TicketService gets this controller's binder, so the app talks
        // to the same instance that is started below.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, TicketService.class), system.get().onBind(null));
        // The keyguard is locked before the activity stops, so the app sees a locked phone when it
        // goes to the background.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        mController.pause().stop();
        // The next started-service intent must target TicketService. It is replayed into the
        // controller so the service gets the app's own intent on start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TicketService.class.getName(), started.getComponent().getClassName());
        system.withIntent(started).create().startCommand(0, 1);
        // Two seconds of test time pass before the notification is read.
        letTimePass(Duration.ofSeconds(2));

        // The ticket notification, looked up by the id 123456789, must show p-1001 as its text and
        // be VISIBILITY_PUBLIC so its content shows on the locked screen.
        Notification lockScreenTicket = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(123456789);
        assertEquals("p-1001", shadowOf(lockScreenTicket).getContentText().toString());
        assertEquals(Notification.VISIBILITY_PUBLIC, lockScreenTicket.visibility);
    }
}
