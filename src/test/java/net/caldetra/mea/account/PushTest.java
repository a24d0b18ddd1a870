/*
 * Checks the push path as a guest in convention 1. A new FCM token is registered with sBackend
 * under the open convention, and a news push that arrives while the phone is locked becomes a
 * notification. After unlocking, the notification's content intent is handed back to the activity
 * and must open the news details. newsNotification finds that notification by its text among
 * everything posted.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.google.MeaFirebaseMessagingService;
import net.caldetra.mea.view.fragments.NewsDetailsFragment;
import net.caldetra.stubs.device.ShadowFirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A11: the push token reaches the backend; a news push shows as a notification whose tap opens the news. */
@Config(shadows = ShadowFirebaseInstanceId.class)
public class PushTest extends AppTestBase {

    @Test
    public void registersTheTokenAndShowsANewsPush() {
        enterConventionAsGuest();
        // the phone's push service issues the token and tells the app
        ShadowFirebaseInstanceId.sToken = "fcm-token-1";
        // The service is built once and reused for the push below. The static token set just above
        // equals the value passed to onNewToken, so both sources give fcm-token-1.
        MeaFirebaseMessagingService service = Robolectric.buildService(MeaFirebaseMessagingService.class).create().get();
        service.onNewToken("fcm-token-1");
        // Registration happens asynchronously, so the store is polled until the token key appears.
        // The registration must then name convention "1", the one that is open.
        waitUntil("the push registration", () -> sBackend.store().pushRegistrations().containsKey("fcm-token-1"));
        JsonObject registration = sBackend.store().pushRegistrations().get("fcm-token-1");
        assertEquals("1", registration.get("convention_id").getAsString());

        // the phone is locked; a news push comes
        shadowOf((KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        Bundle data = new Bundle();
        data.putString("type", "news");
        data.putString("reference_id", "802");
        data.putString("convention_id", "1");
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager notifications = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the news notification", () -> newsNotification(notifications) != null);
        Notification shown = newsNotification(notifications);

        // the user unlocks the phone and taps it
        shadowOf((KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        // Robolectric keeps the intent saved in the PendingIntent; passing it to
        // mController.newIntent delivers it to the running activity the way a tap on the
        // notification would.
        mController.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        waitForScreen(NewsDetailsFragment.class);
        waitForText("30 exhibitors confirmed");
    }

    /**
     * Returns the first posted notification whose content text is the news title, or null while
     * none has been posted yet. String.valueOf turns a missing text into "null" instead of
     * throwing.
     */
    private static Notification newsNotification(NotificationManager notifications) {
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if ("30 exhibitors confirmed".equals(String.valueOf(shadowOf(notification).getContentText()))) {
                return notification;
            }
        }
        return null;
    }
}
