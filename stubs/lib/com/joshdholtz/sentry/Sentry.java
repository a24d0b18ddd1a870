// Stand-in for the Sentry crash-reporting client (com.joshdholtz.sentry), not the real library:
// it sends nothing. Breadcrumbs and events go to the device log; the capture listener still runs.
package com.joshdholtz.sentry;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class Sentry {

    private static final String TAG = "Sentry";

    /** Kept for the callers that set it; there is no transport to modify. */
    public static boolean usingTlsModification;

    private static SentryEventCaptureListener sCaptureListener;

    private Sentry() {
    }

    /** The DSN is not used: no report leaves the device. */
    public static void init(Context context, String dsn) {
        Log.d(TAG, "initialized (stand-in, sends nothing)");
    }

    public static void setCaptureListener(SentryEventCaptureListener listener) {
        sCaptureListener = listener;
    }

    public static void addBreadcrumb(String category, String message) {
        // Only logged, never kept, so no later event carries breadcrumbs as the library's events
        // do.
        Log.d(TAG, "breadcrumb [" + category + "] " + message);
    }

    public static void addNavigationBreadcrumb(String category, String from, String to) {
        Log.d(TAG, "breadcrumb [" + category + "] " + from + " -> " + to);
    }

    public static void captureEvent(SentryEventBuilder builder) {
        if (sCaptureListener != null) {
            builder = sCaptureListener.beforeCapture(builder);
        }
        Log.w(TAG, "event " + builder.mLevel + " at " + builder.mTimestamp + ": " + builder.mMessage + " tags=" + builder.mTags, builder.mException);
    }

    public interface SentryEventCaptureListener {
        SentryEventBuilder beforeCapture(SentryEventBuilder builder);
    }

    public enum SentryEventLevel {
        /**
         * The library's levels also include DEBUG.
         */
        FATAL, ERROR, WARNING, INFO
    }

    public static class SentryEventBuilder {
        private final JSONObject mTags = new JSONObject();
        private String mMessage;
        private SentryEventLevel mLevel = SentryEventLevel.ERROR;
        private long mTimestamp = System.currentTimeMillis();
        private Throwable mException;

        public SentryEventBuilder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public SentryEventBuilder setLevel(SentryEventLevel level) {
            mLevel = level;
            return this;
        }

        public SentryEventBuilder setTimestamp(long timestamp) {
            mTimestamp = timestamp;
            return this;
        }

        public SentryEventBuilder setException(Throwable exception) {
            mException = exception;
            return this;
        }

        public JSONObject getTags() {
            return mTags;
        }
    }
}
