/*
 * Follows activity lifecycle for the whole app, with every callback logging and leaving a Sentry
 * breadcrumb. Activities of type BasicActivity are registered as the Controller's current activity
 * when created or started. Resuming such an activity can rebuild the main menu and always flushes
 * pending fragment transactions. Destroying MainActivity clears the main-started flag.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.joshdholtz.sentry.Sentry;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.MainMenuFragment;

public class ActivityCallback implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = ActivityCallback.class.getSimpleName();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated " + activity);
        Sentry.addBreadcrumb("LifeCycle", "onActivityCreated " + activity);
        // This is set on both create and start, so the current activity also updates when an
        // existing activity returns without being recreated.
        if(activity instanceof BasicActivity) {
            Controller.getInstance().setCurrentActivity(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted " + activity);
        Sentry.addBreadcrumb("LifeCycle", "onActivityStarted " + activity);
        if(activity instanceof BasicActivity) {
            Controller.getInstance().setCurrentActivity(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed " + activity);
        Sentry.addBreadcrumb("LifeCycle", "onActivityResumed " + activity);
        if(activity instanceof BasicActivity) {
            // The menu is rebuilt only when a convention is selected, the menu fragment exists and
            // its menu was created, and no fragment is shown. resetMenu, reset and setupMenu run
            // in that order, so the old menu is cleared before a new one is built.
            if(!GlobalPreferences.getInstance().getCurrentConventionString().isEmpty() && MainMenuFragment.isMainMenuFragmentInitialized() && MainMenuFragment.checkMenuCreated() && ViewController.getCurrentFragment() == null){
                MainMenuFragment.getInstance().resetMenu();
                MainMenuFragment.reset();
                MainMenuFragment.getInstance().setupMenu();
            }
            // Runs for every resumed BasicActivity, even when the menu is not rebuilt.
            ViewController.getInstance().executePendingTransactions();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused " + activity);
        Sentry.addBreadcrumb("LifeCycle", "onActivityPaused " + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Sentry.addBreadcrumb("LifeCycle", "onActivityStopped " + activity);
        Log.d(TAG, "onActivityStopped " + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Sentry.addBreadcrumb("LifeCycle", "onActivitySaveInstanceState " + activity);
        Log.d(TAG, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Sentry.addBreadcrumb("LifeCycle", "onActivityDestroyed " + activity);
        Log.d(TAG, "onActivityDestroyed " + activity);
        if(activity instanceof MainActivity) {
            // Only MainActivity clears the flag. Other activities being destroyed leave it
            // unchanged.
            GlobalPreferences.getInstance().setMainStarted(false);
        }
    }
}
