/*
 * Stand-in backend for the app's REST API (not the real server): one request it received, with
 * the answer it gave, for tests to inspect (method, path, headers, body, status).
 */
package net.caldetra.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RecordedCall {
    private final long mTime;
    private final String mMethod;
    private final String mHost;
    private final String mPath;
    private final String mApiPath;
    private final Map<String, List<String>> mHeaders;
    private final byte[] mBody;
    private final int mStatus;
    private final String mResponseBody;

    RecordedCall(long time, String method, String host, String path, String apiPath,
                 Map<String, List<String>> headers, byte[] body, int status, String responseBody) {
        mTime = time;
        mMethod = method;
        mHost = host;
        mPath = path;
        mApiPath = apiPath;
        mHeaders = Collections.unmodifiableMap(headers);
        mBody = body;
        mStatus = status;
        mResponseBody = responseBody;
    }

    public long time() {
        return mTime;
    }

    public String method() {
        return mMethod;
    }

    /** cms.example or staging-marketplace.example. */
    public String host() {
        return mHost;
    }

    /** The full request path with query, e.g. /conference/api/convention/header-auth. */
    public String path() {
        return mPath;
    }

    /** The path relative to the API base, without query, e.g. convention/header-auth. */
    public String apiPath() {
        return mApiPath;
    }

    public boolean is(String method, String apiPath) {
        return mMethod.equalsIgnoreCase(method) && mApiPath.equals(apiPath);
    }

    public Map<String, List<String>> headers() {
        return mHeaders;
    }

    /** The first value of a header, any case of the name; null when absent. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : mHeaders.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public byte[] bodyBytes() {
        return mBody.clone();
    }

    public String body() {
        return new String(mBody, StandardCharsets.UTF_8);
    }

    /** The body parsed as JSON (object or array); null when it is not JSON. */
    public JsonElement json() {
        try {
            return JsonParser.parseString(body());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A field of a form-encoded body; null when absent. */
    public String form(String name) {
        List<String> values = formFields(body()).get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The status the stand-in answered with. */
    public int status() {
        return mStatus;
    }

    public String responseBody() {
        return mResponseBody;
    }

    @Override
    public String toString() {
        return mMethod + " " + mHost + " " + mPath + " -> " + mStatus;
    }

    static Map<String, List<String>> formFields(String body) {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return fields;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            fields.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return fields;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
