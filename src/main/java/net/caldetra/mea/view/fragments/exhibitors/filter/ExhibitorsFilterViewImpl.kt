/*
 * Builds the exhibitor filter screen: a favorites row, one row per category sorted by numeric
 * position, and one row per goods group, each toggling a checkmark when tapped. Active filters are
 * tracked in two maps keyed by filter data, one pointing to the row view and one to the chip shown
 * in the horizontal slider. The active-count label is rewritten from the slider's child count
 * whenever a chip is added or removed. Each row tap reports to viewListener first, then updates
 * the checkmark, slider, maps and reset button. Removing a chip or resetting works by simulating
 * taps on the active rows, so all state changes go through that one click handler.
 */
package net.caldetra.mea.view.fragments.exhibitors.filter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import kotlinx.android.synthetic.main.view_exhibitors_filter.view.*
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.model.greenDao.GoodsGroups
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaIconImageView
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterDataHolder

/**
 * The container views used here come from the synthetic accessors for view_exhibitors_filter, so
 * that layout must provide every id referenced below.
 */
class ExhibitorsFilterViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IExhibitorsFilterView {
    private val colors = MeaColor.getInstance()

    override var viewListener: IExhibitorsFilterView.IExhibitorsFilterViewListener? = null
    /**
     * Maps each active filter to its chip so removeFromSlider can find the view to drop; lookups
     * depend on ExhibitorsFilterData equality.
     */
    private val activeItemsInSlider = HashMap<ExhibitorsFilterData, View>()
    /**
     * Maps each active filter to its row; removeFromFilter and resetAllFilterItems click these
     * rows to turn them off, and checkResetFilterButton reads whether it is empty.
     */
    private val activeItemsInFilter = HashMap<ExhibitorsFilterData, View>()

    override fun initializeView(manager: FragmentManager) {
        setBackgroundColor(colors.backgroundColor)

        generalContainer.setBackgroundColor(colors.lighterBackgroundColor)
        categoryFilterLabel.text = L.get(LKey.SCHEDULE_LBL_CATEGORY)
        categoryFilterLabel.setTextColor(colors.lighterFontColor)
        categoryContainer.setBackgroundColor(colors.lighterBackgroundColor)

        goodsgroupsFilterLabel.text = L.get(LKey.EXHIBITOR_LBL_GOODS_GROUPS)


        goodsgroupsFilterLabel.setTextColor(colors.lighterFontColor)
        goodsgroupsContainer.setBackgroundColor(colors.lighterBackgroundColor)

        resetFilterButton.text = L.get(LKey.SCHEDULE_LBL_RESET_FILTER)
        resetFilterButton.setOnClickListener { resetAllFilterItems() }

        acceptFilterButton.text = L.get(LKey.SCHEDULE_LBL_APPLY_FILTER)
        acceptFilterButton.setOnClickListener { viewListener?.onAcceptFilterClicked() }

        // Starts at zero; addToSlider and removeFromSlider later rewrite the number from the
        // slider's child count.
        labelActiveFilter.text = L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER) + " (" + 0 + ")"
        labelActiveFilter.setTextColor(colors.lighterFontColor)

