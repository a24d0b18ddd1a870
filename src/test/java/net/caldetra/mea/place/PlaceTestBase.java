package net.caldetra.mea.place;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.views.GeofencingTaskItemView;
import net.caldetra.stubs.device.ShadowGeofencingClient;
import net.caldetra.stubs.device.ShadowJobSchedulerWork;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The place jobs' device parts, played by the test: Bluetooth beacons (the real AltBeacon library
 * runs; the test reports regions and ranged beacons to the notifiers the app registered with it, as
 * the library does after a scan), the phone's location and Play services' geofencing
 * (stubs/device ShadowGeofencingClient), the job scheduler running queued work (ShadowJobSchedulerWork),
 * and the camera (the scanner library hands a decoded QR text to the screen's result handler).
 */
@Config(shadows = {ShadowGeofencingClient.class, ShadowJobSchedulerWork.class},
        instrumentedPackages = "com.google.android.gms.location")
public abstract class PlaceTestBase extends AppTestBase {

    /** The UUID the stand-in convention's beacon regions use. */
    protected static final String BEACON_UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    private static final int TX_POWER = -59;

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone: Bluetooth LE switched on, GPS on, the app allowed Bluetooth and the location. */
    protected void phoneWithBluetoothAndLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        phoneWithGps();
        // the phone's calibration: distance from the signal loss against the beacon's 1 m power
        Beacon.setDistanceCalculator((txPower, rssi) -> Math.pow(10, (txPower - rssi) / 20.0));
    }

    /** The phone's GPS is on and the app may use the location. */
    protected void phoneWithGps() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The app may use the camera, and the phone plays the app's scan sound. */
    protected void phoneWithCamera() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Uri scanSound = Uri.parse("android.resource://" + app().getPackageName() + "/2131689472");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), scanSound), new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    /**
     * A guest in the convention with beacons, on a phone with Bluetooth and location: the dashboard
     * asks to switch the positioning on, the user does, and the app watches the convention's regions.
     */
    protected void enterConventionWatchingBeacons() {
        conventionWithBeacons();
        phoneWithBluetoothAndLocation();
        enterConventionAsGuest();
        waitForText("Find your way at the fair");
        clickText("Activate iBeacons");
        waitUntil("the app to watch the convention's beacon regions", () -> beaconManager().getMonitoredRegions().size() == 2);
    }

    /** The stand-in convention uses beacons, and its context hints are shown now (the fair is on). */
    protected void conventionWithBeacons() {
        JsonObject convention = sBackend.store().convention(1).config;
        convention.getAsJsonObject("features").addProperty("beacons", true);
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement hint : sBackend.store().convention(1).content.getAsJsonArray("beacon_context_hints")) {
            hint.getAsJsonObject().addProperty("hint_start_unix_ts", now - 3600);
            hint.getAsJsonObject().addProperty("hint_end_unix_ts", now + 3600);
        }
    }

    protected BeaconManager beaconManager() {
        return BeaconManager.getInstanceForApplication(app());
    }

    /** The beacon region the app has AltBeacon monitor, by its major and minor. */
    protected Region monitoredRegion(int major, int minor) {
        for (Region region : beaconManager().getMonitoredRegions()) {
            if (region.getId2().toInt() == major && region.getId3().toInt() == minor) {
                return region;
            }
        }
        fail("the app does not monitor region " + major + "/" + minor + ": " + beaconManager().getMonitoredRegions());
        return null;
    }

    /** AltBeacon reports the phone entering the region to the app's monitor notifiers. */
    protected void enterRegion(Region region) {
        for (MonitorNotifier notifier : beaconManager().getMonitoringNotifiers()) {
            notifier.didEnterRegion(region);
        }
        idle();
    }

    /** AltBeacon reports the phone leaving the region. */
    protected void leaveRegion(Region region) {
        for (MonitorNotifier notifier : beaconManager().getMonitoringNotifiers()) {
            notifier.didExitRegion(region);
        }
        idle();
    }

    /** AltBeacon's ranging of a ranged region: its beacon is seen at about this distance. */
    protected void rangeBeacon(Region region, double metres) {
        Beacon beacon = new Beacon.Builder()
                .setId1(region.getId1().toString())
                .setId2(region.getId2().toString())
                .setId3(region.getId3().toString())
                .setTxPower(TX_POWER)
                .setRssi((int) Math.round(TX_POWER - 20 * Math.log10(metres)))
                .build();
        for (RangeNotifier notifier : beaconManager().getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), region);
        }
        idle();
    }

    /** A region with the convention's UUID that the app's data does not hold. */
    protected Region foreignRegion(int major, int minor) {
        return new Region("foreign", Identifier.parse(BEACON_UUID), Identifier.fromInt(major), Identifier.fromInt(minor));
    }

    /** The camera sees a QR code: the scanner library decodes it and hands the text to the screen's handler. */
    protected void cameraSees(String qrText) {
        ZXingScannerView scanner = null;
        for (View root : windows()) {
            scanner = find(root, ZXingScannerView.class);
            if (scanner != null) {
                break;
            }
        }
        if (scanner == null) {
            fail("no camera scanner on the screen: " + visibleTexts());
        }
        ZXingScannerView.ResultHandler handler = ReflectionHelpers.getField(scanner, "mResultHandler");
        if (handler == null) {
            fail("the scanner has no result handler (camera not started)");
        }
        handler.handleResult(new Result(qrText, null, null, BarcodeFormat.QR_CODE));
        idle();
    }

    /** The phone moves into the app's geofence; Play services reports it and the system runs the app's work. */
    protected void enterGeofence(long geofenceId) throws Exception {
        ShadowGeofencingClient.enter(app(), String.valueOf(geofenceId));
        idle();
        ShadowJobSchedulerWork.runQueuedWork();
        idle();
    }

    /**
     * The task list is read again half a second after a geofence trigger; a tap on a stop's row
     * before that does nothing. Waits until the row shown with the text takes taps.
     */
    protected void waitForTaskRowToOpen(String text) {
        waitUntil("the row '" + text + "' to take taps", () -> {
            View view = findShownText(text);
            while (view != null && !(view instanceof GeofencingTaskItemView)) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view != null && ((GeofencingTaskItemView) view).getAvailable();
        });
    }

    /** The QR code on the stand-in's vehicle "On foot" (vehicle 1641 of convention 1). */
    protected static final String VEHICLE_ON_FOOT_QR = "net.caldetra.mea.swjobmesse://1/geofencing/1641";

    /**
     * From the dashboard to the task list of the "Fair rally" route: the event "Networking lunch"
     * offers it; the user accepts its terms, finds data, GPS and notifications on, scans the
     * vehicle's code and picks the role.
     */
    protected void startFairRallyAs(String role) {
        acceptFairRallyTerms();
        clickText("Weiter");
        waitForScreen(net.caldetra.mea.view.fragments.geofencing.scanner.camera.ScannerCameraFragment.class);
        cameraSees(VEHICLE_ON_FOOT_QR);
        waitForText("Choose your role");
        clickText(role);
        clickText("Continue");
        waitForScreen(net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingTasksFragment.class);
        waitWhileLoading();
    }

    /** From the dashboard to the permissions of the "Fair rally" route: its event's "Start route", terms accepted. */
    protected void acceptFairRallyTerms() {
        openMenu();
        clickText("Agenda");
        clickText("Wed\n17");
        clickText("Networking lunch");
        clickText("Start route");
        waitForText("Collect points at three stops.\nOur privacy policy applies to your route data.");
        clickText("Accept");
    }

    /** The user taps into the text field of the dialog on top and types. */
    protected void typeIntoDialog(String text) {
        List<View> roots = windows();
        android.widget.EditText field = find(roots.get(roots.size() - 1), android.widget.EditText.class);
        if (field == null) {
            fail("no text field in the dialog: " + visibleTexts());
        }
        click(field);
        field.requestFocus();
        type(text);
    }

    /** The latest intent the app started one of its services with. */
    protected android.content.Intent lastServiceIntent() {
        android.content.Intent last = null;
        for (android.content.Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
