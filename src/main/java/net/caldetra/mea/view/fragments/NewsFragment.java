/*
 * Shows the news list, or a placeholder text when no news exist. onCreateView inflates the layout
 * and blocks news notifications until onDestroyView unblocks them. onStart sets the title and menu
 * button, attaches a fresh NewsListViewAdapter to the list view, and enables saving its scroll
 * position. It then decides through updateView whether the list or the placeholder is visible.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.database.customQueries.NewsQueries;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.NewsListViewAdapter;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;

public class NewsFragment extends MeaFragment {
    private static final String TAG = "NewsFragment";

    /**
     * Static, so one title is shared by all instances; setName writes it and onStart reads it.
     */
    private static String mName;
    
    // Elements
    private ListView mNewsListView;
    private NewsListViewAdapter mNewsAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View view= inflater.inflate(R.layout.news, container, false);
        view.setBackgroundColor(mColors.getBackgroundColor());

        // Suppresses news notifications while this list is on screen; the matching unblock is in
        // onDestroyView.
        NotificationController.getInstance().blockNotifications(NotificationConst.eNotificationType.NEWS);

        return view;
    }
    
    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        mPiwikTracker.trackScreenView("news", null, mActivity.getApplicationContext());

        setTitle(mName);
        enableMenuButton();

        // Init adapter
        mNewsAdapter = new NewsListViewAdapter(mActivity);
        mNewsAdapter.setBackgroundColor(mColors.getLighterBackgroundColor());
        
        mNewsListView = (ListView) getView().findViewById(R.id.newsListView);
        mNewsListView.setBackgroundColor(mColors.getLighterBackgroundColor());
        mNewsListView.setAdapter(mNewsAdapter);
        // Enable SaveListViewPosition for this Fragment
        enableSaveListViewPosition(mNewsListView);

        updateView();
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        NotificationController.getInstance().unblockNotifications(NotificationConst.eNotificationType.NEWS);
        super.onDestroyView();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        this.mName = name;
    }

    private void updateView(){
        Log.d(TAG, "updateView");
        controlDisplayedElements();
    }

    private void controlDisplayedElements(){
        MeaLightTextView placeholder = (MeaLightTextView) getView().findViewById(R.id.noNewsTextView);
        placeholder.setText(L.get(LKey.NEWS_LBL_PLACEHOLDER_NEWS));
        placeholder.setTextColor(mColors.getLighterFontColor());

        // The placeholder check queries NewsQueries separately from the adapter; the list is shown
        // only when that query returns at least one item.
        if (NewsQueries.getInstance().getNewsList().size() > 0){
            placeholder.setVisibility(View.GONE);
            mNewsListView.setVisibility(View.VISIBLE);
        }else{
            mNewsListView.setVisibility(View.GONE);
            placeholder.setVisibility(View.VISIBLE);
        }
    }
}
