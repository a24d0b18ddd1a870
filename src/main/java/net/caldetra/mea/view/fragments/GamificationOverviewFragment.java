/*
 * Shows the gamification screen: a banner with the logged-in user's points and rank, above a pager
 * of tabs. The leaderboard tab always comes first, and up to two configured link pages can follow
 * it. onCreateView builds the tab list from the global preferences, and onStart binds the pager
 * and tab bar to that list and then calls updateBanner. updateBanner fills the banner through the
 * static sPersonalScoreLayout. That static reference and the static mCurrentSelection let
 * updateBanner and the banner's click listener run without an instance. onStart sets the layout
 * and onDestroy clears it, so updateBanner only touches views between those two calls.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.database.customQueries.GamificationQueries;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class GamificationOverviewFragment extends MeaFragment {

    private static final String TAG = "GamificationOverviewFragment";
    private View mLayout;
    /**
     * Static so updateBanner can reach it. It is set in onStart, cleared in onDestroy and null at
     * any other time, which updateBanner checks before use.
     */
    private static RelativeLayout sPersonalScoreLayout;
    private static String mName;
    /**
     * Index of the selected pager tab. It is reset to 0 in onCreateView and updated by the page
     * listener. The banner click reads it so it only scrolls while the leaderboard, always at
     * index 0, is shown.
     */
    private static int mCurrentSelection;
    /**
     * The order of this list is the order of the pager pages and tabs. The adapter keeps this same
     * list reference, not a copy.
     */
    private List<GamificationViewType> mTabbedNavigation = new ArrayList<>();

    /**
     * One value for each possible tab; the adapter maps each value to its page fragment and title.
     */
    public enum GamificationViewType {
        highscore,
        link1,
        link2,
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mLayout = inflater.inflate(R.layout.gamification_overview_fragment, container, false);

        mLayout.setBackgroundColor(mColors.getBackgroundColor());
        mCurrentSelection = 0;

        // Cleared first because the list is an instance field and onCreateView runs again whenever
        // the view is recreated, which would otherwise append duplicate tabs.
        mTabbedNavigation.clear();
        mTabbedNavigation.add(GamificationViewType.highscore);
        // A link tab is added only when its target is non-null, non-empty and not the literal text
        // "null". With neither link set, the list holds only highscore and onStart hides the tab
        // bar.
        if(mGlobalPreferences.getGamificationLink1Target() != null && !mGlobalPreferences.getGamificationLink1Target().isEmpty() && !mGlobalPreferences.getGamificationLink1Target().equals("null")){
            mTabbedNavigation.add(GamificationViewType.link1);
        }
        if(mGlobalPreferences.getGamificationLink2Target() != null && !mGlobalPreferences.getGamificationLink2Target().isEmpty() && !mGlobalPreferences.getGamificationLink2Target().equals("null")){
            mTabbedNavigation.add(GamificationViewType.link2);
        }

        return mLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        this.enableMenuButton();
        setTitle(L.get(LKey.GAMIFICATION_NAV_ITEM_TITLE));
        mPiwikTracker.trackScreenView("gamification", null, mActivity.getApplicationContext());
        // The banner layout is looked up here rather than in onCreateView, and updateBanner must
        // run after it is assigned.
        sPersonalScoreLayout = mLayout.findViewById(R.id.personalScoreLayout);
        GamificationOverviewFragment.updateBanner();

        ViewPager viewPager = mLayout.findViewById(R.id.gamificationViewPager);
        // A new adapter is made on every start from the child fragment manager, so the pages are
        // nested inside this fragment.
        viewPager.setAdapter(new GamificationPagerAdapter(getChildFragmentManager(), mTabbedNavigation));
        final SmartTabLayout gamificationTabBar = mLayout.findViewById(R.id.viewpagertabGamification);
        // With a single page, the tab bar is hidden and the pager shows the leaderboard alone.
        if(mTabbedNavigation.size() > 1) {
            mViewController.setSlideOutMenuEnabled(false);
            gamificationTabBar.setBackgroundColor(mColors.getLighterBackgroundColor());
            gamificationTabBar.setDistributeEvenly(true);
            gamificationTabBar.setViewPager(viewPager);
            gamificationTabBar.setDividerColors(mColors.getSeparatorColor());
            gamificationTabBar.setSelectedIndicatorColors(mColors.getCorporateBackgroundColor());

            // have to overwrite onPageChangeListener to achieve color changing on change to the nexttab
            gamificationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Recolors the tab labels and records the index, so the banner click knows whether
                // the leaderboard is visible.
                @Override
                public void onPageSelected(int position) {
                    changeTextColor(gamificationTabBar, position);
                    mCurrentSelection = position;
                }
            });

            // Colors tab 0 as selected first, then clicks the tab at mCurrentSelection so the
            // pager moves there, then recolors for that index. When the stored index is 0, both
            // color calls give the same result.
            changeTextColor(gamificationTabBar, 0);
            gamificationTabBar.getTabAt(mCurrentSelection).callOnClick(); //tabLayout is SmartTabLayout
            changeTextColor(gamificationTabBar, mCurrentSelection);
            SmartTabUtil.INSTANCE.setTypeface(gamificationTabBar);
        }else{
            gamificationTabBar.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the first child of the tab bar, expected to be a LinearLayout whose children are
     * TextView tabs. The tab at selectedTabPosition gets the full font color and every other tab
     * gets the result of changeColorSaturation with factor 0.25f. A position outside the range
     * leaves all tabs in that second color.
     */
    private void changeTextColor(SmartTabLayout smartTabLayout, int selectedTabPosition) {
        TextView tab;
        LinearLayout bottomStrip = (LinearLayout) smartTabLayout.getChildAt(0);
        for (int i = 0; i < bottomStrip.getChildCount(); i++) {
            tab = (TextView) bottomStrip.getChildAt(i);
            if (i == selectedTabPosition) {
                tab.setTextColor(mColors.getFontColor());
            } else {
                tab.setTextColor(mColors.changeColorSaturation(mColors.getFontColor(), 0.25f));
            }
        }
    }

    /**
     * Turns each entry of the shared tab list into a page. highscore becomes a leaderboard
     * fragment, and link1 and link2 become custom pages for their configured targets, shown
     * without a title bar.
     */
    public static class GamificationPagerAdapter extends FragmentPagerAdapter {

        List<GamificationViewType> mTabbedNavigation = new ArrayList<>();

        public GamificationPagerAdapter(FragmentManager fm, List<GamificationViewType> tabNav) {
            super(fm);
            this.mTabbedNavigation = tabNav;
        }

        @Override
        public int getCount() {
            return mTabbedNavigation.size();
        }

        @Override
        public Fragment getItem(int pos) {
            // The link target is checked again with the same rules as in onCreateView. If it no
            // longer passes, the switch breaks out and null is returned.
            switch(mTabbedNavigation.get(pos)) {
                case highscore:
                    return new GamificationLeaderboardFragment();
                case link1:
                    if (GlobalPreferences.getInstance().getGamificationLink1Target() != null && !GlobalPreferences.getInstance().getGamificationLink1Target().isEmpty() && !GlobalPreferences.getInstance().getGamificationLink1Target().equals("null")) {
                        return new GenericCustomPageFragment(GlobalPreferences.getInstance().getGamificationLink1Target(), false);
                    }
                    break;
                case link2:
                    if (GlobalPreferences.getInstance().getGamificationLink2Target() != null && !GlobalPreferences.getInstance().getGamificationLink2Target().isEmpty() && !GlobalPreferences.getInstance().getGamificationLink2Target().equals("null")) {
                        return new GenericCustomPageFragment(GlobalPreferences.getInstance().getGamificationLink2Target(), false);
                    }
                    break;
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // highscore uses a localized label, and the link tabs use the titles stored next to
            // their targets. An unmatched value gives an empty title.
            switch(mTabbedNavigation.get(position)) {
                case highscore:
                    return L.get(LKey.GAMIFICATION_LBL_HIGHSCORE);
                case link1:
                    return GlobalPreferences.getInstance().getGamificationLink1Title();
                case link2:
                    return GlobalPreferences.getInstance().getGamificationLink2Title();
            }

            return "";
        }

    }

    /**
     * Refreshes the banner from the stored user profile. When logged out, the banner is hidden.
     * When logged in, it shows points and rank, picks a background by rank, sets accessibility
     * text and a click action, and on tablets draws a progress bar. Does nothing while no instance
     * holds the layout.
     */
    public static void updateBanner(){
        // Both branches check sPersonalScoreLayout, since it is null while no instance is
        // started.
        if(!UserManager.INSTANCE.isLoggedIn()) {
            if (sPersonalScoreLayout != null) {
                sPersonalScoreLayout.setVisibility(View.GONE);
            }
        } else {
            if (sPersonalScoreLayout != null) {
                MeaRegularTextView activityScoreLabel = sPersonalScoreLayout.findViewById(R.id.activityScoreLabel);
                MeaRegularTextView pointsLabel = sPersonalScoreLayout.findViewById(R.id.pointsLabel);
                MeaRegularTextView rankLabel = sPersonalScoreLayout.findViewById(R.id.rankLabel);
                activityScoreLabel.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
                pointsLabel.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
                rankLabel.setTextColor(MeaColor.getInstance().getCorporateContrastColor());

                activityScoreLabel.setText(L.get(LKey.GAMIFICATION_LBL_SHOW_ACTIVITY_SCORE));
                pointsLabel.setText(UserPreferences.INSTANCE.getProfile().getMemberPoints() + " " + L.get(LKey.GAMIFICATION_LBL_POINTS));
                rankLabel.setText(L.get(LKey.GAMIFICATION_LBL_PLACE) + " " + UserPreferences.INSTANCE.getProfile().getMemberRank());

                // Ranks 1 to 3 each get their own color resource, and rank 0 or any rank above 3
                // gets the dark corporate color. For example, rank 2 uses gamificationRank2 and
                // rank 7 uses the dark color.
                if (UserPreferences.INSTANCE.getProfile().getMemberRank() <= 3 && UserPreferences.INSTANCE.getProfile().getMemberRank() != 0) {
                    switch (UserPreferences.INSTANCE.getProfile().getMemberRank()) {
                        case 1:
                            sPersonalScoreLayout.setBackgroundColor(Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.gamificationRank1));
                            break;
                        case 2:
                            sPersonalScoreLayout.setBackgroundColor(Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.gamificationRank2));
                            break;
                        case 3:
                            sPersonalScoreLayout.setBackgroundColor(Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.gamificationRank3));
                            break;
                    }
                } else {
                    sPersonalScoreLayout.setBackgroundColor(MeaColor.getInstance().getCorporateColorDark());
                }

                AccessibilityHelper.Companion.setViewButtonRole(sPersonalScoreLayout);
                // Reads back the label texts just set, so the description is the activity label,
                // the points text and the rank text joined by commas.
                sPersonalScoreLayout.setContentDescription(L.get(LKey.GAMIFICATION_LBL_SHOW_ACTIVITY_SCORE) + ", " + pointsLabel.getText().toString() + ", " + rankLabel.getText().toString());

                // Reads the static mCurrentSelection when clicked, not when the listener is set,
                // so it follows later tab changes.
                sPersonalScoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCurrentSelection == 0) {
                            GamificationLeaderboardFragment.scrollToMyPosition();
                        }
                    }
                });

                // progress bar is only shown on tablets
                if (Utils.isTablet(Controller.getInstance().getCurrentActivity())) {
                    ProgressBar progress = (ProgressBar) sPersonalScoreLayout.findViewById(R.id.gamificationProgressBar);
                    List<ConventionProfile> leaderboard = GamificationQueries.getInstance().getLeaderboard();
                    // With an empty leaderboard there is no maximum to scale against, so the bar
                    // is hidden.
                    if (leaderboard.size() > 0) {
                        // The first leaderboard entry's score is the bar maximum and the user's
                        // points are the progress. For example, a maximum of 500 and 120 points
                        // fill 24% of the bar.
                        progress.setMax(leaderboard.get(0).getScore());

                        progress.getProgressDrawable()
                                .setColorFilter(MeaColor.getInstance().getCorporateContrastColor(),
                                        PorterDuff.Mode.SRC_ATOP);

                        // Track layer: a solid rectangle in the contrast color with alpha 51 of
                        // 255, about 20% opacity, and 6 dp rounded corners.
                        GradientDrawable progressBackgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{MeaColor.getInstance().getCorporateContrastColor(), MeaColor.getInstance().getCorporateContrastColor()});
                        progressBackgroundDrawable.setAlpha(51);
                        progressBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
                        progressBackgroundDrawable.setCornerRadius(Utils.convertDpToPixel(6));
                        ClipDrawable progressBackgroundClipDrawable = new ClipDrawable(progressBackgroundDrawable, Gravity.FILL_HORIZONTAL, ClipDrawable.HORIZONTAL);
                        // ClipDrawable draws nothing at level 0, so a nonzero level is set here.
                        // The FILL_HORIZONTAL gravity keeps the track at full width whatever the
                        // level.
                        progressBackgroundClipDrawable.setLevel(100);

                        GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{MeaColor.getInstance().getCorporateContrastColor(), MeaColor.getInstance().getCorporateContrastColor()});
                        progressDrawable.setShape(GradientDrawable.RECTANGLE);
                        progressDrawable.setCornerRadius(Utils.convertDpToPixel(6));
                        // Fill layer at full opacity, anchored at the start edge; its clip level
                        // is driven by the ProgressBar.
                        ClipDrawable progressClipDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

                        Drawable[] progressLayers = {progressBackgroundClipDrawable, progressClipDrawable};
                        LayerDrawable layerDrawable = new LayerDrawable(progressLayers);
                        // These ids let the ProgressBar find the track layer and the fill layer
                        // whose level it sets.
                        layerDrawable.setId(0, android.R.id.background);
                        layerDrawable.setId(1, android.R.id.progress);

                        // The new drawable has no bounds yet, so it takes the old drawable's
                        // bounds and can draw at the right size before the next layout pass.
                        final Rect oldBounds = progress.getProgressDrawable().getBounds();
                        progress.setProgressDrawable(layerDrawable);
                        progress.getProgressDrawable().setBounds(oldBounds);
                        progress.setProgress(UserPreferences.INSTANCE.getProfile().getMemberPoints());
                        progress.setVisibility(View.VISIBLE);
                    } else {
                        progress.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static layout so later updateBanner calls do not touch this destroyed view.
        sPersonalScoreLayout = null;
        super.onDestroy();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }
}