        // No rows exist yet at this point, so this leaves the reset button disabled.
        checkResetFilterButton()
    }

    /**
     * Rows start checked when ExhibitorsFilterDataHolder.activeItems contains their data, and
     * getFilterElement then also adds their chips to the slider.
     */
    override fun fillFilter(categories: List<ExhibitorCategory>, goodGroups: List<GoodsGroups>) {
        generalContainer.removeAllViews()

        // The favorites entry has an icon and no color, so getFilterElement uses the icon layout;
        // it has no id, and passing true as isLast hides its divider because it is the only row.
        var filterData = ExhibitorsFilterData("\uEB3C", "", L.get(LKey.PERSONS_LBL_FAVORITES), ExhibitorsFilterFragment.EType.FAVORITE, null)
        var element = getFilterElement(filterData, ExhibitorsFilterDataHolder.activeItems.contains(filterData), true)
        generalContainer.addView(element)

        categoryContainer.removeAllViews()
        // An empty list hides the label, both dividers and the container together, so no empty
        // section is left on screen.
        if (categories.isEmpty()) {
            categoryFilterLabel.visibility = View.GONE
            categoryTopDivider.visibility = View.GONE
            categoryContainer.visibility = View.GONE
            categoryBottomDivider.visibility = View.GONE
        } else {
            // positions are numeric strings, so sort by their numeric value
            val categoryList = categories.sortedBy { it.position.toLong() }
            // For positions "2", "10" and "1" the order becomes 1, 2, 10, where a string sort
            // would give 1, 10, 2; a position that is not a number makes toLong throw.
            for (category in categoryList) {
                // Category entries have a blank icon, so getFilterElement inflates the
                // colored-circle layout; the color string must be accepted by Color.parseColor.
                filterData = ExhibitorsFilterData("", category.color, category.name, ExhibitorsFilterFragment.EType.CATEGORY, category.id)
                element = getFilterElement(filterData, ExhibitorsFilterDataHolder.activeItems.contains(filterData), categoryList.last() == category)
                categoryContainer.addView(element)
            }
        }

        goodsgroupsContainer.removeAllViews()
        if (goodGroups.isEmpty()) {
            goodsgroupsFilterLabel.visibility = View.GONE
            goodsgroupsTopDivider.visibility = View.GONE
            goodsgroupsContainer.visibility = View.GONE
            goodsgroupsBottomDivider.visibility = View.GONE
        } else {
            // Goods groups keep the order they were passed in; only the entry equal to the last
            // one hides its divider.
            for (groups in goodGroups) {
                filterData = ExhibitorsFilterData("\uE9D3", "", groups.name, ExhibitorsFilterFragment.EType.GOODSGROUPS, groups.id)
                element = getFilterElement(filterData, ExhibitorsFilterDataHolder.activeItems.contains(filterData), goodGroups.last() == groups)
                goodsgroupsContainer.addView(element)
            }
        }

    }

    /**
     * Inflates a chip and inserts it at index 0, so the newest active filter appears first. The
     * background must be a LayerDrawable with border and background layers, or the casts fail.
     * Category chips are filled and bordered with the category color and use the contrast text
     * color; other chips keep the lighter background with a separator border.
     */
    private fun addToSlider(_filterData: ExhibitorsFilterData) {
        val slider = active_filter_bar.findViewById<LinearLayout>(R.id.sliderContainer)
        val inflater = Controller.getInstance().currentActivity.layoutInflater
        val sliderItem = inflater.inflate(R.layout.item_filter_active, slider, false)
        val background = sliderItem.background as LayerDrawable
        val border = background.findDrawableByLayerId(R.id.border) as GradientDrawable
        val backgroundDrawable = background.findDrawableByLayerId(R.id.background) as GradientDrawable
        backgroundDrawable.setColor(colors.lighterBackgroundColor)

        if (_filterData.type == ExhibitorsFilterFragment.EType.CATEGORY) {
            border.setColor(Color.parseColor(_filterData.color))
            backgroundDrawable.setColor(Color.parseColor(_filterData.color))
        } else {
            border.setColor(colors.separatorColor)
        }

        val sliderName = sliderItem.findViewById<MeaMediumTextView>(R.id.filterName)
        val sliderIcon = sliderItem.findViewById<MeaIcoMoonTextView>(R.id.filterIcon)
        val sliderClose = sliderItem.findViewById<ImageView>(R.id.closeIcon)

        sliderItem.contentDescription = _filterData.name
        sliderClose.contentDescription = L.str(R.string.tb_person_filter_remove, _filterData.name)

        sliderIcon.text = _filterData.icon
        sliderIcon.setTextColor(colors.fontColor)
        sliderIcon.visibility = View.VISIBLE
        if (_filterData.type == ExhibitorsFilterFragment.EType.CATEGORY) {
            sliderName.setTextColor(colors.corporateContrastColor)
            // mutate() gives this chip its own drawable state, so the tint does not carry over to
            // other close icons that share the same drawable.
            val drawableClose = sliderClose.drawable.mutate()
            drawableClose.setColorFilter(colors.corporateContrastColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            sliderName.setTextColor(colors.fontColor)
            val drawableClose = sliderClose.drawable.mutate()
            drawableClose.setColorFilter(colors.fontColor, PorterDuff.Mode.SRC_ATOP)
        }
        sliderName.text = _filterData.name
        (sliderItem.findViewById<View>(R.id.closeIcon) as ImageView).setOnClickListener { removeFromFilter(_filterData) }
        activeItemsInSlider.put(_filterData, sliderItem)
        slider.addView(sliderItem, 0)
        // With two chips in the slider, for example, the label ends in "(2)".
        labelActiveFilter.text = L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER) + " (" + slider.childCount + ")"
    }

    private fun removeFromSlider(_filterData: ExhibitorsFilterData) {
        sliderContainer.removeView(activeItemsInSlider[_filterData])
        activeItemsInSlider.remove(_filterData)
        labelActiveFilter.text = L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER) + " (" + sliderContainer.childCount + ")"
    }

    /**
     * Simulates a tap on the filter's row; a filter with no row in the map is ignored.
     */
    private fun removeFromFilter(_filterData: ExhibitorsFilterData) {
        if (activeItemsInFilter.containsKey(_filterData)) {
            activeItemsInFilter[_filterData]!!.callOnClick()
        }
    }

    /**
     * Each simulated click also sends onFilterClicked to the listener, once per active filter, and
     * disables the reset button after the last one.
     */
    private fun resetAllFilterItems() {
        // iterate over a copy, because each click removes its item from activeItemsInFilter
        val tempMap = HashMap<ExhibitorsFilterData, View>(activeItemsInFilter)
        val iterator = tempMap.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            item.value.callOnClick()
        }
        // The clicks have already removed their entries; clearing makes sure the map is empty even
        // if a click did not remove its entry.
        activeItemsInFilter.clear()
        tempMap.clear()
    }

    /**
     * A non-blank icon selects the icon layout and a blank one selects the circle layout tinted
     * with the filter's color. When isActive is true, the row is checked and its chip is added
     * straight away, without notifying the listener.
     */
    private fun getFilterElement(_filterData: ExhibitorsFilterData, _isActive: Boolean, _isLast: Boolean) : View {
        val inflater = Controller.getInstance().currentActivity.layoutInflater
        val element : View

        if (!_filterData.icon.isBlank()) {
            element = inflater.inflate(R.layout.item_filter_icon, this.generalContainer, false)
            val filterIcon = element.findViewById<View>(R.id.icon) as MeaIcoMoonTextView
            filterIcon.text = _filterData.icon
            filterIcon.setTextColor(MeaColor.getInstance().fontColor)
            AccessibilityHelper.blockFocus(filterIcon)
        } else {
            element = inflater.inflate(R.layout.item_filter, this.categoryContainer, false)
            val circle = element.findViewById<View>(R.id.circle)
            circle.background.setColorFilter(Color.parseColor(_filterData.color), PorterDuff.Mode.SRC_ATOP)
        }

        val filterName = element.findViewById<View>(R.id.filterName) as MeaRegularTextView
        val filterCheckmark = element.findViewById<View>(R.id.checkmark) as MeaIconImageView

        filterName.text = _filterData.name

        if (_isActive) {
            filterCheckmark.visibility = View.VISIBLE
            addToSlider(_filterData)
            activeItemsInFilter[_filterData] = element
        } else {
            filterCheckmark.visibility = View.GONE
        }

        AccessibilityHelper.setViewButtonRole(element)
        if (_isLast) {
            (element.findViewById<View>(R.id.divider) as MeaDivider).visibility = View.GONE
        }
        // The checkmark's visibility serves as the row's on or off state, so the tap toggles based
        // on it; the listener is told before the view changes.
        element.setOnClickListener {
            viewListener?.onFilterClicked(_filterData)
            if (filterCheckmark.visibility == View.GONE) {
                filterCheckmark.visibility = View.VISIBLE
                addToSlider(_filterData)
                activeItemsInFilter[_filterData] = element
            } else {
                filterCheckmark.visibility = View.GONE
                removeFromSlider(_filterData)
                activeItemsInFilter.remove(_filterData)
            }
            checkResetFilterButton()
        }

        return element
    }

    /**
     * With no active rows, the button is disabled and drawn at 25 percent opacity.
     */
    private fun checkResetFilterButton() {
        val resetButton = resetFilterButton
        if (activeItemsInFilter.isEmpty()) {
            resetButton.isEnabled = false
            resetButton.alpha = 0.25f
        } else {
            resetButton.isEnabled = true
            resetButton.alpha = 1f
        }
    }

    companion object
}
