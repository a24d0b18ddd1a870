/*
 * Shows one named location on a map and can show the user's own position. onStart picks the path:
 * on BlackBerry OS it loads a bundled HTML page in a WebView and talks to it through a JavaScript
 * bridge; otherwise it embeds a Google Maps child fragment. Address, name and zoom come from the
 * constructor and are used by both paths. Lifecycle callbacks pause and resume the update handler
 * and location tracking, and on the native path they are guarded for BlackBerry OS. The
 * my-location layer is switched on when the map is ready or later in onRequestPermissionsResult.
 * While visible, the screen follows the sensor and hides the title bar in landscape; onDestroyView
 * restores portrait.
 */
package net.caldetra.mea.view.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.manager.MeaLocationManager;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaHandler;
import net.caldetra.mea.util.PermissionHelper;

/**
 * Fragment for google maps implementation.
 */
public class MapFragment extends MeaFragment implements BackButtonListener {

    private static final String TAG = "MapFragment";
    /**
     * Static, so the name is shared by all instances.
     */
    private static String mName;

    /**
     * The native path places no marker while this is null.
     */
    private LatLng mCurrentAddress = null;
    private String mLocationName = "";
    private GoogleMap mGoogleMap;
    /**
     * Camera zoom level. The web path truncates it to an int.
     */
    private float mZoomFactor;
    private WebView mWebView;
    private MeaLocationManager mLocationManager;
    private LinearLayout mTitleBar;

    private Runnable updateRunnable;
    private MeaHandler updateHandler;
    private PermissionHelper mPermissionHelper = new PermissionHelper();

    /**
     * Leaves the address null and the name empty, so the native map shows no marker and the title
     * is empty.
     */
    public MapFragment(){}

    public MapFragment(LatLng currentAddress, String locationName, float zoomFactor) {
        mCurrentAddress = currentAddress;
        mLocationName = locationName;
        mZoomFactor = zoomFactor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.map_fragment, container, false);
        // Used by onConfigurationChanged to hide or show the title bar.
        mTitleBar = (LinearLayout) view.findViewById(net.caldetra.mea.swjobmesse.R.id.titlebarLayout);
        // A single shared manager, used both for the tracking toggles and by the JavaScript
        // bridge.
        mLocationManager = MeaLocationManager.getInstance();
        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        mPiwikTracker.trackScreenView("map", null, mActivity.getApplicationContext());
        setTitle(mLocationName);
        enableBackButton();

        // Selects the WebView page or the native Google Maps fragment.
        if(AppSettings.isBlackBerryOS){
            blackberryMap();
        }
        else{
            nativeMap();
        }

        super.onStart();

