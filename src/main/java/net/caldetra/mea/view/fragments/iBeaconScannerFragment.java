/*
 * Scans for nearby beacons for a fixed window, matches each seen beacon UUID to the current
 * convention's beacon regions and their locations, and shows those locations as a list the user
 * can check in to. activateBeaconSearch sets mViewActive and calls updateView. updateView either
 * starts scanning or shows a button whose click runs the Bluetooth popup, the location permission
 * request and the GPS check. activateBeacons switches Bluetooth on in a background thread, then
 * calls startTracking on the UI thread. startTracking grows the radar, collects beacon values for
 * 5100 ms, builds mSeenLocations, shrinks the radar and calls showLocationList. onStart must run
 * before updateView, because the view fields are bound there.
 */
package net.caldetra.mea.view.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.BeaconController;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.VisitController;
import net.caldetra.mea.interfaces.BluetoothNotifier;
import net.caldetra.mea.model.greenDao.BeaconRegion;
import net.caldetra.mea.model.greenDao.BeaconRegionDao;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.LocationsDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.PermissionHelper;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.MeaIconImageView;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class iBeaconScannerFragment extends MeaFragment {
    private static String TAG = "iBeaconScannerFragment";
    private View mLayout;
    private MeaMediumTextView mInfoText;
    private MeaButton mSearchButton;
    private RelativeLayout mRadarLayout;
    private ImageView mRadarShape;
    private MeaIcoMoonTextView mFigure;
    private MeaRegularTextView mSearchingLabel;

    /**
     * Used only from the search button's listener to ask for the location permission; the answer
     * comes back through onRequestPermissionsResult.
     */
    private PermissionHelper mPermissionHelper = new PermissionHelper();
    /**
     * Set by activateBeaconSearch and cleared by deactivateBeaconSearch; updateView does nothing
     * while it is false.
     */
    private boolean mViewActive = false;
    /**
     * Rebuilt at the end of each scan window. Locations are ordered by ascending beacon value, and
     * for one beacon in the order its regions were returned.
     */
    private List<Locations> mSeenLocations = new ArrayList<>();
    /**
     * Set by animateRadar and cleared only at the end of showLocationList, so updateView is
     * ignored for the whole scan, from the radar growing until the list is built.
     */
    private boolean mAnimationIsRunning = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Kept so that onStart, updateView and showLocationList can look up child views later; the
        // views are not bound here.
        mLayout = inflater.inflate(R.layout.ibeacon_scanner_fragment, container, false);

        return mLayout;
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        // PIWIK tracking
        mPiwikTracker.trackScreenView("scanner", null, mActivity.getApplicationContext());

        mInfoText = (MeaMediumTextView) mLayout.findViewById(R.id.beaconScannerinfo);
        mSearchButton = (MeaButton) mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.giveCameraAccessButton);
        mRadarLayout = (RelativeLayout) mLayout.findViewById(R.id.radarLayout);
        mRadarShape = (ImageView) mLayout.findViewById(R.id.radarShape);
        mFigure = (MeaIcoMoonTextView) mLayout.findViewById(R.id.figure);
        mSearchingLabel = mLayout.findViewById(R.id.beaconSearchingLabel);

        mInfoText.setText(L.get(LKey.BEACON_LBL_TEXT_SCANNER));

        mSearchingLabel.setTypeface(TypeFaces.italic);
        // The filter is applied to the label's background drawable, so the pill behind the text
        // takes the lighter background colour while the text keeps the font colour.
        mSearchingLabel.getBackground().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        mSearchingLabel.setTextColor(mColors.getFontColor());
        mSearchingLabel.setText(L.get(LKey.SCANNER_LBL_SEARCHING));
    }

    /**
     * Decides between scanning at once and offering the access button. Scanning needs Bluetooth on
     * and fine location granted, and on Android M and later the GPS provider enabled as well. It
     * also rebinds the button listener on each call and registers this fragment for custom
     * activity results.
     */
    public void updateView() {
        if(mViewActive && !mAnimationIsRunning) {
            //Hide Location List if visible
            mLayout.findViewById(R.id.locationsLayout).setVisibility(View.GONE);

            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // If either condition fails, control goes to the else branch, which dims the radar and
            // shows the grant-access button instead of scanning.
            if (bluetoothAdapter.isEnabled() && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // From M onward a disabled GPS provider also shows the button; no settings dialog
                // opens here, only after a click through checkGPSStatus.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
                    boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    if (gps_enabled){
                        mInfoText.setVisibility(View.GONE);
                        activateBeacons();
                    } else {
                        mSearchButton.setText(L.get(LKey.BEACON_BTN_GRANT_ACCESS));
                        mSearchButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    mInfoText.setVisibility(View.GONE);
                    activateBeacons();
                }

                // The radar is dimmed to 25% here; full alpha is restored only when the grow
                // animation in animateRadar(true) ends.
                mRadarShape.setAlpha(.25f);
                mFigure.setAlpha(.25f);
            } else {
                mRadarShape.setAlpha(.25f);
                mFigure.setAlpha(.25f);

                mSearchButton.setText(L.get(LKey.BEACON_BTN_GRANT_ACCESS));
                mSearchButton.setVisibility(View.VISIBLE);
            }

            // In order to receive custom results from activity
            mActivity.setFragmentForCustomActivityResult(this);
            // Captured because inside the anonymous listeners `this` is the listener. Passing the
            // fragment lets permission results reach this fragment's onRequestPermissionsResult.
            iBeaconScannerFragment fragment = this;
            // Replaces any listener set by an earlier updateView call, so only one click handler
            // is active.
            mSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check if bluetooth is enabled
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        ((MainActivity) Controller.getInstance().getCurrentActivity()).setBluetoothNotifier(new BluetoothNotifier() {
                            @Override
                            public void bluetoothPermission(boolean granted) {
                                // Runs after the Bluetooth popup is answered. On a grant it
                                // follows the same permission and GPS path as the enabled case; on
                                // a refusal it releases the application's beacon controller.
                                if(granted) {
                                    // On M and later, nothing more happens here when
                                    // requestLocationPermission returns false. A later grant
                                    // arrives through onRequestPermissionsResult, which calls
                                    // checkGPSStatus.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionHelper.requestLocationPermission(fragment)) {
                                        mInfoText.setVisibility(View.GONE);
                                        checkGPSStatus();
                                    } else if(Build.VERSION.SDK_INT < 23){
                                        mInfoText.setVisibility(View.GONE);
                                        activateBeacons();
                                    }
                                } else {
                                    ((Main)Controller.getInstance().getCurrentApplication()).releaseBeaconController();
                                }
                            }
                        });

                        ((MainActivity) Controller.getInstance().getCurrentActivity()).showBluetoothPopup();
                        // Registered again after the popup is shown so that the activity routes
                        // its custom result to this fragment.
                        mActivity.setFragmentForCustomActivityResult(fragment);
                    } else {
                        // Bluetooth is already on here, so only the location permission and the
                        // GPS state remain to be checked.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionHelper.requestLocationPermission(fragment)) {
                            checkGPSStatus();
                        } else if(Build.VERSION.SDK_INT < 23){
                            mInfoText.setVisibility(View.GONE);
                            activateBeacons();
                        }
                    }
                }
            });
        }
    }

    /**
     * On M and later a disabled GPS provider opens the settings alert instead of scanning; below
     * M, scanning starts directly.
     */
    private void checkGPSStatus(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);


            if (!gps_enabled) {
                showLocationSettingsAlert();

            } else {
                activateBeacons();
            }
        } else {
            activateBeacons();
        }
    }

    /**
     * The negative button dismisses the dialog and releases the beacon controller. The positive
     * button opens the system location settings through startActivityForResult with request code
     * 99.
     */
    private void showLocationSettingsAlert(){
        Utils.alert(mActivity.getResources().getString(R.string.permission_settings_location_title),
                mActivity.getResources().getString(R.string.permission_settings_location_msg),
                mActivity.getResources().getString(R.string.permission_settings_location_neg_btn),
                mActivity.getResources().getString(R.string.permission_settings_location_pos_btn),
                (dialog, which) -> {
                    dialog.dismiss();
                    ((Main)Controller.getInstance().getCurrentApplication()).releaseBeaconController();
                },
                (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    mActivity.startActivityForResult(intent, 99);
                },
                mActivity);
    }

    /**
     * Runs on its own thread because waiting for the adapter to reach STATE_ON blocks. Every view
     * change is posted back to the UI thread.
     */
    private void activateBeacons() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stores the user's consent for the current convention before any adapter check,
                // so it is stored even when switching Bluetooth on fails.
                GlobalPreferences.getInstance().setUserAllowedBeacon(true, GlobalPreferences.getInstance().getCurrentConventionString());

                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                // Because of the short circuit, enable() is only called when the adapter is off.
                // If enable() returns false, updateView re-runs on the UI thread and shows the
                // access button again, provided mViewActive is still true.
                if (!bluetoothAdapter.isEnabled() && !bluetoothAdapter.enable()) {
                    // The adapter could not be switched on, so the view offers access again
                    mActivity.runOnUiThread(() -> updateView());
                    return;
                }
                // Wait until the adapter is switched on
                synchronized (this) {
                    // Polls the adapter state every 200 ms with no upper limit. An interruption is
                    // only printed and the loop keeps going until the state is STATE_ON.
                    while (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                        try {
                            this.wait(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Start scanning for beacons on the mainActivity, if not already running
                if (!((Main) Controller.getInstance().getCurrentApplication()).isBeaconControllerInit()) {
                    ((Main) Controller.getInstance().getCurrentApplication()).reInitBeaconController();
                    ((Main) Controller.getInstance().getCurrentApplication()).reInitBluetoothReceiver();
                }

                // Tracking touches views, so it starts on the UI thread
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startTracking();
                    }
                });
            }
        }).start();
    }

    /**
     * Must run on the UI thread. Tracking starts at the same moment as the radar grows, and a
     * main-looper callback ends the window 5100 ms later, when the results are evaluated.
     */
    private void startTracking(){
        // The button stays hidden from here on; only a later updateView shows it again.
        mSearchButton.setVisibility(View.GONE);

        animateRadar(true);

        //start tracking locations before animation finished
        BeaconController beaconController = ((Main) mController.getCurrentApplication()).getBeaconController();
        beaconController.activateBeaconTrackingForLocations();

        // The grow takes 150 ms and the radar then spins twice for 2500 ms each, so this delay
        // covers roughly the visible sweep.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Tracking is switched off first, then the values collected during the window are
                // read.
                beaconController.deactivateBeaconTrackingForLocations();

                // sort by value, ascending
                Map<String, Double> beaconsSortedByValue = sortByValue(beaconController.getLocationBeacons());
                // Cleared so that repeated scans replace the list rather than append to it.
                mSeenLocations.clear();

                //get location which are related to the seen beacon and are not too far away
                for (Map.Entry<String, Double> entry : beaconsSortedByValue.entrySet()){
                    String currentBeacon = entry.getKey();
                    double currentDistance = entry.getValue();

                    // The convention id and the session are fetched again for every entry, but the
                    // same values are used throughout.
                    String current_convention_id = GlobalPreferences.getInstance().getCurrentConventionString();
                    DaoSession session = DatabaseController.getDaoSession();

                    // Several regions of the convention may share one UUID; each of them leads to
                    // its own location lookup below.
                    List<BeaconRegion> beaconRegions = session.getBeaconRegionDao().queryBuilder()
                            .where(BeaconRegionDao.Properties.Convention_id.eq(current_convention_id),
                                    BeaconRegionDao.Properties.Uuid.eq(currentBeacon))
                            .list();

                    for (BeaconRegion currentRegion :beaconRegions) {
                        // greenDAO's unique() gives null when no row matches and fails when more
                        // than one does, so the code relies on at most one location per region and
                        // convention.
                        Locations location = session.getLocationsDao().queryBuilder()
                                .where(LocationsDao.Properties.Beacon_region_id.eq(currentRegion.getId()),
                                        LocationsDao.Properties.Convention_id.eq(current_convention_id))
                                .unique();

                        if (location != null) {
                            // The threshold is the largest value at which a location still counts.
                            // With a threshold of 5.0, a value of 3.2 is kept, 5.0 is kept and 6.1
                            // is dropped.
                            if (location.getBeacon_threshold() >= currentDistance) {
                                mSeenLocations.add(location);
                            }
                        }
                    }
                }
                // The radar shrinks first; the list fades in while the shrink is still running.
                animateRadar(false);
                showLocationList();
            }
        }, 5100);
    }

    /**
     * Doubles or halves the radar's width and top margin over 150 ms; the height follows the width
     * so the radar stays square. For example, width 300 and margin 30 grow to 600 and 60, then
     * shrink back to 300 and 30. Integer division truncates odd values, and a top margin of 0
     * stays 0. getMeasuredWidth is 0 before layout, which would make both animations empty.
     */
    private void animateRadar(boolean makeBig) {
        // Set even when shrinking; showLocationList, called right after the shrink starts, clears
        // it.
        mAnimationIsRunning = true;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRadarLayout.getLayoutParams();
        int topMargin = params.topMargin;
        int width = mRadarLayout.getMeasuredWidth();
        int toWidth = width * 2;
        int toTopMargin = topMargin * 2;

        if(!makeBig){
            toWidth = width / 2;
            toTopMargin = topMargin / 2;
        }

        // Width and margin run as two independent animators with the same duration and
        // interpolator, started one after the other.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(width, toWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int newWidth = (int) valueAnimator.getAnimatedValue();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRadarLayout.getLayoutParams();
                // The height is set from the animated width, which keeps the radar square.
                params.width = newWidth;
                params.height = newWidth;

                mRadarLayout.setLayoutParams(params);
            }
        });


        widthAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the width animator has this end listener. The grow end enlarges the figure,
                // shows the searching label, colours the radar and starts the rotation.
                if(makeBig){
                    mFigure.setTextSize(18);
                    mRadarShape.setPadding(0, (int) Utils.convertDpToPixel(4), 0, 0);
                    mSearchingLabel.setVisibility(View.VISIBLE);

                    mRadarShape.setAlpha(1.0f);
                    // mutate() gives this view its own drawable state, so the colour filter does
                    // not change other views that share the same drawable resource.
                    mRadarShape.getDrawable().mutate().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

                    // Turns from 0 to 358 degrees around the view's centre.
                    RotateAnimation rotateAnimation = new RotateAnimation(
                            0, 358,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    rotateAnimation.setDuration(2500);
                    // One repeat means two passes, 5000 ms of rotation in total.
                    rotateAnimation.setRepeatCount(1);

                    mRadarShape.startAnimation(rotateAnimation);

                    mFigure.setAlpha(1.0f);
                    mFigure.setTextColor(mColors.getCorporateLinkColor());
                } else {
                    // Shrinking restores the text size, padding and label visibility; the full
                    // alpha and link colour set while growing remain.
                    mFigure.setTextSize(11);
                    mRadarShape.setPadding(0, (int) Utils.convertDpToPixel(2), 0, 0);
                    mSearchingLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        widthAnimator.setDuration(150);
        widthAnimator.setInterpolator(new LinearInterpolator());

        ValueAnimator topMarginAnimator = ValueAnimator.ofInt(topMargin, toTopMargin);
        topMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int topMargin = (int) valueAnimator.getAnimatedValue();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRadarLayout.getLayoutParams();
                params.topMargin = topMargin;

                mRadarLayout.setLayoutParams(params);
            }
        });

        topMarginAnimator.setDuration(150);
        topMarginAnimator.setInterpolator(new LinearInterpolator());

        widthAnimator.start();
        topMarginAnimator.start();
    }

    /**
     * Fills the result list from mSeenLocations and fades it in. It ends by clearing
     * mAnimationIsRunning, so updateView can act again.
     */
    private void showLocationList(){
        final RelativeLayout locationsLayout = (RelativeLayout) mLayout.findViewById(R.id.locationsLayout);
        final RelativeLayout searchAgainLayout = (RelativeLayout) locationsLayout.findViewById(R.id.seachAgainLayout);
        LinearLayout locationsListLayout = (LinearLayout) locationsLayout.findViewById(R.id.locationsList);
        MeaMediumTextView locationCounterLabel = (MeaMediumTextView) locationsLayout.findViewById(R.id.locationsCounterLabel);
        MeaMediumTextView seachAgainLabel = (MeaMediumTextView) locationsLayout.findViewById(R.id.searchAgainLabel);
        MeaIconImageView seachAgainIcon = (MeaIconImageView) locationsLayout.findViewById(R.id.beaconSearchIcon);

        // The search-again click starts a new scan, fades the list out and removes its own
        // listener. The listener only comes back when the next scan calls showLocationList.
        searchAgainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateBeacons();
                AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
                outAnimation.setDuration(250);

                locationsLayout.startAnimation(outAnimation);
                locationsLayout.setVisibility(View.GONE);

                searchAgainLayout.setOnClickListener(null);
            }
        });

        seachAgainLabel.setText(L.get(LKey.SCANNER_LBL_SEARCH_AGAIN));
        seachAgainLabel.setTypeface(TypeFaces.italic);
        seachAgainLabel.setTextColor(mColors.getCorporateLinkColor());

        seachAgainIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

        AlphaAnimation inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setDuration(250);

        locationsLayout.startAnimation(inAnimation);
        locationsLayout.setVisibility(View.VISIBLE);

        // Shows the count and the localized label, for example "3 " followed by the found text.
        locationCounterLabel.setText(mSeenLocations.size() + " " + L.get(LKey.SCANNER_LBL_FOUND));
        locationCounterLabel.setTextColor(mColors.getLighterFontColor());
        locationCounterLabel.setTypeface(TypeFaces.italic);

        // Rows from an earlier scan are removed before the new ones are added.
        locationsListLayout.removeAllViews();
        for(final Locations current : mSeenLocations){
            final LinearLayout locationLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.item_beacon_scanner_location, locationsListLayout, false);
            final MeaMediumTextView locationName = (MeaMediumTextView) locationLayout.findViewById(R.id.locationName);
            final MeaMediumTextView locationCheckIn = (MeaMediumTextView) locationLayout.findViewById(R.id.locationCheckIn);

            locationLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

            locationName.setText(current.getName());
            locationName.setTextColor(mColors.getFontColor());
            locationName.setTypeface(TypeFaces.italic);

            locationCheckIn.setTypeface(TypeFaces.italic);
            locationCheckIn.setTextColor(mColors.getCorporateLinkColor());

            // A null visit timestamp means the location has not been checked in to yet. Visited
            // rows are greyed with the separator colour and offer checking in again.
            if(current.getVisited_ts() == null){
                locationCheckIn.setText(L.get(LKey.SCANNER_LBL_CHECKIN));
            } else {
                locationCheckIn.setText(L.get(LKey.SCANNER_LBL_CHECKIN_AGAIN));
                locationCheckIn.setTextColor(mColors.getSeparatorColor());
                locationName.setTextColor(mColors.getSeparatorColor());
            }

            locationCheckIn.disableColorChange();

            // Every click greys the row and navigates to the location. Only the first visit stores
            // a timestamp, marks the row for sync, writes it to the database and sends the visit
            // request.
            locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationCheckIn.setText(L.get(LKey.SCANNER_LBL_CHECKIN_AGAIN));
                    locationCheckIn.setTextColor(mColors.getSeparatorColor());
                    locationName.setTextColor(mColors.getSeparatorColor());

                    // only update if its first time visited
                    if(current.getVisited_ts() == null){
                        // Stored in seconds since the epoch, not milliseconds.
                        current.setVisited_ts(System.currentTimeMillis() / 1000L);
                        current.setNeedSync(true);

                        DaoSession session = DatabaseController.getDaoSession();
                        session.getLocationsDao().update(current);

                        sendVisitRequest();
                    }

                    String schema = Controller.getInstance().getCurrentActivity().getResources().getString(R.string.custom_schema);
                    String deepLink = schema + "://" + mGlobalPreferences.getCurrentConventionString() + "/location/" + current.getId();

                    ViewController.getInstance().deepLinkNavigation(deepLink);
                }
            });

            locationsListLayout.addView(locationLayout);
        }

        // Cleared only here, after all rows exist, so updateView calls during the scan are
        // ignored.
        mAnimationIsRunning = false;
    }

    /**
     * requestCode is not checked. A denial shows a toast only when a rationale should be shown. A
     * grant, or an empty result array, hides the info text and continues with checkGPSStatus.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(mActivity, R.string.permission_location_deny, Toast.LENGTH_SHORT).show();
            }
        } else {
            mInfoText.setVisibility(View.GONE);
            checkGPSStatus();
        }
    }

    /**
     * The flag is set before updateView, which would otherwise return without doing anything.
     */
    public void activateBeaconSearch() {
        mViewActive = true;
        updateView();
    }

    /**
     * Only clears the flag; a scan already running, and its delayed callback, still complete.
     */
    public void deactivateBeaconSearch() {
        mViewActive = false;
    }

    /**
     * Copies the entries into a list, sorts them by value with compareTo in ascending order, and
     * keeps that order in a LinkedHashMap. Collections.sort is stable, so equal values keep their
     * original relative order.
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V>> list =
                new LinkedList<>(map.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                return (o1.getValue())
                        .compareTo(o2.getValue());
            }
        });

        Map<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }

    /**
     * Both callbacks only return null, so the outcome of the visit request is not acted on here.
     */
    private void sendVisitRequest() {
        VisitController.INSTANCE.sendLocationVisit(
                mGlobalPreferences.getCurrentConventionString(),
                s -> null,
                integer -> null
        );
    }

    @Override
    public void onDestroy() {
        // Unregisters the fragment from the activity's custom result routing before the fragment
        // goes away.
        mActivity.setFragmentForCustomActivityResult(null);
        super.onDestroy();
    }

    //region Empty overrides
    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String s) {

    }

    //endregion
}
