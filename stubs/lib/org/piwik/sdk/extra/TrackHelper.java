// Stand-in for the Piwik analytics SDK (org.piwik.sdk.extra), not the real library: builds the
// hits for screen views, with the visit variables set on this helper.
package org.piwik.sdk.extra;

import org.piwik.sdk.TrackMe;

public class TrackHelper {

    private CustomVariables mVisitVariables;

    private TrackHelper() {
    }

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public TrackHelper visitVariables(CustomVariables variables) {
        mVisitVariables = variables;
        return this;
    }

    public Screen screen(String path) {
        return new Screen(path);
    }

    public class Screen {
        private final String mPath;
        private final CustomVariables mScreenVariables = new CustomVariables();
        private boolean mHasScreenVariables;
        private String mTitle;

        Screen(String path) {
            mPath = path;
        }

        public Screen variable(int index, String name, String value) {
            mScreenVariables.put(index, name, value);
            mHasScreenVariables = true;
            return this;
        }

        public Screen title(String title) {
            mTitle = title;
            return this;
        }

        /** The page path, its title (the path when none is set) and both sets of variables. */
        public TrackMe build() {
            return new TrackMe()
                    .set("url", mPath)
                    .set("action_name", mTitle != null ? mTitle : mPath)
                    .set("cvar", mHasScreenVariables ? mScreenVariables.toString() : null)
                    .set("_cvar", mVisitVariables != null ? mVisitVariables.toString() : null);
        }
    }
}