        // allow rotation following the sensor
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the title bar; every other orientation shows it.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            mTitleBar.setVisibility(View.GONE);
        }
        else{
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // updateHandler is only created in nativeMap, so on BlackBerry OS it is still null when
        // these lifecycle calls reach it, and they skip it.
        if(updateHandler != null){
            updateHandler.resumeHandler();
        }

        // Tracking is switched on only for the native path, and onPause switches it off under the
        // same condition.
        if(!AppSettings.isBlackBerryOS){
            mLocationManager.enableLocationTracking();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        if(updateHandler != null){
            updateHandler.pauseHandler();
        }

        if(!AppSettings.isBlackBerryOS){
            mLocationManager.disableLocationTracking();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        if(updateHandler != null){
            // Drops any pending runnable before the view goes away.
            updateHandler.removeCallbacks(updateRunnable);
        }
        // Undoes the full-sensor rotation set in onStart and gives back the menu button.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        enableMenuButton();
        super.onDestroyView();
    }

    @Override
    public void backButtonPressed() {
        // Back handling is delegated to the activity.
        mActivity.handleBackButton();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    /**
     * Null until onMapReady has run.
     */
    public GoogleMap getMap(){
        return mGoogleMap;
    }

    private void nativeMap(){
        // A new child map fragment replaces the previous one on every onStart.
        TouchableMapFragment mapFragment = new TouchableMapFragment();
        mapFragment.setListener(null);
        getFragmentManager().beginTransaction().replace(R.id.mapContainer, mapFragment).commit();
        // A new handler is created on every native onStart and replaces the previous one.
        updateHandler = new MeaHandler();

        // Inside the anonymous callback, this would be the callback, so the outer fragment is
        // captured for the permission helper.
        MapFragment mapFragment1 = this;
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                // Now we have permissions, GoogleMaps will show locations
                if (mPermissionHelper.requestLocationPermission((Fragment) mapFragment1) && mGoogleMap != null) {
                    // Even after the helper reports success, both fine and coarse permissions are
                    // checked. If neither is granted, the return also skips placing the marker
                    // below.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // TODO: Consider calling
                        //    ActivityCompat#requestPermissions
                        // here to request the missing permissions, and then overriding
                        //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                        //                                          int[] grantResults)
                        // to handle the case where the user grants the permission. See the documentation
                        // for ActivityCompat#requestPermissions for more details.
                        return;
                    }
                    mGoogleMap.setMyLocationEnabled(true);
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            // Returning false lets the map run its default action of centring on
                            // the user's position.
                            return false;
                        }
                    });
                } else {
                    // The denial is only logged. The marker is still placed, and the location
                    // layer can be enabled later in onRequestPermissionsResult.
                    Log.e(TAG, "Location permission denied");
                }

                // Without a position there is no marker to place.
                if (mCurrentAddress != null) {
                    // The info window is opened at once, so the location name is visible without
                    // tapping.
                    mGoogleMap.addMarker(new MarkerOptions().position(mCurrentAddress).title(mLocationName)).showInfoWindow();
                    // Jumps to the address at the given zoom, then animates to that same zoom.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentAddress, mZoomFactor));
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(mZoomFactor));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult triggered");
        // Check if the only required permission has been granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mGoogleMap != null) {
            Log.d(TAG, "PERMISSION_GRANTED");
            // Location permission has been granted
            Toast.makeText(mActivity, "Location permission is now granted", Toast.LENGTH_SHORT).show();
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // TODO: Consider calling
                //    ActivityCompat#requestPermissions
                // here to request the missing permissions, and then overriding
                //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                //                                          int[] grantResults)
                // to handle the case where the user grants the permission. See the documentation
                // for ActivityCompat#requestPermissions for more details.
                return;
            }
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    return false;
                }
            });
        } else {
            // Permission denied
            Log.d(TAG, "PERMISSION_DENIED");
            // No rationale is to be shown any more, so offer a shortcut to the app settings
            if (!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Offers a Settings action for as long as the snackbar is shown.
                Snackbar snackbar = Snackbar.make(getView(),"To get position, you need to allow location permission.",Snackbar.LENGTH_LONG);
                snackbar.setAction("Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the app's details page in system settings. The package name is
                        // built from the custom_schema string resource.
                        mActivity.startActivityForResult(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .addCategory(Intent.CATEGORY_DEFAULT)
                                .setData(Uri.parse("package:" + getActivity().getString(R.string.custom_schema))),0);
                    }
                });
                snackbar.show();

            } else {
                // While a rationale may still be shown, only a short toast appears.
                Toast.makeText(mActivity, "Write external storage permission was not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void blackberryMap(){
        // Needs the inflated view, which exists by the time onStart runs.
        LinearLayout mapContainer = (LinearLayout) getView().findViewById(R.id.mapContainer);
        View mapView = mapContainer.findViewById(R.id.mapView);

        // If an earlier onStart already added the WebView under the mapView id, the existing page
        // is kept.
        if(mapView != null){
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mWebView = new WebView(mActivity);
        mWebView.setLayoutParams(params);
        // The map page and the bridge calls below both need JavaScript.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setId(R.id.mapView);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The page later calls mapLoaded and myLocationButtonClick through the object registered
        // under the name "android".
        mWebView.loadUrl("file:///android_asset/html/maps.html");
        // The bridge gets the address, name and zoom as they are at this moment.
        mWebView.addJavascriptInterface(new JavaScriptInterface(mCurrentAddress, mLocationName, mZoomFactor), "android");
        mWebView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Every layout change asks the page to resize its map.
                mWebView.loadUrl("javascript:adjustMapSize();");
            }
        });


        mapContainer.addView(mWebView);
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeForJavaScript(String value) {
        // A null name stays null, and %s then writes "null" into the script.
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the escapes added afterwards are not doubled. For
        // example, it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * A non-static inner class, so it reaches the outer mWebView, mActivity and mLocationManager.
     * Its own fields shadow the outer ones with the same names.
     */
    private class JavaScriptInterface {
        private LatLng mCurrentAddress;
        private String mLocationName;
        private float mZoom;
        public JavaScriptInterface(LatLng address, String locationName, float zoomFactor) {
            mCurrentAddress = address;
            mZoom = zoomFactor;
            mLocationName = locationName;
        }

        /**
         * Called from JavaScript once the map page has loaded; initialises the map
         * with the location and shows the marker info.
         */
        @JavascriptInterface
        public void mapLoaded() {
            // WebView bridge methods run on a background thread, so the WebView is driven from the
            // UI thread.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mWebView.loadUrl("javascript:adjustMapSize(%d, %d);");
                    // Locale.ENGLISH keeps a dot as the decimal separator. %.5f rounds 48.1234567
                    // to 48.12346, and a zoom of 15.7 becomes 15.
                    mWebView.loadUrl(String.format(Locale.ENGLISH, "javascript:initMap(%.5f, %.5f, %d, '%s');",
                            mCurrentAddress.latitude, mCurrentAddress.longitude, (int)mZoom, escapeForJavaScript(mLocationName)));
                    mWebView.loadUrl(String.format(Locale.ENGLISH, "javascript:showMarkerInfo('%s');", escapeForJavaScript(mLocationName)));
                }
            });
        }

        @JavascriptInterface
        public void myLocationButtonClick() {
            // Read before the GPS check. When GPS is unavailable a toast is shown; when no
            // location is known yet, nothing happens.
            final Location userLocation = mLocationManager.getUserLocation();

            if (!mLocationManager.isGPSAvailable()) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.noGPS), Toast.LENGTH_SHORT).show();
            } else if (userLocation != null) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mWebView.loadUrl(String.format(Locale.ENGLISH, "javascript:centerMyPosition(%.5f, %.5f);",
                                userLocation.getLatitude(), userLocation.getLongitude()));
                    }
                });
            }
        }
    }

}
