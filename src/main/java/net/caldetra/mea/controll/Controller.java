/*
 * Process-wide singleton that holds the Application and the current root activity in static
 * fields, records display metrics into AppSettings, reports version strings, and drives app
 * start-up and periodic content update checks. initialize must run first, because initEnvironment,
 * the version getters and the update listener all read mApplication, and initEnvironment also
 * casts it to Main. initEnvironment then brings up the database, keys, storage roots and
 * first-start defaults in that order. startUpdateHandler and stopUpdateHandler start and stop a
 * self-rescheduling check whose listener also brings the beacon controller in line with the user's
 * preference whenever an update starts.
 */
package net.caldetra.mea.controll;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;

import com.joshdholtz.sentry.Sentry;

import java.io.File;
import java.util.Locale;

import net.caldetra.mea.Main;
import net.caldetra.mea.controll.manager.UpdateListener;
import net.caldetra.mea.controll.manager.UpdateManager;
import net.caldetra.mea.database.DatabaseHelper;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.network.NetworkListenerImpl;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.ActivityCallback;
import net.caldetra.mea.util.KeyStoreHelper;
import net.caldetra.mea.util.KeyczarHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;

import org.keyczar.exceptions.KeyczarException;

public class Controller {

    private static final String TAG = "Controller";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile Controller sInstance;

    public static Controller getInstance() {
        if (sInstance == null) {
            synchronized (Controller.class) {
                if (sInstance == null) {
                    sInstance = new Controller();
                }
            }
        }

        return sInstance;
    }

    /**
     * Static, so every getInstance caller shares it; it is only set for activities that are the
     * root of their task.
     */
    private static BasicActivity mCurrentActivity;
    private static Application mApplication;
    private UpdateManager mUpdateManager;

    private boolean mFolderCreated = false;
    private boolean multiLanguageUpdate = false;

    private Controller() {}

    public void saveDisplayAttributes(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();

        AppSettings.screenWidth = display.getWidth();
        AppSettings.screenHeight = display.getHeight();
        AppSettings.density = activity.getResources().getDisplayMetrics().density;
        AppSettings.densityName = getDensityName(activity);

        // current holds the reported rotation for the log only, while defaultRotation stores 360
        // minus it: ROTATION_90 gives 270, ROTATION_270 gives 90, and 0 and 180 map to themselves.
        // An unrecognised value leaves defaultRotation unchanged and logs an empty angle.
        String current = "";
        int rotation = display.getRotation();
        switch (rotation){
            case Surface.ROTATION_0:
                AppSettings.defaultRotation = 0;
                current = "0";
                break;
            case Surface.ROTATION_90:
                AppSettings.defaultRotation = 270;
                current = "90";
                break;
            case Surface.ROTATION_180:
                AppSettings.defaultRotation = 180;
                current = "180";
                break;
            case Surface.ROTATION_270:
                AppSettings.defaultRotation = 90;
                current = "270";
                break;
            default:
                break;
        }

        Log.d(TAG, "*** Default Orientation: " + current + " degrees ***");
    }

