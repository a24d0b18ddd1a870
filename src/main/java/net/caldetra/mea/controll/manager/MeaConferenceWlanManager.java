/*
 * Decides whether to offer the conference WLAN popup, and shows it. checkConditions combines the
 * Wi-Fi state, a stored preference, a distance check against stored coordinates and a lookup of
 * today among the current convention's days. showWlanPopup displays the stored WLAN text and
 * records that it was shown. Position and connection state come from the location and connection
 * singletons.
 */
package net.caldetra.mea.controll.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.DayDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

/**
 * Manages all WLAN related tasks:
 * Displays a popup when user is in WLAN area.
 */
public class MeaConferenceWlanManager {

    private static MeaConferenceWlanManager sInstance;

    private MeaConnectionManager mMeaConnectionManager;
    private MeaLocationManager mMeaLocationManager;
    private GlobalPreferences mGlobalPreferences;

    public static MeaConferenceWlanManager getInstance() {
        if (sInstance == null) {
            sInstance = new MeaConferenceWlanManager();
        }

        return sInstance;
    }

    /**
     * MeaConnectionManager reads the current activity when it is first built, so one must exist
     * here.
     */
    private MeaConferenceWlanManager() {
        mMeaConnectionManager = MeaConnectionManager.getInstance();
        mMeaLocationManager = MeaLocationManager.getInstance();
        mGlobalPreferences = GlobalPreferences.getInstance();
    }

    public boolean checkConditions() {

        boolean check = false;

        Log.d("Wifi Conditions",
                "**************WIFI**************\n" +
                        "Wifi Available: " + Utils.booleanToString(mMeaConnectionManager.isWifiEnabled()) + "\n" +
                        "Wlan Popup Enabled: " + Utils.booleanToString(mGlobalPreferences.getWlanPopUpEnabled()) + "\n" +
                        "Check Location: " + Utils.booleanToString(checkCurrentLocation()) + "\n" +
                        "Check Day: " + Utils.booleanToString(checkDay()) + "\n" +
                        "Already Displayed: " + Utils.booleanToString(mGlobalPreferences.getWlanPopUpShown()) + "\n" +
                        "**************WIFI**************"
        );

        // A failed location or day check blocks the popup, but missing GPS skips only the location
        // check.
        if (mMeaConnectionManager.isWifiEnabled() && mGlobalPreferences.getWlanPopUpEnabled() && checkCurrentLocation() && checkDay()) {
            check = true;
        }

        return check;
    }

    public void showWlanPopup(Activity activity, DialogInterface.OnClickListener yesClickListener, String buttonYes, DialogInterface.OnClickListener noClickListener, String buttonNo, DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(activity)
                .setMessage(Utils.prepareContent(mGlobalPreferences.getWlanInfo()))
                .setPositiveButton(buttonYes, yesClickListener)
                .setNegativeButton(buttonNo, noClickListener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();

        // The shown flag is set right after show(), whatever button is later pressed or if the
        // dialog is cancelled.
        mGlobalPreferences.setWlanPopUpShown(true);
    }

    public boolean checkCurrentLocation() {
        // Without location permission or an enabled GPS provider, the location counts as matching.
        if (!mMeaLocationManager.isGPSAvailable()) {
            return true;
        }

        String userLocationLat = mGlobalPreferences.getLocationLat();
        String userLocationLon = mGlobalPreferences.getLocationLon();

        // Without stored coordinates the user cannot be placed there, so the check fails.
        if (!userLocationLat.isEmpty() && !userLocationLon.isEmpty()) {
            LatLng latLng = mMeaLocationManager.createLatLngFromString(userLocationLat, userLocationLon);
            // A distance under 1000 m counts as present: 800 m gives true and 1200 m gives false.
            // Before the first fix the distance is -1, which isAtLocation also treats as true.
            return mMeaLocationManager.isAtLocation(latLng, 1000);
        } else {
            return false;
        }
    }

    public boolean checkDay() {
        // Today is formatted with DAY_FORMAT and compared as a string with Day_date for the
        // current convention; unique() yields null when no row matches.
        String currentDay = Format.DAY_FORMAT.format(new Date());
        Day day = DatabaseController.getDaoSession().getDayDao().queryBuilder()
                .where(DayDao.Properties.Day_date.eq(currentDay))
                .where(DayDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()))
                .unique();

        return day != null;
    }

    public void startLocationTrackingForWlanPopup() {
        // Enabling tracking clears any earlier fix, so distances read as unknown until a new one
        // arrives.
        if (mMeaLocationManager.isGPSAvailable()) {
            mMeaLocationManager.enableLocationTracking();
        }
    }


}
