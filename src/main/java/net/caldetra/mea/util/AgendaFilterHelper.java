/*
 * Builds agenda filter entries and their list rows. generateScheduleFilter turns a ScheduleContext
 * into FilterData entries for room, planner, booking and the selected block categories. The two
 * item generators inflate one row per FilterData, with an icon glyph or a colored circle, an
 * optional checkmark and divider, and accessibility text. isFilterActive decides whether an entry
 * matches any active filter, and FilterData is fixed after construction except for its CMS flag.
 */
package net.caldetra.mea.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.BlockCategoryDao;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaIconImageView;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.ScheduleContext;

public class AgendaFilterHelper {

    /**
     * Resolved through L once, when the class loads, and stored in a final field, so later calls
     * to L do not change it.
     */
    public static final String UNCATEGORIZED_FILTER = L.get(LKey.SCHEDULE_LBL_UNCATEGORIZED);

    @Deprecated
    public static List<FilterData> generateScheduleFilter(ScheduleContext mCurrentViewContext) {
        List<FilterData> filterDatas = new ArrayList<>();

        if (mCurrentViewContext == null) {
            throw new NullPointerException("ScheduleContext is null");
        }

        if (mCurrentViewContext.room != null) {
            FilterData roomFilterData = new FilterData("\ue9f4", mCurrentViewContext.room, null, MeaColor.getInstance().getLighterBackgroundColor(), eType.ROOM);
            roomFilterData.setCmsFilter(true);
            filterDatas.add(roomFilterData);
        }
        if (mCurrentViewContext.isPlannerOnly) {
            FilterData plannerFilterData = new FilterData("\uea0f", L.get(LKey.SCHEDULE_LBL_MY_PLANNER), null, MeaColor.getInstance().getLighterBackgroundColor(), eType.GENERAL);
            plannerFilterData.setCmsFilter(true);
            filterDatas.add(plannerFilterData);
        }
        if (mCurrentViewContext.isBookingOnly) {
            FilterData bookingFilterData = new FilterData("\ue9cb", L.get(LKey.SCHEDULE_LBL_BOOKING), null, MeaColor.getInstance().getLighterBackgroundColor(), eType.GENERAL);
            bookingFilterData.setCmsFilter(true);
            filterDatas.add(bookingFilterData);
        }
        // A null or empty cats list adds nothing. The query keeps only BlockCategory rows whose id
        // is in cats, so ids without a row are skipped.
        if (mCurrentViewContext.cats != null && mCurrentViewContext.cats.size() > 0) {
            List<BlockCategory> blockCategories = DatabaseController.getDaoSession().getBlockCategoryDao().queryBuilder().where(BlockCategoryDao.Properties.Id.in(mCurrentViewContext.cats)).distinct().list();

            for (BlockCategory category : blockCategories) {

                // Color.parseColor throws IllegalArgumentException when the stored string is not a
                // color such as "#FF0000".
                FilterData catFilterData = new FilterData(null, category.getName(), category.getId(), Color.parseColor(category.getColor()), eType.CATEGORY);
                filterDatas.add(catFilterData);
            }
        }
        return filterDatas;
    }


