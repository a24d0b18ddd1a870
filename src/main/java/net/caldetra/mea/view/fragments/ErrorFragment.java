/*
 * Shows an error screen that, about 2.5 seconds after it resumes, swaps itself for another screen
 * chosen by two flags. The constructor decides whether to go back to the convention overview, and
 * onResume sets the second flag when a user is logged in. The timer built in onCreateView reads
 * both flags in onFinish. Each resume restarts the countdown and each pause cancels it, so the
 * redirect happens only if the screen stays visible for the whole delay.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import net.caldetra.mea.R;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

public class ErrorFragment extends MeaFragment {
    private static final String TAG = "ErrorFragment";

    /**
     * Used as both the total time and the tick interval, so the timer acts as a single 2500 ms
     * delay; onTick does nothing.
     */
    private static final long REDIRECT_TO_START_TIME = 2500L;

    private CountDownTimer mTransitionTimer;
    private String mName;

    private boolean mRedirectToConventionPage = false;
    /**
     * Only onResume sets this to true; no constructor does. When it is true the timer opens the
     * dashboard instead of the splash screen.
     */
    private boolean mRedirectToStartPage = false;

    public ErrorFragment(boolean redirectToConventionsPage) {
        mRedirectToConventionPage = redirectToConventionsPage;
        mRedirectToStartPage = false;

    }

    public ErrorFragment() {
        mRedirectToConventionPage = false;
        mRedirectToStartPage = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Inflate the layout for this fragment
        View mLayout = inflater.inflate(R.layout.error_fragment, container, false);

        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        // Built here because onResume starts it and onPause cancels it, and the fragment lifecycle
        // always runs onCreateView before both.
        mTransitionTimer = new CountDownTimer(REDIRECT_TO_START_TIME, REDIRECT_TO_START_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The convention redirect takes priority over the start-page flag. A logged-out
                // user also has convention history and the current convention cleared, but lands
                // on the splash screen. A logged-in user keeps convention state and goes to the
                // dashboard.
                if (mRedirectToConventionPage){
                    mGlobalPreferences.clearConventionHistory();
                    mGlobalPreferences.setCurrentConvention("");
                    mViewController.changeFragment(new ConventionOverviewFragment(), false, false);
                }
                else if (mRedirectToStartPage != true){
                    mGlobalPreferences.clearConventionHistory();
                    mGlobalPreferences.setCurrentConvention("");
                    mViewController.changeFragment(SplashScreenFragment.newInstance(), false, false);
                }
                else {
                    mViewController.changeFragment(new DashboardFragment(), false, false);
                }
            }
        };

        return mLayout;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        mViewController.closeMenu();
        disableBackButton();
        disableRightMultiPurposeButton();
        disableLeftMultiPurposeButton();
        disableMenuButton();

        // The dashboard target is used only when no convention redirect was requested. A
        // convention redirect drops the loaded localization and the current convention right away,
        // without waiting for the timer.
        if(UserManager.INSTANCE.isLoggedIn() && !mRedirectToConventionPage){
            mRedirectToStartPage = true;
        }
        else if (mRedirectToConventionPage == true) {
            L.resetLocalization(); // clear current loc file
            GlobalPreferences.getInstance().setCurrentConvention("");
        }

        mTransitionTimer.start();

        if (mRedirectToConventionPage == true) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.errorConvention), Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        mTransitionTimer.cancel();
        super.onPause();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;

    }
}
