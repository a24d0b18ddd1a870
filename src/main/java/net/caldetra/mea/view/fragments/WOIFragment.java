/*
 * Shows the posts of one wall, loaded from the local database by the id in the arguments, in a
 * list that refreshes on swipe and on a repeating one-minute timer. onCreateView loads the wall
 * and, only if it exists, builds the adapter, the timer runnable and a pause/resume control that
 * it hands to the adapter. onStart then sets the title, the navigation and the post button, starts
 * the feed and shows a one-time info popup, or calls errorHandling when the wall is missing.
 * requestFeed fetches through WoiController and then showFeed, via checkVisibility, switches
 * between the list and the no-entries layout. The post button runs showAnonWarning before opening
 * WOIPostFragment, and onPause cancels pending timer ticks.
 */
package net.caldetra.mea.view.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.PushController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.controll.manager.MeaVisibilityManager;
import net.caldetra.mea.controll.refac.WoiController;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.WOIAdapter;
import net.caldetra.mea.view.customViews.MeaRelativeLayout;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

@SuppressWarnings("ResourceType")
public class WOIFragment extends MeaFragment {

    private final static String TAG = WOIFragment.class.getSimpleName();
    private static String mName;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WOIAdapter mWOIAdapter;
    private RecyclerView mWoiRecyclerView;
    private WallOfIdea mWall;
    private long mWallId;
    private Handler mFeedUpdateHandler;
    private Runnable mFeedUpdateRunnable;
    private RelativeLayout noEntriesLayout;
    private View.OnClickListener mOnPostClick;
    private MeaConnectionManager mConnection;
    private MeaVisibilityManager mVisibility;
    /**
     * Set in onCreateView from WoiController; it stays false when the wall could not be loaded.
     */
    private boolean mCanPost = false;
    /**
     * Static, so the value read from the arguments is shared by every instance. onStart shows the
     * menu button for 0 and the back button for 1; any other value gets neither button nor the
     * post button.
     */
    private static int mNavType = 0; // 0 = menu, 1 = back
    /**
     * Given to the adapter so it can stop the timer and restart it later.
     */
    private WOIUpdateControl updateControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConnection = MeaConnectionManager.getInstance();
        mVisibility = MeaVisibilityManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Retrieve Parameters from arguments
        Bundle arguments = getArguments();
        // Without arguments mWall stays null, so no adapter or timer is built and onStart falls
        // through to errorHandling.
        if (arguments != null) {
            mNavType = arguments.getInt("woi_nav");
            mWallId = arguments.getLong("woi_id");
            // greenDAO's load returns null for an id with no row, which leads to the same
            // empty-wall path as missing arguments.
            mWall = mDaoSession.getWallOfIdeaDao().load(mWallId);
        }

        MeaRelativeLayout layout = (MeaRelativeLayout) inflater.inflate(R.layout.woi_fragment, container, false);
        layout.setBackgroundColor(mColors.getBackgroundColor());

        mWoiRecyclerView = (RecyclerView) layout.findViewById(R.id.woiRecyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipeContainer);

        noEntriesLayout = (RelativeLayout) layout.findViewById(R.id.errorLayout);
        TextView noEntries = (TextView) noEntriesLayout.findViewById(R.id.noEntries);
        noEntries.setText(Utils.prepareContent(L.get(LKey.SCHEDULE_LBL_NO_MATCH)));
        noEntries.setTextColor(mColors.getLighterFontColor());
        noEntries.setTypeface(TypeFaces.bold);
        MeaIcoMoonTextView searchIcon = (MeaIcoMoonTextView) noEntriesLayout.findViewById(R.id.searchIcon);
        searchIcon.setTextColor(mColors.getLighterFontColor());

