/*
 * Stand-in backend for the app's REST API (not the real server): an error answer.
 * A route throws it; the dispatcher turns it into the status code and the PError body the app
 * reads ({error, message, url, locked_until, suggestion}).
 */
package net.caldetra.stubs.server;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class HttpError extends RuntimeException {
    private final int mCode;
    private final JsonObject mBody = new JsonObject();

    public HttpError(int code, String error, String message) {
        super(code + " " + error + ": " + message);
        mCode = code;
        mBody.addProperty("error", error);
        mBody.addProperty("message", message);
    }

    public int code() {
        return mCode;
    }

    /** Epoch seconds the account stays locked; null means locked for good. */
    public HttpError lockedUntil(Long epochSeconds) {
        mBody.addProperty("locked_until", epochSeconds == null ? null : String.valueOf(epochSeconds));
        return this;
    }

    public HttpError suggestion(String suggestion) {
        mBody.addProperty("suggestion", suggestion);
        return this;
    }

    public HttpError url(String url) {
        mBody.addProperty("url", url);
        return this;
    }

    public MockResponse toResponse() {
        return Reply.json(mCode, mBody);
    }
}