    /**
     * Inflates item_filter_icon without attaching it to rootView, so the caller must add the
     * returned view. The inflater comes from the controller's current activity, which must already
     * be set.
     */
    public static View generateIconAgendaFilterItem(@NonNull FilterData filterData, ViewGroup rootView, boolean showCheckmark, boolean hideDivider) {

        LayoutInflater inflater = Controller.getInstance().getCurrentActivity().getLayoutInflater();


        View filterElement = inflater.inflate(R.layout.item_filter_icon, rootView, false);

        MeaRegularTextView filterName = (MeaRegularTextView) filterElement.findViewById(R.id.filterName);
        filterName.setText(filterData.getName());

        // If there's no icon drawable, than there's no icon at all
        if (filterData.getIcon() == null) {
            filterElement.findViewById(androidx.room.R.id.icon).setVisibility(View.GONE);
        } else {
            MeaIcoMoonTextView icon = filterElement.findViewById(androidx.room.R.id.icon);
            icon.setText(filterData.getIcon());
            icon.setTextColor(MeaColor.getInstance().getFontColor());
        }

        MeaIconImageView checkmark = (MeaIconImageView) filterElement.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark);
        checkmark.setContentDescription(L.get(LKey.GENERAL_LBL_ACTIVE));
        filterElement.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(filterData.getName(), filterElement.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark)));
        AccessibilityHelper.Companion.setViewButtonRole(filterElement);
        AccessibilityHelper.Companion.blockFocus(filterElement.findViewById(androidx.room.R.id.icon));

        if (showCheckmark) {
            checkmark.setVisibility(View.VISIBLE);
        } else {
            checkmark.setVisibility(View.GONE);
        }

        if (hideDivider) {
            filterElement.findViewById(net.caldetra.mea.swjobmesse.R.id.divider).setVisibility(View.GONE);
        }

        return filterElement;
    }

    public static View generateCircleAgendaFilterItem(@NonNull FilterData filterData, ViewGroup rootView, boolean showCheckmark, boolean hideDivider) {

        LayoutInflater inflater = Controller.getInstance().getCurrentActivity().getLayoutInflater();


        View filterElement = inflater.inflate(R.layout.item_filter, rootView, false);

        Drawable circle = filterElement.findViewById(net.caldetra.mea.swjobmesse.R.id.circle).getBackground();
        // SRC_ATOP paints the filter color only over the drawable's own pixels, so the circle
        // keeps its shape and takes the new color.
        circle.setColorFilter(filterData.getColor(), PorterDuff.Mode.SRC_ATOP);

        MeaRegularTextView filterName = (MeaRegularTextView) filterElement.findViewById(R.id.filterName);
        filterName.setText(filterData.getName());

        MeaIconImageView checkmark = (MeaIconImageView) filterElement.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark);
        if (showCheckmark) {
            checkmark.setVisibility(View.VISIBLE);
        } else {
            checkmark.setVisibility(View.GONE);
        }
        checkmark.setContentDescription(L.get(LKey.GENERAL_LBL_ACTIVE));
        filterElement.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(filterData.getName(), filterElement.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark)));
        AccessibilityHelper.Companion.setViewButtonRole(filterElement);

        if (hideDivider) {
            filterElement.findViewById(net.caldetra.mea.swjobmesse.R.id.divider).setVisibility(View.GONE);
        }

        return filterElement;
    }

    /**
     * A match needs icon, name and color to agree: icons count as equal when both are null or are
     * equal strings, and names must be exactly equal. Id, type and CMS flag are ignored. Example:
     * an entry named "Talks" with color 0xFF0000 matches an active one with the same name and
     * color even if their ids differ. An empty list gives false.
     */
    public static boolean isFilterActive(FilterData searchTerm, List<FilterData> activeFilters) {
        for (FilterData aktiveFilter : activeFilters) {
            //Checking icon
            boolean iconAreTheSame;
            if (aktiveFilter.getIcon() == null && searchTerm.getIcon() == null) {
                iconAreTheSame = true;
            } else {
                if (aktiveFilter.getIcon() != null && searchTerm.getIcon() != null && aktiveFilter.getIcon().equals(searchTerm.getIcon())) {
                    iconAreTheSame = true;
                } else {
                    iconAreTheSame = false;
                }
            }

            // Checks names
            boolean namesAreTheSame = aktiveFilter.getName().equals(searchTerm.getName());

            // Checks colors
            boolean colorsAreTheSame = aktiveFilter.getColor() == searchTerm.getColor();

            if (iconAreTheSame && namesAreTheSame && colorsAreTheSame) {
                return true;
            }
        }
        return false;
    }

    /*
     * Tells which kind of filter this is.
     */
    public enum eType {
        GENERAL, ROOM, CATEGORY
    }

    /**
     * Holds one filter entry. In generateScheduleFilter, category entries have no icon and are
     * drawn as circles, and only they carry an id.
     */
    public static class FilterData {

        private String mIcon;
        private int mColor;
        private String mName;
        private Long mId;
        private eType mType;
        /**
         * Starts as false. generateScheduleFilter sets it for the room, planner and booking
         * entries only.
         */
        private boolean isCmsFilter = false;

        public FilterData(@Nullable String icon, String name, @Nullable Long id, int color, eType type) {
            this.mIcon = icon;
            this.mName = name;
            this.mId = id;
            this.mColor = color;
            this.mType = type;
        }

        public void setCmsFilter(boolean value) {
            isCmsFilter = value;
        }

        public boolean isCmsFilter() {
            return isCmsFilter;
        }

        public String getIcon() {
            return mIcon;
        }

        public String getName() {
            return mName;
        }

        public Long getId() {
            return mId;
        }

        public int getColor() {
            return mColor;
        }

        public eType getType() {
            return mType;
        }
    }


}
