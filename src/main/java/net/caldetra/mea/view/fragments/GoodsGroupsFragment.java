/*
 * Lists goods groups in a list view backed by GoodsGroupsListViewAdapter. onCreateView only
 * inflates the layout. onStart needs that layout: it sets the title from the static name, tracks
 * the screen view and builds a new adapter each time the fragment starts.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.GoodsGroupsListViewAdapter;
import net.caldetra.mea.view.customViews.MeaListView;

public class GoodsGroupsFragment extends MeaFragment {

    private static String TAG = "GoodsGroupsFragment";
    private View mGoodsGroupsLayout;

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        mPiwikTracker.trackScreenView("goods-groups", null, mActivity.getApplicationContext());

        this.setTitle(mName);

        this.enableMenuButton();

        // list view of goods groups
        mGoodsGroupsListView = mGoodsGroupsLayout.findViewById(R.id.goodGroupsListView);
        mGoodsGroupsListView.setBackgroundColor(mColors.getLighterBackgroundColor());
        // A divider height of zero removes the lines between rows.
        mGoodsGroupsListView.setDividerHeight(0);
        enableSaveListViewPosition(mGoodsGroupsListView);
        mGoodsGroupsListView.setFastScrollEnabled(true);

        // setup custom adapter
        mGoodsGroupsAdapter = new GoodsGroupsListViewAdapter(mActivity, R.layout.item_exhibitor_goods_group);
        mGoodsGroupsListView.setAdapter(mGoodsGroupsAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflate the layout for this fragment
        mGoodsGroupsLayout = inflater.inflate(R.layout.good_groups_fragment, container, false);

        return mGoodsGroupsLayout;
    }

    /**
     * Static, so setName on any instance sets the title that every instance shows.
     */
    private static String mName;
    private MeaListView mGoodsGroupsListView;
    private GoodsGroupsListViewAdapter mGoodsGroupsAdapter;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }
}
