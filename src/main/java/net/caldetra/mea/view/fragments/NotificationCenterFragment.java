/*
 * Shows the user's notifications in a list, with a category filter and a mark-all-read action, and
 * keeps the list and an empty-state label in step with the adapter. onCreate schedules a server
 * fetch half a second later, and onCreateView inflates the layout and registers for
 * incoming-notification callbacks, which onDestroyView removes again. onStart builds the adapter
 * and wires either the phone layout (the filter opens as its own fragment and active filters show
 * as removable chips) or the tablet layout (inline checkable filter rows plus reset and
 * mark-all-read buttons). The selected categories live in a static list of enum names that every
 * instance shares, and the filter fragment reaches it through the static getter and setter. Most
 * UI changes end in checkVisibility, which refreshes the rows and chooses between the list and the
 * empty label.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.interfaces.NotificationReceiveNotifier;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.NotificationListViewAdapter;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.MeaIconImageView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class NotificationCenterFragment extends MeaFragment implements DialogInterface.OnDismissListener, NotificationReceiveNotifier {

    private static final String TAG = "NotificationCenterFragment";

    private NotificationListViewAdapter mAdapter;
    private LayoutInflater mInflater;
    private View mLayout;
    private MeaButton mResetFilterButton;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Holds the names of the selected categories, as produced by eNotificationType.toString().
     * Because the field is static, it outlives a single view and is shared with the filter
     * fragment. It grows through the tablet rows, shrinks through row unchecking and chip removal,
     * and is emptied by the reset button and in onDestroy.
     */
    private static List<String> mFilterList = new ArrayList<>();
    /**
     * Cooldown flag for pull-to-refresh. It is false for one minute after a pulled refresh starts
     * a fetch, and then a posted runnable sets it back to true.
     */
    private boolean mAbleToRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Handler is created in onCreate on the main thread, so the fetch runs there 500 ms
        // later. The response handlers check mSwipeRefreshLayout for null because the request can
        // start before onStart has looked that view up.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        sendNotificationRequest();
                    }
                },
                500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mInflater = inflater;
        mLayout = mInflater.inflate(R.layout.notification_center_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        // Paired with the removal in onDestroyView. A callback can arrive before onStart has built
        // mAdapter, which checkVisibility tolerates by doing nothing while the adapter is null.
        NotificationController.getInstance().addNotificationReceiveNotifierListener(this);

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        // Records a screen view each time the fragment starts, not just when it is first created.
        mPiwikTracker.trackScreenView("notification-center", null, mActivity.getApplicationContext());
        setTitle(L.get(LKey.NOTIFICATION_NAV_ITEM_TITLE));

        enableMenuButton();

        // A new adapter is built on every onStart. onNotificationReceived skips its update until
        // this field is set.
        mAdapter = new NotificationListViewAdapter(mActivity);
        ListView listView = (ListView) mLayout.findViewById(R.id.notificationListView);
        listView.setDividerHeight(0);
        
        // check if phone or tablet
        if (!Utils.isTablet(mActivity)) {
            // On phones the tablet label and the active-filter bar start hidden. addToActiveSlider
            // shows the bar again when the shared list has entries.
            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.labelActiveFilter).setVisibility(View.GONE);
            mLayout.findViewById(R.id.filterHorizontalScrollView).setBackgroundColor(mColors.getLighterBackgroundColor());
            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_bar).setVisibility(View.GONE);

            if(GlobalPreferences.getInstance().isNotificationFilterEnabled()){
                // The lambda reads mOnDismissListener when the icon is clicked, not now. It
                // therefore passes the listener that is assigned a few lines below, rather than
                // the field's current value, which is null on the first start.
                enableFilterIcon(
                        v -> mViewController.addFragment(new NotificationFilterFragment(mOnDismissListener),
                                true,
                                true,
                                true));
            }

            // Runs when the filter fragment closes. The shared list may have changed there, so the
            // chips are rebuilt, the menu button is restored and the rows are refreshed. On API 21
            // and newer the status bar gets back the dark corporate colour.
            mOnDismissListener = dialogInterface -> {

                // set window to standard color after closing the filter fragment
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mActivity.getWindow().setStatusBarColor(mColors.getCorporateColorDark());
                }

                addToActiveSlider();
                enableMenuButton();
                checkVisibility();
            };

            // The overflow menu gives phones the mark-all-read action, which tablets get as a
            // button instead.
            insertMoreFunctionality();
            addToActiveSlider();

        } else {
            if (GlobalPreferences.getInstance().isNotificationFilterEnabled()) {

                ImageView filterIcon = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.tabletFilterIcon);
                filterIcon.getDrawable().setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);

                mLayout.findViewById(R.id.filterLayoutTablet).setBackgroundColor(mColors.getLighterBackgroundColor());

                MeaRegularTextView filterText = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.categoryFilterLabel);
                filterText.setText(L.get(LKey.NOTIFICATION_LBL_FILTER_CATEGORIES));
                filterText.setTextColor(mColors.getLighterFontColor());

                final LinearLayout container = mLayout.findViewById(R.id.filterItemContainer);
                container.removeAllViews();

                // Rows appear in this order: chat, beacon, news, push, reminder (only when a user
                // is logged in) and system. Each row starts checked if its name is already in the
                // shared list, so a selection from an earlier instance carries over.
                addItemToFilter(NotificationConst.eNotificationType.CHAT, container);
                addItemToFilter(NotificationConst.eNotificationType.BEACON, container);
                addItemToFilter(NotificationConst.eNotificationType.NEWS, container);
                addItemToFilter(NotificationConst.eNotificationType.PUSH, container);

                if(UserManager.INSTANCE.isLoggedIn()){
                    addItemToFilter(NotificationConst.eNotificationType.REMINDER, container);
                }

                addItemToFilter(NotificationConst.eNotificationType.SYSTEM, container);

                mResetFilterButton = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.resetFilterButton);
                mResetFilterButton.setText(L.get(LKey.NOTIFICATION_BTN_RESET));
                mResetFilterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reset button hides the checkmark on every row in the container, dims
                        // itself to half alpha to look inactive, empties the shared list and
                        // refreshes the visible rows.
                        for(int i = 0; i < container.getChildCount(); i++){
                            View itemChild = container.getChildAt(i);

                            itemChild.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark).setVisibility(View.GONE);
                        }

                        mResetFilterButton.setAlpha(0.5f);
                        mFilterList.clear();
                        checkVisibility();
                    }
                });

                if(mFilterList.size() == 0){
                    // The button also starts dimmed when no filter is carried over from an earlier
                    // instance.
                    mResetFilterButton.setAlpha(0.5f);
                }

                MeaButton markAllReadButton = mLayout.findViewById(R.id.markAllReadButton);
                markAllReadButton.setText(L.get(LKey.NOTIFICATION_BTN_READ_ALL));
                markAllReadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // markAllAsRead returns a list of changed entries. Only when that list has
                        // entries is the read status sent to the server and the adapter and
                        // main-menu counter updated, so pressing the button twice in a row
                        // triggers just one upload.
                        if (NotificationQueries.getInstance().markAllAsRead().size() > 0) {
                            sendData();

                            mAdapter.notifyDataSetChanged();
                            MainMenuFragment.getInstance().updateMenuCounter();
                        }
                        // toast must always been shown. no matter if notif change or not
                        Toast.makeText(mActivity, L.get(LKey.NOTIFICATION_LBL_MARKED_ALL_AS_READ), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // When filtering is off, tablets hide the whole filter panel and fall back to the
                // same overflow menu that phones use.
                mLayout.findViewById(R.id.filterLayoutTablet).setVisibility(View.GONE);
                insertMoreFunctionality();
            }
        }

        enableSaveListViewPosition(listView);
        initSwipeToRefresh();
        checkVisibility();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Pull-to-refresh is allowed only at the very top: when the list has no children,
                // or when the first visible position is 0 and that row's top edge is at 0. For
                // example, with position 0 visible but scrolled so that its top is at -30 px, the
                // layout is disabled and a downward drag scrolls the list instead.
                boolean topRowVerticalPosition = listView.getChildCount() == 0 || listView.getChildAt(0).getTop() == 0;
                boolean isTop = (i == 0 && topRowVerticalPosition);

                if (isTop) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    /**
     * Fetches notifications for the current convention. On error only the spinner is stopped.
     */
    private void sendNotificationRequest() {
        // Requests the notifications for the convention stored in the global preferences. Both
        // callbacks stop the refresh spinner and return null, because the callback type expects a
        // return value.
        net.caldetra.mea.controll.refac.NotificationController.INSTANCE.fetchNotifications(
                GlobalPreferences.getInstance().getCurrentConventionString(),
                notificationResponse -> {
                    if(mSwipeRefreshLayout != null){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    // only update the ui if the fragment is still alive and in foreground
                    if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isActivityStateIsSaved() && Utils.isInForeground(mActivity)) {
                        checkVisibility();
                    }

                    return null;
                },
                error -> {
                    if(mSwipeRefreshLayout != null){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    return null;
                }
        );
    }

    /**
     * Does nothing until onStart has built mAdapter. After notifying the adapter, it uses getCount
     * to decide which view to show. When there are rows, it binds the adapter to the list again on
     * every call.
     */
    private void checkVisibility() {
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
            ListView listView = mLayout.findViewById(R.id.notificationListView);
            MeaRegularTextView noNotificationsLabel = mLayout.findViewById(R.id.noNotificationsLabel);

            if (mAdapter.getCount() > 0) {
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(mAdapter);
                noNotificationsLabel.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                noNotificationsLabel.setText(L.get(LKey.NOTIFICATION_LBL_NO_NOTIFICATIONS));
                noNotificationsLabel.setTextColor(mColors.getLighterFontColor());
                noNotificationsLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initSwipeToRefresh() {
        mSwipeRefreshLayout = mLayout.findViewById(R.id.notificationSwipeRefresh);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Throttles pulled refreshes to one fetch per minute. For example, a pull
                        // at 0 s fetches, a pull at 30 s only stops the spinner, and a pull at 61
                        // s fetches again.
                        if(mAbleToRefresh){
                            mAbleToRefresh = false;
                            mSwipeRefreshLayout.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAbleToRefresh = true;
                                }
                            }, 60000);

                            sendNotificationRequest();
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
    }

    /*-------------- Filter methods --------------*/

    public static void setFilteredList(List<String> filterList) {
        // After this call, the static field refers to the caller's list itself, so later changes
        // made by this fragment, such as chip removal, row toggles, reset or onDestroy, act
        // directly on that list.
        mFilterList.clear();
        mFilterList = filterList;
    }

    public static List<String> getFilteredList() {
        // Returns the live shared list, so callers that change it change the fragment's filter
        // state.
        return mFilterList;
    }

    /**
     * Rebuilds the phone chip bar from the shared list. It updates the counter first, then shows
     * the bar and its shadow and inflates one chip per entry in list order, or hides both when the
     * list is empty.
     */
    private void addToActiveSlider(){

        setFilterCounter(mFilterList.size());

        if(mFilterList.size() > 0){
            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_bar).setVisibility(View.VISIBLE);
            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_shadow).setVisibility(View.VISIBLE);

            // get container and clear it
            LinearLayout containerLayout = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer);
            containerLayout.removeAllViews();

            // iterate through all active filters and add to slider and give them a remove icon
            for(int i = 0; i < mFilterList.size(); i++) {

                // Converts the stored name back into the enum, which is needed for the display
                // name, the chip colour and the hidden key.
                final NotificationConst.eNotificationType eType = Utils.getEnumFromString(NotificationConst.eNotificationType.class, mFilterList.get(i));
                String filterText = NotificationFilterFragment.getFilterNameFromEnum(eType, true);

                // inflate filter view
                View filterView = mInflater.inflate(R.layout.item_filter_active, containerLayout, false);

                // set color
                int color = mColors.getNotificationIconBackground(eType);

                filterView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                // text
                MeaMediumTextView filterName = filterView.findViewById(R.id.filterName);
                filterName.setText(filterText);
                filterName.setTextColor(mColors.getCorporateContrastColor());

                // filter key -> just save it, but never shown to the outside
                TextView filterKey = filterView.findViewById(R.id.filterKey);
                filterKey.setText(eType.toString());

                filterView.findViewById(net.caldetra.mea.swjobmesse.R.id.closeIcon).setContentDescription(L.str(R.string.tb_person_filter_remove, filterText));
                // icon
                filterView.findViewById(net.caldetra.mea.swjobmesse.R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finds the chip to remove by comparing its displayed text with this
                        // type's display name and removes the first match. remove(Object) then
                        // drops the first occurrence of the type's name from the shared list, so a
                        // duplicated name would leave one copy behind.
                        LinearLayout containerLayout = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer);

                        // remove clicked filter element
                        for(int i = 0; i < containerLayout.getChildCount(); i++) {
                            View view1 = containerLayout.getChildAt(i);
                            if(((MeaMediumTextView)view1.findViewById(R.id.filterName)).getText().toString().equals(NotificationFilterFragment.getFilterNameFromEnum(eType, true))){

                                containerLayout.removeView(view1);
                                break;
                            }
                        }

                        for(int e = 0; e < mFilterList.size(); e++){
                            if(mFilterList.get(e).equals(eType.toString())){
                                mFilterList.remove(eType.toString());
                                break;
                            }
                        }

                        // update counter
                        setFilterCounter(mFilterList.size());
                        checkVisibility();

                        // remove whole filter bar if no filters active
                        if(mFilterList.size() == 0){
                            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_bar).setVisibility(View.GONE);
                            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_shadow).setVisibility(View.GONE);
                        }
                    }
                });
                containerLayout.addView(filterView);
            }

        } else {
            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_bar).setVisibility(View.GONE);
            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_shadow).setVisibility(View.GONE);
        }
    }

    /**
     * Builds one checkable tablet row for a type. It has a coloured circle, the display name and a
     * checkmark whose visibility records whether the row is selected.
     */
    private void addItemToFilter(final NotificationConst.eNotificationType eType, final LinearLayout container){
        View filterView =  mInflater.inflate(R.layout.item_filter, container, false);

        // circle
        filterView.findViewById(net.caldetra.mea.swjobmesse.R.id.circle).getBackground().setColorFilter(mColors.getNotificationIconBackground(eType), PorterDuff.Mode.SRC_ATOP);

        // text
        MeaRegularTextView filterName = filterView.findViewById(R.id.filterName);
        filterName.setText(NotificationFilterFragment.getFilterNameFromEnum(eType, true));

        // icon
        final MeaIconImageView checkmark = filterView.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark);

        if(mFilterList.contains(eType.toString())){
            checkmark.setVisibility(View.VISIBLE);
        }

        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkmark's visibility is the row's state. Checking a row adds the name and
                // brightens the reset button to full alpha. Unchecking it removes one occurrence
                // of the name, and the button dims again once the list is empty.
                if(checkmark.getVisibility() == View.GONE){
                    checkmark.setVisibility(View.VISIBLE);
                    mResetFilterButton.setAlpha(1f);
                    mFilterList.add(eType.toString());
                } else {
                    checkmark.setVisibility(View.GONE);
                    mFilterList.remove(eType.toString());
                }

                if(mFilterList.size() == 0){
                    mResetFilterButton.setAlpha(0.5f);
                }

                checkVisibility();
            }
        });

        // The cast requires the checkmark's parent in item_filter to be a RelativeLayout.
        // Otherwise getLayoutParams returns another type and the cast throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) checkmark.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        checkmark.setLayoutParams(params);

        container.addView(filterView);
    }

    /*---------------------------*/

    /*-------------- More Multi Purpose Button --------------*/

    private void insertMoreFunctionality(){
        // The menu slides in from 10% of the parent's height above its place to its final position
        // over 300 ms. animTopOut reverses that movement.
        final Animation animTopIn = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -0.1f, Animation.RELATIVE_TO_PARENT,0.0f);
        animTopIn.setDuration(300);

        final Animation animTopOut = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animTopOut.setDuration(300);
        animTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The menu and its tap-to-close view are hidden only after the slide-out ends, so
                // the menu stays visible while it moves away.
                mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.moreLayout).setVisibility(View.GONE);
                mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.clickToHideMoreButton).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        enableRightMultiPurposeButton(R.drawable.ic_more_vert_white_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout moreLayout = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.moreLayout);

                // The overflow button toggles the menu. Opening it also shows the tap-to-close
                // view, and clearAnimation stops any slide already running before the new one
                // starts.
                if (moreLayout.getVisibility() == View.GONE) {
                    moreLayout.setVisibility(View.VISIBLE);
                    mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.clickToHideMoreButton).setVisibility(View.VISIBLE);
                    moreLayout.clearAnimation();
                    moreLayout.startAnimation(animTopIn);
                } else {
                    moreLayout.clearAnimation();
                    moreLayout.startAnimation(animTopOut);
                }
            }
        });

        // This view is shown together with the menu. Tapping it closes the menu when the menu is
        // visible.
        mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.clickToHideMoreButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout moreLayout = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.moreLayout);

                if(moreLayout.getVisibility() == View.VISIBLE){

                    moreLayout.clearAnimation();
                    moreLayout.startAnimation(animTopOut);
                }
            }
        });

        MeaRegularTextView markAllReadMenuItem = mLayout.findViewById(R.id.markAllReadMenuItem);
        markAllReadMenuItem.setText(L.get(LKey.NOTIFICATION_BTN_READ_ALL));
        markAllReadMenuItem.disableColorChange();
        markAllReadMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Works like the tablet mark-all-read button. The upload and the counter refresh
                // happen only when some entries changed, and the menu then slides closed if it is
                // open.
                if (NotificationQueries.getInstance().markAllAsRead().size() > 0) {
                    sendData();

                    mAdapter.notifyDataSetChanged();
                    MainMenuFragment.getInstance().updateMenuCounter();
                }

                RelativeLayout moreLayout = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.moreLayout);

                if(moreLayout.getVisibility() == View.VISIBLE){

                    moreLayout.clearAnimation();
                    moreLayout.startAnimation(animTopOut);
                }
                // toast must always been shown. no matter if notif change or not
                Toast.makeText(mActivity, L.get(LKey.NOTIFICATION_LBL_MARKED_ALL_AS_READ), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*---------------------------*/



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops notification callbacks from reaching this fragment once its views are gone,
        // because checkVisibility looks up views through mLayout.
        NotificationController.getInstance().removeNotificationReceiveNotifierListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Emptying the shared list when the fragment is destroyed means the next instance starts
        // without any filter.
        mFilterList.clear();
        super.onDestroy();
    }

    /**
     * Static, so other code can push the read statuses for the current convention without an
     * instance. Both results are ignored.
     */
    public static void sendData(){
        String convention = GlobalPreferences.getInstance().getCurrentConventionString();
        net.caldetra.mea.controll.refac.NotificationController.INSTANCE.sendNotificationReadStatus(
                convention,
                notificationResponse -> null,
                error -> null
                );
    }

    @Override
    public void setName(String s) {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void onNotificationReceived() {
        // Refreshes the rows and switches between the list and the empty label.
        checkVisibility();
    }
}
