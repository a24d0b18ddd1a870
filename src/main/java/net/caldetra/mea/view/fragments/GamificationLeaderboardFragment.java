/*
 * Displays the convention leaderboard, using a grid inside a scroll view on tablets and a list on
 * phones. About 500 ms after onCreate, a fetch for the current convention is started. When the
 * result arrives it refreshes whichever adapter onStart created, updates the overview banner and
 * counts the user's rank on a background thread. The rank and the scrollable views are static so
 * that scrollToMyPosition can be called without an instance. onDestroy clears them.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.refac.LeaderboardController;
import net.caldetra.mea.database.customQueries.GamificationQueries;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.adapter.GamificationLeaderboardGridViewAdapter;
import net.caldetra.mea.view.adapter.GamificationLeaderboardListViewAdapter;
import net.caldetra.mea.view.customViews.ExpandableHeightGridView;

public class GamificationLeaderboardFragment extends MeaFragment {
    private static String TAG = "GamificationLeaderboardFragment";

    /**
     * Static so scrollToMyPosition can reach them. Only one of the two is set, depending on device
     * type, and both are nulled in onDestroy.
     */
    private static ListView sLeaderboardListView;
    private static ScrollView sScrollView;
    /**
     * Number of leaderboard entries before the current user. It is 0 when no user is logged in,
     * and it equals the list size when the user is not on the list.
     */
    private static int sMyPos;

    private GamificationLeaderboardListViewAdapter mListViewAdapter;
    private GamificationLeaderboardGridViewAdapter mGridViewAdapter;

    private View mLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This Handler uses the looper of the thread running onCreate, so the delayed fetch is
        // posted to the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendLeaderboardRequest();
            }
        }, 500);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Inflate the layout for this fragment
        mLayout = inflater.inflate(R.layout.gamification_leaderboard_fragment, container, false);

        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        if (Utils.isTablet(mActivity)) {
            // On tablets the grid adapter also receives the top layout, and scrolling is handled
            // by the outer ScrollView instead of the grid.
            mGridViewAdapter = new GamificationLeaderboardGridViewAdapter(mActivity, (RelativeLayout) mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.topLayout));
            ExpandableHeightGridView leaderboardGridView = (ExpandableHeightGridView) mLayout.findViewById(R.id.leaderboardGridView);
            sScrollView = (ScrollView) mLayout.findViewById(R.id.leaderboardScrollView);

            leaderboardGridView.setBackgroundColor(mColors.getLighterBackgroundColor());
            leaderboardGridView.setAdapter(mGridViewAdapter);
            leaderboardGridView.setExpanded(true);

            enableSaveScrollViewPosition(sScrollView);
        }
        else {
            mListViewAdapter = new GamificationLeaderboardListViewAdapter(mActivity);
            sLeaderboardListView = (ListView) mLayout.findViewById(R.id.leaderboardListView);

            sLeaderboardListView.setAdapter(mListViewAdapter);
            sLeaderboardListView.setDividerHeight(0);

            enableSaveListViewPosition(sLeaderboardListView);
        }

    }

    /**
     * Does nothing if neither view has been set up. On tablets it scrolls the ScrollView to a
     * computed pixel offset, and on phones it scrolls the list so the user's row is at the top.
     */
    public static void scrollToMyPosition() {
        if (Utils.isTablet(Controller.getInstance().getCurrentActivity()) && sScrollView != null) {
            final float gridViewHeight = Utils.convertDpToPixel(360);
            final float mPadding = Utils.convertDpToPixel(14);
            final float rowHeight = Utils.convertDpToPixel(83);

            // Skips the 360 dp grid and 14 dp of padding, then two entries per 83 dp row after the
            // first four. Example: sMyPos 10 gives 360 + 14 + (10 − 4) / 2 × 83 = 623 dp,
            // converted to pixels.
            int scrollToY = (int) (gridViewHeight + mPadding + (((float) sMyPos - 4) / 2 * rowHeight));

            sScrollView.smoothScrollTo(0, scrollToY);
        }
        else if (sLeaderboardListView != null) {
            sLeaderboardListView.smoothScrollToPositionFromTop(sMyPos, 0);
        }
    }

    /**
     * Errors are ignored. On success the UI is refreshed only if onStart has already created an
     * adapter, so a response that arrives before onStart changes nothing here.
     */
    private void sendLeaderboardRequest() {
        LeaderboardController.INSTANCE.fetchLeaderboard(
                GlobalPreferences.getInstance().getCurrentConventionString(),
                (Rsp) -> {
                    if (mGridViewAdapter != null || mListViewAdapter != null) {
                        if (Utils.isTablet(mActivity)) {
                            mGridViewAdapter.notifyDataSetChanged();
                        } else {
                            mListViewAdapter.notifyDataSetChanged();
                        }
                        GamificationOverviewFragment.updateBanner();
                        // The rank is recomputed after every successful fetch. It is calculated
                        // asynchronously, so sMyPos may still hold the old value just after this
                        // call.
                        findMyPosition();
                    }
                    return null;
                },
                (ErrorCode) -> null
        );
    }

    private void findMyPosition() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ConventionProfile> profileList = GamificationQueries.getInstance().getLeaderboard();
                sMyPos = 0;

                if (UserManager.INSTANCE.isLoggedIn()) {
                    for (ConventionProfile profile : profileList) {
                        // Counting stops at the first profile whose person id matches the current
                        // user; the list order from getLeaderboard defines the rank.
                        if (!profile.getPerson_id().equals(UserPreferences.INSTANCE.getCurrentUserId())) {
                            sMyPos++;
                        } else {
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Resets the shared static state so scrollToMyPosition does not touch views from a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        sLeaderboardListView = null;
        sScrollView = null;
        sMyPos = 0;
        super.onDestroy();
    }

    @Override
    public String getName() {
        // This fragment has no name: getName always returns null and setName ignores its argument.
        return null;
    }

    @Override
    public void setName(String name) {
    }

}
