/*
 * Connects the AltBeacon library to beacon regions stored in the app database, turning region
 * enter and exit events into product distance updates, context hint notifications, server tracking
 * calls and callbacks to registered listeners. The constructor checks BLE support, the beacon
 * preference, permissions and the adapter state. When all of these pass, it registers the parsers,
 * builds one monitored Region per database row and binds to the library service. Monitoring starts
 * only after onBeaconServiceConnect, which marks the controller initialized and adds the range and
 * monitor notifiers. The static enteredRegionList is shared by every instance; it filters out
 * repeated enter events and exit events that had no enter, and is cleared on every init, unbind,
 * disable and reload.
 */
package net.caldetra.mea.controll;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.IntentDefinitions;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager;
import net.caldetra.mea.database.customQueries.BeaconQueries;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.database.customQueries.ProductQueries;
import net.caldetra.mea.interfaces.BeaconRegionListener;
import net.caldetra.mea.model.dataStructures.PushData;
import net.caldetra.mea.model.greenDao.BeaconRegion;
import net.caldetra.mea.model.greenDao.ContextHint;
import net.caldetra.mea.model.refac.beacon.BeaconTracking;
import net.caldetra.mea.network.core.NetworkController;
import net.caldetra.mea.network.core.PCall;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.fragments.ProductsFragment;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the library's bootstrap notifier, service consumer and monitor notifier,
 * and also relays region events to other BeaconRegionListeners.
 */
public class BeaconController implements BootstrapNotifier, BeaconConsumer, MonitorNotifier, BeaconRegionListener {
    private static final String TAG = BeaconController.class.getSimpleName();

    public static final String EXTRA_STATE = "net.caldetra.mea.beaconExtraState";
    public static final String ACTION_BEACON_STATE_CHANGED = "net.caldetra.mea.beaconStateChanged";
    public static final int BEACON_STATE_ON = 13;
    public static final int BEACON_STATE_OFF = 14;

    private Context context;
    private BeaconManager beaconManager;
    private BackgroundPowerSaver backgroundPowerSaver;
    private RegionBootstrap regionBootstrap;
    /**
     * Listeners receive each forwarded onEnter, onExit and onInvalidRegion; add and remove lock on
     * this list and never store the same listener twice.
     */
    private final List<BeaconRegionListener> regionListeners = new ArrayList<>();
    /**
     * Set true only in onBeaconServiceConnect and false in disable; testEntered and testExit do
     * nothing while it is false.
     */
    private boolean initialized = false;
    private List<Region> loadedRegions = new ArrayList<>();
    /**
     * Keyed by BeaconRegion database id: true means entered, false means left, and no entry means
     * not seen since the last clear. Because it is static, every controller instance reads and
     * writes the same map.
     */
    private static Map<Long, Boolean> enteredRegionList = new HashMap<>();
    private ProductsFragment.RangingCallback rangingCallback;
    /**
     * Layouts in BeaconParser syntax; for each match, id1, id2 and id3 are used below as uuid,
     * major and minor when the database row is looked up.
     */
    private static final String IBEACON_LAYOUT =  "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    private static final String ALT_BEACON_LAYOUT = "m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25";
    /**
     * Holds the smallest distance seen per beacon id1 while locationTracking is on, so beacons
     * that share a uuid end up as a single entry.
     */
    private Map<String, Double> beaconLocationList = new HashMap<>();
    private boolean locationTracking = false;
    private boolean ignoreCoolDown = false;

    public BeaconController(Context context) {
        this.context = context;
        initBeaconManager();
    }

