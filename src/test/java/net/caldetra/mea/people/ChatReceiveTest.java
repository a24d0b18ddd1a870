/*
 * Follows chat messages to their receiver in three ways. A message that exists before login shows
 * in the overview and the conversation, and opening it posts a sync naming the partner, after
 * which the store marks it read. A later message arrives with a version check while the user moves
 * between menu entries, and the menu's chat counter shows it. A push handled by the messaging
 * service while the phone is locked shows as a notification reading "name: text".
 */
package net.caldetra.mea.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.google.MeaFirebaseMessagingService;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.ChatOverviewFragment;
import net.caldetra.stubs.server.RecordedCall;
import net.caldetra.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Chat: a message another member sent reaches its partner: the overview lists
 * it, the conversation shows it, and opening it tells the stand-in it was read. A later message
 * comes with the next version check, without opening Chat: the menu counts it.
 */
public class ChatReceiveTest extends AppTestBase {

    @Test
    public void readAMessageFromAnotherMember() throws Exception {
        // Paula (the stand-in's member "mentor") writes to Jana ("jobseeker")
        Store.ChatMessage message = sBackend.store().addChatMessage(1, "p-1005", "p-1001", "Welcome! Drop by our booth.");

        enterConventionAs("jobseeker", "Welcome2027");
        openFromMenu("Chat");
        waitForScreen(ChatOverviewFragment.class);
        waitForText("Paula Berg");
        clickText("Welcome! Drop by our booth.");

        waitForScreen(ChatDetailFragment.class);
        waitForText("Welcome! Drop by our booth.");
        // Opening the conversation posts me/syncchat with the partner's id, and the store then
        // sets readUnixTs.
        RecordedCall sync = sBackend.awaitRequest("POST", "me/syncchat/header-auth/1", 5000);
        assertEquals("p-1005", sync.json().getAsJsonObject().get("partner_id").getAsString());
        waitUntil("the message marked read", () -> message.readUnixTs != null);

        tapBackArrow();
        waitForScreen(ChatOverviewFragment.class);
        openFromMenu("Home");

        // a second message, a second after the last fetch, comes with a later version check (back on Home)
        long fetched = Store.now();
        // Waiting until Store.now() moves past the saved value gives the new message a timestamp
        // strictly after the last fetch.
        waitUntil("the next second", () -> Store.now() > fetched);
        sBackend.store().addChatMessage(1, "p-1005", "p-1001", "See you at ten?");
        // Moving to News and back to Home is meant to bring the new message with the next version
        // check, without Chat ever being opened.
        openFromMenu("News");
        openFromMenu("Home");
        openMenu();
        TextView counter = mActivity.findViewById(R.id.menuChatCounter);
        // Only the new message counts, because the first one was marked read above.
        waitUntil("the new message counted in the menu", () -> counter.isShown() && "1".contentEquals(counter.getText()));

        // a chat push from a sender named by one word, the phone locked: it shows as a notification
        shadowOf((KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        Bundle data = new Bundle();
        data.putString("type", "chat");
        data.putString("not_id", "9001");
        data.putString("convention_id", "1");
        data.putString("from_id", "p-1005");
        data.putString("to_id", "p-1001");
        data.putString("name", "Paula");
        data.putString("text", "Coffee at the booth?");
        // Robolectric creates the service, which is fed a RemoteMessage built from the Bundle's
        // data keys.
        Robolectric.buildService(MeaFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager notifications = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected text joins the one-word name and the message with a colon, and the
        // notifications are polled until one matches.
        waitUntil("the chat notification", () -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(shown -> "Paula: Coffee at the booth?".equals(String.valueOf(shadowOf(shown).getContentText()))));
    }
}
