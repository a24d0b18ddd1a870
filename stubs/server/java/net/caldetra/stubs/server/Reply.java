/*
 * Stand-in backend for the app's REST API (not the real server): helpers that build answers.
 */
package net.caldetra.stubs.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class Reply {
    private static final com.google.gson.Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Reply() {
    }

    public static String toJson(JsonElement element) {
        return GSON.toJson(element);
    }

    public static MockResponse json(int code, JsonElement body) {
        return new MockResponse()
                .setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(toJson(body));
    }

    public static MockResponse json(JsonElement body) {
        return json(200, body);
    }

    /** {"status":"ok"}, the StatusResponse the app reads. */
    public static MockResponse ok() {
        JsonObject status = new JsonObject();
        status.addProperty("status", "ok");
        return json(200, status);
    }

    public static MockResponse bytes(String contentType, byte[] body) {
        return new MockResponse()
                .setResponseCode(200)
                .setHeader("Content-Type", contentType)
                .setBody(new Buffer().write(body));
    }

    public static HttpError error(int code, String error, String message) {
        return new HttpError(code, error, message);
    }

    public static HttpError badRequest(String message) {
        return new HttpError(400, "bad_request", message);
    }

    public static HttpError notFound(String message) {
        return new HttpError(404, "not_found", message);
    }

    public static HttpError invalidSession(String message) {
        return new HttpError(401, "invalid_session", message);
    }
}
