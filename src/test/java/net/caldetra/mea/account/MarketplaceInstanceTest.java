/*
 * Registers a push token, shows the instance list, scans an invitation QR code, enters the
 * instance it names, and then leaves it again. The token goes through the messaging service so
 * that the backend records its registration. The scan is fed straight into the scanner view's
 * result handler, read by reflection, because no camera frames exist. Entering is checked by the
 * redeem request and the current instance id, and leaving by the DELETE that removes the token.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.google.MeaFirebaseMessagingService;
import net.caldetra.mea.settings.InstanceSettings;
import net.caldetra.mea.view.dialogs.LeaveInstanceDialogHelper;
import net.caldetra.mea.view.fragments.container.ContainerFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;
import net.caldetra.stubs.device.ShadowFirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * A12: a marketplace instance entered by the event code its invitation's QR code carries, and left
 * again (A11: leaving unregisters the push token). This build is no container build
 * (BuildConfig.isContainer=false), so nothing shows the instance list or the leave dialog: the test
 * shows them as a container build would (the list as InstanceController.leaveCurrentInstance does).
 */
@Config(shadows = ShadowFirebaseInstanceId.class)
public class MarketplaceInstanceTest extends AppTestBase {

    @Test
    public void entersAndLeavesAnInstanceByAScannedCode() throws Exception {
        openLoginMask();
        // the phone's push service issues the token: it is registered
        ShadowFirebaseInstanceId.sToken = "fcm-token-3";
        // Creates the messaging service and calls onNewToken directly, as the push service would
        // when it issues a token; the shadow already returns that same token.
        Robolectric.buildService(MeaFirebaseMessagingService.class).create().get().onNewToken("fcm-token-3");
        waitUntil("the push registration", () -> sBackend.store().pushRegistrations().containsKey("fcm-token-3"));
        ViewController.getInstance().changeFragment(new ContainerFragment(), false, true, true);
        waitForScreen(ContainerFragment.class);
        waitForText("Stand-in Job Fair");

        // The camera permission is granted first so that the scanner can open when its button is
        // clicked.
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(mActivity.findViewById(R.id.scannerButton));
        waitUntil("the scanner", () -> mActivity.findViewById(R.id.scannerView) != null
                && mActivity.findViewById(R.id.scannerView).getVisibility() == View.VISIBLE);
        // the camera reads the invitation's QR code
        ZXingScannerView scanner = mActivity.findViewById(R.id.scannerView);
        // mResultHandler is private in ZXingScannerView, so it is read by reflection;
        // setAccessible lifts the access check.
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        // The handler is set only once the scanner starts, so the test polls until it is non-null
        // before delivering the result.
        waitUntil("the camera", () -> fieldOf(handler, scanner) != null);
        ((ZXingScannerView.ResultHandler) fieldOf(handler, scanner)).handleResult(
                new Result("net.caldetra.mea.swjobmesse://redeem/PARTNER27", null, null, BarcodeFormat.QR_CODE));

        // The scanned URI carries the event code after redeem/, and the app shows the event it
        // names before entering.
        waitForText("Partner Days");
        clickText("Enter event");
        waitForScreen(SplashScreenFragment.class);
        assertEquals("PARTNER27", sBackend.lastRequest("POST", "redeem").json().getAsJsonObject().get("code").getAsString());
        // The redeem POST must carry the code from the URI, and the stored current instance must
        // then be 2.
        assertEquals("2", InstanceSettings.INSTANCE.getCurrentInstance());

        // createDialog gets null here; show puts up the leave confirmation without any screen that
        // opens it.
        LeaveInstanceDialogHelper.createDialog(null).show();
        waitForText("Do you really want to leave this event?");
        clickText("Accept");
        waitForScreen(ContainerFragment.class);
        // Leaving sends a DELETE for the token, so the test polls for it, and the store must then
        // no longer list the registration.
        waitUntil("the push token unregistered", () -> sBackend.lastRequest("DELETE", "push/fcm-token-3") != null);
        assertFalse(sBackend.store().pushRegistrations().containsKey("fcm-token-3"));
    }

    /**
     * Wraps Field.get for use inside the polling lambdas, turning the checked
     * IllegalAccessException into an AssertionError that fails the test.
     */
    private static Object fieldOf(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
