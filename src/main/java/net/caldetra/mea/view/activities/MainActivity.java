/*
 * Hosts the app's main screen and turns launch and deep-link intents into navigation. onNewIntent,
 * which onCreate also calls for the launching intent, stores a query string and two start flags.
 * onResumeFragments reads them once, runs setup, password or change-email handling, picks a
 * regular or deep-link start, and then resets them. The same lifecycle methods pair the push
 * receiver, the ticket service, the main-started preference and a clipboard listener that
 * overwrites new clips while the activity is started. Bluetooth enabling and a Play Services check
 * are offered to callers.
 */
package net.caldetra.mea.view.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.joshdholtz.sentry.Sentry;
import com.scottyab.rootbeer.RootBeer;

import java.io.File;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Const;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.FCMController;
import net.caldetra.mea.controll.InstanceController;
import net.caldetra.mea.controll.PushController;
import net.caldetra.mea.controll.TicketController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.TokenController;
import net.caldetra.mea.interfaces.BluetoothNotifier;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.model.greenDao.ProductDao;
import net.caldetra.mea.model.refac.general.register.MailResponse;
import net.caldetra.mea.network.core.NetworkController;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaDialogHelper;
import net.caldetra.mea.util.MeaGlideModule;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingController;

/**
 * Registered as a clipboard listener in onStart and removed in onStop, so clips are only
 * overwritten while the activity is started.
 */
