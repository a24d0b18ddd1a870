// Stand-in for the Piwik analytics SDK (org.piwik.sdk), not the real library: trackers built here
// send nothing; each hit is written to the device log.
package org.piwik.sdk;

import android.content.Context;

public final class Piwik {

    /** Kept for the callers that set it; there is no transport to modify. */
    public static boolean usingTlsModification;

    private static Piwik sInstance;

    private Piwik() {
    }

    public static synchronized Piwik getInstance(Context context) {
        if (sInstance == null) {
            // The context is ignored; Piwik's own getInstance keeps it for the SDK's settings and
            // storage.
            sInstance = new Piwik();
        }
        return sInstance;
    }

    public Tracker newTracker(TrackerConfig config) {
        return new Tracker(config);
    }
}
