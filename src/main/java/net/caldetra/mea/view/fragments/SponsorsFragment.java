/*
 * Hosts sponsor categories as pages of a ViewPager with a tab bar. The category ids come from a
 * constructor's JSON array text, from a deep link, or from saved state, and an empty id list means
 * every category is loaded. onStart calls initData first, builds a CategoryPagerAdapter that
 * creates one SponsorOverviewFragment per category, and shows tabs only when there is more than
 * one category. It then opens the category stored in global preferences. mCategoryPosition carries
 * the selected page index across onStart calls and is updated by the page listener.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.database.customQueries.SponsorQueries;
import net.caldetra.mea.model.greenDao.SponsorCategory;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

import org.json.JSONArray;
import org.json.JSONException;

public class SponsorsFragment extends MeaFragment {

    private static final String TAG = "SponsorsFragment";
    /**
     * Because this field is static, setName on any instance changes what getName returns on all of
     * them.
     */
    private static String mName;
    private List<SponsorCategory> mCategoryList;
    /**
     * An empty list means all categories are shown (see initData). The order of adds follows the
     * JSON array or the deep link.
     */
    private List<Long> mSponsorCatIds = new ArrayList<Long>();
    private int mCategoryPosition;
    private CategoryPagerAdapter mCategoryPagerAdapter;
    private ViewPager mCategoryPager;
    private View mSponsorView;
    private boolean mFromDashboard = false;

    public SponsorsFragment() {
    }
    /**
     * Text such as "[3,7]" adds ids 3 and 7. Null or the literal text "null" leaves the list
     * empty. If getLong fails partway through, the ids read before the failing element stay in the
     * list.
     */
    public SponsorsFragment(String sponsorCategoryIdsAsString) {

        if(sponsorCategoryIdsAsString != null && !sponsorCategoryIdsAsString.equals("null")) {
            JSONArray sponsorCategoryIdsAsJson = null;

            try {
                sponsorCategoryIdsAsJson = new JSONArray(sponsorCategoryIdsAsString);
                for (int i = 0; i < sponsorCategoryIdsAsJson.length(); i++) {
                    mSponsorCatIds.add(sponsorCategoryIdsAsJson.getLong(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public SponsorsFragment(boolean fromDashBoard) {
        mFromDashboard = fromDashBoard;
    }

    /**
     * Uses the same parsing as the one-string constructor, but without its null and "null" check.
     */
    public SponsorsFragment(boolean fromDashBoard, String sponsorCategoryIdsAsString) {
        mFromDashboard = fromDashBoard;

        JSONArray sponsorCategoryIdsAsJson = null;

        try {
            sponsorCategoryIdsAsJson = new JSONArray(sponsorCategoryIdsAsString);
            for (int i = 0; i < sponsorCategoryIdsAsJson.length(); i++) {
                mSponsorCatIds.add(sponsorCategoryIdsAsJson.getLong(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveInstanceState wrote. When the system recreates a fragment it uses
        // the no-argument constructor, so the constructor-set fields would otherwise be lost.
        if (savedInstanceState != null) {
            mFromDashboard = savedInstanceState.getBoolean("fromDashboard", mFromDashboard);
            long[] ids = savedInstanceState.getLongArray("sponsorCatIds");
            if (ids != null) {
                mSponsorCatIds.clear();
                for (long id : ids) {
                    mSponsorCatIds.add(id);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ids are copied into a long[] because a Bundle stores primitive arrays, not a
        // List<Long>.
        long[] ids = new long[mSponsorCatIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = mSponsorCatIds.get(i);
        }
        outState.putLongArray("sponsorCatIds", ids);
        outState.putBoolean("fromDashboard", mFromDashboard);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mSponsorView = inflater.inflate(R.layout.sponsors, container, false);
        mSponsorView.setBackgroundColor(mColors.getBackgroundColor());

        return mSponsorView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mPiwikTracker.trackScreenView("sponsors", null, mActivity.getApplicationContext());


        // This must run before the adapter is built, because the adapter and the tab-bar size
        // check both read mCategoryList.
        initData();

        if (mFromDashboard) {
            enableBackButton();
        } else {
            enableMenuButton();
        }

        setTitle(L.get(LKey.SPONSORS_NAV_ITEM_TITLE));

        mCategoryPager = (ViewPager) mSponsorView.findViewById(R.id.sponsorViewPager);

        mCategoryPagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), mCategoryList);
        // Keeps one page on each side of the current page alive in the pager.
        mCategoryPager.setOffscreenPageLimit(1);
        mCategoryPager.setAdapter(mCategoryPagerAdapter);

        final SmartTabLayout categoryTabBar = (SmartTabLayout) mSponsorView.findViewById(net.caldetra.mea.swjobmesse.R.id.viewpagertab);
        categoryTabBar.setDividerColors(mColors.getSeparatorColor());
        // With zero or one category the tab bar is hidden and the slide-out menu setting is left
        // unchanged. With more categories the slide-out menu is disabled and the tabs are linked
        // to the pager.
        if(mCategoryList.size() > 1){
            //Category tab bar
            mViewController.setSlideOutMenuEnabled(false);
            categoryTabBar.setBackgroundColor(mColors.getLighterBackgroundColor());
            categoryTabBar.setViewPager(mCategoryPager);
            categoryTabBar.setSelectedIndicatorColors(mColors.getCorporateBackgroundColor());
            categoryTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    changeTextColor(categoryTabBar, position);
                    mCategoryPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            SmartTabUtil.INSTANCE.setTypeface(categoryTabBar);

            // First page 0 is colored, then the tab at mCategoryPosition is clicked and recolored.
            // mCategoryPosition is still 0 on the first visit, or the page index left from an
            // earlier onStart.
            changeTextColor(categoryTabBar, 0);
            categoryTabBar.getTabAt(mCategoryPosition).callOnClick();
            changeTextColor(categoryTabBar, mCategoryPosition);

        } else {
            categoryTabBar.setVisibility(View.GONE);
        }

        // This runs after the pager has its adapter, because setCurrentItem needs the pages to
        // exist.
        selectLastUsedCategory();
        updateView();
    }

    @Override
    public boolean initDeepLinkParams(String deepLinkParams) {
        try{
            String params[] = deepLinkParams.split("/");
            // This condition is true only when there is a second segment and it is not "all".
            if(params.length != 1 && (params.length <= 1 || !params[1].equals("all"))) {
                String splittedIds[] = params[1].split("-");
                for (int i = 0; i < splittedIds.length; i++) {
                    mSponsorCatIds.add(Long.parseLong(splittedIds[i]));

                    if(params.length >= 3){
                        if(params[2].equals(splittedIds[i])){
                            // Integer.parseInt throws on an id outside int range, and the catch
                            // block then returns false.
                            mGlobalPreferences.setSponsorCategory(Integer.parseInt(splittedIds[i]), mGlobalPreferences.getCurrentConventionString());
                        }
                    }

                }
            } else {
                if(params.length > 2) {
                    mGlobalPreferences.setSponsorCategory(Integer.parseInt(params[2]), mGlobalPreferences.getCurrentConventionString());
                }
            }
            return true;
        } catch (Exception e){
            Log.e(TAG, "sponsor deeplink invalid");
            return false;
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        SponsorsFragment.mName = name;
    }

    private void initData() {
        // A filtered query is used when ids were given; otherwise every sponsor category is
        // loaded.
        if(mSponsorCatIds != null && !mSponsorCatIds.isEmpty()) {
            mCategoryList = SponsorQueries.getInstance().getSponsorCategoriesByIds(mSponsorCatIds);
        } else {
            mCategoryList = SponsorQueries.getInstance().getSponsorCategories();
        }
    }

    private void selectLastUsedCategory() {
        // Set latest selected category id.
        if(mGlobalPreferences.getSponsorCategory() != -1) {
            // The id is briefly kept in the position field; afterwards it holds the current pager
            // index again.
            mCategoryPosition = mGlobalPreferences.getSponsorCategory();
            // The preference is reset to -1 in both branches, so the stored id is used only once.
            // For ids [4,9] and a stored 9, i=0 does not match and sets page 0, then i=1 matches
            // and sets page 1. If no id matches, the pager ends on page 0. With an empty list the
            // loop does not run and the preference is kept.
            for (int i = 0; i < mCategoryList.size(); i++) {
                if (mCategoryList.get(i).getId() == mCategoryPosition) {
                    mCategoryPager.setCurrentItem(i);
                    mGlobalPreferences.setSponsorCategory(-1, mGlobalPreferences.getCurrentConventionString());
                    break;
                } else {
                    mCategoryPager.setCurrentItem(0);
                    mGlobalPreferences.setSponsorCategory(-1, mGlobalPreferences.getCurrentConventionString());
                }
            }
            // Converts the position field back from a category id to the page index actually
            // shown.
            mCategoryPosition = mCategoryPager.getCurrentItem();
        } else {
            // Reopens the page index recorded by the page listener during an earlier visit.
            mCategoryPager.setCurrentItem(mCategoryPosition);
        }
    }

    private void updateView() {
        Log.d(TAG, "updateView");
        mCategoryPagerAdapter.notifyDataSetChanged();
    }

    private void changeTextColor(SmartTabLayout categoryTabBar, int position) {
        // The code expects the tab strip to be the first child of the SmartTabLayout and each tab
        // to be a TextView. The tab at position gets the font color and every other tab gets the
        // placeholder color.
        LinearLayout tabs = (LinearLayout) categoryTabBar.getChildAt(0);

        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            if(i == position){
                tab.setTextColor(mColors.getFontColor());
            } else {
                tab.setTextColor(mColors.getInputPlaceholderColor());
            }
        }
    }

    /**
     * Being static, the adapter holds no reference to the outer fragment. Its list is the same
     * object as mCategoryList, so getCount follows that list.
     */
    public static class CategoryPagerAdapter extends FragmentPagerAdapter {
        private List<SponsorCategory> mSponsorCategoryList;

        public CategoryPagerAdapter(FragmentManager fragmentManager, List<SponsorCategory> sponsorCategoryList) {
            super(fragmentManager);
            mSponsorCategoryList = sponsorCategoryList;
        }

        @Override
        public int getCount() {
            return mSponsorCategoryList.size();
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position, so each page receives its category id and display value once per fragment.
            return SponsorOverviewFragment.newInstance(mSponsorCategoryList.get(position).getId(), mSponsorCategoryList.get(position).getDisplay());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the category name wrapped in bold tags and followed by a line
            // break, converted by Utils.prepareContent.
            return Utils.prepareContent("<b>" + mSponsorCategoryList.get(position).getCategoryName() + "</b> <br/>");
        }
    }
}
