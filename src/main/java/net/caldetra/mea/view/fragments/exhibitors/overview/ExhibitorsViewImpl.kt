/*
 * Shows the exhibitor list in a fast-scrolling RecyclerView and builds the filter controls around
 * it, in one of two layouts chosen by Utils.isTablet. On phones there is a filter button and a
 * horizontal bar of removable chips for active filters; on tablets there is a side panel of
 * checkable filter rows with a reset button. An owner sets adapter and viewListener, calls
 * initializeView, then uses fillFilter to build the panel rows and updateFilter to rebuild the
 * chip bar. Taps are reported through viewListener. ExhibitorsFilterDataHolder.activeItems is read
 * as the shared record of active filters, while activeItemsInFilter tracks which panel rows show a
 * checkmark.
 */
package net.caldetra.mea.view.fragments.exhibitors.overview

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.l4digital.fastscroll.FastScrollRecyclerView

import org.jetbrains.anko.backgroundColor

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.model.greenDao.GoodsGroups
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaFilterButton
import net.caldetra.mea.view.customViews.MeaIconImageView
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.exhibitors.filter.ExhibitorsFilterFragment
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterDataHolder
import net.caldetra.mea.view.fragments.exhibitors.overview.adapter.ExhibitorsRecyclerViewAdapter

class ExhibitorsViewImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), IExhibitorsView {

    companion object {}

    /**
     * Read only once, in initializeView, so it must be assigned before that call; assigning it
     * later does not reach the RecyclerView.
     */
    override var adapter : ExhibitorsRecyclerViewAdapter? = null
    /**
     * Every call goes through a safe call, so taps made while this is null are silently dropped.
     */
    override var viewListener : IExhibitorsView.IExhibitorsViewListener? = null

    private val colors = MeaColor.getInstance()
    /**
     * Maps each checked panel row's filter data to its row view, so resetAllFilterItems can replay
     * clicks on exactly the checked rows; keys are matched by ExhibitorsFilterData equality.
     */
    private val activeItemsInFilter = HashMap<ExhibitorsFilterData, View>()

