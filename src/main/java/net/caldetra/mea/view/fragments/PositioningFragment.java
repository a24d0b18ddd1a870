/*
 * Shows a dialog that asks the user to turn on beacon positioning, which needs Bluetooth, fine
 * location permission and, from Android M on, the GPS provider. The enable button goes through
 * these in turn: Bluetooth via MainActivity's popup and a BluetoothNotifier, then the location
 * permission through PermissionHelper, whose result arrives in onRequestPermissionsResult, then
 * checkGPSStatus. That method either opens location settings or calls activateBeacons. The static
 * sBackFromSettingsIntent lets onStart finish the flow after the user returns from settings.
 * Skipping stores a refusal for the current convention.
 */
package net.caldetra.mea.view.fragments;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.interfaces.BluetoothNotifier;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.PermissionHelper;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class PositioningFragment extends MeaFragment {
    private static String TAG = "PositioningFragment";
    private static final float ROTATE_FROM = 0.0f;
    private static final float ROTATE_TO = -3600.0f;
    private Dialog mDialog;
    private View mLayout;
    /**
     * Static, so setName on any instance changes the name that every instance returns.
     */
    private static String mName;
    private OnDismissListener mOnDismissListener;
    /**
     * Static, so it outlives a fragment recreated while the settings screen is open. It is set
     * when location settings are opened and cleared in onStart once Bluetooth is on.
     */
    private static boolean sBackFromSettingsIntent = false;
    private PermissionHelper mPermissionHelper = new PermissionHelper();

    public PositioningFragment() {

    }

    /**
     * The listener is called from onDismiss before the superclass handles the dismissal. The
     * no-argument constructor leaves it null.
     */
    public PositioningFragment(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create a new Dialog using the superclass method.
        mDialog = super.onCreateDialog(savedInstanceState);
        // Stops the parent from recolouring the status bar while the dialog is shown. onDismiss
        // turns this back on.
        allowColoringStatusBarByParent = false;
        super.coloringStatusBar(Color.BLACK, mColors.getCorporateColorLight(), Color.BLACK);

        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.positioning_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Registers this fragment to receive activity results. onDismiss clears the registration.
        mActivity.setFragmentForCustomActivityResult(this);

        MeaRegularTextView title = (MeaRegularTextView) mLayout.findViewById(R.id.title);
        title.setText(L.get(LKey.BEACON_LBL_TITLE));
        title.setTypeface(TypeFaces.bold);

        ImageView radarShape = (ImageView) mLayout.findViewById(R.id.radarShape);
        Drawable radarShapeDrawable = radarShape.getDrawable();
        // mutate keeps the tint from changing other users of the same drawable.
        radarShapeDrawable.mutate().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        radarShape.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.rotate_center));

        MeaIcoMoonTextView figure = (MeaIcoMoonTextView) mLayout.findViewById(R.id.figure);
        figure.setTextColor(mColors.getCorporateLinkColor());

        MeaRegularTextView beaconHeadline = (MeaRegularTextView) mLayout.findViewById(R.id.beaconHeadline);
        beaconHeadline.setTextColor(mColors.getFontColor());
        beaconHeadline.setText(L.get(LKey.BEACON_LBL_HEADLINE));

        MeaLightTextView beaconText = (MeaLightTextView) mLayout.findViewById(R.id.beaconText);
        beaconText.setTextColor(mColors.getFontColor());
        beaconText.setText(L.get(LKey.BEACON_LBL_TEXT_ANDROID));

        MeaButton beaconEnableButton = (MeaButton) mLayout.findViewById(R.id.beaconEnableButton);
        MeaRegularTextView beaconDisableButton = (MeaRegularTextView) mLayout.findViewById(R.id.beaconDisableButton);
        beaconDisableButton.setText(L.get(LKey.LOGIN_BTN_SKIP));

        beaconDisableButton.setTextColor(mColors.getCorporateLinkColor());
        beaconDisableButton.disableColorChange();

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The button label follows what is still missing. It reads grant access when Bluetooth is
        // off or location permission is not granted, activate directly below Android M, and
        // otherwise grant access until the GPS provider is on.
        if (!mBluetoothAdapter.isEnabled() || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            beaconEnableButton.setText(L.get(LKey.BEACON_BTN_GRANT_ACCESS));
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            beaconEnableButton.setText(L.get(LKey.BEACON_BTN_ACTIVATE_IBEACONS));
        } else {
            LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                beaconEnableButton.setText(L.get(LKey.BEACON_BTN_ACTIVATE_IBEACONS));
            } else {
                beaconEnableButton.setText(L.get(LKey.BEACON_BTN_GRANT_ACCESS));
            }
        }

        // Kept so the anonymous listeners can pass the fragment to PermissionHelper.
        final PositioningFragment fragment = this;

        beaconEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                // With Bluetooth off, the activity's popup asks for it, and the notifier continues
                // along the same path as the else branch once access is granted. A refusal
                // releases the beacon controller.
                if (! mBluetoothAdapter.isEnabled()) {

                    ((MainActivity)Controller.getInstance().getCurrentActivity()).setBluetoothNotifier(new BluetoothNotifier() {
                                                @Override
                                                public void bluetoothPermission(boolean granted) {
                                                    if (granted) {
                                                        // On M and later, a false result from
                                                        // requestLocationPermission does nothing here.
                                                        // onRequestPermissionsResult calls checkGPSStatus
                                                        // when a permission result arrives.
                                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && mPermissionHelper.requestLocationPermission(fragment)) {
                                                            checkGPSStatus();
                                                        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                                                            activateBeacons();
                                                        }
                                                    } else {
                                                        ((Main) Controller.getInstance().getCurrentApplication()).releaseBeaconController();
                                                    }
                                                }
                                            });

                    ((MainActivity)Controller.getInstance().getCurrentActivity()).showBluetoothPopup();

                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && mPermissionHelper.requestLocationPermission(fragment)) {
                        checkGPSStatus();
                    } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                        activateBeacons();
                    }
                }

            }
        });


        beaconDisableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the refusal for the current convention and closes the dialog without
                // touching Bluetooth.
                GlobalPreferences.getInstance().setUserAllowedBeacon(false, GlobalPreferences.getInstance().getCurrentConventionString());
                mDialog.dismiss();
            }
        });

        //If back from settings intent and both is given -> bluetooth and location
        if (sBackFromSettingsIntent && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // The flag is cleared only when Bluetooth is on. If GPS is still off, nothing more
            // happens and the dialog stays open.
            sBackFromSettingsIntent = false;
            LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                activateBeacons();
            }
        }

    }

    /**
     * Below M, GPS is not required, so beacons start at once. From M on, a disabled GPS provider
     * leads to the settings alert instead.
     */
    private void checkGPSStatus() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showLocationSettingsAlert();
            } else {
                activateBeacons();
            }
        } else {
            activateBeacons();
        }
    }

    /**
     * The work runs on a new thread because it blocks until Bluetooth reports STATE_ON. The dialog
     * is dismissed right away without waiting for it.
     */
    private void activateBeacons() {

        // enable bluetooth and wait until it is on before initializing the beacon controller
        new Thread(new Runnable() {
            public void run() {

            // Stores consent for the current convention before Bluetooth is switched on.
            GlobalPreferences.getInstance().setUserAllowedBeacon(true, GlobalPreferences.getInstance().getCurrentConventionString());
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (!mBluetoothAdapter.isEnabled())
        {
            mBluetoothAdapter.enable();
        }

        // Polls the adapter state every 200 ms, using this Runnable as the monitor. An interrupt
        // is printed and polling continues, so the thread ends only once Bluetooth is on.
        synchronized (this) {
            while (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }


                // The controller and the Bluetooth receiver are re-created only when the beacon
                // controller is not initialised yet, so a repeated activation does not build them
                // twice.
                if (!((Main) Controller.getInstance().getCurrentApplication()).isBeaconControllerInit()) {
                    ((Main) Controller.getInstance().getCurrentApplication()).reInitBeaconController();
                    ((Main) Controller.getInstance().getCurrentApplication()).reInitBluetoothReceiver();
                }
            }
        }).start();

        mDialog.dismiss();
    }

    private void showLocationSettingsAlert() {
        // The negative button closes the alert and releases the beacon controller. The positive
        // button opens system location settings with request code 99 and sets
        // sBackFromSettingsIntent, so onStart can finish activation on return.
        Utils.alert(
                mActivity.getResources().getString(R.string.permission_settings_location_title),
                mActivity.getResources().getString(R.string.permission_settings_location_msg),
                mActivity.getResources().getString(R.string.permission_settings_location_neg_btn),
                mActivity.getResources().getString(R.string.permission_settings_location_pos_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Cancel
                        dialog.dismiss();
                        ((Main) Controller.getInstance().getCurrentApplication()).releaseBeaconController();

                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Open settings
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        sBackFromSettingsIntent = true;
                        mActivity.startActivityForResult(intent, 99);
                    }
                }, mActivity
        );
    }


    /**
     * Only the first result is checked. On denial, a toast appears only when the system would show
     * a rationale. An empty result array falls through to checkGPSStatus just like a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {


        // location permission denied
        if (grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(mActivity, R.string.permission_location_deny, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            checkGPSStatus();
        }

    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        mActivity.setFragmentForCustomActivityResult(null);
        allowColoringStatusBarByParent = true;

        // An empty convention string picks the same colours that onCreateDialog applies. Otherwise
        // the dark corporate colour fills all three parts.
        if (mGlobalPreferences.getCurrentConventionString().isEmpty()) {
            super.coloringStatusBar(Color.BLACK, mColors.getCorporateColorLight(), Color.BLACK);
        } else {
            super.coloringStatusBar(mColors.getCorporateColorDark(), mColors.getCorporateColorDark(), mColors.getCorporateColorDark());
        }


        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String mName) {
        PositioningFragment.mName = mName;
    }
}
