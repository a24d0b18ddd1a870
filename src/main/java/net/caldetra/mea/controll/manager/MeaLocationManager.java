package net.caldetra.mea.controll.manager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.interfaces.CurrentLocationListener;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

/**
 * A location manager for establishing simple location functionality.
 * Gets the current user location if available.
 */
public class MeaLocationManager {

    public static final String TAG = "LocationManager";

    private static MeaLocationManager sInstance;
    /**
     * Static, so it outlives the instance. Non-null only between enableLocationTracking and
     * disableLocationTracking.
     */
    private static Location mCurrentLocation;
    /**
     * True once a fix has filled in mCurrentLocation since tracking was last enabled.
     */
    private static boolean mHasFix;
    private boolean mPermissionsGranted;

    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    private CurrentLocationListener mCurrentLocationListener;

    public static MeaLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new MeaLocationManager();
        }

        return sInstance;
    }

    /**
     * Both fine and coarse permission must be granted at construction. Otherwise mLocationManager
     * stays null and every tracking method does nothing.
     */
    private MeaLocationManager() {
        mPermissionsGranted = Utils.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                Utils.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);

        if (mPermissionsGranted) {
            init();
        }
    }

    public void setCurrentLocationListener(CurrentLocationListener currentLocationListener) {
        mCurrentLocationListener = currentLocationListener;
    }

    public void removeCurrentLocationLListener(CurrentLocationListener currentLocationListener) {
        if (mCurrentLocationListener == currentLocationListener) {
            mCurrentLocationListener = null;
        }
    }

    /**
     * A blank location is put in place before updates start; onLocationChanged only fills it in,
     * so updates that arrive before this point are dropped.
     */
    public void enableLocationTracking() {
        if (mPermissionsGranted) {
            mCurrentLocation = new Location(LocationManager.GPS_PROVIDER);
            mHasFix = false;
            // Updates at most every 1000 ms with no minimum distance. GPS and network both feed
            // one listener, so the latest fix wins.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener);
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mLocationListener);

        }
    }

    public void disableLocationTracking() {
        if (mPermissionsGranted) {
            mLocationManager.removeUpdates(mLocationListener);
            mCurrentLocation = null;
        }
    }

    public boolean isGPSAvailable() {
        return mPermissionsGranted && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void openGPSSettings() {
        if (mPermissionsGranted) {
            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            Controller.getInstance().getCurrentActivity().startActivity(myIntent);
        }
    }

    /**
     * Returns the location of the user. Check if GPS is available!
     *
     * @return the current location. NULL if location tracking is not enabled
     */
    public Location getUserLocation() {
        return mCurrentLocation;
    }

    public float getDistanceTo(LatLng latLng) {
        if (isGPSAvailable()) {
            // -1 stands for "unknown": GPS is off or tracking never started.
            float distanceMeters = -1;

            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latLng.latitude);
            location.setLongitude(latLng.longitude);

            if (mCurrentLocation != null && mHasFix) {
                // Until the first fix arrives the location is still blank (lat 0, lon 0), so the
                // distance stays unknown.
                distanceMeters = mCurrentLocation.distanceTo(location);
            }

            return distanceMeters;
        }

        return -1;
    }

    /**
     * Determines by the available GPS signal if the current location is at a certain location.
     *
     * @param latLng            the LatLng object of the location to check for.
     * @param maxDistanceMeters the max distance in meters between the user location and the location to check.
     * @return true if location is nearby or the distance can't be determined, false otherwise
     */
    public boolean isAtLocation(LatLng latLng, float maxDistanceMeters) {
        if (isGPSAvailable()) {
            float distance = getDistanceTo(latLng);
            // An unknown distance (-1) counts as being at the location, the same as having no GPS.
            return distance == -1 || distance < maxDistanceMeters;
        } else {
            return true;
        }
    }

    /**
     * Parsed as float, so about 7 significant digits survive, e.g. 52.5200066 parses to roughly
     * 52.52001. A non-numeric string throws NumberFormatException.
     */
    public LatLng createLatLngFromString(String latitude, String longitude) {
        double lat = Float.valueOf(latitude);
        double lon = Float.valueOf(longitude);
        return new LatLng(lat, lon);
    }

    private void init(){
        mLocationManager = (LocationManager) Controller.getInstance().getCurrentApplication().getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new LocationListener() {
            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
                Log.d(TAG, "StatusChanged" + s);
            }

            @Override
            public void onProviderEnabled(String s) {
                Log.d(TAG, "ProviderEnabled " + s);
            }

            @Override
            public void onProviderDisabled(String s) {
                Log.d(TAG, "ProviderDisabled " + s);
            }

            @Override
            public void onLocationChanged(Location location) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();

                // Fixes are ignored unless tracking is enabled; the shared Location object is
                // updated in place, not replaced.
                if (mCurrentLocation != null) {
                    mCurrentLocation.setLatitude(lat);
                    mCurrentLocation.setLongitude(lon);
                    mHasFix = true;

                    if(mCurrentLocationListener != null){
                        mCurrentLocationListener.currentLocationLocated(mCurrentLocation);
                    }
                }
            }
        };
    }

}
