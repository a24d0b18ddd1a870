package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.messaging.RemoteMessage;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.google.MeaFirebaseMessagingService;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.NotificationCenterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A11: a reminder push for a session of another convention (unlocked by its event code) than the
 * one open: PushWorker fetches that convention's offline data, and its sessions are stored. A general
 * push of that convention offers the change of event in the bar; opened in full, with an announcement
 * of the notification centre over it, both go when the user leaves for another screen.
 */
public class PushOtherConventionTest extends AppTestBase {

    @Test
    public void storesTheOtherConventionsSessions() throws Exception {
        continueAsGuest();
        enterConventionAfterEventCode();

        Bundle data = new Bundle();
        data.putString("type", "reminder");
        data.putString("meta", "block");
        data.putString("reference_id", "2301");
        data.putString("convention_id", "2");
        Robolectric.buildService(MeaFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        waitUntil("the offline data of convention 2", () -> sBackend.lastRequest("GET", "offline/2/header-auth") != null);
        waitUntil("the session of convention 2", () -> DatabaseController.getDaoSession().getBlockDao().load(2301L) != null);
        assertEquals("Board room", DatabaseController.getDaoSession().getBlockDao().load(2301L).getRoom());

        // a general push of convention 2: the bar offers the change of event, a tap opens it in full
        Bundle general = new Bundle();
        general.putString("type", "general");
        general.putString("reference_id", "2901");
        general.putString("convention_id", "2");
        general.putString("text", "The board meets at ten.");
        Robolectric.buildService(MeaFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(general));
        waitUntil("the bar of the push", () -> findShownView(R.id.notificationContentScrollView) != null);
        touch(findShownView(R.id.notificationContentScrollView));
        waitUntil("the bar in full", () -> findShownView(R.id.notificationCloseButton) != null);

        // the notification centre, from the menu swiped in (the bar covers the title bar): an announcement opens over the bar
        swipeInTheMenu();
        click(findText(mActivity.findViewById(R.id.menuItemContainer), "Notifications"));
        waitForScreen(NotificationCenterFragment.class);
        clickTextContaining("See which exhibitors offer internships.");
        waitUntil("the announcement over the list",
                () -> visibleTexts().stream().filter(text -> text.contains("See which exhibitors offer internships.")).count() == 2);

        // Home, from the menu swiped in again: neither the bar nor the announcement stays over it
        swipeInTheMenu();
        click(findText(mActivity.findViewById(R.id.menuItemContainer), "Home"));
        waitForScreen(DashboardFragment.class);
        waitUntil("the bar and the announcement to close", () -> findShownView(R.id.notificationContentScrollView) == null);
    }

    /** A finger drawn from the screen's left edge to its middle: the menu slides in. */
    private void swipeInTheMenu() {
        DrawerLayout drawer = mActivity.findViewById(R.id.drawer_layout);
        float y = drawer.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int step = 1; step <= 10; step++) {
            drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, 1 + step * 60, y, 0));
        }
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, 601, y, 0));
        waitUntil("the menu to open", () -> drawer.isDrawerOpen(GravityCompat.START));
    }
}
