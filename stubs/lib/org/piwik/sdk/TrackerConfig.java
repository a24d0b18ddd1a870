// Stand-in for the Piwik analytics SDK (org.piwik.sdk), not the real library: which server, site
// and name a tracker reports for.
package org.piwik.sdk;

public class TrackerConfig {
    final String mApiUrl;
    final int mSiteId;
    final String mTrackerName;

    public TrackerConfig(String apiUrl, int siteId, String trackerName) {
        mApiUrl = apiUrl;
        mSiteId = siteId;
        mTrackerName = trackerName;
    }
}
