/*
 * Shows a schedule filter dialog in which the user toggles general, category and room entries.
 * Each selected entry gets a checkmark in its list and a removable chip in the slider row, and is
 * added to mActiveFilter. onStart rebuilds the three lists from BlockQueries and the preferences,
 * pre-checks entries found in the list given to the constructor, and recreates their chips. Three
 * paths keep the checkmarks, chips and list in step: tapping a list row, tapping a chip's close
 * icon, and reset. The counter label and the reset button are driven by the number of chips, so
 * each path ends in updateCounter. Apply signals the live filter first when needed, then passes
 * mActiveFilter to the callback and dismisses.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.interfaces.AgendaFilterCallbacks;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.AgendaFilterHelper;
import net.caldetra.mea.util.PersonFilterHelper;
import net.caldetra.mea.util.comparators.BlockCategoryComparator;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class AgendaFilterFragment extends MeaFragment {

    private View mLayout;
    private MeaButton mResetFilterButton;
    private static final String TAG = "AgendaFilterFragment";
    private LayoutInflater mInflater;
    /**
     * Icon text shared by every room row and room chip; removeFromSlider finds a room chip by this
     * exact text plus the room name, so both must use the same value.
     */
    private String mRoomIcon = "\ue9f4";
    /**
     * Selection handed to the callback on apply. It is a separate list filled from the constructor
     * argument, so toggling never changes the caller's list directly; it is emptied by reset and
     * in onDestroy.
     */
    private List<AgendaFilterHelper.FilterData> mActiveFilter = new ArrayList<>();
    /**
     * Sizes of the category and room query results, set while onStart builds the lists and read
     * right after it to hide an empty section.
     */
    private int mCategoryCounter = 0, mRoomCounter = 0;
    private AgendaFilterCallbacks mCallback;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private ScheduleContext mScheduleContext;

    /**
     * True while the "currently running" general entry is selected. It is set and cleared by
     * comparing names with the localized label, cleared by reset and chip close, and read only
     * when applying.
     */
    boolean isLiveActive = false;

    /**
     * Leaves the callback, dismiss listener and schedule context null; with a null context onStart
     * asks for dismissal.
     */
    public AgendaFilterFragment() {

    }

    /**
     * The filter is copied into the fragment's own list; passing a null list makes addAll throw a
     * NullPointerException.
     */
    public AgendaFilterFragment(AgendaFilterCallbacks callback, DialogInterface.OnDismissListener onDismissListener, List<AgendaFilterHelper.FilterData> activeFilter, ScheduleContext scheduleContext) {
        this.mCallback = callback;
        this.mOnDismissListener = onDismissListener;
        mActiveFilter.clear();
        mActiveFilter.addAll(activeFilter);
        this.mScheduleContext = scheduleContext;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept because addToActiveSlider inflates chips long after this method
        // returns.
        mInflater = inflater;

        mLayout = mInflater.inflate(R.layout.agenda_filter_fragment, container, false);
        mLayout.setBackgroundColor( mColors.getBackgroundColor() );

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // dismiss() is requested but the method does not return here, so the rest of setup still
        // runs; with a null context the category list falls back to all categories and no room
        // rows are added.
        if (mScheduleContext == null) {
            dismiss();
        }

        setTitleAndIcon(L.get(LKey.SCHEDULE_LBL_FILTER), R.drawable.ic_filter);
        disableMenuButton();
        // Same action as the acceptFilter button below: the live signal must come before
        // updateFilter so the receiver sees both for one apply.
        enableRightMultiPurposeButton(L.get(LKey.SCHEDULE_LBL_APPLY), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLiveActive){
                    mCallback.onLiveFilterActivated();
                }
                mCallback.updateFilter(mActiveFilter);
                dismiss();
            }
        });
        enableLeftMultiPurposeButton(L.get(LKey.SCHEDULE_LBL_CLOSE), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mResetFilterButton = mLayout.findViewById(R.id.resetFilterButton);

        // onStart can run again when the dialog is restarted, so every container is cleared before
        // being refilled; otherwise rows and chips would be duplicated.
        final LinearLayout sliderContainer = mLayout.findViewById(R.id.sliderContainer);
        sliderContainer.removeAllViews();

        LinearLayout generalContainer = (LinearLayout) mLayout.findViewById(R.id.generalContainer);
        generalContainer.setBackgroundColor(mColors.getLighterBackgroundColor());
        generalContainer.removeAllViews();

        AgendaFilterHelper.FilterData myEvents;
        AgendaFilterHelper.FilterData running;
        AgendaFilterHelper.FilterData reminder;
        AgendaFilterHelper.FilterData booking;

        // Both items are built up front because "running" is added in either login branch below.
        myEvents = new AgendaFilterHelper.FilterData("\uea0f", L.get(LKey.SCHEDULE_LBL_MY_PLANNER), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
        running = new AgendaFilterHelper.FilterData("\uea00", L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
        // Row order is my planner, then booking (logged in and enabled), running, reminder. The
        // final row gets lastItem true, e.g. when logged out only two rows exist and running is
        // the last.
        addGeneralItemToFilter(myEvents, false);

        if (UserManager.INSTANCE.isLoggedIn()) {
            reminder = new AgendaFilterHelper.FilterData("\uea09", L.get(LKey.SCHEDULE_LBL_REMINDER), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
            booking = new AgendaFilterHelper.FilterData("\ue9ca", L.get(LKey.SCHEDULE_LBL_BOOKING), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);

            if (GlobalPreferences.getInstance().getBooking()) {
                addGeneralItemToFilter(booking, false);
            }

            addGeneralItemToFilter(running, false);
            addGeneralItemToFilter(reminder, true);
        } else {
            addGeneralItemToFilter(running, true);
        }


        // These calls set mCategoryCounter and mRoomCounter, which the visibility checks just
        // below read, so they must run first.
        addCategoryItemToFilter();
        addRoomItemToFilter();

        MeaRegularTextView activeFilterTv = (MeaRegularTextView) mLayout.findViewById(R.id.labelActiveFilter);
        // Starts at zero; the branch near the end calls updateCounter when filters were already
        // active.
        activeFilterTv.setText(L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER) + " (0)");
        activeFilterTv.setTextColor(mColors.getLighterFontColor());

        MeaRegularTextView categoryLabel = (MeaRegularTextView) mLayout.findViewById(R.id.categoryFilterLabel);
        categoryLabel.setText(L.get(LKey.SCHEDULE_LBL_CATEGORY));
        categoryLabel.setTextColor(mColors.getLighterFontColor());
        // No categories from the query hides the whole section: label, container and both
        // dividers. The uncategorized row alone does not keep it visible.
        if (mCategoryCounter == 0){
            categoryLabel.setVisibility(View.GONE);
            mLayout.findViewById(R.id.categoryContainer).setVisibility(View.GONE);
            mLayout.findViewById(R.id.categoryTopDivider).setVisibility(View.GONE);
            mLayout.findViewById(R.id.categoryBottomDivider).setVisibility(View.GONE);

        }

        MeaRegularTextView roomLabel = (MeaRegularTextView) mLayout.findViewById(R.id.roomFilterLabel);
        roomLabel.setText(L.get(LKey.SCHEDULE_LBL_ROOM));
        roomLabel.setTextColor(mColors.getLighterFontColor());
        // The room section is hidden only when the room query returns nothing.
        if (mRoomCounter == 0){
            roomLabel.setVisibility(View.GONE);
            mLayout.findViewById(R.id.roomContainer).setVisibility(View.GONE);
            mLayout.findViewById(R.id.roomTopDivider).setVisibility(View.GONE);
            mLayout.findViewById(R.id.roomBottomDivider).setVisibility(View.GONE);
        }

        mResetFilterButton.setText(L.get(LKey.SCHEDULE_LBL_RESET_FILTER));
        // Chips and checkmarks are cleared only when at least one chip exists, but the list and
        // the live flag are cleared in every case. With no chips the button is already disabled by
        // updateCounter.
        mResetFilterButton.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              LinearLayout container = (LinearLayout) mLayout.findViewById(R.id.sliderContainer);
                              if (container.getChildCount() > 0) {
                                  container.removeAllViews();

                                  LinearLayout container2 = (LinearLayout) mLayout.findViewById(R.id.generalContainer);
                                  // Walks the general rows and hides every checkmark; the category
                                  // and room loops below do the same for their rows.
                                  for (int i = 0; i < container2.getChildCount(); i++) {
                                      View child = container2.getChildAt(i);

                                      View checkmark = child.findViewById(R.id.checkmark);
                                      checkmark.setVisibility(View.GONE);
                                  }

                                  container2 = (LinearLayout) mLayout.findViewById(R.id.categoryContainer);
                                  for (int i = 0; i < container2.getChildCount(); i++) {
                                      View child = container2.getChildAt(i);

                                      View checkmark = child.findViewById(R.id.checkmark);
                                      checkmark.setVisibility(View.GONE);
                                  }

                                  container2 = (LinearLayout) mLayout.findViewById(R.id.roomContainer);
                                  for (int i = 0; i < container2.getChildCount(); i++) {
                                      View child = container2.getChildAt(i);

                                      View checkmark = child.findViewById(R.id.checkmark);
                                      checkmark.setVisibility(View.GONE);
                                  }

                                  // Runs after the chips are removed, so the label reads zero and
                                  // the reset button is disabled again.
                                  updateCounter();
                              }
                              isLiveActive=false;
                              mActiveFilter.clear();
                          }
                      }

        );

        // Applies the same way as the top-bar apply button.
        final MeaButton acceptFilter = (MeaButton) mLayout.findViewById(R.id.acceptFilterButton);
        acceptFilter.setText(L.get(LKey.SCHEDULE_LBL_APPLY_FILTER));
        acceptFilter.setOnClickListener(v ->
        {
            if (isLiveActive){
                mCallback.onLiveFilterActivated();
            }
            mCallback.updateFilter(mActiveFilter);
            dismiss();
        });

        // With nothing preselected, reset starts dimmed and disabled. Otherwise a chip is made for
        // each preselected entry, and each addToActiveSlider call refreshes the counter, so the
        // final label matches the chip count.
        if (mActiveFilter.size() == 0){
            mResetFilterButton.setAlpha(0.5f);
            mResetFilterButton.setEnabled(false);
        } else {
            updateCounter();
            for (AgendaFilterHelper.FilterData data : mActiveFilter){
                if (AgendaFilterHelper.isFilterActive(data, mActiveFilter)) {
                    addToActiveSlider(data);
                }
            }
        }

        // Handles the back key by dismissing the dialog directly.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                }
                // Only back is consumed; other keys reach the dialog's views.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * The helper builds the row with its checkmark already shown when data is in mActiveFilter.
     * Tapping toggles the row: showing the checkmark adds a chip and a list entry, and hiding it
     * lets removeFromSlider drop both by icon and name.
     */
    private void addGeneralItemToFilter(AgendaFilterHelper.FilterData data, boolean lastItem) {
        LinearLayout container = (LinearLayout) mLayout.findViewById(R.id.generalContainer);

        boolean isFilterActive = AgendaFilterHelper.isFilterActive(data, mActiveFilter);

        final View item = AgendaFilterHelper.generateIconAgendaFilterItem(data, container, isFilterActive, lastItem);
        item.setOnClickListener(v ->
        {
            View checkmark = item.findViewById(R.id.checkmark);
            if (checkmark.getVisibility() == View.GONE) {
                // The live entry is recognized by its localized name, not by object identity.
                if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING))){
                    isLiveActive=true;
                }

                checkmark.setVisibility(View.VISIBLE);
                addToActiveSlider(data);
                mActiveFilter.add(data);
                // Hands the tapped row to the accessibility helper to request focus after the chip
                // has been added.
                AccessibilityHelper.Companion.requestFocus(v);

            } else {
                if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING))){
                    isLiveActive=false;
                }

                checkmark.setVisibility(View.GONE);
                removeFromSlider(data.getIcon(), data.getName());
            }
            // Each tap updates the row's spoken description from its name and the checkmark's new
            // visibility.
            v.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(data.getName(), checkmark));
        });
        container.addView(item);
    }

    /**
     * With a schedule context that is not planner-only and has category ids, only those categories
     * are listed; otherwise all block categories are listed. An uncategorized row is always placed
     * first.
     */
    private void addCategoryItemToFilter() {
        LinearLayout container = (LinearLayout) mLayout.findViewById(R.id.categoryContainer);
        container.setBackgroundColor(mColors.getLighterBackgroundColor());
        container.removeAllViews();
        List<BlockCategory> categoryList;

        if (mScheduleContext != null && !mScheduleContext.isPlannerOnly && mScheduleContext.cats != null) {
            categoryList = BlockQueries.getInstance().getBlockCategoriesPrefiltered(mScheduleContext.cats);
        } else {
            categoryList = BlockQueries.getInstance().getBlockCategories();
        }

        // Counts real categories only; the uncategorized row added below is not included.
        mCategoryCounter = categoryList.size();

        // Uses the helper's constant as its name, while its accessibility description uses the
        // localized label; removal and chip colouring compare against the constant.
        AgendaFilterHelper.FilterData data = new AgendaFilterHelper.FilterData(null, AgendaFilterHelper.UNCATEGORIZED_FILTER, null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.CATEGORY);

        boolean isFilterActive = AgendaFilterHelper.isFilterActive(data, mActiveFilter);

        final View item = AgendaFilterHelper.generateCircleAgendaFilterItem(data, container, isFilterActive, false);
        item.setOnClickListener(v ->
        {
            View checkmark = item.findViewById(R.id.checkmark);
            if (checkmark.getVisibility() == View.GONE) {
                checkmark.setVisibility(View.VISIBLE);
                addToActiveSlider(data);
                mActiveFilter.add(data);
            } else {
                checkmark.setVisibility(View.GONE);
                // A null icon makes removeFromSlider match chips whose icon view is hidden, which
                // is how category chips are built.
                removeFromSlider(null, AgendaFilterHelper.UNCATEGORIZED_FILTER);
            }
            item.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(L.get(LKey.SCHEDULE_LBL_UNCATEGORIZED), checkmark));
        });
        container.addView(item);

        // Sorted in place after counting, so the loop below visits categories in comparator order.
        Collections.sort(categoryList, new BlockCategoryComparator());

        for (int i = 0; i < mCategoryCounter; i++) {
            final BlockCategory category = categoryList.get(i);
            // The category id is kept so its chip can show it in filterKey. Color.parseColor
            // throws IllegalArgumentException if the stored colour string cannot be parsed.
            final AgendaFilterHelper.FilterData data2 = new AgendaFilterHelper.FilterData(null, category.getName(), category.getId(), Color.parseColor(category.getColor()), AgendaFilterHelper.eType.CATEGORY);
            isFilterActive = AgendaFilterHelper.isFilterActive(data2, mActiveFilter);
            // checks if the element is the last one in the container
            final View item2 = AgendaFilterHelper.generateCircleAgendaFilterItem(data2, container, isFilterActive, i == categoryList.size() - 1);
            item2.setOnClickListener(v ->
            {
                View checkmark = item2.findViewById(R.id.checkmark);
                if (checkmark.getVisibility() == View.GONE) {
                    checkmark.setVisibility(View.VISIBLE);
                    addToActiveSlider(data2);
                    mActiveFilter.add(data2);
                } else {
                    checkmark.setVisibility(View.GONE);
                    removeFromSlider(null, category.getName());
                }
                item2.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(category.getName(), checkmark));
            });
            container.addView(item2);
        }
    }

    /**
     * Every room from BlockQueries is considered, but a row is added only with a schedule context
     * that either names no room or names this exact room. For example, when the context room is
     * null, every room gets a row.
     */
    private void addRoomItemToFilter() {
        LinearLayout container = (LinearLayout) mLayout.findViewById(R.id.roomContainer);
        container.setBackgroundColor(mColors.getLighterBackgroundColor());
        container.removeAllViews();

        List<Block> roomList = BlockQueries.getInstance().getBlockRooms();
        mRoomCounter = roomList.size();

        for (int i = 0; i < mRoomCounter; i++) {
            final Block room = roomList.get(i);

            if (mScheduleContext != null && (mScheduleContext.room == null || room.getRoom().equals(mScheduleContext.room))) {
                final AgendaFilterHelper.FilterData data = new AgendaFilterHelper.FilterData(mRoomIcon, room.getRoom(), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.ROOM);

                boolean isFilterActive = AgendaFilterHelper.isFilterActive(data, mActiveFilter);

                // The last-row flag uses the index in the full room list.
                final View item = AgendaFilterHelper.generateIconAgendaFilterItem(data, container, isFilterActive, i == roomList.size() - 1);
                item.setOnClickListener(v ->
                {
                    View checkmark = item.findViewById(R.id.checkmark);
                    if (checkmark.getVisibility() == View.GONE) {
                        checkmark.setVisibility(View.VISIBLE);
                        addToActiveSlider(data);
                        mActiveFilter.add(data);
                    } else {
                        checkmark.setVisibility(View.GONE);
                        // Rooms pass mRoomIcon so the chip is matched by icon text as well as
                        // name.
                        removeFromSlider(mRoomIcon, room.getRoom());
                    }
                    item.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(room.getRoom(), checkmark));
                });
                container.addView(item);
            }
        }
    }

    /**
     * Inflates one chip for data, inserts it first in the slider and refreshes the counter. The
     * chip's close icon undoes the selection in both the row list and mActiveFilter.
     */
    private void addToActiveSlider(AgendaFilterHelper.FilterData data) {
        LinearLayout container = (LinearLayout) mLayout.findViewById(R.id.sliderContainer);
        View item = mInflater.inflate(R.layout.item_filter_active, container, false);

        // Relies on the chip layout having a layered background with border and background layers;
        // the casts fail otherwise.
        LayerDrawable activeFilterDrawable = (LayerDrawable) item.getBackground();
        GradientDrawable gradient_border = (GradientDrawable) activeFilterDrawable.findDrawableByLayerId(R.id.border);
        GradientDrawable gradient_background = (GradientDrawable) activeFilterDrawable.findDrawableByLayerId(R.id.background);

        // Category chips get a border in their own colour, other chips a separator-coloured
        // border; the fill is always the entry's colour, which is the lighter background for
        // general and room entries.
        if (data.getType() == AgendaFilterHelper.eType.CATEGORY) {
            gradient_border.setColor(data.getColor());
        } else {
            gradient_border.setColor(mColors.getSeparatorColor());
        }
        gradient_background.setColor(data.getColor());

        MeaMediumTextView filterName = (MeaMediumTextView) item.findViewById(R.id.filterName);
        MeaIcoMoonTextView filterIcon = (MeaIcoMoonTextView) item.findViewById(R.id.filterIcon);
        ImageView closeIcon = item.findViewById(R.id.closeIcon);

        item.setContentDescription(data.getName());
        // The close icon's accessibility text names the filter it removes.
        closeIcon.setContentDescription(L.str(R.string.tb_person_filter_remove, data.getName()));

        if (data.getType() != AgendaFilterHelper.eType.CATEGORY) {
            filterIcon.setText(data.getIcon());
            filterIcon.setTextColor(mColors.getFontColor());
            filterIcon.setVisibility(View.VISIBLE);
            filterName.setTextColor(mColors.getFontColor());
            // mutate() gives this chip its own drawable state, so the colour filter does not
            // change the close icon on other chips built from the same resource.
            closeIcon.getDrawable().mutate().setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            // The uncategorized chip has the light neutral fill, so it uses the normal font
            // colour. Real categories sit on their own colour, so they use the contrast colour and
            // an untinted close icon.
            if (data.getName().equals(AgendaFilterHelper.UNCATEGORIZED_FILTER)) {
                filterName.setTextColor(mColors.getFontColor());
                closeIcon.getDrawable().mutate().setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                filterName.setTextColor(mColors.getCorporateContrastColor());
                closeIcon.getDrawable().mutate().setColorFilter(null);
            }
        }

        filterName.setText(data.getName());

        // Only real categories carry an id; general, room and uncategorized entries leave
        // filterKey empty.
        if (data.getId() != null) {
            TextView filterKey = (TextView) item.findViewById(R.id.filterKey);
            filterKey.setText(data.getId().toString());
        }

        View closeImage = item.findViewById(R.id.closeIcon);

        // Chooses the row list by entry type and hides the checkmark of the first row whose name
        // text equals the entry name. It then clears the live flag if needed, drops the entry from
        // the list and the chip from the slider, and refreshes the counter.
        closeImage.setOnClickListener(v ->
        {
            LinearLayout parent;
            switch (data.getType()) {
                case GENERAL:
                    parent = (LinearLayout) mLayout.findViewById(R.id.generalContainer);
                    break;
                case ROOM:
                    parent = (LinearLayout) mLayout.findViewById(R.id.roomContainer);
                    break;
                case CATEGORY:
                    parent = (LinearLayout) mLayout.findViewById(R.id.categoryContainer);
                    break;
                default:
                    parent = (LinearLayout) mLayout.findViewById(R.id.generalContainer);
            }

            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Rows in all three lists are expected to have a filterName view of this type.
                MeaRegularTextView childName = (MeaRegularTextView) child.findViewById(R.id.filterName);

                if (childName.getText().toString().equals(data.getName())) {
                    View checkmark = child.findViewById(R.id.checkmark);
                    checkmark.setVisibility(View.GONE);
                    break;
                }
            }

            LinearLayout sliderContainer = (LinearLayout) mLayout.findViewById(R.id.sliderContainer);
            if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING))){
                isLiveActive=false;
            }
            // Removal uses List.remove(Object), i.e. the first element equal to data.
            mActiveFilter.remove(data);
            sliderContainer.removeView(item);
            updateCounter();
        });
        // Index 0 puts the newest chip at the start of the slider.
        container.addView(item, 0);
        updateCounter();
    }

    /**
     * Removes the first chip and the first list entry that match. With an icon, both the visible
     * icon text and the name must match; with a null icon, the chip's icon must be hidden and the
     * name must match. The inner loops reuse i, but the outer loop breaks right after, so the scan
     * never resumes with a changed index.
     */
    private void removeFromSlider(String icon, String name) {
        LinearLayout container = (LinearLayout) mLayout.findViewById(R.id.sliderContainer);
        int i;
        for (i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            MeaMediumTextView filterName = (MeaMediumTextView) child.findViewById(R.id.filterName);
            MeaIcoMoonTextView filterIcon = (MeaIcoMoonTextView) child.findViewById(R.id.filterIcon);

            // Icon chips are general and room entries. For example, a room chip matches when its
            // icon text equals mRoomIcon and its name equals the room name.
            if (icon != null && filterIcon.getVisibility() != View.GONE && filterIcon.getText().equals(icon) && filterName.getText().toString().equals(name)) {
                for (i = 0; i < mActiveFilter.size(); i++) {
                    AgendaFilterHelper.FilterData data = mActiveFilter.get(i);
                    if (data.getIcon() != null && data.getIcon().equals(icon) && data.getName().equals(name)) {
                        mActiveFilter.remove(i);
                        break;
                    }
                }
                container.removeView(child);
                break;
            } else if (icon == null && filterIcon.getVisibility() == View.GONE && filterName.getText().toString().equals(name)) {
                for (i = 0; i < mActiveFilter.size(); i++) {
                    AgendaFilterHelper.FilterData data = mActiveFilter.get(i);
                    if (data.getIcon() == null && data.getName().equals(name)) {
                        mActiveFilter.remove(i);
                        break;
                    }
                }
                container.removeView(child);
                break;
            }
        }
        // The counter is refreshed even when no chip matched.
        updateCounter();
    }

    /**
     * Counts the chips in the slider, not the entries in mActiveFilter. Zero dims the reset button
     * to half opacity and disables it; any chip restores full opacity.
     */
    private void updateCounter() {
        int count = ((LinearLayout) mLayout.findViewById(R.id.sliderContainer)).getChildCount();
        MeaRegularTextView activeFilterTv = (MeaRegularTextView) mLayout.findViewById(R.id.labelActiveFilter);
        activeFilterTv.setText(L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER) + " (" + count + ")");
        activeFilterTv.setTextColor(mColors.getLighterFontColor());
        if (count == 0) {
            mResetFilterButton.setAlpha(0.5f);
            mResetFilterButton.setEnabled(false);
        } else {
            mResetFilterButton.setAlpha(1f);
            mResetFilterButton.setEnabled(true);
        }
    }

    /**
     * Reports no name.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void onDestroy() {
        // The selection is emptied when the fragment is destroyed, after the super call's
        // preconditions are met.
        mActiveFilter.clear();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is optional, since the no-arg constructor leaves it null; it is told of the
        // dismissal before the base class handles it.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }
}
