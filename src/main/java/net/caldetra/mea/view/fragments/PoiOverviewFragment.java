/*
 * Shows point-of-interest layers as pages of a view pager, one PoiFragment per layer, with a tab
 * bar only when more than one layer is shown. The layer list comes from PoiQueries and is chosen
 * by a constructor (all layers, or ids from a JSON array), by a deep-link path in
 * initDeepLinkParams, or by saved ids after recreation. The static mCurrentPosition and
 * mForwardQuery are shared with the nested adapter: a deep link sets the page to open and a POI
 * id, and instantiateItem hands that id once to the fragment on that page.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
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
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.database.customQueries.PoiQueries;
import net.caldetra.mea.model.greenDao.PoiLayer;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MEAViewPager;

import org.json.JSONArray;
import org.json.JSONException;

public class PoiOverviewFragment extends MeaFragment {

    private static String TAG = PoiOverviewFragment.class.getSimpleName();
    /**
     * Static so the static nested adapter can read it. It holds a POI id as text, or is empty when
     * no POI should be opened, and is cleared once it has been handed to a page.
     */
    private static String mForwardQuery = "";
    /**
     * Page index shared with the adapter and the tab listener. It is reset to 0 in onDestroy and
     * at the start of each deep link, so a new fragment opens on the first layer unless a deep
     * link picks another.
     */
    private static int mCurrentPosition = 0;
    private String mName = "";
    private View mLayout;
    private List<PoiLayer> mLayerList = new ArrayList<>();

    /**
     * Passing null is the same call the "all" deep-link branch makes.
     */
    public PoiOverviewFragment() {
        mForwardQuery = "";
        mLayerList = PoiQueries.getInstance().getPoiLayerList(null);
    }

    /**
     * customQuery must not be null and is either a JSON array of layer ids, such as [3,7], or the
     * literal text "null". A parse or conversion error is printed, and the ids collected before it
     * are kept.
     */
    public PoiOverviewFragment(String customQuery) {
        mForwardQuery = "";
        List<Long> poiLayerIds = new ArrayList<>();
        if (!customQuery.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(customQuery);
                for (int i = 0; i < jsonArray.length(); i++) {
                    poiLayerIds.add(jsonArray.getLong(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mLayerList = PoiQueries.getInstance().getPoiLayerList(poiLayerIds);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.poi_overview_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        return mLayout;
    }


    @Override
    public void onStart() {
        super.onStart();
        AccessibilityHelper.Companion.blockFocus(mLayout.findViewById(R.id.layerViewPager));
        mPiwikTracker.trackScreenView("poi", null, mActivity.getApplicationContext());

        //set title from name or localization
        if (mName != null && !mName.isEmpty()) {
            setTitle(mName);
        } else {
            setTitle(L.get(LKey.POI_NAV_ITEM_TITLE));
        }

        enableMenuButton();

        final MEAViewPager viewPagerLayer = (MEAViewPager) mLayout.findViewById(R.id.layerViewPager);
        final SmartTabLayout layerTabBar = (SmartTabLayout) mLayout.findViewById(R.id.viewpagertabLayer);

        // The adapter is rebuilt on each start from the current mLayerList, so a list replaced by
        // a deep link or by restored state is picked up here.
        final LayerPagerAdapter layerPagerAdapter = new LayerPagerAdapter(getChildFragmentManager(), mLayerList);

        // Keeps one neighbouring page alive on each side. Pages further away go through
        // destroyItem and drop out of mRegisteredFragments.
        viewPagerLayer.setOffscreenPageLimit(1);
        viewPagerLayer.setAdapter(layerPagerAdapter);
        // With swiping off, pages change only through the tab bar or setCurrentItem.
        viewPagerLayer.setPagingEnabled(false);//disable swipe
        viewPagerLayer.requestDisallowInterceptTouchEvent(false);//force false
        layerTabBar.setDividerColors(mColors.getSeparatorColor());

        // A single layer needs no tabs, so the slide-out menu setting is left alone and the bar is
        // hidden.
        if (mLayerList.size() > 1) {
            //disable menu swipe
            mViewController.setSlideOutMenuEnabled(false);

            layerTabBar.setBackgroundColor(mColors.getLighterBackgroundColor());

            // Assign the ViewPager to the LayerTabBar
            layerTabBar.setViewPager(viewPagerLayer);

            layerTabBar.setSelectedIndicatorColors(mColors.getCorporateBackgroundColor());

            layerTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Allows one delayed retry per listener. The flag is never reset, so a later
                // selection whose fragment is not registered yet gets no retry.
                boolean isRetry = false;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {
                    changeTextColor(layerTabBar, position);
                    mCurrentPosition = position;
                    // Right after a tab tap the page's fragment may not be instantiated yet. In
                    // that case onPageSelected runs again on the UI thread after 250 ms, at most
                    // once.
                    if (layerPagerAdapter.getRegisteredFragment(position) != null) {
                        layerPagerAdapter.getRegisteredFragment(position).addPoiImage();
                    } else if (!isRetry) {
                        isRetry = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Utils.runInUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPageSelected(position);
                                    }
                                });
                            }
                        }, 250);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }


            });
            changeTextColor(layerTabBar, 0);
            // Each call recolours every tab, so the tab at mCurrentPosition ends up highlighted.
            changeTextColor(layerTabBar, mCurrentPosition);
            SmartTabUtil.INSTANCE.setTypeface(layerTabBar);

        } else {
            layerTabBar.setVisibility(View.GONE);
        }


        // Opens the page chosen by a deep link or kept from an earlier start.
        viewPagerLayer.setCurrentItem(mCurrentPosition);


    }

    /**
     * The shown layers' ids are kept, so a fragment the system recreates through the no-argument
     * constructor shows the same layers again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Ids are stored in list order, so the positions match after restore.
        long[] layerIds = new long[mLayerList.size()];
        for (int i = 0; i < layerIds.length; i++) {
            layerIds[i] = mLayerList.get(i).getId();
        }
        outState.putLongArray("layerIds", layerIds);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only on recreation and replaces the list the constructor loaded. The key is always
        // written by onSaveInstanceState above, and this step runs before onStart builds the
        // adapter.
        if (savedInstanceState != null) {
            List<Long> layerIds = new ArrayList<>();
            for (long layerId : savedInstanceState.getLongArray("layerIds")) {
                layerIds.add(layerId);
            }
            mLayerList = PoiQueries.getInstance().getPoiLayerList(layerIds);
        }
    }

    @Override
    public void onDestroy() {
        // Without this reset, the static position would carry over to the next instance.
        mCurrentPosition = 0;

        super.onDestroy();
    }


    @Override
    public String getName() {
        return mName;
    }


    @Override
    public void setName(String name) {
        mName = name;
    }

    /**
     * The path is split on "/". Segment 0 is ignored. Segment 1 is missing or "all" for every
     * layer, or holds ids joined by "-". Segment 2 picks the layer to open, and segment 3 a POI
     * id. Example: "poi/5-2/5/40" gives the sorted layers [2,5], so mCurrentPosition is 1.
     * mForwardQuery becomes "40" if doesPoiExist(5, 40) is true. Any exception makes the method
     * return false.
     */
    @Override
    public boolean initDeepLinkParams(String path) {
        try {
            // Reset first, so a path without a layer segment opens the first page.
            mCurrentPosition = 0;
            String[] segments = path.split("/");
            boolean specificLayerFound = false;

            if (segments.length == 1 || (segments.length > 1 && segments[1].equals("all"))) {
                mLayerList = PoiQueries.getInstance().getPoiLayerList(null);
                if (segments.length > 2) {
                    for (int i = 0; i < mLayerList.size(); i++) {
                        if (mLayerList.get(i) != null) {
                            // A non-numeric layer segment throws here, which ends in returning
                            // false.
                            if (mLayerList.get(i).getId() == Long.parseLong(segments[2])) {
                                specificLayerFound = true;
                                mCurrentPosition = i;
                                break;
                            }
                        }
                    }
                }

            } else {
                List<Long> onlyGivenLayers = new ArrayList<>();
                // Each piece must parse as a long. An empty segment, as in "poi//3", splits into
                // one empty piece, and parseLong fails on it.
                String[] layersFromDeeplink = segments[1].split("-");
                for (int i = 0; i < layersFromDeeplink.length; i++) {
                    onlyGivenLayers.add(Long.parseLong(layersFromDeeplink[i]));
                }

                if (!onlyGivenLayers.isEmpty()) {
                    // Pages follow ascending id order, not the order in the path, and
                    // mCurrentPosition is an index into this sorted list.
                    Collections.sort(onlyGivenLayers);

                    if (segments.length >= 3) {
                        for (Long layerGiven : onlyGivenLayers) {
                            // Compares text, so "05" does not match layer 5.
                            if (segments[2].equals(layerGiven.toString())) {
                                specificLayerFound = true;
                                mCurrentPosition = onlyGivenLayers.indexOf(layerGiven);
                            }
                        }
                    }

                    mLayerList = PoiQueries.getInstance().getPoiLayerList(onlyGivenLayers);

                } else {
                    mLayerList = PoiQueries.getInstance().getPoiLayerList(null);
                }
            }

            // Only a four-part path carries a POI. It is forwarded only if the layer in segment 2
            // was found among the shown layers and the POI exists in that layer.
            if (segments.length == 4) {
                boolean specificPoiExists = PoiQueries.getInstance().doesPoiExist(Long.parseLong(segments[2]), Long.parseLong(segments[3]));

                if(specificLayerFound && specificPoiExists) {
                    // Read by the adapter's instantiateItem when the page at mCurrentPosition is
                    // created.
                    mForwardQuery = segments[3];
                }
            }


            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates one PoiFragment per layer and tracks the instantiated ones by position, so the tab
     * listener can reach them. As a static nested class it reads only the outer class's static
     * fields.
     */
    public static class LayerPagerAdapter extends FragmentPagerAdapter {
        /**
         * Maps position to live fragment. Filled in instantiateItem and emptied in destroyItem.
         */
        SparseArray<PoiFragment> mRegisteredFragments = new SparseArray<>();
        private List<PoiLayer> mPoiLayerList;

        public LayerPagerAdapter(FragmentManager fm, List<PoiLayer> poiLayerList) {
            super(fm);
            this.mPoiLayerList = poiLayerList;
        }

        @Override
        public int getCount() {
            return mPoiLayerList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The second argument tells each page whether several layers are shown.
            return PoiFragment.newInstance(mPoiLayerList.get(position).getId(), mPoiLayerList.size() > 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The tab text is the layer name in bold, passed through Utils.prepareContent.
            return Utils.prepareContent("<b>" + mPoiLayerList.get(position).getName() + "</b> <br/>");

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already held by the FragmentManager when there
            // is one, so the deep-link step below also runs for reused fragments.
            PoiFragment fragment = (PoiFragment) super.instantiateItem(container, position);

            // The forwarded POI goes only to the page at mCurrentPosition, and only once: clearing
            // mForwardQuery stops later instantiations from opening it again. Every other
            // instantiation passes -1.
            if(!mForwardQuery.isEmpty() && mCurrentPosition == position) {
                fragment.deeplinkPoi(Long.parseLong(mForwardQuery));
                mForwardQuery = "";
            } else {
                fragment.deeplinkPoi(-1);
            }

            mRegisteredFragments.put(position, fragment);

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Keeps getRegisteredFragment from returning a fragment whose page is gone.
            mRegisteredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public PoiFragment getRegisteredFragment(int position) {
            return mRegisteredFragments.get(position);
        }


    }

    /**
     * Takes the tab bar's first child to be the strip holding one TextView per tab, in page order.
     * The selected tab gets the font colour and the rest get the placeholder colour.
     */
    private void changeTextColor(SmartTabLayout tabBar, int selectedItem) {

        LinearLayout currentTabLayout = (LinearLayout) tabBar.getChildAt(0);
        for (int i = 0; i < currentTabLayout.getChildCount(); i++) {
            TextView curTab = (TextView) currentTabLayout.getChildAt(i);
            if (i == selectedItem) {
                curTab.setTextColor(mColors.getFontColor());
            } else {
                curTab.setTextColor(mColors.getInputPlaceholderColor());
            }
        }
    }
}
