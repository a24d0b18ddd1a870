/*
 * Builds a filter screen for the person list with general toggles (favorites, chat, email,
 * checked-in) and, when matchmaking is enabled, one row per tag of the current convention. Ticking
 * a row shows its checkmark, adds a chip to the slider container and appends its FilterData to
 * mActiveFilter; unticking the row or pressing the chip's close icon reverses both. mActiveFilter
 * is seeded from mFilter in onCreateView, drawn as chips in onStart, and passed to
 * mCallback.updateFilter when either apply button is pressed, just before dismiss. The label count
 * and the reset button state come from the number of chips, so updateCounter runs after every chip
 * change.
 */
package net.caldetra.mea.view.fragments.persons

import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.util.ArrayList

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.DaoSession
import net.caldetra.mea.model.greenDao.Tag
import net.caldetra.mea.model.greenDao.TagDao
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.PersonFilterHelper
import net.caldetra.mea.util.PersonFilterHelper.Companion.generateFilterItem
import net.caldetra.mea.util.PersonFilterHelper.FilterCallback
import net.caldetra.mea.util.PersonFilterHelper.FilterData
import net.caldetra.mea.util.PersonFilterHelper.eType
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.MeaFragment

/**
 * The dismiss listener is forwarded from onDismiss, the callback receives the chosen filters on
 * apply, and mFilter holds the filters that were active when the screen opened.
 */
