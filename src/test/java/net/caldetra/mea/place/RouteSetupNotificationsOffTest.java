package net.caldetra.mea.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.geofencing.permissions.PermissionsFragment;
import net.caldetra.mea.view.fragments.geofencing.scanner.camera.ScannerCameraFragment;

import org.junit.Test;

/**
 * Rule: a route's setup needs the app's notifications; with them off, the push row's button takes
 * the user to the app's settings, and back in the app the setup goes on.
 */
public class RouteSetupNotificationsOffTest extends PlaceTestBase {

    @Test
    public void thePushRowLeadsToTheAppsSettings() {
        phoneWithGps();
        phoneWithCamera();
        // the user has switched the app's notifications off
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        enterConventionAsGuest();
        acceptFairRallyTerms();
        waitForScreen(PermissionsFragment.class);

        // data and GPS are on, so only the push row's button is left; it opens the app's settings
        clickText("Aktivieren");
        Intent settings = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app().getPackageName(), null), settings.getData());

        // there the user switches the notifications on and comes back: the next step opens
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        mController.pause().stop().restart().resume();
        idle();
        assertTrue(findShownView(R.id.nextButton).isEnabled());
        clickText("Weiter");
        waitForScreen(ScannerCameraFragment.class);
    }
}
