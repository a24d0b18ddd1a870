// Stand-in for the Piwik analytics SDK (org.piwik.sdk), not the real library: a tracker that sends
// nothing; each hit is written to the device log.
package org.piwik.sdk;

import android.util.Log;

public class Tracker {

    private static final String TAG = "Piwik";

    private final TrackerConfig mConfig;
    private long mDispatchInterval;

    Tracker(TrackerConfig config) {
        mConfig = config;
    }

    /** Kept for the log only: hits are never dispatched to the server. */
    public void setDispatchInterval(long dispatchInterval) {
        mDispatchInterval = dispatchInterval;
    }

    public void track(TrackMe trackMe) {
        Log.d(TAG, mConfig.mTrackerName + " (site " + mConfig.mSiteId + " at " + mConfig.mApiUrl
                + ", dispatch every " + mDispatchInterval + " ms, not sent): " + trackMe);
    }
}
