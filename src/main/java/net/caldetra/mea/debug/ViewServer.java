/*
 * Keeps one process-wide registry of activity windows plus the focused one. get creates the single
 * instance lazily under the class lock. The other methods lock that instance, so callers on
 * different threads share one consistent list.
 */
package net.caldetra.mea.debug;

import android.app.Activity;
import android.content.Context;

/**
 * Debug-only hook that BasicActivity feeds with its windows while a debugger is attached (to
 * inspect the view hierarchy). Here it only keeps track of the registered windows; it serves
 * nothing.
 */
public class ViewServer {

    private static ViewServer sServer;

    private final java.util.List<Activity> mWindows = new java.util.ArrayList<>();
    private Activity mFocusedWindow;

    private ViewServer() {
    }

    public static synchronized ViewServer get(Context context) {
        if (sServer == null) {
            sServer = new ViewServer();
        }
        return sServer;
    }

    public synchronized void addWindow(Activity activity) {
        // Adding an activity that is already registered leaves the list unchanged, so it is never
        // held twice.
        if (!mWindows.contains(activity)) {
            mWindows.add(activity);
        }
    }

    public synchronized void removeWindow(Activity activity) {
        mWindows.remove(activity);
        // Removing the focused activity also clears the focus, so focus never points at a removed
        // window.
        if (mFocusedWindow == activity) {
            mFocusedWindow = null;
        }
    }

    public synchronized void setFocusedWindow(Activity activity) {
        mFocusedWindow = activity;
    }
}
