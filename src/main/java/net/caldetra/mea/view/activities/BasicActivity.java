/*
 * Base activity that sets up the main layout and shared controllers and ties lifecycle events to
 * background timing, network cancellation and notification state. It also decides what the back
 * button does. Back presses go first to registered BackButtonListener objects. Only when none is
 * registered does handleBackButton close the drawer, pop a fragment, or require a second press
 * within two seconds to finish. It also records whether instance state has been saved, setting the
 * flag in onSaveInstanceState and clearing it in onResume.
 */
package net.caldetra.mea.view.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Debug;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.manager.MeaVisibilityManager;
import net.caldetra.mea.debug.ViewServer;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.network.core.NetworkController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.PictureFragment;

/**
 * Implementing NavigationView.OnNavigationItemSelectedListener for navigation drawer
 *
 */
public abstract class BasicActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = BasicActivity.class.getSimpleName();
    protected Controller mController;
    protected ViewController mViewController;
    /**
     * Window in milliseconds within which a second back press closes the app.
     */
    private static final int TIME_INTERVAL = 2000;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * never exits.
     */
    private long mBackPressed;
    /**
     * While this list is non-empty, registered listeners take over back handling completely.
     */
    protected List<BackButtonListener> mBackButtonListener;
    protected MeaVisibilityManager mAppVisibilityCheck;
    private boolean mIsDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.debugDisabled(TAG, "onCreate");
        mIsDestroyed = false;
        // These fields are assigned before super.onCreate and the task-root check, so they are set
        // even when the activity finishes early below.
        mBackButtonListener = new ArrayList<BackButtonListener>();

        mAppVisibilityCheck = MeaVisibilityManager.getInstance();

        mViewController = ViewController.getInstance();
        mController = Controller.getInstance();

        super.onCreate(savedInstanceState);

        // An instance that is not the root of its task finishes at once without a layout, leaving
        // the existing root in charge.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_main);


        mController.saveDisplayAttributes(BasicActivity.this);
        mViewController.init(getSupportFragmentManager(), BasicActivity.this);

        if (android.os.Debug.isDebuggerConnected()) {
            ViewServer.get(this).addWindow(this);
        }
    }

    @Override
    public void onPause() {
        Log.debugDisabled(TAG, "onPause");
        super.onPause();
        // Starts the timer that onResume stops, so the visibility manager can measure time spent
        // in the background.
        mAppVisibilityCheck.startBackgroundCheckTimer();

        // Pending network requests are dropped whenever the activity leaves the foreground.
        NetworkController.INSTANCE.cancelAllRequests();

        if (android.os.Debug.isDebuggerConnected()) {
            ViewServer.get(this).removeWindow(this);
        }

        NotificationController.getInstance().cancelAnimation();
    }

    @Override
    public void onResume() {
        Log.debugDisabled(TAG, "onResume");
        super.onResume();

        // Cleared here because from onResume on, fragment transactions may be committed again.
        activityStateIsSaved = false;

        mAppVisibilityCheck.stopBackgroundCheckTimer();
        mAppVisibilityCheck.checkForTimeInBackground();

        if (android.os.Debug.isDebuggerConnected()) {
            ViewServer.get(this).setFocusedWindow(this);
        }
    }

    @Override
    protected void onRestart() {
        Log.debugDisabled(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    public void onStop() {
        Log.debugDisabled(TAG, "onStop");

        // Reset notification counter after going to background
        GlobalPreferences.getInstance().setNotificationMissedCounter(0);

        super.onStop();
    }
    /**
     * Handling back button logic
     */
    @Override
    public void onBackPressed() {
        //if active we notify the current chosen back button listener
        if(!mBackButtonListener.isEmpty()){
            // Listeners consume the press, and handleBackButton is skipped entirely.
            notifyBackButtonListener();
        } else {
            handleBackButton();
        }
    }

    // Managing back button
    public void handleBackButton() {

        // Works only while the activity Controller tracks as current is alive; if that activity is
        // gone or finishing, the press is ignored.
        MainActivity mactivity = (MainActivity) Controller.getInstance().getCurrentActivity();
        if(mactivity == null || mactivity.isDestroyed() || mactivity.isFinishing()){
            return;
        }

        final Context context = this;
        Utils.hideKeyboard(getCurrentFocus(), context);

        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) { //checking if drawer is open to close on back press

            drawerLayout.closeDrawer(GravityCompat.START);

        } else {

            final LinearLayout backButtonLayout = findViewById(R.id.backButtonLayout);

            Sentry.addBreadcrumb("Navigation", "back btn handling");

            // Pops a fragment when the back button bar is visible or the back stack has entries.
            // The layout must exist in either case.
            if (backButtonLayout != null && (backButtonLayout.getVisibility() == View.VISIBLE || getSupportFragmentManager().getBackStackEntryCount() != 0)) {

                MeaFragment currentFragement = ViewController.getCurrentFragment();
                String currentFragementName = currentFragement != null ? currentFragement.getClass().getSimpleName() : "unknown";

                // Pending commits run first so the pop acts on the real top entry. The breadcrumb
                // records the fragment names before and after, using "unknown" when there is none.
                getSupportFragmentManager().executePendingTransactions();
                getSupportFragmentManager().popBackStackImmediate();

                currentFragement = ViewController.getCurrentFragment();
                Sentry.addNavigationBreadcrumb("Navigation", currentFragementName, currentFragement != null ? currentFragement.getClass().getSimpleName() : "unknown");

            } else if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {

                // Reseting Main Menu
                if(MainMenuFragment.isMainMenuFragmentInitialized()) {
                    // Menu notifiers are cleared in both branches; the menu itself is reset only
                    // when its fragment has been initialized.
                    MainMenuFragment.clearMenuNotifiers();
                    MainMenuFragment.getInstance().resetMenu();
                    MainMenuFragment.reset();
                } else {
                    MainMenuFragment.clearMenuNotifiers();
                }

                Sentry.addBreadcrumb("Application", "closing application");
                finish();

            } else {
                Toast.makeText(getBaseContext(), R.string.doubleTapBackbutton, Toast.LENGTH_SHORT).show();
                // For example, a press at 10,000 ms is stored. A second press at 11,500 passes the
                // check, since 10,000 + 2,000 > 11,500, and closes the app. A press at 12,500 only
                // shows the toast again and updates the stored time.
                mBackPressed = System.currentTimeMillis();
            }
        }
    }

    public void setBackButtonListener(BackButtonListener backButtonListener){
        // Null and already registered listeners are ignored, so each listener appears at most
        // once.
        if(backButtonListener != null && !mBackButtonListener.contains(backButtonListener)){
            mBackButtonListener.add(backButtonListener);
        }
    }

    public void removeBackButtonListener(BackButtonListener backButtonListener){
        if(backButtonListener != null && mBackButtonListener.contains(backButtonListener)){
            mBackButtonListener.remove(backButtonListener);
        }
    }

    private void notifyBackButtonListener(){
        // Each non-null listener is called in the order it was registered, not just the latest
        // one.
        for(int i = 0; i < mBackButtonListener.size(); i++){
            BackButtonListener listener = mBackButtonListener.get(i);
            if(listener != null) {
                if(listener instanceof PictureFragment) {
                    Log.errorDisabled(TAG, "is Picture back button press detection");
                }
                listener.backButtonPressed();
            }
        }
    }

    /**
     * Navigation drawers methods
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Every item just closes the drawer; returning true marks the item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    public void menuButtonClick(View v) {
        mViewController.menuButtonClick(v);
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    private boolean activityStateIsSaved;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set before super so the flag is already true while state is written; FragmentManager
        // commits after this point throw IllegalStateException.
        activityStateIsSaved = true;
        super.onSaveInstanceState(outState);
    }

    public boolean isActivityStateIsSaved() {
        return activityStateIsSaved;
    }

    /**
     * Lets subclasses clear the flag outside onResume.
     */
    protected void resetActivityStateIsSaved(){
        activityStateIsSaved = false;
    }
}
