/*
 * Application subclass that sets up process-wide services on start. It stores itself as a static
 * context, installs a Play Services security provider, initializes the controller, fonts and
 * network listeners, registers a Bluetooth state receiver and, if the user allows tracking, starts
 * Sentry. It also owns the BeaconController: a Bluetooth STATE_OFF broadcast releases it and
 * STATE_ON recreates it when the user allows beacons, each handled on a fresh thread. The
 * bluetoothReceiverRegistered flag records registration so releaseBluetoothReceiver only
 * unregisters after a register call.
 */
package net.caldetra.mea;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Base64;

import androidx.multidex.MultiDex;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.joshdholtz.sentry.Sentry;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.TimeZone;

import net.caldetra.mea.controll.BeaconController;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.network.HttpErrorHandlerImpl;
import net.caldetra.mea.network.NetworkListenerImpl;
import net.caldetra.mea.network.SessionRecoveryImpl;
import net.caldetra.mea.network.core.NetworkController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.TypeFaces;

import org.json.JSONException;

public class Main extends Application {

    private final static String TAG = "Main";

    /**
     * Static so getContext can reach the application without an instance; it stays null until
     * onCreate runs.
     */
    private static Context mApplicationContext;
    private BeaconController mBeaconController;

    private BroadcastReceiver mBluetoothReceiver;
    private boolean bluetoothReceiverRegistered = false;

    //#region Lifecycle

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationContext = this;

        // Provider install errors are only printed, so startup goes on without an updated
        // provider.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "Start Application");

        // Initialize controller
        Controller.getInstance().initialize(this);

        // Initialize fonts
        TypeFaces.INSTANCE.initialize(this);

        // Set network listeners
        initNetwork();

        registerReceiver(mBluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // The flag tells releaseBluetoothReceiver an unregister is due; it also requires a
        // non-null receiver before trying.
        bluetoothReceiverRegistered = true;

        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sentry starts here only when the stored tracking preference is on.
        if (GlobalPreferences.getInstance().getUserEnabledTracking()) {
            initSentry();
        }
    }

    @Override
    public void onTerminate() {
        // The receiver is released before the superclass teardown runs.
        releaseBluetoothReceiver();
        super.onTerminate();
    }

    //#endregion

    //#region Methods

    public static Context getContext(){
        // Returns null if called before onCreate.
        return mApplicationContext;
    }

    public BeaconController getBeaconController() {
        return mBeaconController;
    }


    public void initNetwork() {
        NetworkController.INSTANCE.setNetworkListener(NetworkListenerImpl.INSTANCE);
        NetworkController.INSTANCE.setHttpErrorListener(HttpErrorHandlerImpl.INSTANCE);
        NetworkController.INSTANCE.setSessionRecoveryListener(SessionRecoveryImpl.INSTANCE);
        SessionRecoveryImpl.INSTANCE.setSessionRecoveryCallback(NetworkController.INSTANCE.getSessionRecoveryCallback());
    }


    /**
     * Initializes the BeaconController instance or recreates it
     */
    public void initBeaconController()
    {
        // An existing controller that still reports itself initialized is kept, so repeated calls
        // are cheap; only a missing or uninitialized one is replaced.
        if(mBeaconController == null || !mBeaconController.isInitialized()) {
            mBeaconController = new BeaconController(this);
        }
    }

