/*
 * Seeds convention 1's user data in sBackend's store before login, so that the first sync brings a
 * planner session and a favourite exhibitor. A reminder push then names a session of convention 2
 * that the app does not know. The test waits until convention 2's user data has been loaded, then
 * checks that convention 1's planner entry and favourite survived that load. inPlanner and
 * favourite read the flags straight from the local database.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.google.MeaFirebaseMessagingService;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A11: a reminder push for an own appointment of another convention (unlocked by its event code)
 * that the app does not know brings that convention's user data; the open convention's planner
 * and favourites stay.
 */
public class PushOtherConventionUserDataTest extends AppTestBase {

    @Test
    public void keepsTheOpenConventionsUserData() throws Exception {
        // what jobseeker's other phone put into convention 1: a session in the planner, a favourite exhibitor
        Store.UserData own = sBackend.store().userData("p-1001", 1);
        // Filled before logIn so that the app's first sync already delivers block 304 and
        // exhibitor 401. The exhibitor id is a string in the store but a long key (401L) in the
        // local table.
        own.plannerBlocks.add(304L);
        own.exhibitorFavorites.add("401");
        logIn("jobseeker", "Welcome2027");
        enterConventionAfterEventCode();
        // Proves the seeded data arrived; without this baseline the asserts at the end could pass
        // only because nothing was ever loaded.
        waitUntil("the planner and favourite of convention 1", () -> inPlanner(304L) && favourite(401L));

        Bundle reminder = new Bundle();
        reminder.putString("type", "reminder");
        reminder.putString("reference_id", "9701");
        reminder.putString("convention_id", "2");
        Robolectric.buildService(MeaFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(reminder));
        // A stored user-data timestamp for convention "2" marks the end of that sync, so the two
        // asserts below run after it and not before it.
        waitUntil("the user data of convention 2", () -> GlobalPreferences.getInstance().getUserDataTimestamp("2") != null);
        assertTrue("the session stays in convention 1's planner", inPlanner(304L));
        assertTrue("the exhibitor stays a favourite in convention 1", favourite(401L));
    }

    private static boolean inPlanner(long blockId) {
        // Boolean.TRUE.equals makes a null planner flag count as false.
        return Boolean.TRUE.equals(DatabaseController.getDaoSession().getBlockDao().load(blockId).getInPlaner());
    }

    private static boolean favourite(long exhibitorId) {
        // Reads the Exhibitor row's favourite flag the same way; null counts as not a favourite.
        return Boolean.TRUE.equals(DatabaseController.getDaoSession().getExhibitorDao().load(exhibitorId).getFavorite());
    }
}