public class MainActivity extends BasicActivity implements ClipboardManager.OnPrimaryClipChangedListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Built with this activity at field initialisation; onCreate registers its receiver and
     * onDestroy unregisters it.
     */
    private PushController mPushController = new PushController(this);
    private BluetoothNotifier bluetoothNotifier;
    /**
     * query, isRegularStart and isQuery are written by onNewIntent and consumed once by
     * onResumeFragments, which puts them back to "", true and false.
     */
    private String query = "";
    private boolean isRegularStart = true, isQuery = false;
    private boolean mIsDestroyed = false;
    /**
     * Holds what mPushController.onNewIntent returned for the latest intent; when true,
     * onResumeFragments skips both start paths.
     */
    private boolean mIsDeeplink;
    private ClipboardManager clipboardManager;

    /**
     * While set, onActivityResult forwards every result to this fragment and onResumeFragments
     * does no start navigation.
     */
    private Fragment mFragmentForActivityResult;

    /**
     * Cleared on every onCreate; only the setter below sets it to true.
     */
    private boolean appUpdatePossibilityAlreadyShown = false;

    public void setAppUpdatePossibilityAlreadyShown() {
        this.appUpdatePossibilityAlreadyShown = true;
    }

    public boolean wasAppUpdatePossibilityAlreadyShown() {
        return this.appUpdatePossibilityAlreadyShown;
    }

    @Override
    public void onPrimaryClipChanged() {
        if (clipboardManager.hasPrimaryClip()) {
            // The listener is removed before setPrimaryClip because replacing the clip fires this
            // callback again, which would loop without end; it is added back once the empty clip
            // is in place.
            clipboardManager.removePrimaryClipChangedListener(this);
            // this will erase the clipboard data
            ClipData clip = new ClipData("", new String[0], new ClipData.Item(""));
            clipboardManager.setPrimaryClip(clip);
            clipboardManager.addPrimaryClipChangedListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // A null database or raw database means the environment is gone, so it is rebuilt before
        // super.onCreate and anything that call restores.
        if(AppSettings.db == null || AppSettings.db.getRawDatabase() == null){
            Sentry.addBreadcrumb("Actiity", "App was garbage collected - Restart with LaunchActivity");
            Controller.getInstance().initEnvironment();
        }

        this.clipboardManager = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);

        appUpdatePossibilityAlreadyShown = false;

        super.onCreate(savedInstanceState);
        mPushController.registerPushReceiver();

        Log.w(TAG, "ADM: Before MainAcitvity check");
        // Outside an instance context only: with no stored push token, only the preference
        // recording an attempted registration is set; with a token, registration goes through the
        // Play Services check.
        if (!InstanceController.get().inInstanceContext()) {
            Log.w(TAG, "ADM: After MainAcitvity check");
            if (GlobalPreferences.getInstance().getUserCurrentPushToken().isEmpty()) {
                GlobalPreferences.getInstance().setUserTriedToRegisterPush(true);
            } else {
                FCMController.INSTANCE.registerWithPlayServicesCheck();
            }
        }


        // Routes the launching intent through the same parsing as later intents, so a cold start
        // from a deep link sets the query before the first onResumeFragments.
        onNewIntent(getIntent());
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        mIsDestroyed = false;
        GlobalPreferences.getInstance().setMainStarted(true);
        if(clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(this);
        }
        AccessibilityHelper.Companion.isAccessibilityEnabled(this);
    }

    @Override
    protected void onResumeFragments() {
        Log.d(TAG, "onResumeFragments");
        super.onResumeFragments();
        // Paired with createTicketService in onStop, so the ticket service exists only while the
        // activity is stopped.
        TicketController.getInstance().deleteTicketService();
        clearProductsDistances();

        // An empty stored app version is treated as a first start. Children are deleted before
        // their directory and the parent folder last, because File.delete fails on a directory
        // that is not empty.
        if (GlobalPreferences.getInstance().getAppVersion().isEmpty()) {
            Log.d(TAG, "check for old documents on external-path");
            // Check for old files (FirstStart)

            // Check for permission
            if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // remove old dir and files
                File dir = new File(Environment.getExternalStorageDirectory() + "/MEA//CachedDocuments/");
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(dir, children[i]).delete();
                    }
                    dir.delete();

                    File folder = new File(Environment.getExternalStorageDirectory() + "/MEA/");
                    folder.delete();
                }
            }
        }

        String results[];
        if (query != null && !query.isEmpty()) {
            results = query.split("/");
            if (results.length == 2) {
                switch (results[0]) {
                    // Setup stores the whole query, logs out, clears the current convention and
                    // cancels all requests, but keeps the regular start.
                    case "setup":
                        isRegularStart = true;
                        isQuery = false;
                        GlobalPreferences.getInstance().setDeeplinkSetup(query);
                        if (UserManager.INSTANCE.isLoggedIn()) {
                            UserManager.INSTANCE.logout();
                        }
                        L.resetLocalization();
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        NetworkController.INSTANCE.cancelAllRequests();
                        break;
                    // Password does the same reset, then takes the deep-link branch below with the
                    // full query.
                    case "password":
                        isRegularStart = false;
                        isQuery = true;
                        if (UserManager.INSTANCE.isLoggedIn()) {
                            UserManager.INSTANCE.logout();
                        }
                        L.resetLocalization();
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        NetworkController.INSTANCE.cancelAllRequests();
                        break;
                    // Change-email also clears the stored user and sends results[1] as the token.
                    // isQuery stays as onNewIntent set it, so the deep-link branch can still run;
                    // both token callbacks call regularStart as well.
                    case "change-email":
                        isRegularStart = false;
                        L.resetLocalization();
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        NetworkController.INSTANCE.cancelAllRequests();
                        if (UserManager.INSTANCE.isLoggedIn()) {
                            UserManager.INSTANCE.logout();
                        }
                        UserPreferences.INSTANCE.clearUser();
                        sendTokenMailRequest(results[1]);
                        break;
                }
            }
        }


        // Start navigation is skipped while a fragment awaits a result or the push controller has
        // claimed the intent. A regular start runs only if no fragment is current, so an ordinary
        // resume does not rebuild the screen.
        if (mFragmentForActivityResult == null && !mIsDeeplink) {
            if (isRegularStart) {
                Log.d(TAG, "regular start");
                // check if we have a stuck fragment
                if (ViewController.getCurrentFragment() == null) {
                    Log.d(TAG, "### execute Regular start ");
                    ViewController.getInstance().regularStart();
                }
            } else if (isQuery) {
                Log.d(TAG, "deeplink start " + query);
                ViewController.getInstance().regularStart();
                ViewController.getInstance().deepLinkNavigation(query);
            }
        }

        // Reset query
        query = "";
        isQuery = false;
        isRegularStart = true;

        // Root Detect
        RootBeer rootBeer = new RootBeer(this);
        // Checked on every resume, so a rooted device sees the warning each time. Both callbacks
        // are empty and the dialog cannot be cancelled, so it only informs.
        if (rootBeer.isRootedWithoutBusyBoxCheck()) {
            MeaDialogHelper.get().setTitle(getString(R.string.titel_attention))
                    .setMessage(getString(R.string.root_info))
                    .setPositiveButton(getString(R.string.btn_understood))
                    .preventCanceling();

            MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
                @Override
                public void onPositiveButtonClicked() {

                }

                @Override
                public void onNegativeButtonClicked() {

                }
            }).show();
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        // Pending push messages become system notifications once the activity is no longer
        // visible, and the geofencing service is stopped.
        clipboardManager.removePrimaryClipChangedListener(this);
        mPushController.generateSystemNotificationsFromPending(getApplicationContext());
        TicketController.getInstance().createTicketService();
        GeofencingController.INSTANCE.stopGSPService();

        super.onStop();
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        // setMainStarted(false) undoes the true set in onStart and is also written when the
        // activity is destroyed.
        mIsDestroyed = true;
        mPushController.unregisterPushReceiver();
        GlobalPreferences.getInstance().setMainStarted(false);
        super.onDestroy();
    }

    /* Deeplink */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(TAG, "*** On New Intent: " + intent.getAction() +" ***");
        Sentry.addBreadcrumb("AppStart", "onNewIntent " + intent.getAction());
        resetActivityStateIsSaved();
        if(AppSettings.db == null || AppSettings.db.getRawDatabase() == null){
            Controller.getInstance().initEnvironment();
        }

        if(intent.getAction() != null && intent.getAction().equals("MEA-TicketAction")){
            query = Controller.getInstance().getCurrentApplication().getResources().getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/profile/ticket";
            isQuery = true;
            isRegularStart = false;
        } else if(intent.hasExtra("net.caldetra.keyExtra")){
            // The extra is removed after reading because the intent is kept through setIntent, and
            // reading it again would repeat the navigation.
            query = intent.getStringExtra("net.caldetra.keyExtra");
            intent.removeExtra("net.caldetra.keyExtra");

            isRegularStart = false;
            isQuery = true;
        }

        // The push controller sees every intent last; its result decides whether onResumeFragments
        // navigates at all.
        mIsDeeplink = mPushController.onNewIntent(intent);
        setIntent(intent);
        super.onNewIntent(intent);
    }


    /* Low Memory */

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level on so the image module can shrink its memory use.
        MeaGlideModule.onTrimMem(level);
    }

    /* Custom Scheme */
    private void sendTokenMailRequest(final String token) {
        // Both callbacks call regularStart. Success shows a toast only when the returned mail
        // passes validateEmail, and each lambda returns null because its interface expects a
        // return value.
        TokenController.INSTANCE.changeMail(token, (MailResponse mailResponse) -> {
            if (Utils.validateEmail(mailResponse.getMail())) {
                Toast.makeText(this, L.get(LKey.USER_LBL_EMAIL_HAS_CHANGED), Toast.LENGTH_LONG).show();
            }
            ViewController.getInstance().regularStart();
            return null;
        }, (statusCode, pError, flags) -> {
            ViewController.getInstance().regularStart();

            int status = statusCode;
            String msg = "";

            // A 401 maps to the invalid-token text and a 409 to the mail-exists text; any other
            // status shows nothing.
            switch (status) {
                case HttpsURLConnection.HTTP_UNAUTHORIZED:
                    msg = L.get(LKey.REGISTER_LBL_TOKEN_INVALID);
                    break;
                case HttpsURLConnection.HTTP_CONFLICT:
                    msg = L.get(LKey.USER_ALERT_MSG_MAIL_ALREADY_EXISTS);
                    break;
                default:
                    break;
            }

            if (!msg.isEmpty()) {
                displayTokenMailResult(msg);
            }
            return null;
        });
    }

    private void displayTokenMailResult(final String result) {
        // A no-argument Handler binds to the looper of the calling thread. The runnable re-posts
        // itself every 100 ms until ViewController has a current fragment, then shows the toast on
        // the current activity's UI thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (ViewController.getCurrentFragment() == null) {
                    handler.postDelayed(this, 100);
                } else {
                    Controller.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ViewController.getCurrentFragment().getContext(), result, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // post queues the runnable on the handler's own looper, not on this new thread.
                handler.post(runnable);

            }
        }).start();
    }

    /* Google Services */
    public boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        boolean blackberry = false;
        boolean validVersion = true;

        // When AppSettings.isBlackBerryOS is set, the availability check is skipped and
        // validVersion stays true.
        if (AppSettings.isBlackBerryOS) {
            blackberry = true;
        } else {
            int result = googleAPI.isGooglePlayServicesAvailable(this);
            if (result != ConnectionResult.SUCCESS) {
                if (googleAPI.isUserResolvableError(result)) {
                    googleAPI.getErrorDialog(this, result,
                            Const.PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } else {
                    // The activity closes when the error cannot be resolved by the user; a
                    // resolvable error shows the system dialog instead. In both cases the method
                    // returns false.
                    finish();
                }
                // Any result other than SUCCESS returns false, whether a resolution dialog was
                // shown or the activity finished.
                validVersion = false;
            }
        }

        Log.d(TAG, "*** FCM: Check Google Play Services Available: " + validVersion + " | Blackberry Device: " + blackberry + " ***");

        return validVersion;
    }

    public void setBluetoothNotifier(BluetoothNotifier bluetoothNotifier) {
        this.bluetoothNotifier = bluetoothNotifier;
    }




    /**
     * Returns silently when the device lacks Bluetooth LE, beacons are disabled in preferences, a
     * permission is missing or there is no adapter. Only a present but disabled adapter leads to
     * the dialog, and the Bluetooth notification preference is then set to false.
     */
    public void showBluetoothPopup() {
        Log.d(TAG, "showBluetoothPopup");
        GlobalPreferences prefs = GlobalPreferences.getInstance();

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.i(TAG, "no  bluetooth le");
            return;
        }

        if (!prefs.isBeaconEnabled()) {
            Log.i(TAG, "beacon is from disabled");
            return;
        }

        if (!hasBluetoothPermissions() || !isBluetoothAvailable()) {
            Log.w(TAG, "no permission for bluetooth");
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.d(TAG, "bluetoothAdapter.isEnabled() " + bluetoothAdapter.isEnabled());
        if (!bluetoothAdapter.isEnabled()) {
            showEnableBluetoothDialog();
            prefs.setBluetoothNotification(false);
        }
    }

    private void showEnableBluetoothDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
        // Both buttons report the choice to bluetoothNotifier, which may be null because it is
        // only set through setBluetoothNotifier.
        builder.setPositiveButton(getString(R.string.enable), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                BluetoothAdapter.getDefaultAdapter().enable();
                if (bluetoothNotifier != null) {
                    bluetoothNotifier.bluetoothPermission(true);
                }
            }
        });
        builder.setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (bluetoothNotifier != null) {
                    bluetoothNotifier.bluetoothPermission(false);
                }
            }
        });
        builder.setMessage(R.string.bluetoothNotEnabled);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private boolean hasBluetoothPermissions() {
        PackageManager packageManager = getPackageManager();

        // Both BLUETOOTH and BLUETOOTH_ADMIN must be granted to this package; the first failure
        // returns false at once.
        int bluetoothPermission = packageManager.checkPermission(android.Manifest.permission.BLUETOOTH, getPackageName());
        if (bluetoothPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        bluetoothPermission = packageManager.checkPermission(android.Manifest.permission.BLUETOOTH_ADMIN, getPackageName());
        return bluetoothPermission == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isBluetoothAvailable() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }


    private void clearProductsDistances() {
        DaoSession daoSession = DatabaseController.getDaoSession();
        ProductDao productDao = daoSession.getProductDao();

        // Resets the stored distance of every product in the current convention to null, writing
        // each row back with insertOrReplace one at a time.
        List<Product> productList = productDao.queryBuilder().where(ProductDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString())).list();
        for (Product product : productList) {
            product.setDistance(null);
            productDao.insertOrReplace(product);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e(TAG, "onActivityResult");
        // A registered fragment receives every result; without one, the listed request codes are
        // only logged and other codes are ignored.
        if (mFragmentForActivityResult != null) {
            resetActivityStateIsSaved();
            mFragmentForActivityResult.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == Const.REQUEST_USER_ENCRYPTION_CODE) {
            Log.d(TAG, "onActivityResult - Requested Encryption");
        } else if (requestCode == 69) {
            Log.d(TAG, "onActivityResult -Requested Cal Export");
        }
    }

    public void setFragmentForCustomActivityResult(Fragment fragment) {
        mFragmentForActivityResult = fragment;
    }

    public void startNotificationHandler(){
        if (mPushController != null) {
            // In the foreground, the push controller handles notifications live; otherwise pending
            // ones are turned into system notifications, as onStop does.
            if (Utils.isInForeground(getApplicationContext())){
                mPushController.startNotificationHandler();
            } else {
                mPushController.generateSystemNotificationsFromPending(getApplicationContext());
            }
        }
    }
}
