/*
 * Runs a foreground service that, on a START_ACTION intent, connects a Google Play services
 * location client and asks for high-accuracy fused location updates. On a STOP_ACTION intent it
 * releases that client and stops itself. Control passes from onStartCommand, which builds and
 * connects the client, to onConnected, which creates the LocationRequest and registers this
 * service as the listener once the connection is up. The googleApiClient field is the shared
 * state: releaseClient tears it down before every rebuild and on stop. onCreate creates the
 * notification channel before START posts the foreground notification that uses it.
 */
package net.caldetra.mea.view.fragments.geofencing

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

import net.caldetra.mea.R
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingController

/**
 * The service is its own connection callback, connection-failure listener and location listener,
 * so every registration below passes this.
 */
class GeofencingGPSService : Service(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Channel id shared by initChannels, which creates the channel, and getNotification, which
     * posts to it; the two must stay equal.
     */
    private val CHANNEL = "geofencingChannel"

    /**
     * Null until the first START; each START replaces it, and after STOP it stays set but
     * disconnected.
     */
    var googleApiClient: GoogleApiClient? = null
    var locationRequest: LocationRequest? = null

    /**
     * Callers control the service only through start intents carrying START_ACTION or STOP_ACTION;
     * binding reaches this throw.
     */
    override fun onBind(intent: Intent?): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onCreate() {
        super.onCreate()
        // Runs once per instance, before the first onStartCommand, so the channel exists before
        // startForeground needs it.
        initChannels(applicationContext)
    }

    /**
     * START builds a fresh client each time; a second START without STOP first releases the older
     * client before replacing the field.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (intent.action == START_ACTION) {
            releaseClient()
            googleApiClient = GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            // connect returns before the connection is made; updates are requested later in
            // onConnected, not here.
            googleApiClient!!.connect();
            val notification = getNotification()
            // Called right after connect, so the notification shows whether or not the connection
            // later succeeds.
            startForeground(FOREGROUND_SERVICE_ID, notification)
        } else if (intent.action == STOP_ACTION) {
            releaseClient()
            stopForeground(true)
            stopSelf()
        }
        // Intents with any other action fall through to here unchanged; START_NOT_STICKY means a
        // killed service is not recreated until a new START intent arrives.
        return Service.START_NOT_STICKY;
    }

    private fun releaseClient() {
        // Updates are removed only if the client is connected; a client still connecting is
        // disconnected without unregistering.
        if (googleApiClient != null) {
            if (googleApiClient!!.isConnected) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
            }
            googleApiClient!!.disconnect()
        }
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        // A failed result is logged and passed on to GeofencingController.stopGSPService;
        // onConnected never runs for that client, so no updates were registered.
        Log.e("TAG", "onConnectionFailed " + p0)
        if (!p0.isSuccess) {
            GeofencingController.stopGSPService()
        }
    }

    override fun onConnectionSuspended(p0: Int) {
    }

    /**
     * This is the only place updates are requested, which is why releaseClient removes them only
     * when the client isConnected.
     */
    override fun onConnected(bundle: Bundle?) {
        locationRequest = LocationRequest.create()
        locationRequest!!.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Fixes are requested every 3000 ms, but the fused provider may deliver them as often as
        // every 1000 ms when other requests produce them sooner.
        locationRequest!!.setFastestInterval(1000L);
        locationRequest!!.setInterval(3000L);
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest!!, this)
    }

    override fun onLocationChanged(location: Location?) {
    }

    private fun getNotification(): Notification {
        val context = this
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.setAction(Intent.ACTION_MAIN)
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // Tapping the notification opens MainActivity the way the launcher does, through
        // ACTION_MAIN and CATEGORY_LAUNCHER.
        val notificationPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0)
        // Build the notification.
        val builder = NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                .setContentTitle(L.get(LKey.GEOFENCING_LBL_TEST_DIVE_RUNNING))
                .setContentText(L.get(LKey.GEOFENCING_LBL_TEST_DIVE_RUNNING_TEXT))
                .setPriority(Notification.PRIORITY_LOW).setContentIntent(notificationPendingIntent)
                .setLocalOnly(true);
        return builder.build();
    }

    private fun initChannels(context: Context) {
        // Channels exist only from API 26; below that NotificationCompat ignores the channel id
        // and uses the LOW priority set in getNotification.
        if (Build.VERSION.SDK_INT < 26) {
            return
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
                CHANNEL,
                "Geofencing", NotificationManager.IMPORTANCE_LOW)
        channel.description = "Channel for geofencing service"
        // Creating a channel whose id already exists does not duplicate it, so running onCreate
        // again is harmless.
        notificationManager.createNotificationChannel(channel)
    }

    companion object {

        /**
         * Callers must send these exact strings; any other action does nothing in onStartCommand.
         */
        const val START_ACTION = "net.caldetra.mea.guidance.fs.action.start"
        const val STOP_ACTION = "net.caldetra.mea.guidance.fs.action.stop"
        const val FOREGROUND_SERVICE_ID = 101
    }

}
