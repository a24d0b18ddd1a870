/*
 * Requests a single location fix and delivers it through LocationCallback as float latitude and
 * longitude. It asks for the network provider with coarse accuracy, and checks GPS with fine
 * accuracy only when network is disabled. If neither provider is enabled, no request is made and
 * the callback is never called, so callers must not wait on it. GPSCoordinates holds the result,
 * and the listener ignores every provider event except a new location.
 */
package net.caldetra.mea.util

import android.content.Context
import android.location.Criteria
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

object SingleShotLocationProvider {
    /**
     * Get the current location
     */
    fun requestSingleUpdate(context: Context, callback: LocationCallback) {


        // requestSingleUpdate throws SecurityException if the app lacks location permission, and
        // nothing here catches it.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (isNetworkEnabled) {
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_COARSE
            // Criteria lets the system pick a matching provider, not necessarily the network one.
            // The null looper delivers the result on the calling thread's Looper, so this must be
            // called from a thread that has one, such as the main thread.
            locationManager.requestSingleUpdate(
                    criteria,
                    object : LocationListener {
                        override fun onLocationChanged(location: android.location.Location) {
                            callback.onNewLocationAvailable(GPSCoordinates(location.latitude, location.longitude))
                        }

                        // These empty overrides mean that if a provider is turned off mid-request,
                        // the caller is never told and its callback does not run.
                        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
                        }

                        override fun onProviderEnabled(provider: String) {
                        }

                        override fun onProviderDisabled(provider: String) {
                        }
                    },
                    null)
        } else {
            // GPS is checked only when the network provider is off.
            val isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            // get GPS status
            if (isGPSEnabled) {
                val criteria = Criteria()
                criteria.accuracy = Criteria.ACCURACY_FINE
                locationManager.requestSingleUpdate(
                        criteria,
                        object : LocationListener {
                            override fun onLocationChanged(location: android.location.Location) {
                                val currentLocation = GPSCoordinates(location.latitude, location.longitude)
                                callback.onNewLocationAvailable(currentLocation)
                            }

                            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
                            }

                            override fun onProviderEnabled(provider: String) {
                            }

                            override fun onProviderDisabled(provider: String) {
                            }
                        },
                        null)
            }
        }

    }

    class GPSCoordinates {
        /**
         * Both constructors overwrite these -1 defaults.
         */
        var longitude = -1f
        var latitude = -1f

        constructor(theLatitude: Double, theLongitude: Double) {
            // Converting Double to Float loses precision: near a latitude of 48 one float step is
            // 2^-18 degrees, which is about 3.8e-6 degrees or roughly 0.4 m.
            longitude = theLongitude.toFloat()
            latitude = theLatitude.toFloat()
        }

        constructor(theLatitude: Float, theLongitude: Float) {
            longitude = theLongitude
            latitude = theLatitude
        }
    }

    interface LocationCallback {
        fun onNewLocationAvailable(location: GPSCoordinates)
    }
}
