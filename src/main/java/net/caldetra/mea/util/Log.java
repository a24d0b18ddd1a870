/*
 * Wraps android.util.Log: logDebug and logError forward the tag and message to the platform's
 * debug and error logs. Every other method has an empty body, so calls such as Log.e discard their
 * message.
 */
package net.caldetra.mea.util;

public class Log {
    public static void logDebug(final String TAG, final String message) {
        android.util.Log.d(TAG, message);
    }

    public static void logError(final String TAG, final String message) {
        android.util.Log.e(TAG, message);
    }

    // These log levels are disabled and do nothing
    public static void d(final String TAG, final String message) {
    }
    public static void i(final String TAG, final String message) {
    }
    public static void e(final String TAG, final String message) {
    }
    public static void w(final String TAG, final String message) {
    }
    public static void b(final String TAG, final String message) {
    }
    public static void ee(final String TAG, final String message) {
    }
    public static void debugDisabled(final String TAG, final String message) {
    }
    public static void errorDisabled(final String TAG, final String message) {
    }
}
