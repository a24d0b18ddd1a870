/*
 * Decides whether the app is in the background and reacts when it returns.
 * startBackgroundCheckTimer and stopBackgroundCheckTimer record wall-clock times, and
 * checkForTimeInBackground acts on the difference: after more than 2 s away it runs
 * back-from-background tasks, and after 10 min, when the flag is enabled, it replaces the main
 * view with the login fragment. Separately, a Timer polls the top running task every 5 s to set
 * the background flag.
 */
package net.caldetra.mea.controll.manager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.fragments.globalSetup.login.LoginFragment;

public class MeaVisibilityManager {

    /**
     * Created on the first getInstance call.
     */
    private static MeaVisibilityManager sInstance;

    private long mStartTime = 0;
    private long mEndTime = 0;
    private TimerTask mBackgroundCheckTask;
    private Timer mBackgroundCheckTimer;
    /**
     * Written on the Timer thread and read on the caller's thread; it is cleared only by
     * endAppVisibilityTask.
     */
    private boolean mIsInBackground;

    private static final long ACTIVITY_TRANSITION_TIME = 2000; // this variable prevents to fire background detection false positive
    private static final long BACKGROUND_CHECK_TIME = 5000; // only for background detection, timer triggers every x ms
    private static final long BACKGROUND_RESET_TIME = 600000; // how long you must keep the app in background to reset to login screen
    /**
     * Gates the login reset; it starts as false, so the reset runs only if it is switched on.
     */
    private static boolean BACKGROUND_CODE_ENABLED = false;


    public static MeaVisibilityManager getInstance(){
        if(sInstance == null){
            sInstance = new MeaVisibilityManager();
        }
        return sInstance;
    }

    private MeaVisibilityManager(){}

    /**
     * True once startAppVisibilityTask has set both fields; endAppVisibilityTask cancels them
     * without clearing them.
     */
    public boolean isBackgroundCheckRunning(){

        if(mBackgroundCheckTask != null && mBackgroundCheckTimer != null)
            return true;
        else
            return false;
    }

    public boolean isInBackGround(){
        return mIsInBackground;
    }

    /**
     * Returns 0 until both times are recorded. E.g. start 1,000,000 and end 1,003,500 give 3500
     * ms.
     */
    public long getTimeInBackground(){
        if(mEndTime != 0 && mStartTime != 0){  // check that you have both values
            long totalTimeInBackground = mEndTime - mStartTime;
            return totalTimeInBackground;
        } else {
            return 0;
        }
    }

    /**
     * Both timestamps must be set by these two calls before checkForTimeInBackground can see a
     * nonzero time.
     */
    public void startBackgroundCheckTimer(){
        mStartTime = System.currentTimeMillis();
    }

    public void stopBackgroundCheckTimer(){
            mEndTime = System.currentTimeMillis();
    }

    /**
     * Times up to 2000 ms are treated as activity transitions and ignored.
     */
    public void checkForTimeInBackground(){
        long timeInBackground = getTimeInBackground();
        if(timeInBackground > ACTIVITY_TRANSITION_TIME){

            // The division is on a long, so seconds are truncated before conversion, e.g. 3500 ms
            // logs as 3.0.
            Log.d("Detection", "***************** App Back From Background *****************"
                            + "\nApp Was In Background For: " + Float.toString(timeInBackground/1000) + " Seconds"
                            + "\n************************************************************");

            backFromBackgroundTasks();

            // Requires more than 600000 ms away and the enabled flag.
            if(timeInBackground > BACKGROUND_RESET_TIME && BACKGROUND_CODE_ENABLED){
                Log.d("Detection", "*** App Was Too Long in Background - Reset Entry Point ***");
                BasicActivity activity = Controller.getInstance().getCurrentActivity();
                RelativeLayout mainFragmentContainer = (RelativeLayout)activity.findViewById(R.id.mainView);

                // When the current activity has no mainView, no reset happens.
                if(mainFragmentContainer != null){
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    Fragment newFragment = LoginFragment.newInstance();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.mainView, newFragment);
                    ViewController.getInstance().performFragmentTransaction(fragmentTransaction);
                }
            }
        }
    }

    /**
     * Each call builds a new task and Timer. The first run starts immediately, with no delay, and
     * later runs follow every 5000 ms on the Timer thread.
     */
    public void startAppVisibilityTask(){
        mBackgroundCheckTask = new TimerTask() {
            @Override
            public void run() {
                BasicActivity currentActivity = Controller.getInstance().getCurrentActivity();

                // Needs a current activity from Controller on every run; only the single top task
                // is requested.
                List< ActivityManager.RunningTaskInfo > taskInfo = ((ActivityManager) currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);

                // in background if the top activity belongs to another package
                if(!taskInfo.isEmpty()){
                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    // When the top activity's package differs from this app's, the app counts as
                    // in the background. An empty task list leaves the previous value unchanged.
                    mIsInBackground = !componentInfo.getPackageName().equals(currentActivity.getApplicationContext().getPackageName());
                }
            }
        };

        // A cancelled Timer cannot be rescheduled, so a restart after endAppVisibilityTask depends
        // on this line creating a new one.
        mBackgroundCheckTimer = new Timer();
        mBackgroundCheckTimer.schedule(mBackgroundCheckTask, 0, BACKGROUND_CHECK_TIME);
    }

    /**
     * Resets the flag first, so isInBackGround reports false as soon as polling stops.
     */
    public void endAppVisibilityTask(){
        mIsInBackground = false;

        if(mBackgroundCheckTask != null){
            mBackgroundCheckTask.cancel();
        }

        if(mBackgroundCheckTimer != null){
            // Cancelling the Timer ends its thread; the task cancel above only stops further runs
            // of that task.
            mBackgroundCheckTimer.cancel();
        }
    }


    private void backFromBackgroundTasks(){

        // keep the currently missed events counter value when the app gets back from background
        GlobalPreferences.getInstance().setNotificationKeepMissedCounter(true);

        // check for app updates when the app gets back from background
        UpdateManager.INSTANCE.checkVersion();
    }

}