        // Everything created in this block is needed by startFeed, requestFeed and showFeed. That
        // is why onPause null-checks the handler and why onStart only starts the feed when mWall
        // is set.
        if (mWall != null) {

            mWOIAdapter = new net.caldetra.mea.view.adapter.WOIAdapter(mActivity, mWall);
            mCanPost = WoiController.INSTANCE.canPost(mWall);

            View view = new View(mActivity);
            view.setBackgroundColor(mColors.getBackgroundColor());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 8));

            // Update Controll

            mFeedUpdateHandler = new Handler();
            // Each tick fetches and then posts itself again 60000 ms later, so one scheduled post
            // keeps the loop running until removeCallbacks removes it.
            mFeedUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "*** Woi Post Feed Update Tick ***");
                    requestFeed();
                    mFeedUpdateHandler.postDelayed(this, 60 * 1000);
                }
            };

            // pause clears the spinner and drops the pending tick. resume shows the spinner and
            // schedules the runnable after delay milliseconds, after which it keeps rescheduling
            // itself every minute.
            updateControl = new WOIUpdateControl() {
                @Override
                public void pause() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mFeedUpdateHandler.removeCallbacks(mFeedUpdateRunnable);

                }

                @Override
                public void resume(long delay) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    mFeedUpdateHandler.postDelayed(mFeedUpdateRunnable, delay);
                }
            };

            mWOIAdapter.setUpdateControl(updateControl);

            // Tablets get two vertical staggered columns, phones a single list.
            if (Utils.isTablet(mActivity)) {
                mWoiRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            } else {
                mWoiRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            }
            mWoiRecyclerView.setAdapter(mWOIAdapter);

            mSwipeRefreshLayout.setOnRefreshListener(() -> requestFeed());

            // Kept in a field because onStart passes it to the right title-bar button each time
            // the fragment starts.
            mOnPostClick = v -> goToPostFragment();

        }

        return layout;
    }

    @Override
    public boolean initDeepLinkParams(String wallId) {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        if (mWall != null) {
            // The tracked path is built from the wall id; for example, id 12 gives
            // "wall-of-ideas/12".
            mPiwikTracker.trackScreenView("wall-of-ideas/" + String.valueOf(mWallId), mWall.getName(), mActivity.getApplicationContext());

            // A count of 0 makes updateTitle show the plain wall name.
            updateTitle(0);
            switch (mNavType) {
                case 0:
                    enableMenuButton();
                    enableRightMultiPurposeButton(L.get(LKey.GENERAL_BTN_POST), R.drawable.write_post, mOnPostClick);
                    break;
                case 1:
                    enableBackButton();
                    enableRightMultiPurposeButton(L.get(LKey.GENERAL_BTN_POST), R.drawable.write_post, mOnPostClick);
                    break;
            }
            // Paired with endAppVisibilityTask in onDestroyView.
            mVisibility.startAppVisibilityTask();

            // Start requesting update feed
            startFeed();
            showInfoPopup();
        } else {
            errorHandling();
        }

        PushController.resumePendingQueue();
        // Tapping the title bar scrolls the list back to the first item.
        setTitleBarTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWoiRecyclerView != null) {
                    mWoiRecyclerView.smoothScrollToPosition(0);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on every resume so the empty layout matches the adapter's current item
        // count.
        checkVisibility();
    }

    @Override
    public void onPause() {
        // The handler only exists when the wall was loaded. Removing the callbacks here, together
        // with startFeed posting again in onStart, keeps a single timer loop per visible fragment.
        if (mFeedUpdateHandler != null) {
            mFeedUpdateHandler.removeCallbacks(mFeedUpdateRunnable);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        mVisibility.endAppVisibilityTask();
        super.onDestroyView();
    }

    private void checkVisibility() {
        // A phone needs more than one adapter item to show the list, and a tablet needs more than
        // two. For example, a count of 2 shows the list on a phone but the no-entries layout on a
        // tablet.
        if (mWOIAdapter != null && mWOIAdapter.getItemCount() > 1 &&
                (!Utils.isTablet(mActivity) || mWOIAdapter.getItemCount() > 2)) {
            mWoiRecyclerView.setVisibility(View.VISIBLE);
            noEntriesLayout.setVisibility(View.GONE);
        } else {
            mWoiRecyclerView.setVisibility(View.GONE);
            noEntriesLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        WOIFragment.mName = name;
    }

    /*
        PRIVATE METHODS
     */

    private void startFeed() {
        // An empty adapter hides the list until a fetch fills it.
        if(mWOIAdapter.getItemCount() == 0) {
            mWoiRecyclerView.setVisibility(View.GONE);
            noEntriesLayout.setVisibility(View.VISIBLE);
        }

        // When offline, the cached data already in the adapter is shown instead of fetching.
        if (mConnection.isNetworkConnected()) {
            requestFeed();
        } else {
            showFeed();
        }

        // The first timer tick comes one minute after the initial fetch.
        mFeedUpdateHandler.postDelayed(mFeedUpdateRunnable, 60 * 1000);

    }

    private void requestFeed() {
        // Skips the fetch while offline or while the app is in the background, and does not touch
        // the spinner in that case.
        boolean isReachable = mConnection.isNetworkConnected() && !mVisibility.isInBackGround();
        if (isReachable) {
            mSwipeRefreshLayout.setRefreshing(true);
            // When the fetch completes, the callback stops the spinner and redraws the list from
            // the adapter.
            WoiController.INSTANCE.fetchFeed(mWallId, () -> {
                mSwipeRefreshLayout.setRefreshing(false);
                showFeed();
                return null;
            });
        }
    }

    private void showFeed() {
        // Made visible first; checkVisibility then hides it again if there are too few items.
        mWoiRecyclerView.setVisibility(View.VISIBLE);
        mWOIAdapter.customNotifyDataSetChanged();

        checkVisibility();
    }

    /**
     * For example, the name "Ideas" with an unread count of 3 gives the title "Ideas (3)".
     */
    private void updateTitle(int unreadCount) {
        String titleText = mWall.getName();
        if (unreadCount != 0) {
            titleText += " (" + unreadCount + ")";
        }
        setTitle(titleText);
    }

    private void showInfoPopup() {
        String info = mWall.getInfo();
        // Shown once per wall, and only when the wall's info text has content. The flag is stored
        // right after the dialog is shown, with the current convention string as its value.
        if (!mGlobalPreferences.getWOIPopupShown(mWallId) && Utils.hasContent(info)) {
            AlertDialog dialog = new AlertDialog.Builder(mActivity).setMessage(info).setPositiveButton(L.get(LKey.GENERAL_BTN_OK), null).create();
            dialog.show();
            mGlobalPreferences.setWOIPopupShown(mWallId, mGlobalPreferences.getCurrentConventionString());
        }
    }

    /**
     * Returns true when any alert was shown, in which case goToPostFragment does not open the post
     * screen. needLogin already implies !mCanPost, so needAlert is the same as !mCanPost.
     */
    private boolean showAnonWarning() {
        boolean needLogin = !UserManager.INSTANCE.isLoggedIn() && !mCanPost;
        boolean needAlert = needLogin || !mCanPost;

        if (needAlert) {
            boolean finalNeedLogin = needLogin;
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                if (finalNeedLogin) {
                    // The action button of the login alert replaces the current screen with the
                    // splash screen.
                    mViewController.changeFragment(SplashScreenFragment.newInstance(), false, false);
                } else if (mCanPost) {

                } else {

                }
            };

            String message = "";
            String actionButton = "";
            if (needLogin) {
                message = L.get(LKey.WOI_ALERT_MSG_LOGIN_FIRST);
                actionButton = L.get(LKey.LOGIN_BTN_LOGIN);
            } else if (!mCanPost) {
                message = L.get(LKey.WOI_ALERT_MSG_POST_NOT_ALLOWED);
                actionButton = L.get(LKey.GENERAL_BTN_OK);
            }

            Utils.alert(L.get(LKey.ALERT_TITLE_ADVICE), message, L.get(LKey.GENERAL_BTN_CANCEL), actionButton, null, listener, mActivity);
        }

        // This check is separate from the one above, so both alerts can appear in one call. It
        // applies when the wall disallows anonymous posts, the user is logged in and the profile
        // visibility is "no", and its action opens the profile privacy deep link for the current
        // convention.
        if (!mWall.getAnonymousAllowed() && UserManager.INSTANCE.isLoggedIn() && UserPreferences.INSTANCE.getProfile().getVisible().equals("no")) {
            DialogInterface.OnClickListener listener = (dialog, which) -> mViewController.deepLinkNavigation(getResources().getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/profile/privacy");
            Utils.alert(L.get(LKey.ALERT_TITLE_ADVICE), L.get(LKey.WOI_ALERT_MSG_INVISIBLE), L.get(LKey.GENERAL_BTN_CANCEL), L.get(LKey.GENERAL_LBL_MENU_SETTINGS), null, listener, mActivity);
            needAlert = true;
        }
        return needAlert;
    }

    private void goToPostFragment() {
        if (!showAnonWarning()) {
            Bundle bundle = new Bundle();
            bundle.putLong("woi_id", mWallId);
            // The anonymous flag from the wall tells the post fragment whether anonymous posting
            // is permitted.
            bundle.putBoolean("woi_anon", mWall.getAnonymousAllowed());

            WOIPostFragment frag = new WOIPostFragment();
            frag.setArguments(bundle);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            String backStack = "WOI_POST";

            // Phones replace the wall with the post screen, while tablets add it on top so the
            // wall stays underneath.
            if (!Utils.isTablet(mActivity)) {
                transaction.replace(R.id.mainView, frag);
            } else {
                transaction.add(R.id.mainView, frag);
            }

            // Added to the back stack so that Back returns to this wall.
            transaction.addToBackStack(backStack);
            ViewController.getInstance().performFragmentTransaction(transaction);
        }
    }

    /**
     * Implemented in onCreateView; it lets the adapter halt and restart the periodic feed refresh.
     */
    public interface WOIUpdateControl {
        void pause();

        void resume(long delay);
    }
}
