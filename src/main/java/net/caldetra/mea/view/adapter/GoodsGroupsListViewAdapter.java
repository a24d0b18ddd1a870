/*
 * Lists the goods groups of the current convention, sorted by lowercased name, with an
 * alphabetical indexer built from the same names in the same order. The constructor calls
 * refreshData, which reloads the list, rebuilds the indexer and notifies the views. Tapping a row
 * opens an exhibitors screen for that group's id.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.MenuQueries;
import net.caldetra.mea.model.greenDao.GoodsGroups;
import net.caldetra.mea.model.greenDao.GoodsGroupsDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.AlphabeticalIndexerForStringLists;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.GoodsGroupView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;

public class GoodsGroupsListViewAdapter extends BaseAdapter {

	private GlobalPreferences mGlobalPreferences;
	private MeaColor mColors;

	private List<GoodsGroups> mGoodsGroupsList;
	private LayoutInflater mInflater;

	/**
	 * Replaceable through setIndexer, but the next refreshData overwrites it with one built from
	 * the loaded names.
	 */
	protected AlphabeticalIndexerForStringLists mGoodsGroupIndexer;

	private Activity mActivity;
	private int mLayoutResourceId;

	public GoodsGroupsListViewAdapter(Activity activity, int layoutResourceId) {
		mLayoutResourceId = layoutResourceId;
		mGlobalPreferences = GlobalPreferences.getInstance();
		mColors = MeaColor.getInstance();
		mActivity = activity;

		mInflater = mActivity.getLayoutInflater();
		// Created once and then refilled in place by refreshData.
		mGoodsGroupsList = new ArrayList<>();

		refreshData();
	}

	public void refreshData(){


		mGoodsGroupsList.clear();
		mGoodsGroupsList.addAll(DatabaseController.getDaoSession().getGoodsGroupsDao().queryBuilder()
                .where(GoodsGroupsDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()))
                .orderRaw(" lower(" + GoodsGroupsDao.Properties.Name.columnName + ")")
                .build().list());

		// Gets the names in display order, so indexer positions match adapter positions.
		mGoodsGroupIndexer = new AlphabeticalIndexerForStringLists(getGoodsGroupsNameListForIndexer(mGoodsGroupsList));

		notifyDataSetChanged();
	}

	private List<String> getGoodsGroupsNameListForIndexer(List<GoodsGroups> goodsGroups){
		List<String> goodsGroupNameList = new ArrayList<String>();
		for (GoodsGroups group : goodsGroups) {
			goodsGroupNameList.add(group.getName());
		}

		return goodsGroupNameList;
	}

	public AlphabeticalIndexerForStringLists getIndexer(){
		return mGoodsGroupIndexer;
	}

	public void setIndexer(AlphabeticalIndexerForStringLists alphabeticalIndexer){
		mGoodsGroupIndexer = alphabeticalIndexer;
	}

	@Override
	public int getCount() {
		if(mGoodsGroupsList != null){
			return mGoodsGroupsList.size();			
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers must work with positions.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final GoodsGroups goodsGroup = mGoodsGroupsList.get(position);

		if(convertView == null) {
			convertView = mInflater.inflate(mLayoutResourceId, parent, false);
			holder = new ViewHolder();

			holder.listEntry = (GoodsGroupView) convertView.findViewById(R.id.goodsGroupItem);
			holder.listTextView = (MeaRegularTextView) convertView.findViewById(net.caldetra.mea.swjobmesse.R.id.goodsGroupName);
			holder.listArrow = (ImageView) convertView.findViewById(net.caldetra.mea.swjobmesse.R.id.goodsArrowText);
			
			
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.listTextView.setText(goodsGroup.getName());

		// Sets the arrow's right margin to 40 dp on every bind.
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) holder.listArrow.getLayoutParams();
		layoutParams.setMargins(0, 0, (int) Utils.convertDpToPixel(40), 0);
		holder.listArrow.setLayoutParams(layoutParams);

		holder.listEntry.setContentDescription(goodsGroup.getName());

		// The lambda captures this row's group, so a recycled view opens the group it currently
		// shows.
		holder.listEntry.setOnClickListener(view -> {
            ExhibitorsFragment exhibitorsFragment = ExhibitorsFragment.newInstance(null, goodsGroup.getId(), true, false);
            // Titles the exhibitors screen with the menu item name stored under the key
            // "exhibitors".
            exhibitorsFragment.setName(MenuQueries.getInstance().getMenuItemNameByKey("exhibitors"));
            ViewController.getInstance().changeFragment(exhibitorsFragment, true, true);

        });

		AccessibilityHelper.Companion.setViewButtonRole(holder.listEntry);

		return convertView;
	}

	static class ViewHolder {
		MeaRegularTextView listTextView;
		ImageView listArrow;
		GoodsGroupView listEntry;
	}
}
