package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.settings.InstanceSettings;
import net.caldetra.mea.view.fragments.container.ContainerFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * A12: a marketplace instance entered by the event code its invitation's QR code carries. This build
 * is no container build (BuildConfig.isContainer=false), so nothing shows the instance list: the test
 * shows it as InstanceController.leaveCurrentInstance does.
 */
public class MarketplaceInstanceTest extends AppTestBase {

    @Test
    public void entersAnInstanceByAScannedCode() throws Exception {
        openLoginMask();
        ViewController.getInstance().changeFragment(new ContainerFragment(), false, true, true);
        waitForScreen(ContainerFragment.class);
        waitForText("Stand-in Job Fair");

        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(mActivity.findViewById(R.id.scannerButton));
        waitUntil("the scanner", () -> mActivity.findViewById(R.id.scannerView) != null
                && mActivity.findViewById(R.id.scannerView).getVisibility() == View.VISIBLE);
        // the camera reads the invitation's QR code
        ZXingScannerView scanner = mActivity.findViewById(R.id.scannerView);
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        waitUntil("the camera", () -> fieldOf(handler, scanner) != null);
        ((ZXingScannerView.ResultHandler) fieldOf(handler, scanner)).handleResult(
                new Result("net.caldetra.mea.swjobmesse://redeem/PARTNER27", null, null, BarcodeFormat.QR_CODE));

        waitForText("Partner Days");
        clickText("Enter event");
        waitForScreen(SplashScreenFragment.class);
        assertEquals("PARTNER27", sBackend.lastRequest("POST", "redeem").json().getAsJsonObject().get("code").getAsString());
        assertEquals("2", InstanceSettings.INSTANCE.getCurrentInstance());
    }

    private static Object fieldOf(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