    /**
     * A 500 ms background scan followed by a 300 ms pause gives a 0.8 s cycle; updateScanPeriods
     * applies it to the running service, and any failure is only printed.
     */
    public void quickScan() {
        beaconManager.setBackgroundBetweenScanPeriod(300l);
        beaconManager.setBackgroundScanPeriod(500l);
        try {
            beaconManager.updateScanPeriods();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A 1000 ms scan with a 3000 ms pause gives a 4 s cycle, the slowest of the three presets.
     */
    public void slowScan() {
        beaconManager.setBackgroundBetweenScanPeriod(3000l);
        beaconManager.setBackgroundScanPeriod(1000l);
        try {
            beaconManager.updateScanPeriods();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A 2000 ms scan with a 1000 ms pause; onBeaconServiceConnect applies this preset once the
     * service is up.
     */
    public void scan() {
        beaconManager.setBackgroundBetweenScanPeriod(1000l);
        beaconManager.setBackgroundScanPeriod(2000l);
        try {
            beaconManager.updateScanPeriods();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without BLE the method returns before the power saver is created and beaconManager stays
     * null. Once BLE is present, the power saver is created even when the other requirements fail.
     */
    private void initBeaconManager() {
        // check if ble is supported
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return;
        }
        // check if required permission, accepted and ble is available
        boolean hasAllRequirements = GlobalPreferences.getInstance().isBeaconEnabled()
                && hasBluetoothPermissions()
                && hasLocationPermissions()
                && isBluetoothAvailable()
                && BluetoothAdapter.getDefaultAdapter().isEnabled();

        if (hasAllRequirements) {
            finishBeaconManagerInitialization();
        }
        backgroundPowerSaver = new BackgroundPowerSaver(context);
    }

    /**
     * The manager singleton is fetched only once and reused by later calls. Clearing the parser
     * list before adding means repeated calls keep exactly two parsers, and clearing the entered
     * map stops stale true entries from blocking new enter events.
     */
    private void finishBeaconManagerInitialization() {
        if (beaconManager == null) {
            BeaconManager.setDebug(false);
            if (Build.VERSION.SDK_INT < 21) {
                BeaconManager.setAndroidLScanningDisabled(true);
            } else {
                // disabling the custom scanning for api 21+
                BeaconManager.setAndroidLScanningDisabled(true);
            }
            // Fetched through the application context so the manager does not depend on the
            // Context passed to the constructor.
            beaconManager = BeaconManager.getInstanceForApplication(Controller.getInstance().getCurrentApplication());
        }

        enteredRegionList.clear();
        beaconManager.getBeaconParsers().clear();
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_LAYOUT));
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(ALT_BEACON_LAYOUT));

        // Regions and the RegionBootstrap are built before bind, which later makes the library
        // call onBeaconServiceConnect.
        loadRegions();

        beaconManager.bind(this);
    }

    /**
     * Only acts while bound. The entered map is cleared only when unbind succeeds; a failure is
     * logged and the map is left as it was.
     */
    public void unbind() {
        if (beaconManager != null && beaconManager.isBound(this)) {
            try {
                beaconManager.unbind(this);
                enteredRegionList.clear();
            } catch (Exception e) {
                Log.ee(TAG, "cannot unbind beacon consumer from beacon manager");
            }
        }
    }

    /**
     * Called by the library once bind has connected; from this point testEntered and testExit are
     * allowed to run.
     */
    @Override
    public void onBeaconServiceConnect() {
        initialized = true;
        scan();
        try {
            beaconManager.addRangeNotifier(new RangeNotifier() {
                @Override
                public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
                    // updated turns true as soon as one updateProductDistanceOnBeaconRegion
                    // returns true. Later beacons are still written, but their results are
                    // ignored. Example: three beacons where the second returns true give
                    // callback(true).
                    boolean updated = false;
                    for (Beacon beacon : collection) {
                        // The lookup passes id3 before id2, in the same order didEnterRegion uses.
                        // Beacons with no matching database row are skipped.
                        BeaconRegion beaconRegion = BeaconQueries.getInstance().getRegion(beacon.getId1().toString(), beacon.getId3().toInt(), beacon.getId2().toInt());
                        if (beaconRegion == null) {
                            continue;
                        }
                        // check if updated
                        if (!updated) {
                            updated = ProductQueries.getInstance().updateProductDistanceOnBeaconRegion(beaconRegion.getId(), (float) beacon.getDistance());
                        } else {
                            ProductQueries.getInstance().updateProductDistanceOnBeaconRegion(beaconRegion.getId(), (float) beacon.getDistance());
                        }
                    }
                    // call the ranging callback if exsists
                    if (rangingCallback != null) {
                        rangingCallback.callback(updated);
                    }
                    // location tracking
                    if (locationTracking) {
                        // Runs only between activateBeaconTrackingForLocations and
                        // deactivateBeaconTrackingForLocations.
                        addToLocationList(collection);
                    }
                }
            });
            beaconManager.addMonitorNotifier(this);
        } catch (Exception e) {
            Log.ee(TAG, "addRangeNotifier RemoteException");
        }
    }

    /**
     * The three BeaconConsumer methods below hand service binding to the application object rather
     * than to the stored context.
     */
    @Override
    public Context getApplicationContext() {
        return Controller.getInstance().getCurrentApplication();
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        Controller.getInstance().getCurrentApplication().unbindService(serviceConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        return Controller.getInstance().getCurrentApplication().bindService(intent, serviceConnection, i);
    }

    /**
     * Both BLUETOOTH and BLUETOOTH_ADMIN must be granted to this package.
     */
    private boolean hasBluetoothPermissions() {
        PackageManager pm = context.getPackageManager();
        boolean hasBluetooth =
                pm.checkPermission(
                        "android.permission.BLUETOOTH",
                        context.getPackageName()) == PackageManager.PERMISSION_GRANTED &&
                        pm.checkPermission(
                                "android.permission.BLUETOOTH_ADMIN",
                                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

        return hasBluetooth;
    }

    /**
     * Either fine or coarse location is enough.
     */
    private boolean hasLocationPermissions() {
        PackageManager pm = context.getPackageManager();
        boolean hasGPSAccess = (
                pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                        || pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED);

        return hasGPSAccess;
    }

    /**
     * A null default adapter means the device has no Bluetooth adapter to use.
     */
    private boolean isBluetoothAvailable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing before the service connects. It stops region monitoring and drops the ranging
     * callback but leaves the manager bound.
     */
    public void disable() {
        if (!initialized) {
            return;
        }
        initialized = false;
        if (regionBootstrap != null) {
            regionBootstrap.disable();
        }
        enteredRegionList.clear();
        rangingCallback = null;
    }

    /**
     * Runs on the UI thread. It disables the old bootstrap, forgets entered state and rebuilds the
     * regions from the current database rows.
     */
    public void reloadBootstraps() {
        Utils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (regionBootstrap != null) {
                    regionBootstrap.disable();
                }
                enteredRegionList.clear();
                loadRegions();
            }
        });
    }

