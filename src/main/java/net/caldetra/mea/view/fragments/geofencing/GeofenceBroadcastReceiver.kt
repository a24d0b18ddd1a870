/*
 * Forwards each received intent unchanged to GeofenceTransitionsJobIntentService.enqueueWork and
 * does no work of its own in onReceive, so the receiver returns at once.
 */
package net.caldetra.mea.view.fragments.geofencing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the geofence transitions that Play Services broadcasts to the PendingIntent registered
 * by GeofencingController and hands them to GeofenceTransitionsJobIntentService, which handles
 * them off the main thread.
 */
class GeofenceBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        GeofenceTransitionsJobIntentService.enqueueWork(context, intent)
    }
}
