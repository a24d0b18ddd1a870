/*
 * Stand-in backend for the app's REST API (not the real server): one request as a route sees it,
 * with helpers for path parameters, headers (X-SESSION, X-LANGUAGE, X-VERSION), JSON and form
 * bodies, and the caller's session.
 */
package net.caldetra.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class Call {
    private final Store mStore;
    private final String mMethod;
    private final String mHost;
    private final String mApiPath;
    private final Map<String, List<String>> mHeaders;
    private final byte[] mBody;
    private Map<String, String> mParams = Map.of();
    private JsonObject mJson;

    Call(Store store, String method, String host, String apiPath, Map<String, List<String>> headers, byte[] body) {
        mStore = store;
        mMethod = method;
        mHost = host;
        mApiPath = apiPath;
        mHeaders = headers;
        mBody = body;
    }

    void setParams(Map<String, String> params) {
        mParams = params;
    }

    public Store store() {
        return mStore;
    }

    public String method() {
        return mMethod;
    }

    public String host() {
        return mHost;
    }

    public String apiPath() {
        return mApiPath;
    }

    public String param(String name) {
        return mParams.get(name);
    }

    /** A numeric path parameter; 400 when it is not a number. */
    public long longParam(String name) {
        String value = mParams.get(name);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw Reply.badRequest(name + " must be a number: " + value);
        }
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : mHeaders.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** The language the app asked for in X-LANGUAGE (lower case, "" when none). */
    public String language() {
        String lang = header("X-LANGUAGE");
        if (lang == null) {
            return "";
        }
        lang = lang.trim().toLowerCase();
        int dash = lang.indexOf('-');
        return dash > 0 ? lang.substring(0, dash) : lang;
    }

    public String bodyText() {
        return new String(mBody, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; 400 when it is missing or no JSON object. */
    public JsonObject json() {
        if (mJson == null) {
            try {
                JsonElement parsed = JsonParser.parseString(bodyText());
                if (!parsed.isJsonObject()) {
                    throw Reply.badRequest("body must be a JSON object");
                }
                mJson = parsed.getAsJsonObject();
            } catch (com.google.gson.JsonParseException e) {
                throw Reply.badRequest("body is no JSON: " + e.getMessage());
            }
        }
        return mJson;
    }

    /** A string field of the JSON body; null when absent or null. */
    public String jsonString(String name) {
        JsonElement value = json().get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A field of a form-encoded body; null when absent. */
    public String form(String name) {
        List<String> values = RecordedCall.formFields(bodyText()).get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Who calls, from X-SESSION: a session of an account, a device (guest), or null without the header. */
    public Store.Principal principal() {
        return mStore.principal(header("X-SESSION"));
    }

    /** The caller of a header-auth endpoint: 401 without X-SESSION or with a session that is no longer valid. */
    public Store.Principal requirePrincipal() {
        Store.Principal principal = principal();
        if (principal == null) {
            throw Reply.invalidSession("X-SESSION missing");
        }
        if (principal.invalid) {
            throw Reply.invalidSession("session expired or unknown");
        }
        return principal;
    }

    /** The logged-in caller: 401 unless X-SESSION is a valid session of an account. */
    public Store.Principal requireAccount() {
        Store.Principal principal = requirePrincipal();
        if (principal.account == null) {
            throw Reply.invalidSession("this endpoint needs a logged-in session");
        }
        return principal;
    }
}
