/*
 * Shows a dialog where the user picks which notification categories to filter by. onCreate copies
 * the current filter keys from NotificationCenterFragment. onStart then builds one checkable row
 * per category in the container, and one chip per active key in the slider container. After that,
 * the chips in the slider hold the working selection: toggling a row adds or removes a chip, the
 * counter and reset button follow the chip count, and the apply buttons read the chip keys back
 * and store them before dismissing. mFilterList holds only the starting selection, and onPause
 * overwrites it with the current chips.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.PersonFilterHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.MeaIconImageView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Used as a dialog, so getDialog and dismiss apply. Selection state lives in the views (checkmark
 * visibility and slider chips), not in a model object.
 */
public class NotificationFilterFragment extends MeaFragment {

    private static final String TAG = "NotificationFilterFragment";


    private LayoutInflater mInflater;
    private View mLayout;
    private MeaButton mResetFilterButton;

    /**
     * Enum names (eType.toString()) of the filters that are active when rows and chips are built.
     * isFilterActive reads it.
     */
    private List<String> mFilterList = new ArrayList<>();
    /**
     * Forwarded from onDismiss. It stays null when the no-arg constructor is used.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    public NotificationFilterFragment(){
    }

    /**
     * The listener is kept only in this field, so only instances built through this constructor
     * forward dismiss events.
     */
    public NotificationFilterFragment(DialogInterface.OnDismissListener onDismissListener){
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing and then copying the elements keeps this list separate from
        // NotificationCenterFragment's list. Toggles here change nothing there until a filter is
        // applied.
        mFilterList.clear();
        mFilterList.addAll(NotificationCenterFragment.getFilteredList());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        mLayout = mInflater.inflate(R.layout.notification_filter_fragment, container, false);

        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        return mLayout;
    }


