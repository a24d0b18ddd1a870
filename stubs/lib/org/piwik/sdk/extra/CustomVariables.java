// Stand-in for the Piwik analytics SDK (org.piwik.sdk.extra), not the real library: numbered
// name/value slots sent with a hit, as JSON {"1":["name","value"],...}.
package org.piwik.sdk.extra;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomVariables {
    private final JSONObject mVars = new JSONObject();

    public CustomVariables put(int index, String name, String value) {
        try {
            mVars.put(Integer.toString(index), new JSONArray().put(name).put(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return mVars.toString();
    }
}