    /**
     * Each Region's unique id is the database id as a string. A bootstrap is created only when at
     * least one row exists; with zero rows regionBootstrap keeps its previous value.
     */
    private void loadRegions() {
        loadedRegions.clear();
        List<BeaconRegion> rawRegions = BeaconQueries.getInstance().getAllRegions();
        for (BeaconRegion rawR : rawRegions) {
            Integer minor = rawR.getMinor();
            Integer major = rawR.getMajor();
            Region region = new Region(String.valueOf(rawR.getId()), Identifier.parse(rawR.getUuid()), Identifier.fromInt(major), Identifier.fromInt(minor));
            loadedRegions.add(region);
        }
        // start beacon scanning
        if (loadedRegions.size() > 0) {
            regionBootstrap = new RegionBootstrap(this, loadedRegions);
        }
    }

    @Override
    public void didEnterRegion(Region region) {
        // The same lookup order as the range notifier is used: uuid, then id3, then id2.
        BeaconRegion beaconRegion = BeaconQueries.getInstance().getRegion(region.getId1().toString(), region.getId3().toInt(), region.getId2().toInt());
        // a region the app's data does not hold is reported as unusable instead of entered
        if (beaconRegion == null) {
            onInvalidRegion(region);
            return;
        }
        // dont trigger if it is already scanned -> map for prevent notification flooding and repeating
        if (enteredRegionList.get(beaconRegion.getId()) != null && enteredRegionList.get(beaconRegion.getId())) {
            return;
        }
        enteredRegionList.put(beaconRegion.getId(), true);
        try {
            // Ranging, and with it the product distance updates, runs only while the region is
            // entered; a RemoteException is printed and the rest of the enter handling still runs.
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        onEnter(region);
        // show a notification
        prepareNotifications(beaconRegion, BeaconTracking.Type.ENTER);
        removeNotification(beaconRegion, BeaconTracking.Type.LEAVE);
        // server tracking request
        if (beaconRegion.getTrackable()) {
            sendTrackingRequest(beaconRegion, BeaconTracking.Type.ENTER);
        }
    }

    @Override
    public void didExitRegion(Region region) {
        BeaconRegion beaconRegion = BeaconQueries.getInstance().getRegion(region.getId1().toString(), region.getId3().toInt(), region.getId2().toInt());
        if (beaconRegion == null) {
            onInvalidRegion(region);
            return;
        }
        // if exit event is called an no enter event, ignore it
        if (enteredRegionList.get(beaconRegion.getId()) == null || !enteredRegionList.get(beaconRegion.getId())) {
            return;
        }
        // mark the region as left
        enteredRegionList.put(beaconRegion.getId(), false);
        try {
            beaconManager.stopRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        onExit(region);
        // remove distance
        ProductQueries.getInstance().updateProductDistanceOnBeaconRegion(beaconRegion.getId(), null);
        // show a notification
        prepareNotifications(beaconRegion, BeaconTracking.Type.LEAVE);
        removeNotification(beaconRegion, BeaconTracking.Type.ENTER);
        // server tracking request
        if (beaconRegion.getTrackable()) {
            sendTrackingRequest(beaconRegion, BeaconTracking.Type.LEAVE);
        }
        // maybe there are products we can now reset the distance
        if (rangingCallback != null) {
            rangingCallback.callback(true);
        }
    }

    /**
     * One PushData object is reused for all hints; each pass overwrites its fields before storing
     * and showing the notification for that hint. Every hint's last_access_ts is refreshed and
     * written back first.
     */
    private void prepareNotifications(BeaconRegion beaconRegion, BeaconTracking.Type beaconState) {
        List<ContextHint> contextHints = BeaconQueries.getInstance().getRegionContextHints(beaconRegion.getId(), beaconState);
        PushData pushData = new PushData(NotificationConst.eNotificationType.BEACON);
        for (ContextHint hint : contextHints) {
            hint.setLast_access_ts(System.currentTimeMillis());
            DatabaseController.getDaoSession().getContextHintDao().insertOrReplace(hint);
            pushData.mReferenceId = String.valueOf(hint.getId());
            pushData.mConventionId = hint.getConvention_id();
            pushData.mMessage = hint.getTeaser();
            // strip the custom scheme from the target link
            String finalLink;
            if (hint.getTarget().contains(context.getResources().getString(R.string.custom_schema))) {
                finalLink = hint.getTarget().split("://")[1];
            } else {
                finalLink = hint.getTarget();
            }
            pushData.mLink = finalLink;

            // The extras carry the state name and hint id; if building them fails, the
            // notification is still stored and shown.
            try {
                JSONObject jsonExtra = new JSONObject();
                jsonExtra.put("beacon_state", beaconState.name());
                jsonExtra.put("beacon_hint_id", hint.getId());
                pushData.mExtraPushDataJson = jsonExtra;
            } catch (JSONException e) {
                // ignore
            }
            // insert into database
            NotificationQueries.getInstance().insertTempNotification(pushData);
            // The system notification is used when the app is in the background or the screen is
            // locked; otherwise the same data is broadcast for the foreground UI to handle.
            if (!Utils.isInForeground(context) || Utils.isScreenLocked(context)) {
                MeaSystemNotificationManager.displayBeaconNotification(pushData.mReferenceId, pushData.mConventionId, hint.getId(), beaconState, pushData.mMessage, getApplicationContext());
            } else {
                Intent intent = new Intent(IntentDefinitions.Push.ACTION);
                intent.putExtra("push_id", pushData.mReferenceId);
                intent.putExtra("convention_id", pushData.mConventionId);
                intent.putExtra("beacon_state", beaconState.name());
                intent.putExtra("beacon_hint_id", hint.getId());
                intent.putExtra("type", NotificationConst.eNotificationType.BEACON.name());
                context.sendBroadcast(intent);
            }
        }
    }

    private void sendTrackingRequest(BeaconRegion beaconRegion, BeaconTracking.Type beaconState) {
        BeaconTracking beaconTracking = new BeaconTracking(beaconRegion.getUuid(), beaconState);
        // The session identifier is used when a user is logged in; otherwise the device UUID from
        // global preferences is used.
        String tokenId = UserManager.INSTANCE.isLoggedIn() ? UserPreferences.INSTANCE.getSessionIdentifier() : GlobalPreferences.getInstance().getUUID();
        beaconTracking.setToken(tokenId);
        new PCall<>(NetworkController.INSTANCE.getApi().trackBeacon(beaconTracking, String.valueOf(beaconRegion.getConvention_id()))).enqueue(false);
    }

    /**
     * Static, so it can run without a bound controller. Sticky hints keep their notification.
     */
    public static void removeNotification(BeaconRegion beaconRegion, BeaconTracking.Type beaconState) {
        List<ContextHint> contextHints = BeaconQueries.getInstance().getRegionContextHints(beaconRegion.getId(), beaconState);
        for (ContextHint hint : contextHints) {
            if (!hint.getSticky()) { // if it isnt sticky, remove it
                MeaSystemNotificationManager.removeBeaconNotification(hint.getId());
            }
        }
    }

    /**
     * Starts a fresh collection; deactivating stops further updates but keeps the collected values
     * readable.
     */
    public void activateBeaconTrackingForLocations() {
        locationTracking = true;
        beaconLocationList.clear();
    }

    public void deactivateBeaconTrackingForLocations() {
        locationTracking = false;
    }

    /**
     * Returns the field itself, so updates made by later ranging runs show up in the same map.
     */
    public Map<String, Double> getLocationBeacons() {
        return beaconLocationList;
    }

    /**
     * Keeps the minimum distance per id1. Example: readings of 3.2 and then 1.5 store 1.5, and a
     * later 2.0 leaves 1.5 in place.
     */
    private void addToLocationList(Collection<Beacon> beaconList) {
        for (Beacon beacon : beaconList) {
            if (beaconLocationList.containsKey(beacon.getId1().toString())) {
                if (beaconLocationList.get(beacon.getId1().toString()) > beacon.getDistance()) {
                    beaconLocationList.put(beacon.getId1().toString(), beacon.getDistance());
                }
            } else {
                beaconLocationList.put(beacon.getId1().toString(), beacon.getDistance());
            }
        }
    }

    public void addRegionListener(BeaconRegionListener listener) {
        synchronized (regionListeners) {
            if (!regionListeners.contains(listener)) {
                regionListeners.add(listener);
            }
        }
    }

    public void removeRegionListener(BeaconRegionListener listener) {
        synchronized (regionListeners) {
            if (regionListeners.contains(listener)) {
                regionListeners.remove(listener);
            }
        }
    }

    /**
     * Forwards to every registered listener in the order they were added.
     */
    @Override
    public void onEnter(Region region) {
        for (BeaconRegionListener listener : regionListeners) {
            listener.onEnter(region);
        }
    }

    @Override
    public void onExit(Region region) {
        for (BeaconRegionListener listener : regionListeners) {
            listener.onExit(region);
        }
    }

    /**
     * Reached when a monitored or test region has no matching database row.
     */
    @Override
    public void onInvalidRegion(Region region) {
        for (BeaconRegionListener listener : regionListeners) {
            listener.onInvalidRegion(region);
        }
    }

    /**
     * Only logs the state integer the library reports for the region.
     */
    @Override
    public void didDetermineStateForRegion(int i, Region region) {
        Log.w(TAG, "### didDetermineStateForRegion - region: " + region.getUniqueId() + " state: " + i);
    }

    public void setRangingCallback(ProductsFragment.RangingCallback rangingCallback) {
        this.rangingCallback = rangingCallback;
    }

    public ProductsFragment.RangingCallback getRangingCallback() {
        return rangingCallback;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns the shared static map itself, not a copy.
     */
    public static Map<Long, Boolean> getEnteredRegionsList() {
        return enteredRegionList;
    }

    /**
     * Builds the Region the same way loadRegions does and runs the full enter path, including the
     * duplicate check, ranging, notifications and tracking. Returns 1 after dispatch and 0 when
     * not connected. ignoreCoolDown holds the argument only for the length of the call.
     */
    public int testEntered(BeaconRegion beaconRegion, boolean ignoreCoolDown) {
        if (!initialized) {
            return 0;
        }
        this.ignoreCoolDown = ignoreCoolDown;
        Integer minor = beaconRegion.getMinor();
        Integer major = beaconRegion.getMajor();
        Region region = new Region(String.valueOf(beaconRegion.getId()), Identifier.parse(beaconRegion.getUuid()), Identifier.fromInt(major), Identifier.fromInt(minor));
        didEnterRegion(region);
        this.ignoreCoolDown = false;
        return 1;
    }

    /**
     * Runs the full exit path for the given row the same way testEntered runs the enter path.
     * Returns -1 after dispatch and 0 when not connected.
     */
    public int testExit(BeaconRegion beaconRegion, boolean ignoreCoolDown) {
        if (!initialized) {
            return 0;
        }
        this.ignoreCoolDown = ignoreCoolDown;
        Integer minor = beaconRegion.getMinor();
        Integer major = beaconRegion.getMajor();
        Region region = new Region(String.valueOf(beaconRegion.getId()), Identifier.parse(beaconRegion.getUuid()), Identifier.fromInt(major), Identifier.fromInt(minor));
        didExitRegion(region);
        this.ignoreCoolDown = false;
        return -1;
    }
}
