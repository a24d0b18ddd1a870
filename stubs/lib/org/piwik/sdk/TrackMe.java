// Stand-in for the Piwik analytics SDK (org.piwik.sdk), not the real library: the parameters of
// one tracking hit.
package org.piwik.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackMe {
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public TrackMe set(String key, String value) {
        // A null value leaves any earlier value in place, where Piwik's TrackMe removes the key.
        if (value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    @Override
    public String toString() {
        return mParams.toString();
    }
}
