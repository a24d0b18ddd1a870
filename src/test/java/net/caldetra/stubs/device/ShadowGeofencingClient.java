// Stand-in for Google Play services' geofencing on the phone (a device/host part: the app's
// GeofencingClient talks to the Play services process, which Robolectric lacks). Not Play services:
// it keeps the geofences the app registers with the PendingIntent to send, and when the test moves
// the phone into one (enter), it sends that PendingIntent with the transition extras that
// GeofencingEvent.fromIntent reads, as Play services does. Installed by the tests that need it
// (@Config shadows, with com.google.android.gms.location instrumented).
package net.caldetra.stubs.device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Robolectric uses these methods in place of the client's own once a test's Config lists this
 * shadow. isInAndroidSdk is false because the class comes from Play services, not from the SDK.
 */
@Implements(value = GeofencingClient.class, isInAndroidSdk = false)
public class ShadowGeofencingClient {

    /**
     * These must stay equal to the library's keys, or the event the app parses carries no
     * transition or geofence.
     */
    private static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    private static final String EXTRA_GEOFENCE_LIST = "com.google.android.location.intent.extra.geofence_list";

    /**
     * One registered geofence, together with the PendingIntent to send for it.
     */
    private static final class Registration {
        final Geofence geofence;
        final PendingIntent intent;

        Registration(Geofence geofence, PendingIntent intent) {
            this.geofence = geofence;
            this.intent = intent;
        }
    }

    /** The phone's registered geofences by request id (Play services keeps them per app). */
    private static final Map<String, Registration> sGeofences = new LinkedHashMap<>();

    /**
     * Each geofence of the request is stored under its request id. Registering an id again
     * replaces the entry but keeps its first place in the LinkedHashMap's order. The task returned
     * is already finished, so the app's success listeners run.
     */
    @Implementation
    protected Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        synchronized (sGeofences) {
            for (Geofence geofence : request.getGeofences()) {
                sGeofences.put(geofence.getRequestId(), new Registration(geofence, intent));
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Ids that are not registered are skipped.
     */
    @Implementation
    protected Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (sGeofences) {
            for (String id : requestIds) {
                sGeofences.remove(id);
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Removes every registration made with an equal PendingIntent, whatever its id.
     */
    @Implementation
    protected Task<Void> removeGeofences(PendingIntent intent) {
        synchronized (sGeofences) {
            sGeofences.values().removeIf(registration -> registration.intent.equals(intent));
        }
        return Tasks.forResult(null);
    }

    /**
     * The map is static and outlives a test, so Robolectric calls this resetter between tests.
     */
    @Resetter
    public static void reset() {
        synchronized (sGeofences) {
            sGeofences.clear();
        }
    }

    /** The request ids of the geofences the app has registered now. */
    public static Set<String> registeredIds() {
        // Returns a copy taken under the lock, in registration order, so callers can iterate over
        // it while the map changes.
        synchronized (sGeofences) {
            return new java.util.LinkedHashSet<>(sGeofences.keySet());
        }
    }

    /**
     * The phone moves into the registered geofence: Play services sends the app's PendingIntent
     * with an ENTER transition naming that geofence.
     */
    public static void enter(Context context, String requestId) throws PendingIntent.CanceledException {
        // The lock is held only for the lookup, not while the intent is sent.
        Registration registration;
        synchronized (sGeofences) {
            registration = sGeofences.get(requestId);
        }
        if (registration == null) {
            // A geofence the app never registered, or has removed, fails the test here, with the
            // ids it does hold in the message.
            throw new IllegalStateException("the app has no geofence " + requestId + " registered: " + registeredIds());
        }
        // Each geofence goes into the list as the bytes of its marshalled Parcel. The cast assumes
        // the geofence object is Parcelable and throws otherwise.
        ArrayList<byte[]> geofences = new ArrayList<>();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) registration.geofence).writeToParcel(parcel, 0);
        geofences.add(parcel.marshall());
        // The parcel is recycled once marshalled, since the bytes now live in the array.
        parcel.recycle();

        Intent event = new Intent();
        // An ENTER transition with a one-geofence list.
        event.putExtra(EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER);
        event.putExtra(EXTRA_GEOFENCE_LIST, geofences);
        // The pending intent is sent with this intent filled in, so these extras join the intent
        // the app registered. A cancelled PendingIntent throws CanceledException.
        registration.intent.send(context, 0, event);
    }
}