    override fun initializeView(manager: FragmentManager) {

        findViewById<FastScrollRecyclerView>(R.id.exhibitorsRecyclerView).backgroundColor = colors.lighterBackgroundColor
        // The adapter is taken from the property at this moment, which is why initializeView must
        // run after adapter is set.
        findViewById<FastScrollRecyclerView>(R.id.exhibitorsRecyclerView).adapter = this.adapter
        findViewById<FastScrollRecyclerView>(R.id.exhibitorsRecyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<FastScrollRecyclerView>(R.id.exhibitorsRecyclerView).setBubbleColor(colors.corporateLinkColor)
        findViewById<FastScrollRecyclerView>(R.id.exhibitorsRecyclerView).setBubbleTextColor(colors.corporateContrastColor)
        findViewById<FastScrollRecyclerView>(R.id.exhibitorsRecyclerView).setHideScrollbar(true)
        findViewById<FastScrollRecyclerView>(R.id.exhibitorsRecyclerView).setHandleColor(colors.corporateLinkColor)
        findViewById<FastScrollRecyclerView>(R.id.exhibitorsRecyclerView).setHasFixedSize(true)

        // Phone layout: the filter opens through the listener, and active filters appear as chips
        // in active_filter_bar.
        if(!Utils.isTablet(context)){
            this.setBackgroundColor(colors.lighterBackgroundColor)
            findViewById<MeaFilterButton>(R.id.exhibitorsFilterButton).setOnClickListener { viewListener?.onFilterButtonClicked() }
            // The counter starts at zero and the chip bar stays hidden until updateFilter receives
            // a non-empty list.
            findViewById<MeaFilterButton>(R.id.exhibitorsFilterButton).setCounter(0)


            findViewById<View>(R.id.active_filter_bar).setBackgroundColor(colors.lighterBackgroundColor)
            findViewById<View>(R.id.active_filter_bar).visibility =  View.GONE
            findViewById<View>(R.id.active_filter_shadow).visibility = View.GONE

        } else {
            // Tablet layout: filters live in the side scroll view, and the reset button clears
            // them in place.
            this.setBackgroundColor(colors.backgroundColor)

            findViewById<ScrollView>(R.id.filterScrollView).setBackgroundColor(colors.lighterBackgroundColor)

            findViewById<ImageView>(R.id.tabletFilterIcon).drawable.setColorFilter(colors.lighterFontColor, PorterDuff.Mode.SRC_ATOP)

            findViewById<MeaRegularTextView>(R.id.filterLabel).text = L.get(LKey.SCHEDULE_LBL_FILTER_OPTIONS)
            findViewById<MeaRegularTextView>(R.id.filterLabel).setTextColor(colors.lighterFontColor)

            findViewById<MeaRegularTextView>(R.id.categoryFilterLabel).text = L.get(LKey.SCHEDULE_LBL_CATEGORY)
            findViewById<MeaRegularTextView>(R.id.categoryFilterLabel).setTextColor(colors.lighterFontColor)

            findViewById<MeaRegularTextView>(R.id.goodsgroupsFilterLabel).text = L.get(LKey.EXHIBITOR_LBL_GOODS_GROUPS)
            findViewById<MeaRegularTextView>(R.id.goodsgroupsFilterLabel).setTextColor(colors.lighterFontColor)

            findViewById<MeaButton>(R.id.resetFilterButton).text = L.get(LKey.SCHEDULE_LBL_RESET_FILTER)
            // The reset button replays clicks on the checked rows rather than clearing state
            // itself, so the listener sees each removal.
            findViewById<MeaButton>(R.id.resetFilterButton).setOnClickListener { _ ->
                resetAllFilterItems()
            }

            // Sets the reset button's starting enabled state from the shared active set, before
            // any row has been tapped.
            checkResetFilterButton()
        }

    }

    /**
     * Rebuilds the chip bar from scratch: the counter becomes the list size, and the bar plus
     * shadow show only for a non-empty list. While the bar is visible, frameLayout's top margin
     * becomes -4 dp converted to pixels; for an empty list it returns to 0.
     */
    override fun updateFilter(filterDataList: List<ExhibitorsFilterData>) {
        this.findViewById<MeaFilterButton>(R.id.exhibitorsFilterButton).setCounter(filterDataList.size)
        this.findViewById<MeaRegularTextView>(R.id.labelActiveFilter).visibility = View.GONE
        if (filterDataList.isEmpty()) {
            findViewById<View>(R.id.active_filter_bar).visibility = View.GONE
            findViewById<View>(R.id.active_filter_shadow).visibility = View.GONE
            (findViewById<FrameLayout>(R.id.frameLayout).layoutParams as LayoutParams).topMargin = 0
        } else {
            findViewById<View>(R.id.active_filter_bar).visibility = View.VISIBLE
            findViewById<View>(R.id.active_filter_shadow).visibility = View.VISIBLE
            (findViewById<FrameLayout>(R.id.frameLayout).layoutParams as LayoutParams).topMargin = Utils.convertDpToPixel(-4f).toInt()
        }
        // Chips are cleared before re-adding, so repeated calls do not pile up duplicates. Because
        // addToSlider inserts at index 0, a list [A, B, C] ends up displayed as C, B, A.
        findViewById<View>(R.id.active_filter_bar).findViewById<LinearLayout>(net.caldetra.mea.swjobmesse.R.id.sliderContainer).removeAllViews()
        for(filterData in filterDataList)
            addToSlider(filterData)
    }

    /**
     * Rebuilds the three panel sections (general, category, goods groups), clearing each container
     * first so repeated calls replace the rows instead of appending to them.
     */
    override fun fillFilter(categories: List<ExhibitorCategory>, goodGroups: List<GoodsGroups>) {
        findViewById<LinearLayout>(R.id.generalContainer).removeAllViews()
        // The favourites row is always built and placed alone in the general container; it has no
        // color and a null id, and it carries an icon so getFilterElement picks the icon layout.
        val filterData = ExhibitorsFilterData("\ueb3c", "", L.get(LKey.PERSONS_LBL_FAVORITES), ExhibitorsFilterFragment.EType.FAVORITE, null)
        // Active state is decided by equality between this freshly built data object and the
        // entries in the shared holder, not by identity.
        val v = getFilterElement(filterData, ExhibitorsFilterDataHolder.activeItems.contains(filterData), true)
        findViewById<LinearLayout>(R.id.generalContainer).addView(v)

        findViewById<LinearLayout>(R.id.categoryContainer).removeAllViews()
        // With no categories, the section label, both dividers and the container are hidden.
        if(categories.isEmpty()) {
            findViewById<MeaRegularTextView>(R.id.categoryFilterLabel).visibility = View.GONE
            findViewById<MeaDivider>(R.id.categoryTopDivider).visibility = View.GONE
            findViewById<LinearLayout>(R.id.categoryContainer).visibility = View.GONE
            findViewById<MeaDivider>(R.id.categoryBottomDivider).visibility = View.GONE
        } else {
            for ( categoryData in categories) {
                // Category rows carry an empty icon and the category's color string, so
                // getFilterElement gives them the colored-circle layout, which parses that string.
                val filterData = ExhibitorsFilterData("", categoryData.color, categoryData.name, ExhibitorsFilterFragment.EType.CATEGORY, categoryData.id)
                // Only the row equal to the list's last element gets isLast, which hides its
                // bottom divider.
                val filterElement = getFilterElement(filterData, ExhibitorsFilterDataHolder.activeItems.contains(filterData), categories.last() == categoryData)
                findViewById<LinearLayout>(R.id.categoryContainer).addView(filterElement)
            }
        }

        findViewById<LinearLayout>(R.id.goodsgroupsContainer).removeAllViews()
        if(goodGroups.isEmpty()) {
            findViewById<MeaRegularTextView>(R.id.goodsgroupsFilterLabel).visibility = View.GONE
            findViewById<LinearLayout>(R.id.goodsgroupsContainer).visibility = View.GONE
            findViewById<MeaDivider>(R.id.goodsgroupsBottomDivider).visibility = View.GONE
        } else {
            for(goodGroup in goodGroups) {
                // Goods-group rows carry an icon and no color, so they take the icon layout, and
                // their chips get the separator border in addToSlider.
                val filterData = ExhibitorsFilterData("\ue9d3", "", goodGroup.name, ExhibitorsFilterFragment.EType.GOODSGROUPS, goodGroup.id)
                val filterElement = getFilterElement(filterData, ExhibitorsFilterDataHolder.activeItems.contains(filterData), goodGroups.last() == goodGroup)
                findViewById<LinearLayout>(R.id.goodsgroupsContainer).addView(filterElement)
            }
        }
    }

    /**
     * On phones this hides the chip bar, shadow and filter button. On tablets it hides the side
     * panel and centers the list horizontally.
     */
    override fun hideFilter(){
        if (!Utils.isTablet(context)){
            findViewById<View>(R.id.active_filter_bar).visibility = View.GONE
            findViewById<View>(R.id.active_filter_shadow).visibility = View.GONE
            findViewById<MeaFilterButton>(R.id.exhibitorsFilterButton).visibility = View.GONE
        } else {
            findViewById<ScrollView>(R.id.filterScrollView).visibility = View.GONE
            val params: RelativeLayout.LayoutParams =
                findViewById<FastScrollRecyclerView>(R.id.exhibitorsRecyclerView).getLayoutParams() as LayoutParams
            // A subject of 1 turns the CENTER_HORIZONTAL rule on for the list's existing layout
            // params.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1)
        }
    }

    override fun showFilter(){
        if (!Utils.isTablet(context)) {
            // The chip bar reappears only if the shared holder still has active filters; otherwise
            // only the button comes back.
            if (ExhibitorsFilterDataHolder.activeItems.isNotEmpty()) {
                findViewById<View>(R.id.active_filter_bar).visibility = View.VISIBLE
                findViewById<View>(R.id.active_filter_shadow).visibility = View.VISIBLE
            }
            findViewById<MeaFilterButton>(R.id.exhibitorsFilterButton).visibility = VISIBLE
        } else {

            findViewById<ScrollView>(R.id.filterScrollView).visibility = VISIBLE
            val params: RelativeLayout.LayoutParams =
                findViewById<FastScrollRecyclerView>(R.id.exhibitorsRecyclerView).getLayoutParams() as LayoutParams
            // A subject of 0 turns the centering rule back off, undoing hideFilter's tablet
            // branch.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
        }

    }


    /**
     * Inflates one chip for an active filter and prepends it to the bar. The chip background is a
     * LayerDrawable whose border and background layers are recolored per filter type.
     */
    private fun addToSlider(filterData: ExhibitorsFilterData) {
        val sliderContainer = findViewById<View>(R.id.active_filter_bar).findViewById<LinearLayout>(net.caldetra.mea.swjobmesse.R.id.sliderContainer)
        val item = Controller.getInstance().currentActivity.layoutInflater.inflate(R.layout.item_filter_active, sliderContainer, false)
        val ld = item.background as LayerDrawable
        val border = ld.findDrawableByLayerId(R.id.border) as GradientDrawable
        val backgroundDrawable = ld.findDrawableByLayerId(R.id.background) as GradientDrawable
        backgroundDrawable.setColor(colors.lighterBackgroundColor)

        // Category chips fill both layers with the category's own color; Color.parseColor throws
        // if that string is not a valid color. Other types keep the lighter background and get a
        // separator-colored border.
        if (filterData.type == ExhibitorsFilterFragment.EType.CATEGORY){
            border.setColor(Color.parseColor(filterData.color))
            backgroundDrawable.setColor(Color.parseColor(filterData.color))
        } else {
            border.setColor(colors.separatorColor)
        }

        val filterName = item.findViewById<MeaMediumTextView>(R.id.filterName)
        val filterIcon = item.findViewById<MeaIcoMoonTextView>(R.id.filterIcon)
        val closeIcon = item.findViewById<ImageView>(net.caldetra.mea.swjobmesse.R.id.closeIcon)


        item.contentDescription = filterData.name
        // The close icon gets its own description naming the filter, so screen readers announce
        // what tapping it removes.
        closeIcon.contentDescription = L.str(R.string.tb_person_filter_remove, filterData.name)

        filterIcon.text = filterData!!.icon
        filterIcon.setTextColor(colors.fontColor)
        filterIcon.visibility = View.VISIBLE
        // Category chips sit on a saturated fill, so their text and close icon use the contrast
        // color. The drawable is mutated first so tinting one chip's icon does not change the
        // shared drawable of other chips.
        if (filterData.type == ExhibitorsFilterFragment.EType.CATEGORY) {
            filterName.setTextColor(colors.corporateContrastColor)
            closeIcon.drawable.mutate().setColorFilter(colors.corporateContrastColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            filterName.setTextColor(colors.fontColor)
            closeIcon.drawable.mutate().setColorFilter(colors.fontColor, PorterDuff.Mode.SRC_ATOP)
        }
        filterName.text = filterData.name
        // Removing a chip takes it out of the bar, tells the listener, and sets the counter to the
        // chips that remain. For example, removing one of two chips leaves a counter of 1;
        // removing the last one also hides the bar and resets the top margin to 0.
        closeIcon.setOnClickListener {
            sliderContainer.removeView(item)
            viewListener?.onItemRemovedFromSlider(filterData)
            this.findViewById<MeaFilterButton>(R.id.exhibitorsFilterButton).setCounter(sliderContainer.childCount)
            if (sliderContainer.childCount == 0) {
                findViewById<View>(R.id.active_filter_bar).visibility = View.GONE
                findViewById<View>(R.id.active_filter_shadow).visibility = View.GONE
                (findViewById<FrameLayout>(R.id.frameLayout).layoutParams as LayoutParams).topMargin = 0
            }
        }
        // Index 0 prepends, so the most recently added filter shows first.
        sliderContainer.addView(item, 0)
    }

    /**
     * Builds one checkable panel row: a non-blank icon selects the icon layout, otherwise a circle
     * layout tinted with the parsed color. Active rows start with a visible checkmark and are
     * recorded in activeItemsInFilter.
     */
    private fun getFilterElement(filterData: ExhibitorsFilterData, isActive: Boolean, isLast: Boolean): View {
        var v: View
        if (!filterData.icon.isBlank()) {
            v = Controller.getInstance().currentActivity.layoutInflater.inflate(R.layout.item_filter_icon, findViewById<LinearLayout>(R.id.generalContainer), false)
            // The icon glyph is blocked from accessibility focus so the row reads as a single
            // button labeled by its name.
            val icon = v.findViewById<MeaIcoMoonTextView>(androidx.room.R.id.icon)
            icon.text = filterData.icon
            icon.setTextColor(MeaColor.getInstance().fontColor)
            AccessibilityHelper.blockFocus(icon)
        } else {
            v = Controller.getInstance().currentActivity.layoutInflater.inflate(R.layout.item_filter, findViewById<LinearLayout>(R.id.categoryContainer), false)
            val circle = v.findViewById<View>(net.caldetra.mea.swjobmesse.R.id.circle)
            circle.background.setColorFilter(Color.parseColor(filterData.color), PorterDuff.Mode.SRC_ATOP)
        }

        val filterName = v.findViewById<MeaRegularTextView>(R.id.filterName)
        val filterCheckmark = v.findViewById<MeaIconImageView>(net.caldetra.mea.swjobmesse.R.id.checkmark)

        filterName.text = filterData.name

        if (isActive) {
            filterCheckmark.visibility = View.VISIBLE
            activeItemsInFilter.put(filterData, v)
        } else {
            filterCheckmark.visibility = View.GONE
        }
        AccessibilityHelper.setViewButtonRole(v)

        // Hiding the divider on the last row avoids a trailing line at the bottom of each section.
        if (isLast)
            v.findViewById<MeaDivider>(net.caldetra.mea.swjobmesse.R.id.divider).visibility = View.GONE
        // The listener is notified first, so checkResetFilterButton sees any change the listener
        // made to the shared set. The checkmark then toggles based on its own visibility, not the
        // shared set, and activeItemsInFilter follows the checkmark.
        v.setOnClickListener {
            viewListener?.onFilterClicked(filterData)
            checkResetFilterButton()
            if (filterCheckmark.visibility == View.GONE) {
                filterCheckmark.visibility = View.VISIBLE
                activeItemsInFilter.put(filterData, v)
            } else {
                filterCheckmark.visibility = View.GONE
                activeItemsInFilter.remove(filterData)
            }

        }
        return v
    }

    /**
     * Clicks every checked row once, which notifies the listener for each and turns each checkmark
     * off.
     */
    private fun resetAllFilterItems(){
        // A copy is iterated because each replayed click removes its entry from
        // activeItemsInFilter; looping over the live map would modify it during iteration.
        val tempFilterList = HashMap<ExhibitorsFilterData, View>(this.activeItemsInFilter)

        for (item in tempFilterList.values) {
            item.callOnClick()
        }

        // Rows whose click did not remove their entry are dropped here, so no row stays recorded
        // after a reset.
        activeItemsInFilter.clear()
        tempFilterList.clear()
    }

    /**
     * The reset button is disabled and drawn at 25% opacity while the shared active set is empty,
     * and fully enabled and opaque otherwise.
     */
    private fun checkResetFilterButton() {
        if (ExhibitorsFilterDataHolder.activeItems.isEmpty()) {
            findViewById<MeaButton>(R.id.resetFilterButton).isEnabled = false
            findViewById<MeaButton>(R.id.resetFilterButton).alpha = 0.25f
        } else {
            findViewById<MeaButton>(R.id.resetFilterButton).isEnabled = true
            findViewById<MeaButton>(R.id.resetFilterButton).alpha = 1f
        }
    }
}
