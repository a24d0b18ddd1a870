package net.caldetra.mea.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.geofencing.GeofencingGPSService;
import net.caldetra.mea.view.fragments.geofencing.scanner.camera.ScannerCameraFragment;
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingTasksFragment;
import net.caldetra.stubs.device.ShadowGeofencingClient;
import net.caldetra.stubs.server.Store;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The guided route "Fair rally" is set up from its event (terms, permissions, the vehicle's
 * code, the role); the menu's "Fair rally" opens its tasks once it runs, nothing before; reaching a
 * stop opens its task, the task is done with the next code, and at the finish the route's summary is
 * mailed.
 */
public class GuidedRouteTest extends PlaceTestBase {

    @Test
    public void walkTheFairRallyAndMailItsSummary() throws Exception {
        phoneWithGps();
        phoneWithCamera();
        enterConventionAsGuest();
        // no route started yet: "Fair rally" in the menu has no route to open (the app's fallback for
        // a link with nothing to open: the dashboard, with a back arrow)
        openMenuEntry("Fair rally");
        waitForScreen(DashboardFragment.class);
        tapBackArrow();
        startFairRallyAs("Student");

        // a student's route is tracked: the role reached the stand-in; the route's stops are watched
        JsonObject role = sBackend.lastRequest("POST", "geofencing/role/1/header-auth").json().getAsJsonObject();
        assertEquals(1632, role.get("role_id").getAsLong());
        assertEquals(1641, role.get("vehicle_id").getAsLong());
        assertEquals(1601, role.get("route_id").getAsLong());
        assertEquals(new LinkedHashSet<>(Arrays.asList("1611", "1612", "1613")), ShadowGeofencingClient.registeredIds());
        // the running route's tasks open from "Fair rally" in the menu
        openFromMenu("Agenda");
        openMenuEntry("Fair rally");
        waitForScreen(GeofencingTasksFragment.class);

        // at the booth stop its task opens: scan the code there, confirm the role
        enterGeofence(1612);
        waitForText("You have reached a stop.");
        waitForTaskRowToOpen("Scan the code to continue");
        clickText("Scan the code to continue");
        waitForText("Find booth 12");
        clickText("Continue");
        // the user switches to another app and back, and away again at once: the camera the scanner
        // was about to start stays off while the app is away
        waitForScreen(ScannerCameraFragment.class);
        ZXingScannerView scanner = findShownView(R.id.scannerView);
        mController.pause().stop().restart().resume().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ReflectionHelpers.getField(scanner, "mCameraHandlerThread"));
        mController.restart().resume();
        // a code that is no route's, one of another convention and one without a vehicle number:
        // the app stays on the scanner and goes on scanning until the vehicle's code
        cameraDecodes("not-a-route-code");
        waitForToast("QR-Code invalid");
        cameraDecodes("net.caldetra.mea.swjobmesse://2/geofencing/1641");
        cameraDecodes("net.caldetra.mea.swjobmesse://1/geofencing/");
        cameraDecodes(VEHICLE_ON_FOOT_QR);
        clickText("Student");
        clickText("Continue");
        waitUntil("the task to reach the stand-in", () -> sBackend.requests("POST", "geofencing/task/1/header-auth").size() == 1);
        assertEquals(1621, sBackend.lastRequest("POST", "geofencing/task/1/header-auth").json().getAsJsonObject()
                .get("task_id").getAsLong());

        // at the finish: the summary is mailed
        enterGeofence(1613);
        waitForTaskRowToOpen("Send the summary");
        clickText("Send the summary");
        waitForText("Congratulations!");
        // the route is over: its GPS service is told to stop
        assertEquals(GeofencingGPSService.STOP_ACTION, lastServiceIntent().getAction());
        typeIntoDialog("student@example.org");
        clickText("Send");
        waitUntil("the summary to be mailed", () -> !sBackend.store().outbox().isEmpty());
        Store.OutMessage mail = sBackend.store().outbox().get(sBackend.store().outbox().size() - 1);
        assertEquals("student@example.org", mail.to);
        assertTrue(mail.text, mail.text.startsWith("Fair rally: 1 task(s) done"));
    }

    /**
     * The camera sees a QR code once the scanner waits for one; as the scanner library does with a
     * decoded code, it drops its result handler and stops the preview before handing the text over.
     */
    private void cameraDecodes(String qrText) {
        waitUntil("the scanner to wait for a code", () -> findShownView(R.id.scannerView) != null
                && ReflectionHelpers.getField(findShownView(R.id.scannerView), "mResultHandler") != null);
        ZXingScannerView scanner = findShownView(R.id.scannerView);
        ZXingScannerView.ResultHandler handler = ReflectionHelpers.getField(scanner, "mResultHandler");
        ReflectionHelpers.setField(scanner, "mResultHandler", null);
        scanner.stopCameraPreview();
        handler.handleResult(new Result(qrText, null, null, BarcodeFormat.QR_CODE));
        idle();
    }
}