    @Override
    public void onStart() {
        super.onStart();

        // onStart rebuilds all rows and chips each time it runs, which is why the containers are
        // emptied first.
        setTitleAndIcon(L.get(LKey.NOTIFICATION_LBL_FILTER), R.drawable.ic_filter);

        disableMenuButton();

        enableRightMultiPurposeButton(L.get(LKey.GENERAL_BTN_APPLY), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationCenterFragment.setFilteredList(getActiveItems());
                dismiss();
            }
        });

        enableLeftMultiPurposeButton(L.get(LKey.GENERAL_BTN_CLOSE), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mResetFilterButton = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.resetFilterButton);

        LinearLayout filterContainer = mLayout.findViewById(R.id.container);
        filterContainer.setBackgroundColor(mColors.getLighterBackgroundColor());
        // Without this, a second onStart (for example after returning from background) would
        // duplicate every row.
        filterContainer.removeAllViews();

        // Clear slider first
        LinearLayout sliderContainer = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer);
        // Empties the chips for the same reason. They are recreated from mFilterList below.
        sliderContainer.removeAllViews();

        // Rows appear in this fixed order. SYSTEM is added last, and addItemToFilter hides the
        // divider only for SYSTEM.
        addItemToFilter(NotificationConst.eNotificationType.CHAT, filterContainer);

        addItemToFilter(NotificationConst.eNotificationType.BEACON, filterContainer);

        addItemToFilter(NotificationConst.eNotificationType.NEWS, filterContainer);

        addItemToFilter(NotificationConst.eNotificationType.PUSH, filterContainer);

        // The REMINDER row exists only for a logged-in user. The chip loop below does not check
        // login, so a stored REMINDER key still gets a chip.
        if(UserManager.INSTANCE.isLoggedIn()){
        addItemToFilter(NotificationConst.eNotificationType.REMINDER, filterContainer);
        }

        addItemToFilter(NotificationConst.eNotificationType.SYSTEM, filterContainer);

        MeaRegularTextView counterText = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.labelActiveFilter);
        // Placeholder count. updateCounter overwrites it as soon as a chip is added or the list is
        // non-empty.
        counterText.setText(L.get(LKey.NOTIFICATION_LBL_ACTIVE_CATEGORIES) +" (0)");
        counterText.setTextColor(mColors.getLighterFontColor());

        MeaRegularTextView filterListLabel = mLayout.findViewById(R.id.labelFilterList);
        filterListLabel.setText(L.get(LKey.NOTIFICATION_LBL_FILTER_CATEGORIES));
        filterListLabel.setTextColor(mColors.getLighterFontColor());


        mResetFilterButton.setText(L.get(LKey.NOTIFICATION_BTN_RESET));

        // Reset removes every chip and hides every row's checkmark, then refreshes the counter. It
        // does nothing when the slider is already empty.
        mResetFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Selber abgespeckte remove from Slider funktion
                LinearLayout sliderContainer = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer);
                    if (sliderContainer.getChildCount() > 0) {
                        sliderContainer.removeAllViews();
                        // Uncheck every checkmark
                        LinearLayout filterContainer = mLayout.findViewById(R.id.container);
                        for (int i = 0; i < filterContainer.getChildCount(); ++i) {
                            View child = filterContainer.getChildAt(i);
                            child.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark).setVisibility(View.GONE);
                        }

                        updateCounter();
                    }

            }
        });

        MeaButton acceptFilterButton = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.acceptFilterButton);

        acceptFilterButton.setText(L.get(LKey.NOTIFICATION_BTN_ACCEPT_FILTER));

        // Does the same as the toolbar Apply button: stores the chip keys and closes.
        acceptFilterButton.setOnClickListener(view -> {
            NotificationCenterFragment.setFilteredList(getActiveItems());
            dismiss();
        });

        // With no stored filters, updateCounter is not called, so the reset button is disabled
        // here directly.
        if (mFilterList.size() == 0) {
            mResetFilterButton.setAlpha(0.5f);
            mResetFilterButton.setEnabled(false);
        }else{
            updateCounter();
            // Walks backwards because addToActiveSlider inserts at index 0. For a list [CHAT,
            // NEWS], NEWS is added first, then CHAT goes in front of it, giving [CHAT, NEWS] in
            // the original order.
            for(int i = mFilterList.size() - 1; i >= 0; --i){
                NotificationConst.eNotificationType filterType = Utils.getEnumFromString(NotificationConst.eNotificationType.class, mFilterList.get(i));
                // Add active filter to slider
                if (isFilterActive(filterType)) {
                    addToActiveSlider(filterType);
                }
            }
        }

        // Returning true consumes every key event. Back closes the dialog without applying the
        // selection.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                }
                return true;
            }
        });

    }

    // View einfügen
    private void addItemToFilter(NotificationConst.eNotificationType filter, LinearLayout container){
        View item = mInflater.inflate(R.layout.item_filter, container, false);

        // Color icon
        item.findViewById(net.caldetra.mea.swjobmesse.R.id.circle).getBackground().setColorFilter(mColors.getNotificationIconBackground(filter), PorterDuff.Mode.SRC_ATOP);

        MeaRegularTextView filterName = item.findViewById(R.id.filterName);
        filterName.setText(getFilterNameFromEnum(filter, true));

        // Set checkmark
        MeaIconImageView checkmark = item.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark);
        if (isFilterActive(filter)) {
            checkmark.setVisibility(View.VISIBLE);
        }

        // The accessibility description is built from the name and the checkmark, and is rebuilt
        // after each toggle so it tracks the new state.
        item.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(getFilterNameFromEnum(filter, true), checkmark));
        AccessibilityHelper.Companion.setViewButtonRole(item);

        // Toggle the filter and its entry in the slider
        item.setOnClickListener(v -> {

            // GONE means unchecked, so this click turns the filter on and adds its chip. Otherwise
            // the filter is turned off and its chip removed.
            if (checkmark.getVisibility() == View.GONE) {
                checkmark.setVisibility(View.VISIBLE);
                addToActiveSlider(filter);
            } else {
                checkmark.setVisibility(View.GONE);
                removeFromSlider(filter);
            }

            item.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(getFilterNameFromEnum(filter, true), checkmark));
        });

        if (filter == NotificationConst.eNotificationType.SYSTEM) {
            item.findViewById(net.caldetra.mea.swjobmesse.R.id.divider).setVisibility(View.GONE);
        }

        container.addView(item);
    }

    /**
     * Builds a removable chip for one category. The hidden filterKey text holds the enum name that
     * getActiveItems returns, while the visible plural name is used to match chips and rows to
     * each other.
     */
    private void addToActiveSlider(NotificationConst.eNotificationType eType){
        // create slider view
        String nameString = getFilterNameFromEnum(eType, true);
        LinearLayout sliderContainer = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer);
        View item = mInflater.inflate(R.layout.item_filter_active, sliderContainer, false);

        item.getBackground().setColorFilter(mColors.getNotificationIconBackground(eType), PorterDuff.Mode.SRC_ATOP);

        MeaMediumTextView nameTextView = (MeaMediumTextView) item.findViewById(R.id.filterName);
        nameTextView.setText(nameString);
        nameTextView.setTextColor(mColors.getCorporateContrastColor());
        ((TextView)item.findViewById(R.id.filterKey)).setText(eType.toString());

        item.setContentDescription(getFilterNameFromEnum(eType, true));

        // The close icon gets its own description, so screen readers announce removing this
        // specific filter.
        item.findViewById(net.caldetra.mea.swjobmesse.R.id.closeIcon).setContentDescription(L.str(R.string.tb_person_filter_remove, getFilterNameFromEnum(eType, true)));

        item.findViewById(net.caldetra.mea.swjobmesse.R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uncheck filter option
                LinearLayout filterContainer = mLayout.findViewById(R.id.container);
                for(int i = 0; i < filterContainer.getChildCount(); ++i) {
                    View filterOption = filterContainer.getChildAt(i);
                    MeaRegularTextView filterText = filterOption.findViewById(R.id.filterName);
                    // Rows carry no key, so the row is found by comparing its plural display name
                    // with the name captured when this chip was made.
                    if(filterText.getText().toString().equals(nameString)){
                        filterOption.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark).setVisibility(View.GONE);
                        break;
                    }
                }

                removeFromSlider(eType);
            }
        });
        // Index 0 places the newest chip first, and getActiveItems returns keys in that order.
        sliderContainer.addView(item, 0);
        updateCounter();
    }

    /**
     * Removes the first chip whose display name equals the plural name of eType, then refreshes
     * the counter. If no chip matches, only the counter update happens.
     */
    private void removeFromSlider(NotificationConst.eNotificationType eType){
        // Remove slider view
        LinearLayout sliderContainer = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer);
        for(int i = 0; i < sliderContainer.getChildCount(); ++i) {
            View filterOption = sliderContainer.getChildAt(i);
            MeaMediumTextView filterText = filterOption.findViewById(R.id.filterName);
            if(filterText.getText().toString().equals(getFilterNameFromEnum(eType, true))){
                sliderContainer.removeView(filterOption);
                break;
            }
        }
        updateCounter();
    }

    /**
     * Compares by enum name, the same form stored in mFilterList and in each chip's filterKey.
     */
    private boolean isFilterActive(NotificationConst.eNotificationType eType){
        return mFilterList.contains(eType.toString());
    }

    /**
     * Returns the filterKey of each chip in slider order, newest first. An empty slider gives an
     * empty list, which clears the filter when applied.
     */
    private List<String> getActiveItems(){
        List<String> activeItems = new ArrayList<>();
        LinearLayout sliderContainer = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer);
        for(int i = 0; i < sliderContainer.getChildCount(); ++i) {
            View chip = sliderContainer.getChildAt(i);
            TextView filterKey = chip.findViewById(R.id.filterKey);
            activeItems.add(filterKey.getText().toString());
        }
        return activeItems;
    }

    private void updateCounter(){
        LinearLayout sliderContainer = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer);
        // The chip count is the number of active filters. For example, three chips shows the label
        // followed by " (3)".
        int counter = sliderContainer.getChildCount();
        MeaRegularTextView counterText = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.labelActiveFilter);
        counterText.setText(L.get(LKey.NOTIFICATION_LBL_ACTIVE_CATEGORIES) +" (" + counter + ")");
        counterText.setTextColor(mColors.getLighterFontColor());

        // With no chips, the reset button is dimmed to half opacity and disabled. Otherwise it is
        // fully opaque and enabled.
        if (counter == 0) {
            mResetFilterButton.setAlpha(0.5f);
            mResetFilterButton.setEnabled(false);
        } else {
            mResetFilterButton.setAlpha(1f);
            mResetFilterButton.setEnabled(true);
        }
    }


    /**
     * Maps a category to its localized label, plural or singular. Every call in this class passes
     * plural as true.
     */
    public static String getFilterNameFromEnum(NotificationConst.eNotificationType eType, boolean plural){
        switch(eType){
            case SYSTEM:
                if(plural){
                    return L.get(LKey.NOTIFICATION_LBL_SYSTEM);
                }else{
                    return L.get(LKey.NOTIFICATION_LBL_SYSTEM_ONE);
                }
            case BEACON:
                if(plural){
                    return L.get(LKey.NOTIFICATION_LBL_IBEACON);
                }else{
                    return L.get(LKey.NOTIFICATION_LBL_IBEACON_ONE);
                }
            case NEWS:
                if(plural){
                    return L.get(LKey.NOTIFICATION_LBL_NEWS);
                }else{
                    return L.get(LKey.NOTIFICATION_LBL_NEWS_ONE);
                }
            case PUSH:
                if(plural){
                    return L.get(LKey.NOTIFICATION_LBL_PUSH);
                }else{
                    return L.get(LKey.NOTIFICATION_LBL_PUSH_ONE);
                }
            case CHAT:
                if(plural){
                    return L.get(LKey.NOTIFICATION_LBL_CHAT);
                }else{
                    return L.get(LKey.NOTIFICATION_LBL_CHAT_ONE);
                }
            case REMINDER:
                if(plural){
                    return L.get(LKey.NOTIFICATION_LBL_REMINDER);
                }else{
                    return L.get(LKey.NOTIFICATION_LBL_REMINDER_ONE);
                }

        }

        // Reached for any enum value without a case above.
        return "";
    }

    @Override
    public void onPause() {
        // Stores the current chips, so the next onStart rebuilds the unapplied selection instead
        // of the originally loaded one.
        mFilterList.clear();
        mFilterList = getActiveItems();
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Null when the no-arg constructor was used.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    @Override
    public String getName() {
        // No name is kept. This returns null, and setName ignores its argument.
        return null;
    }

    @Override
    public void setName(String name) {

    }
}