    public void initSentry() {
        // The Sentry connection string is kept Base64-encoded and decoded into a String before
        // init.
        Sentry.init(this, new String(Base64.decode("aHR0cHM6Ly82NDMyOGQzMWJjNzU0ZWMzOGQ5YTI3ODc5Y2VhNWYxNTo5NGJmOTUxNzgwYzk0MDFlOTA1NmI3ZDY5ZTdlNjRmMkBzZW50cnkucGxhenoubmV0LzQ=", Base64.DEFAULT)));
        Sentry.usingTlsModification = true;
        // Runs for each captured event and tags it with version name, version code, package
        // identifier, platform and short time zone name.
        Sentry.setCaptureListener(builder -> {
            String version;
            String versionCode;
            String identifier;
            String timezone;
            // All lookups happen before any tag is put, so a NameNotFoundException leaves the
            // event untagged, while a JSONException from put can leave only the earlier tags;
            // either way the builder is returned.
            try {
                version = String.valueOf(Main.this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                versionCode = String.valueOf(Main.this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                identifier = String.valueOf(Main.this.getPackageManager().getPackageInfo(getPackageName(), 0).packageName);
                // Passing false asks for the standard-time name, so the tag stays the same during
                // daylight saving time.
                timezone = Calendar.getInstance().getTimeZone().getDisplayName(false, TimeZone.SHORT);
                builder.getTags().put("version", version);
                builder.getTags().put("versionCode", versionCode);
                builder.getTags().put("identifier", identifier);
                builder.getTags().put("platform", "android");
                builder.getTags().put("timezone", timezone);
            } catch (JSONException | PackageManager.NameNotFoundException e) {
            }
            return builder;
        });
    }

    /**
     * Returns whether or not the mBeaconController instance is initialized
     *
     * @return True if initialized, otherwise false
     */
    public boolean isBeaconControllerInit()
    {
        // The same test initBeaconController uses to decide whether to build a new instance.
        return (mBeaconController != null && mBeaconController.isInitialized());
    }

    public void releaseBeaconController() {
        // The controller is unbound and disabled before the reference is cleared, so later null
        // checks lead initBeaconController to build a fresh one.
        if(mBeaconController != null){
            mBeaconController.unbind();
            mBeaconController.disable();
            mBeaconController = null;
        }
    }

    public void reInitBeaconController() {
        // Disabling first means initBeaconController sees isInitialized after the disable; whether
        // a new instance replaces the old one depends on that result.
        if(mBeaconController != null){
            mBeaconController.disable();
        }
        initBeaconController();
    }

    public void initBluetoothReceiver(){
        // The receiver is built only when beacons are enabled in preferences; otherwise
        // mBluetoothReceiver keeps its previous value, null if none was built before.
        if(GlobalPreferences.getInstance().isBeaconEnabled()){
            mBluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {

                    // Each broadcast is handled on a new thread, so beacon setup and teardown run
                    // off the main thread where onReceive is called.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                                try{
                                    // A missing extra yields BluetoothAdapter.ERROR, which falls
                                    // through to the default branch and is logged.
                                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                                    switch (state) {
                                        case BluetoothAdapter.STATE_OFF:
                                            if(mBeaconController != null && mBeaconController.isInitialized()) {
                                                releaseBeaconController();
                                            }
                                            break;

                                        // Transitional states are ignored; work happens only once
                                        // Bluetooth is fully off or fully on.
                                        case BluetoothAdapter.STATE_TURNING_OFF:
                                        case BluetoothAdapter.STATE_TURNING_ON:
                                            break;
                                        case BluetoothAdapter.STATE_ON:

                                            // A controller is built only when none is running and
                                            // the user has allowed beacons.
                                            if(mBeaconController == null || !mBeaconController.isInitialized())
                                            {
                                                if(GlobalPreferences.getInstance().doesUserAllowBeacon())
                                                {
                                                    initBeaconController();
                                                }
                                            }

                                            // The beaconStateChanged broadcast goes out on every
                                            // STATE_ON, whether or not a controller was created
                                            // just now.
                                            Intent LBIntent = new Intent("net.caldetra.mea.beaconStateChanged");
                                            LBIntent.putExtra("net.caldetra.mea.beaconExtraState", BluetoothAdapter.STATE_ON);
                                            sendBroadcast(LBIntent);

                                            break;
                                        default:
                                            Log.e(TAG, "BluetoothReceiver Error: " + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                                            break;
                                    }
                                }
                                catch(Exception e){

                                }
                            }
                        }
                    }).start();
                }
            };
        }
    }

    public void reInitBluetoothReceiver(){
        // A receiver is built first if none exists; the flag is then set so
        // releaseBluetoothReceiver will unregister it.
        if(mBluetoothReceiver == null){
            initBluetoothReceiver();
        }
        registerReceiver(mBluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        bluetoothReceiverRegistered = true;
    }

    public void releaseBluetoothReceiver(){
        // Only a receiver marked registered is unregistered; if unregisterReceiver throws, the
        // flag stays true.
        if(mBluetoothReceiver != null && bluetoothReceiverRegistered){
            try{
                unregisterReceiver(mBluetoothReceiver);
                bluetoothReceiverRegistered = false;
            }
            catch(Exception e){

            }
        }
    }


    //#endregion

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes from secondary
        // dex files can load during onCreate.
        MultiDex.install(this);
    }
}