class PersonFilterFragment(val mOnDismissListener: OnDismissListener,
                           val mCallback: FilterCallback,
                           var mFilter: List<FilterData>) : MeaFragment() {

    /**
     * Kept for the system to recreate the fragment. The caller's listener and callback cannot be
     * restored, so onCreate closes the recreated filter at once.
     */
    constructor() : this(OnDismissListener { }, object : FilterCallback {
        override fun updateFilter(filter: List<FilterData>) {}
    }, ArrayList())

    /**
     * Inflated in onCreateView; every later lookup goes through it, so none of the methods below
     * may run before onCreateView.
     */
    private lateinit var mLayout: View
    /**
     * Working selection edited by the rows and chips. It is only passed to mCallback on apply, so
     * pressing close leaves the caller's filter unchanged.
     */
    private val mActiveFilter: MutableList<FilterData> = ArrayList()
    private lateinit var mResetFilterButton: MeaButton

    /**
     * A non-null bundle means the system recreated this fragment, so it closes at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    /**
     * Returns an empty name and ignores setName, so this fragment exposes no name to MeaFragment.
     */
    override fun getName(): String? {
        return ""
    }

    override fun setName(mName: String?) {
    }

    /**
     * The view is inflated with getContext() rather than the passed inflater, and its background
     * colour comes from the shared colour set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mLayout = LayoutInflater.from(getContext()).inflate(R.layout.person_filter_fragment, container, false)
        mLayout.setBackgroundColor(mColors.getBackgroundColor())
        // Copies mFilter instead of using it, so row and chip edits change mActiveFilter while the
        // caller's list stays as it was.
        mActiveFilter.addAll(mFilter)
        return  mLayout
    }

    /**
     * All widget setup happens here and not in onCreateView, so it runs again on each start; the
     * containers are emptied before they are refilled, which keeps rows and chips from doubling.
     */
    override fun onStart() {
        super.onStart()
        setTitleAndIcon(L.get(LKey.SCHEDULE_LBL_FILTER), R.drawable.ic_filter)
        disableMenuButton()
        // The toolbar's right button and acceptFilterButton act the same way: both hand over
        // mActiveFilter and then dismiss.
        enableRightMultiPurposeButton(L.get(LKey.SCHEDULE_LBL_APPLY), object: View.OnClickListener {
            override fun onClick(v: View?) {
                mCallback.updateFilter(mActiveFilter)
                dismiss()
            }
        })
        // Close dismisses without calling mCallback, which drops the edits made in mActiveFilter.
        enableLeftMultiPurposeButton(L.get(LKey.SCHEDULE_LBL_CLOSE), object: View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        //UI Initial Setup
        val filterLbl = mLayout.findViewById<MeaRegularTextView>(net.caldetra.mea.swjobmesse.R.id.labelActiveFilter)
        // Placeholder count; updateCounter overwrites it once chips exist.
        filterLbl.text = L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER) + " (0)"
        filterLbl.setTextColor(mColors.getLighterFontColor())

        // Tag Filter List
        val tagLbl = mLayout.findViewById<MeaRegularTextView>(R.id.tagFilterLabel)
        tagLbl.text = L.get(LKey.PERSONS_LBL_TAGS)
        tagLbl.setTextColor(mColors.getLighterFontColor())

        // Init General Filter List
        initGeneralFilter()
        // Tag Filter List
        if(GlobalPreferences.getInstance().getMatchmakingEnabled()) {
            initTagList()
        }else{
            val container = mLayout.findViewById<LinearLayout>(R.id.tagContainer)
            container.visibility = View.GONE
        }

        //Reset Button
        mResetFilterButton = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.resetFilterButton)
        mResetFilterButton.text = L.get(LKey.SCHEDULE_LBL_RESET_FILTER)
        // Clears the row checkmarks and the chips only when at least one chip is shown, then
        // clears mActiveFilter in every case.
        mResetFilterButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val sliderContainer = mLayout.findViewById<LinearLayout>(net.caldetra.mea.swjobmesse.R.id.sliderContainer)
                // updateCounter sees an empty slider, so it sets the label to "(0)" and disables
                // this same button.
                if(sliderContainer.childCount > 0) {
                    sliderContainer.removeAllViews()
                    //GeneralList
                    val generalContainer = mLayout.findViewById<LinearLayout>(net.caldetra.mea.swjobmesse.R.id.generalContainer)
                    val childCountGeneral = generalContainer.childCount
                    for ( i in 0..(childCountGeneral - 1) ) {
                        val childView = generalContainer.getChildAt(i)
                        childView.findViewById<View>(net.caldetra.mea.swjobmesse.R.id.checkmark).visibility = View.GONE
                    }
                    //TagList
                    val tagContainer = mLayout.findViewById<LinearLayout>(R.id.tagContainer)
                    val childCountTags = tagContainer.childCount
                    for ( i in 0..(childCountTags - 1) ) {
                        val childView = tagContainer.getChildAt(i)
                        childView.findViewById<View>(net.caldetra.mea.swjobmesse.R.id.checkmark).visibility = View.GONE
                    }
                    updateCounter()
                }
                // Emptied after the UI so that the selection and the visible chips end in the same
                // state.
                mActiveFilter.clear()
            }
        })
        // Same effect as the toolbar apply button.
        val acceptFilterButton = mLayout.findViewById<MeaButton>(net.caldetra.mea.swjobmesse.R.id.acceptFilterButton)
        acceptFilterButton.setText(L.get(LKey.SCHEDULE_LBL_APPLY_FILTER))
        // Accept Filter
        acceptFilterButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                mCallback.updateFilter(mActiveFilter)
                dismiss()
            }
        })

        //activate incoming Filter
        mLayout.findViewById<LinearLayout>(net.caldetra.mea.swjobmesse.R.id.sliderContainer).removeAllViews()
        // if no filter was given: disable reset button
        if(mActiveFilter.size == 0) {
            // Starts greyed out and disabled because there are no chips to reset; updateCounter
            // enables it later when a chip is added.
            mResetFilterButton.alpha = 0.5f
            mResetFilterButton.isEnabled = false
        }else {
            // Runs before any chip is added, and addToActiveSlider calls updateCounter again for
            // each chip it adds.
            updateCounter()
            // Each incoming filter gets a chip, and addToActiveSlider inserts at index 0, so the
            // chips appear in reverse list order.
            for(filterData in mActiveFilter) {
              if(isFilterActive(filterData, mActiveFilter)){
                  addToActiveSlider(filterData)
              }
            }
        }

    }

    /**
     * Builds the general rows. The rows were created with isFilterActive against mActiveFilter, so
     * their checkmarks already match the incoming filter before onStart draws the chips.
     */
    private fun initGeneralFilter() {
        val container: LinearLayout = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.generalContainer)
        container.setBackgroundColor(mColors.getLighterBackgroundColor())
        container.removeAllViews()
        //check for configuration

        if(!mGlobalPreferences.isMemberFavEnabled() && !mGlobalPreferences.getCheckin(mGlobalPreferences.getCurrentConventionString()) && !mGlobalPreferences.getUserProfileEmailEnabled() && !mGlobalPreferences.getChatEnabled()) {
            // None of the four features is enabled, so the section and its divider are hidden.
            // view is non-null here because onStart runs after onCreateView has returned.
            container.visibility = View.GONE
            view!!.findViewById<MeaDivider>(R.id.generalDivider).visibility = View.GONE
            return
        }

        //Favorites Item
        if(mGlobalPreferences.isMemberFavEnabled()) {
            // General filters have a null id, so isFilterActive and removeFromSlider tell them
            // apart by icon and name alone.
            val filterData = FilterData("\ueb3c", L.get(LKey.PERSONS_LBL_FAVORITES), null, eType.GENERAL)
            // The last argument is !UserManager.isLoggedIn(), which is true when favorites is the
            // only row that can be shown.
            val filterItem = generateFilterItem(container, filterData, isFilterActive(filterData, mActiveFilter), !UserManager.isLoggedIn())
            filterItem.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    val checkmark = v.findViewById<View>(net.caldetra.mea.swjobmesse.R.id.checkmark)
                    // The checkmark's visibility is the only per-row selection flag, and the
                    // clicks toggle on it.
                    if (checkmark.visibility == View.GONE){
                        checkmark.visibility = View.VISIBLE
                        addToActiveSlider(filterData)
                        mActiveFilter.add(filterData)
                    }else {
                        checkmark.visibility = View.GONE
                        // Only the chip and the list entry are removed here; the checkmark was
                        // already hidden on the line above.
                        removeFromSlider(filterData.id, filterData.name)
                    }

                    // The accessibility text is rebuilt from the new checkmark state, so it
                    // changes on every toggle.
                    v.contentDescription = PersonFilterHelper.getFilterDescription(filterData.name, checkmark)
                }
            })
            container.addView(filterItem)
        }

        // Chat, email and checked-in rows are offered only to a logged-in user.
        if(UserManager.isLoggedIn()) {
            //Chat Item
            if(mGlobalPreferences.getChatEnabled() && UserPreferences.profile!!.chat == "yes") {
                // Also needs the user's profile chat value to equal "yes"; profile is asserted
                // non-null because the user is logged in.
                val filterData = FilterData("\uea41", L.get(LKey.PERSONS_LBL_CHAT), null, eType.GENERAL)
                val filterItem = generateFilterItem(container, filterData, isFilterActive(filterData, mActiveFilter),false)
                filterItem.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        val checkmark = v.findViewById<View>(net.caldetra.mea.swjobmesse.R.id.checkmark)
                        if (checkmark.visibility == View.GONE){
                            checkmark.visibility = View.VISIBLE
                            addToActiveSlider(filterData)
                            mActiveFilter.add(filterData)
                        }else {
                            checkmark.visibility = View.GONE
                            removeFromSlider(filterData.id, filterData.name)
                        }
                        v.contentDescription = PersonFilterHelper.getFilterDescription(filterData.name, checkmark)
                    }
                })
                container.addView(filterItem)
            }

            //Email Item
            if(mGlobalPreferences.getUserProfileEmailEnabled()) {
                // Same toggle pattern as the favorites row, with false as the last argument to
                // generateFilterItem.
                val filterData = FilterData("\ue9f1", L.get(LKey.PERSONS_LBL_MAIL), null, eType.GENERAL)
                val filterItem = generateFilterItem(container, filterData, isFilterActive(filterData, mActiveFilter),false)
                filterItem.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        val checkmark = v.findViewById<View>(net.caldetra.mea.swjobmesse.R.id.checkmark)
                        if (checkmark.visibility == View.GONE){
                            checkmark.visibility = View.VISIBLE
                            addToActiveSlider(filterData)
                            mActiveFilter.add(filterData)
                        }else {
                            checkmark.visibility = View.GONE
                            removeFromSlider(filterData.id, filterData.name)
                        }
                        v.contentDescription = PersonFilterHelper.getFilterDescription(filterData.name, checkmark)
                    }
                })
                container.addView(filterItem)
            }

            //CheckedIn Item
            if(mGlobalPreferences.getCheckin(mGlobalPreferences.getCurrentConventionString())) {
                // Shown when check-in is enabled for the current convention string, and this row
                // alone passes true as the last argument.
                val filterData = FilterData("\uea47", L.get(LKey.PERSONS_LBL_CHECKED_IN), null, eType.GENERAL)
                val filterItem = generateFilterItem(container, filterData, isFilterActive(filterData, mActiveFilter), true)
                filterItem.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        val checkmark = v.findViewById<View>(net.caldetra.mea.swjobmesse.R.id.checkmark)
                        if (checkmark.visibility == View.GONE){
                            checkmark.visibility = View.VISIBLE
                            addToActiveSlider(filterData)
                            mActiveFilter.add(filterData)
                        }else {
                            checkmark.visibility = View.GONE
                            removeFromSlider(filterData.id, filterData.name)
                        }
                        v.contentDescription = PersonFilterHelper.getFilterDescription(filterData.name, checkmark)
                    }
                })
                container.addView(filterItem)
            }
        }

    }

    /**
     * Lists the tags of the current convention from the database, one row each, carrying the tag
     * id so tags with the same name stay distinct.
     */
    private fun initTagList() {
        val container: LinearLayout = mLayout.findViewById(R.id.tagContainer)
        container.setBackgroundColor(mColors.getLighterBackgroundColor())
        container.removeAllViews()
        //create list of tags
        val daoSession: DaoSession = DatabaseController.getDaoSession()
        // greenDAO query keeps tags whose Convention_id equals the current convention string,
        // sorted A to Z by name.
        val tagList: List<Tag> = daoSession.tagDao.queryBuilder()
                .where(TagDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()))
                .orderAsc(TagDao.Properties.Name)
                .list()

        // For three tags, i runs 0, 1, 2, and only i == 2 passes true as the last argument to
        // generateFilterItem.
        for (i in 0 until tagList.size) {
            val itemName = tagList[i].getName()
            val itemId = tagList[i].getId()
            val filterData = FilterData("\ue9c2", itemName, itemId, eType.TAG)
            val filterItem = generateFilterItem(container, filterData, isFilterActive(filterData, mActiveFilter), i == tagList.size - 1)

            filterItem.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    val checkmark = v.findViewById<View>(net.caldetra.mea.swjobmesse.R.id.checkmark)
                    if (checkmark.visibility == View.GONE){
                        checkmark.visibility = View.VISIBLE
                        addToActiveSlider(filterData)
                        mActiveFilter.add(filterData)
                    }else {
                        checkmark.visibility = View.GONE
                        removeFromSlider(filterData.id, filterData.name)
                    }
                    v.contentDescription = PersonFilterHelper.getFilterDescription(filterData.name, checkmark)
                }
            })
            container.addView(filterItem)
        }
    }

    /**
     * Inflates one chip from item_filter_active and inserts it at index 0 of the slider, so the
     * newest chip is first. Its close icon clears the matching row's checkmark, removes the data
     * and the chip, and updates the count.
     */
    private fun addToActiveSlider(data: FilterData) {
        val activeSliderContainer: LinearLayout = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer)
        // Inflated through the current activity's layoutInflater from Controller, with the slider
        // as parent for layout params only (attach is false).
        val item: View = (Controller.getInstance().currentActivity).layoutInflater.inflate(R.layout.item_filter_active, activeSliderContainer, false)

        // The chip background must be a LayerDrawable with border and background layers; if it is
        // not, the casts throw.
        val background: LayerDrawable? = (item.background as LayerDrawable)
        val border: GradientDrawable? = background!!.findDrawableByLayerId(R.id.border) as GradientDrawable
        val backgroundShape: GradientDrawable? = background!!.findDrawableByLayerId(R.id.background) as GradientDrawable
        border?.setColor(mColors.getSeparatorColor())
        backgroundShape?.setColor(mColors.getLighterBackgroundColor())

        val name: MeaMediumTextView = item.findViewById(R.id.filterName)
        val icon: MeaIcoMoonTextView = item.findViewById(R.id.filterIcon)
        val closeButton: ImageView = item.findViewById(net.caldetra.mea.swjobmesse.R.id.closeIcon)

        item.contentDescription = data.name
        // The close button's accessibility text names the filter, for example the string built for
        // "Favorites".
        closeButton.contentDescription = L.str(R.string.tb_person_filter_remove, data.name)

        icon.text = data.icon
        icon.setTextColor(mColors.getFontColor())
        icon.visibility = View.VISIBLE

        name.setTextColor(mColors.getFontColor())

        // mutate() gives this chip its own drawable state, so the colour filter does not tint
        // other users of the same close icon.
        val drawable = closeButton.drawable.mutate()
        drawable.setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP)

        name.text = data.name
        // Only tag filters have an id; it is written into filterKey, and general chips leave that
        // field as inflated.
        if(data.id != null){
            val key:TextView = item.findViewById(R.id.filterKey)
            key.text = data.id.toString()
        }

        //OnClickListener
        closeButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                //Search and Dismiss
                //FilterCategory
                val container: LinearLayout = when(data.type){
                    // The chip's type picks which row list to search, so a tag and a general
                    // filter with the same name do not clear each other's checkmark.
                    eType.GENERAL -> {
                        mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.generalContainer)
                    }
                    eType.TAG -> {
                        mLayout.findViewById(R.id.tagContainer)
                    }
                }

                // Rows are matched by the text of their filterName against data.name, and only the
                // first match loses its checkmark.
                val childCount =  container.childCount
                for ( i in 0..childCount-1 ) {
                    val childView = container.getChildAt(i)
                    val tempName = childView.findViewById<MeaRegularTextView>(R.id.filterName)
                    // String equality on the shown text. For a tag named "Java", the first row
                    // showing "Java" in the tag container is the one unchecked.
                    if(tempName.text.toString().equals(data.name)){
                        val checkmark = childView.findViewById<View>(net.caldetra.mea.swjobmesse.R.id.checkmark)
                        checkmark.visibility = View.GONE
                        break
                    }
                }

                // Removes the FilterData that built this chip, then the chip itself; updateCounter
                // then recounts the remaining chips.
                mActiveFilter.remove(data)
                activeSliderContainer.removeView(item)
                updateCounter()
            }
        })

        // Index 0 puts the newest chip first. updateCounter then raises the label count and
        // enables the reset button.
        activeSliderContainer.addView(item, 0)
        updateCounter()
    }

    /**
     * Finds the chip by its shown name and removes it. The id then selects the mActiveFilter entry
     * to drop, by id and name together.
     */
    private fun removeFromSlider(id:Long?, name: String) {
        val activeSliderContainer: LinearLayout = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer)
        val childCount = activeSliderContainer?.childCount
        // Stops at the first matching chip, so only one chip and one list entry are removed per
        // call.
        for ( i in 0..childCount!!-1 ) {
            val childView = activeSliderContainer.getChildAt(i)
            val tempName = childView.findViewById<MeaMediumTextView>(R.id.filterName)
            val tempIcon = childView.findViewById<MeaIcoMoonTextView>(R.id.filterIcon)

            // For tags, only chips whose icon is visible are compared by name; the list entry must
            // then also match the tag id, for example id 7 with "Java".
            if(id != null && tempIcon.visibility != View.GONE) {
                if(tempName.text.toString().equals(name)){
                    for(i in 0..(mActiveFilter.size -1)) {
                        if(mActiveFilter.get(i).id == id && mActiveFilter.get(i).name.equals(name)){
                            mActiveFilter.removeAt(i)
                            break
                        }
                    }
                    activeSliderContainer.removeView(childView)
                    break
                }
            }else if (id == null && tempName.text.toString().equals(name)){
                // For general filters the id is null, so the list entry is found by name together
                // with a null id.
                for(i in 0..(mActiveFilter.size -1)) {
                    if(mActiveFilter.get(i).id == id && mActiveFilter.get(i).name.equals(name)){
                        mActiveFilter.removeAt(i)
                        break
                    }
                }
                activeSliderContainer.removeView(childView)
                break
            }
        }
        // Runs even when no chip matched, so the label and reset button always reflect the current
        // chip count.
        updateCounter()
    }

    /**
     * The count comes from the children of the slider, not from mActiveFilter, so chips and list
     * must be changed together to keep the label right.
     */
    private fun updateCounter() {
        val activeSliderContainer: LinearLayout = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer)
        val childCount: Int = activeSliderContainer.childCount
        val filterLbl: MeaRegularTextView = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.labelActiveFilter)
        // With three chips this reads the localized active-filter label followed by " (3)".
        filterLbl.text = L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER) + " (" + childCount + ")"
        filterLbl.setTextColor(mColors.getLighterFontColor())

        // Reset Button release
        if(childCount == 0) {
            // No chips means there is nothing to reset: the button is dimmed to half alpha and
            // disabled; one or more chips restore full alpha and enable it.
            mResetFilterButton.alpha = 0.5f
            mResetFilterButton.isEnabled = false
        }else {
            mResetFilterButton.alpha = 1f
            mResetFilterButton.isEnabled = true
        }
    }

    /**
     * Linear scan that returns true on the first entry whose icon, name and id all match, and
     * false on an empty list.
     */
    fun isFilterActive(data: FilterData, filterList: List<FilterData>): Boolean {
        for(f in filterList) {
            // Icon and id are both compared, so a tag "Java" with id 7 and a general entry "Java"
            // with a null id never match each other.
            if(f.icon.equals(data.icon) && f.name.equals(data.name) && f.id == data.id) {
                return true
            }
        }
        return false
    }

    /**
     * The caller's listener is told first, then MeaFragment's own dismiss handling runs.
     */
    override fun onDismiss(dialog: DialogInterface) {
        mOnDismissListener.onDismiss(dialog)
        super.onDismiss(dialog)
    }
}
