/*
 * Enters convention 1 as a guest after its event code, then hands MeaFirebaseMessagingService a
 * reminder push that names convention 2. The test passes once the app has fetched convention 2's
 * offline data and saved session 2301 with its room into the local Block table. Each step is
 * polled with waitUntil because the push is handled off the test thread.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.google.MeaFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A11: a reminder push for a session of another convention (unlocked by its event code) than the
 * one open: PushWorker fetches that convention's offline data, and its sessions are stored.
 */
public class PushOtherConventionTest extends AppTestBase {

    @Test
    public void storesTheOtherConventionsSessions() throws Exception {
        continueAsGuest();
        enterConventionAfterEventCode();

        // RemoteMessage data holds only strings, so the ids are strings here. reference_id 2301 is
        // the block that is later loaded by its long key 2301L.
        Bundle data = new Bundle();
        data.putString("type", "reminder");
        data.putString("meta", "block");
        data.putString("reference_id", "2301");
        data.putString("convention_id", "2");
        Robolectric.buildService(MeaFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The offline GET for convention 2 comes first; the Block row can only appear after that
        // answer has been stored.
        waitUntil("the offline data of convention 2", () -> sBackend.lastRequest("GET", "offline/2/header-auth") != null);
        waitUntil("the session of convention 2", () -> DatabaseController.getDaoSession().getBlockDao().load(2301L) != null);
        assertEquals("Board room", DatabaseController.getDaoSession().getBlockDao().load(2301L).getRoom());
    }
}