    /**
     * Maps the density scale to the highest bucket whose threshold it reaches: 2.625 falls to
     * xhdpi, exactly 1.0 is mdpi, and anything under 1.0, such as 0.75, is ldpi.
     */
    private String getDensityName(Context context) {
        double density = (context).getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    public void setCurrentActivity(Activity activity) {
        // Only task-root activities become current and notify the network listener; any other
        // activity leaves the previous one in place. The cast requires every task root to be a
        // BasicActivity.
        if (activity != null && activity.isTaskRoot()){
            mCurrentActivity = (BasicActivity) activity;
            NetworkListenerImpl.INSTANCE.onActivityChanged(mCurrentActivity);
        } else if(activity != null) {
            activity.isTaskRoot();
        }
    }

    public BasicActivity getCurrentActivity() {
        return mCurrentActivity;
    }

    public Application getCurrentApplication() { return mApplication; }

    public String getAppVersion() {
        String result = "Version not available";
        try {
            // The localized version label goes through Utils.replaceInFormat with "%1s" and is
            // then used as the format pattern for versionName. Any exception, including
            // mApplication not being set yet, leaves the fallback text.
            result = String.format(Utils.replaceInFormat(L.get(LKey.GENERAL_LBL_APP_VERSION), "%1s"),
                    mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName);
        } catch (Exception e) {
        }

        return result;
    }

    public String getFullVersion() {
        String result = "Version not available";
        try {
            result = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        return result;
    }

    public String getMajorAppVersion() {
        String result = "Version not available";
        try {
            result = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName;

            if (result.matches(".*\\..*\\..*")) {
                result = result.substring(0, result.lastIndexOf("."));
            }

        } catch (Exception e) {
        }

        return result;
    }


    public void initialize(Application application) {
        // A null application is only logged and leaves mApplication unset, so later methods that
        // read it fall back or fail.
        if(application != null){
            Sentry.addBreadcrumb("AppStart", "initialize Controller with application " + application);
            long startTime = System.currentTimeMillis();

            mApplication = application;
            mApplication.registerActivityLifecycleCallbacks(new ActivityCallback());

            Log.d(TAG, "*** Initialize ElapsedTime = " + (System.currentTimeMillis() - startTime) + " ***");
        }  else {
            Log.d(TAG, "*** Initialization Failed, Application == null *** ");
        }
    }

    /***********************************************************************************************
    Application Start Initialization
     **********************************************************************************************/

    public boolean initEnvironment() {
        Log.e(TAG, "### initEnvironment");
        boolean success = false;

        // The database comes up first; if it fails, keys, directories, login restore and the
        // beacon setup are all skipped and false is returned.
        success = DatabaseHelper.init(mApplication);
        Sentry.addBreadcrumb("Controller", "initEnvironment - db init complete? " + success);
        if(success){
            // A KeyczarException aborts start-up with false before the storage roots are set.
            try {
                KeyStoreHelper.createKey();
                KeyczarHelper.createKey();
            } catch (KeyczarException e) {
                e.printStackTrace();
                return false;
            }

            AppSettings.rootDir = mApplication.getFilesDir();
            AppSettings.externalRootDir = new File(Environment.getExternalStorageDirectory().toString(), "MEA");

            // Runs once, because the flag is cleared at the end of this block. Directories are
            // created under the internal files dir, and the log counts successes as total minus
            // errors, so one failure out of three logs 2. The device language is stored under the
            // empty convention id, which LanguageController reads as the global language.
            if(GlobalPreferences.getInstance().getFirstStart()){
                String[] mDirsToCreate = {
                    File.separator + "GenericContent" + File.separator,
                    File.separator + "CachedPictures" + File.separator,
                    File.separator + "CachedDocuments" + File.separator
                };

                int errors = ImageLoader.createDirs(AppSettings.rootDir, mDirsToCreate);
                Log.d(TAG, mDirsToCreate.length - errors + " Internal Directories Successfully Created");

                Log.e(TAG, "first start " + Locale.getDefault().getLanguage());
                GlobalPreferences.getInstance().setCurrentLanguage(Locale.getDefault().getLanguage(), "");
                GlobalPreferences.getInstance().setFirstStart(false);
            }

            // A login is restored only when both a non-empty session identifier and a stored
            // profile exist.
            if(!UserPreferences.INSTANCE.getSessionIdentifier().equals("") && UserPreferences.INSTANCE.getProfile() != null ) {
                UserManager.INSTANCE.restoreLogin();
            }

            ((Main) mApplication).initBeaconController();
            ((Main) mApplication).initBluetoothReceiver();
            L.initialize();
        }

        return success;
    }

    private void initUpdateManager() {
        mUpdateManager = UpdateManager.INSTANCE;
        // On updateStarted an initialized beacon controller reloads its bootstraps, an enabled but
        // uninitialized one is initialized, and a disabled but initialized one is disabled. One
        // that is initialized while disabled in preferences gets the reload and then the disable.
        // Exceptions are caught here, so a beacon failure does not propagate out of updateStarted.
        mUpdateManager.addListener(new UpdateListener() {
            @Override
            public void updateStarted() {
                try {
                    BeaconController bc = ((Main) mApplication).getBeaconController();
                    GlobalPreferences prefs = GlobalPreferences.getInstance();

                    boolean reloadBootstraps = bc != null && bc.isInitialized();
                    boolean registerListener = prefs.isBeaconEnabled() && bc != null && !bc.isInitialized();
                    boolean destroyListener = !prefs.isBeaconEnabled() && bc != null && bc.isInitialized();

                    if(reloadBootstraps) {
                        bc.reloadBootstraps();
                    }

                    if(registerListener) {
                        ((Main) mApplication).initBeaconController();
                    }

                    if(destroyListener) {
                        bc.disable();
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void updateFinished() {
            }
        });
    }

    /**
     * Only drops the reference, so the next checkForUpdates runs initUpdateManager again.
     */
    private void deInitUpdateManager() {
        if(mUpdateManager != null) {
            mUpdateManager = null;
        }
    }

    private void checkForUpdates() {
        Log.e(TAG, "*** Check For Database Updates ***");

        if(mUpdateManager == null){
            initUpdateManager();
        }

        mUpdateManager.checkVersion();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first builds Controller
     * through getInstance, so every update check runs on that thread.
     */
    private final Handler updateHandler = new Handler();
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            checkForUpdates();
            // use postDelayed(Runnable,delay) in your timer method, recursive call
            updateHandler.removeCallbacks(this);
            // The removeCallbacks just above keeps at most one run pending. If startUpdateHandler
            // was called twice, the first run cancels the other post and schedules a single next
            // run 600000 ms, ten minutes, later.
            updateHandler.postDelayed(this, 600000);    // 10 minutes
        }
    };

    /**
     * Checks once right away and schedules the next check ten minutes out; from then on the
     * runnable reposts itself.
     */
    public void startUpdateHandler() {
        Log.e(TAG, "startUpdateHandler");
        updateHandler.postDelayed(updateRunnable, 600000); // 10 minutes
        checkForUpdates();
    }

    /**
     * After this, checks resume only through another startUpdateHandler call.
     */
    public void stopUpdateHandler() {
        updateHandler.removeCallbacks(updateRunnable);
        deInitUpdateManager();
    }

}
