/*
 * Shows a searchable, filterable list of persons for one or more groups, optionally narrowed to
 * one tag. onStart sets up the RecyclerView and PersonsAdapter, adds the tag as a filter, and
 * builds the filter UI: an inline checklist panel on tablets, or on phones a filter button that
 * opens PersonFilterFragment plus a bar of active filter chips. Every filter toggle and search
 * text change ends in a PersonQueries call that uses the current filters and search text, and the
 * result is pushed into the adapter. mFilterList is the working set the UI edits, and filterList
 * is the copy that queries read; notifyDataSetChanged refreshes that copy. Group and tag ids are
 * saved in the instance state and read back in onActivityCreated, which runs before onStart.
 */
package net.caldetra.mea.view.fragments.persons

import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SearchView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.l4digital.fastscroll.FastScrollRecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.caldetra.mea.R
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.interfaces.SearchNotifier
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.Tag
import net.caldetra.mea.model.greenDao.TagDao
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.PersonFilterHelper
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaFilterButton
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.matchmaking.MatchmakingController

import org.jetbrains.anko.coroutines.experimental.asReference

/**
 * Fragment that also listens to the title bar SearchView, so typing reruns the person query
 * through personFilter.
 */
class PersonListFragment : MeaFragment, SearchView.OnQueryTextListener {

    private val TAG = PersonListFragment::class.java.simpleName
    private lateinit var mLayout: View
    lateinit var mAdapter: PersonsAdapter
    private lateinit var mPersonList: FastScrollRecyclerView
    /**
     * Group ids that scope every query; onStart hands them to personQueries.setGroupIds. They are
     * set by the constructors or restored from saved state.
     */
    private var mGroupIds: MutableList<Long> = ArrayList()
    /**
     * -1 means no tag. Any other value adds a TAG filter for that tag in onStart and shows the
     * back button instead of the menu button.
     */
    private var mTagId: Long = -1
    /**
     * Title override; an empty value makes onStart fall back to the localized persons title.
     */
    private var mName = ""
    private lateinit var mFilterButton: MeaFilterButton
    private lateinit var mResetFilterButton: MeaButton
    private lateinit var mOnFilterDismissListener: DialogInterface.OnDismissListener
    private lateinit var mCallback: PersonFilterHelper.FilterCallback
    /**
     * Filters the user has selected. The checklist rows, the chip close icons, the reset button
     * and the phone filter callback all edit this list; changes take effect only when it is passed
     * to notifyDataSetChanged.
     */
    private var mFilterList: MutableList<PersonFilterHelper.FilterData> = ArrayList()
    /**
     * When false, setFilterLogic hides the filter UI whatever the preferences say.
     */
    private var mShowFilter = true
    private var errorLayout: RelativeLayout? = null
    private val personQueries: PersonQueries = PersonQueries()
    var personList: List<Person> = arrayListOf()
    /**
     * Copy of the filters taken at the last notifyDataSetChanged. Both personFilter and the
     * coroutine query read this copy, so a search uses the filters that were last notified, not
     * pending edits in mFilterList.
     */
    val filterList: MutableList<PersonFilterHelper.FilterData> = arrayListOf()
    private var mMatchmakingEnabled = false
    /**
     * Current search text; notifyDataSetChanged uses it to choose between the search query and the
     * filter-only query.
     */
    private var mSearchText = ""

    /**
     * Filter path used for typed searches. android.widget.Filter runs performFiltering on a worker
     * thread and publishResults on the UI thread.
     */
    private val personFilter: Filterable = object : Filterable {
        override fun getFilter(): Filter {

            return object : Filter() {
                override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
                    // The cast matches what performFiltering always stores: a person list from one
                    // of the two queries.
                    personList = results.values as List<Person>
                    // The adapter also gets the constraint itself, not only the matching rows.
                    mAdapter.filterString = constraint.toString()
                    mAdapter.personList = personList
                    mAdapter.notifyDataSetChanged()
                }

                override fun performFiltering(constraint: CharSequence): Filter.FilterResults {
                    val results = Filter.FilterResults()
                    // A non-empty constraint runs a name search combined with the filters. An
                    // empty constraint runs only the filters, so clearing the search box "" brings
                    // back the full filtered list.
                    if (constraint.isNotEmpty()) {
                        results.values = personQueries.getPersonListSearch(constraint, filterList)
                    } else {
                        results.values = personQueries.getFilteredPersonList(filterList)
                    }

                    return results
                }
            }
        }
    }

    constructor() : super()

    /**
     * Each secondary constructor appends to mGroupIds. Arguments it does not take keep their
     * defaults: tag -1, filters shown, matchmaking off.
     */
    constructor(groupId: Long, tagId: Long) {
        mGroupIds.add(groupId)
        this.mTagId = tagId
    }

    constructor(groupId: Long) {
        mGroupIds.add(groupId)
    }

    constructor(groupIds: List<Long>, tagId: Long) {
        this.mTagId = tagId
        mGroupIds.addAll(groupIds)
    }

    constructor(groupId: Long, showFilter: Boolean, matchmaking: Boolean) {
        mGroupIds.add(groupId)
        mShowFilter = showFilter
        mMatchmakingEnabled = matchmaking
    }

    constructor(groupIds: List<Long>, showFilter: Boolean, matchmaking: Boolean) {
        mGroupIds.addAll(groupIds)
        mShowFilter = showFilter
        mMatchmakingEnabled = matchmaking
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        mLayout = inflater.inflate(R.layout.person_list_fragment, container, false)
        mLayout.setBackgroundColor(mColors!!.backgroundColor)
        return mLayout
    }

    /**
     * All wiring happens here rather than in onCreateView, so it runs again each time the fragment
     * restarts. That includes a new adapter and another initial query.
     */
    override fun onStart() {
        Log.d(TAG, "onStart")
        super.onStart()
        mPiwikTracker!!.trackScreenView("persons", null, mActivity!!.applicationContext)
        if (mName.isEmpty()) {
            setTitle(L.get(LKey.PERSONS_NAV_ITEM_TITLE))
        } else {
            setTitle(mName)
        }

        if (mTagId != -1L) {
            enableBackButton()
        } else {
            enableMenuButton()
        }

        mPersonList = mLayout.findViewById(R.id.personListRecyclerView)
        mPersonList.layoutManager = LinearLayoutManager(mActivity)

        // mFilterList keeps its contents across restarts, so the check keeps the tag filter from
        // being added twice. load() followed by !! requires the tag id to exist in the tag table.
        if (mTagId != -1L && mFilterList.none { it.id == mTagId }) {
            val tagDao = DatabaseController.getDaoSession()!!.tagDao
            mFilterList.add(PersonFilterHelper.FilterData("\ue9c2", tagDao!!.load(mTagId)!!.name, mTagId, PersonFilterHelper.eType.TAG))
        }
        // Group ids must reach personQueries before the first query below.
        personQueries.setGroupIds(mGroupIds)
        mAdapter = PersonsAdapter()
        mAdapter.matchmakingTeaserEnabled = mMatchmakingEnabled
        // Matchmaking teaser data is loaded only when the fragment was built with matchmaking
        // enabled.
        if(mMatchmakingEnabled) {
            mAdapter.tagsAvailable = MatchmakingController.userHasTags()
            mAdapter.personMatches = MatchmakingController.getTeaserMatches(mGroupIds)
        }

        mPersonList.adapter = mAdapter
        mPersonList.setBubbleColor(mColors!!.corporateLinkColor)
        mPersonList.setBubbleTextColor(mColors!!.corporateContrastColor)
        mPersonList.setHideScrollbar(true)
        mPersonList.setHandleColor(mColors!!.corporateLinkColor)
        mPersonList.setHasFixedSize(true)

        // Both notifier callbacks are empty; the fragment itself is passed as the query listener.
        this.enableSearchButtonTitlebar(this, null, object : SearchNotifier {
            override fun searchIsEnabled() {
                /** Do Nothing  */
            }

            override fun searchIsDisabled() {
            }
        })

        val searchView = mLayout.findViewById<SearchView>(R.id.search_view)
        // Finds the SearchView's inner text field by its platform id name. If text is already
        // there when the fragment restarts, the search is applied again and mSearchText is set.
        // The notifyDataSetChanged at the end of onStart then also respects that text.
        val id = searchView.context
                .resources.getIdentifier("android:id/search_src_text", null, null)
        val textView = searchView.findViewById<TextView>(id)
        if (Utils.hasContent(textView.text.toString())) {
            mSearchText = textView.text.toString()
            personFilter.filter.filter(textView.text)
        }
        this.enableSaveRecyclerViewPosition(mPersonList)

        // This layout is made visible by setPersons whenever a query returns no persons.
        errorLayout = mLayout.findViewById<View>(R.id.errorLayout) as RelativeLayout
        val searchIcon: MeaIcoMoonTextView = errorLayout?.findViewById<View>(R.id.searchIcon) as MeaIcoMoonTextView
        searchIcon.setTextColor(mColors!!.lighterFontColor)
        val noEvent = mLayout.findViewById<TextView>(R.id.noEvent)
        noEvent.text = Utils.prepareContent(L.get(LKey.SCHEDULE_LBL_NO_MATCH))
        noEvent.setTextColor(mColors!!.lighterFontColor)
        noEvent.typeface = TypeFaces.bold

        // The filter UI must be built before the first load, because the tablet checklist marks
        // rows from mFilterList.
        setFilterLogic()
        notifyDataSetChanged(mFilterList)
    }

    /**
     * Filter UI appears only if mShowFilter is true and at least one of member favorites, check-in
     * or matchmaking is enabled; otherwise the filter views are hidden. On phones mFilterButton is
     * set here, and addToActiveSlider needs it. The tablet path never calls addToActiveSlider.
     */
    private fun setFilterLogic() {
        if ((mGlobalPreferences!!.isMemberFavEnabled
                || mGlobalPreferences!!.getCheckin(mGlobalPreferences!!.currentConventionString)
                || mGlobalPreferences!!.matchmakingEnabled)
                && mShowFilter) {
            if (Utils.isTablet(mActivity)) {
                initTabletFilter()
            } else {
                mFilterButton = mLayout.findViewById(R.id.personListFilterButton)
                mFilterButton.setOnClickListener {
                    val personFilterFragment = PersonFilterFragment(mOnFilterDismissListener, mCallback, mFilterList)
                    mViewController.addFragment(personFilterFragment, true, true, true)
                }
                // Runs when the phone filter dialog closes. It restores the status bar color on
                // Lollipop and newer, rebuilds the chips from the edited mFilterList and reruns
                // the query.
                mOnFilterDismissListener = DialogInterface.OnDismissListener {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mActivity.window.statusBarColor = mColors!!.corporateColorDark
                    }
                    addToActiveSlider()
                    enableMenuButton()
                    notifyDataSetChanged(mFilterList)
                }

                mCallback = object : PersonFilterHelper.FilterCallback {
                    override fun updateFilter(filter: List<PersonFilterHelper.FilterData>) {
                        // The list's contents are replaced rather than the variable being
                        // reassigned. The object handed to PersonFilterFragment and the chip
                        // listeners therefore stays the same.
                        mFilterList.clear()
                        mFilterList.addAll(filter)
                    }
                }
                addToActiveSlider()
            }
        } else {
            if (Utils.isTablet(mActivity)) {
                val scrollView: ScrollView = requireView().findViewById(R.id.filterScrollView)
                scrollView.visibility = GONE
            } else {
                val filterButton: MeaFilterButton = requireView().findViewById(R.id.personListFilterButton)
                filterButton.visibility = GONE
                val activeFilterLayout: View = requireView().findViewById(R.id.active_filter_bar)
                activeFilterLayout.visibility = GONE
            }
        }
    }

    /**
     * Rebuilds the chip bar from mFilterList and updates the filter button counter. An empty list
     * hides the bar and its shadow.
     */
    private fun addToActiveSlider() {
        mFilterButton.setCounter(mFilterList.size)
        val label: MeaRegularTextView = requireView().findViewById(R.id.labelActiveFilter)
        label.visibility = GONE
        if (mFilterList.size > 0) {
            val activeFilterLayout: View = requireView().findViewById(R.id.active_filter_bar)
            activeFilterLayout.visibility = VISIBLE

            val sliderContainer: View = requireView().findViewById(R.id.active_filter_bar)
            sliderContainer.setBackgroundColor(mColors!!.lighterBackgroundColor)

            val shadowView: View = mLayout.findViewById(R.id.active_filter_shadow)
            shadowView.visibility = VISIBLE

            val sliderLayout: LinearLayout = mLayout.findViewById(R.id.sliderContainer)
            sliderLayout.removeAllViews()
            // Counts filters with isCmsFilter set, which get no chip. If every filter is one of
            // these, the bar is hidden and the counter shows 0. For example, two filters that are
            // both CMS filters give count 2 == size 2.
            var count = 0
            for (filterData in mFilterList) {
                if (filterData.isCmsFilter) {
                    Log.e(TAG, "isCMS Filter skip")
                    count++
                    continue
                }
                val item: View = mActivity!!.layoutInflater.inflate(R.layout.item_filter_active, sliderLayout, false)

                // The chip background must be a LayerDrawable with border and background layers;
                // otherwise these casts throw.
                val shape = item.background as LayerDrawable
                val outerBorder = shape.findDrawableByLayerId(R.id.border) as GradientDrawable
                val innerBorder = shape.findDrawableByLayerId(R.id.background) as GradientDrawable

                outerBorder.setColor(mColors!!.separatorColor)
                innerBorder.setColor(mColors!!.lighterBackgroundColor)

                val filterName: MeaMediumTextView = item.findViewById(R.id.filterName)
                val filterIcon: MeaIcoMoonTextView = item.findViewById(R.id.filterIcon)
                val closeIcon: ImageView = item.findViewById(R.id.closeIcon)

                item.contentDescription = filterData.name
                closeIcon.contentDescription = L.str(R.string.tb_person_filter_remove, filterData.name)

                filterIcon.text = filterData.icon
                filterIcon.setTextColor(mColors!!.fontColor)
                filterIcon.visibility = VISIBLE

                filterName.setTextColor(mColors!!.fontColor)

                // mutate() gives this chip its own drawable state, so tinting it does not change
                // other views that share the same resource.
                val drawableCloseIcon: Drawable = closeIcon.drawable.mutate()
                drawableCloseIcon.setColorFilter(mColors!!.fontColor, PorterDuff.Mode.SRC_ATOP)


                filterName.text = filterData.name
                // Removing a chip drops its filter, updates the counter, hides the bar once no
                // filters remain and reloads the list.
                closeIcon.setOnClickListener {
                    mFilterList.remove(filterData)
                    sliderLayout.removeView(item)
                    mFilterButton.setCounter(mFilterList.size)
                    if (mFilterList.size == 0) {
                        val activeFilterLayout: LinearLayout = mLayout.findViewById(R.id.active_filter_bar)
                        activeFilterLayout.visibility = GONE
                        val shadowView: View = mLayout.findViewById(R.id.active_filter_shadow)
                        shadowView.visibility = GONE
                    }
                    notifyDataSetChanged(mFilterList)
                }

                // Inserting at index 0 reverses the order, so the last filter in mFilterList
                // appears first.
                sliderLayout.addView(item, 0)
            }

            if (count == mFilterList.size) {
                mFilterButton.setCounter(0)
                val activeFilterLayout: LinearLayout = mLayout.findViewById(R.id.active_filter_bar)
                activeFilterLayout.visibility = GONE
                val shadowView: View = mLayout.findViewById(R.id.active_filter_shadow)
                shadowView.visibility = GONE
            }

        } else {
            val activeFilterLayout: LinearLayout = mLayout.findViewById(R.id.active_filter_bar)
            activeFilterLayout.visibility = GONE;
            val shadowView: View = mLayout.findViewById(R.id.active_filter_shadow)
            shadowView.visibility = GONE
        }

    }

    /**
     * Tablet-only inline filter panel. It holds the general filters, the tag filters (only for
     * logged-in users) and a reset button.
     */
    private fun initTabletFilter() {
        val imgView: ImageView = mLayout.findViewById(R.id.tabletFilterIcon)
        imgView.drawable.setColorFilter(mColors!!.lighterFontColor, PorterDuff.Mode.SRC_ATOP)
        val layoutContainer: LinearLayout = mLayout.findViewById(R.id.filterLayoutTablet)
        layoutContainer.setBackgroundColor(mColors!!.lighterBackgroundColor)
        val scrollView: ScrollView = mLayout.findViewById(R.id.filterScrollView)
        scrollView.setBackgroundColor(mColors!!.lighterBackgroundColor)
        val filterLabel: MeaRegularTextView = mLayout.findViewById(R.id.filterLabel)
        filterLabel.text = L.get(LKey.SCHEDULE_LBL_FILTER_OPTIONS)
        filterLabel.setTextColor(mColors!!.lighterFontColor)
        initGeneralFilter()

        val tagLabel: MeaRegularTextView = mLayout.findViewById(R.id.tagFilterLabel)
        if (UserManager.isLoggedIn()) {
            initTagList()
            tagLabel.text = L.get(LKey.PERSONS_LBL_TAGS)
            tagLabel.setTextColor(mColors!!.lighterFontColor)
        } else {
            tagLabel.visibility = GONE
            val tagDivider: MeaDivider = requireView().findViewById(R.id.tagBottomDivider)
            tagDivider.visibility = GONE
        }

        mResetFilterButton = mLayout.findViewById(R.id.resetFilterButton)
        mResetFilterButton.setText(L.get(LKey.SCHEDULE_LBL_RESET_FILTER))
        // Reset unchecks every row in both containers, dims the button, empties mFilterList and
        // reloads the unfiltered list.
        mResetFilterButton.setOnClickListener { v: View? ->
            val generalContainer: LinearLayout = mLayout.findViewById(R.id.generalContainer)
            for (i in 0 until generalContainer.childCount) {
                val singleFilter: View = generalContainer.getChildAt(i)
                val pCheckmark: ImageView = singleFilter.findViewById(R.id.checkmark)
                pCheckmark.visibility = GONE
            }
            val tagContainer: LinearLayout = mLayout.findViewById(R.id.tagContainer)
            for (i in 0 until tagContainer.childCount) {
                val singleFilter: View = tagContainer.getChildAt(i)
                val pCheckmark: ImageView = singleFilter.findViewById(R.id.checkmark)
                pCheckmark.visibility = GONE
            }
            mResetFilterButton.alpha = 0.5f
            mFilterList.clear()
            this.notifyDataSetChanged(mFilterList)
        }
        // A half-transparent reset button marks that no filters are active.
        if (mFilterList.isEmpty()) {
            mResetFilterButton.alpha = 0.5f
        }
    }

    /**
     * Adds the general filter rows: favorites, then chat and email only for logged-in users, then
     * checked-in. The second argument tells the row whether it is the last one. Favorites gets
     * that flag only when the user is not logged in, since chat and email may follow it otherwise.
     */
    private fun initGeneralFilter() {
        val generalContainer: LinearLayout = mLayout.findViewById(R.id.generalContainer)
        generalContainer.setBackgroundColor(mColors!!.lighterBackgroundColor)
        generalContainer.removeAllViews()

        if (mGlobalPreferences!!.isMemberFavEnabled) {
            // General filters carry a null id; isFilterActive tells them apart by icon and name.
            addFilterClickListener(PersonFilterHelper.FilterData("\ueb3c", L.get(LKey.PERSONS_LBL_FAVORITES), null, PersonFilterHelper.eType.GENERAL), !UserManager.isLoggedIn())
        }

        if (UserManager.isLoggedIn()) {
            if (mGlobalPreferences!!.chatEnabled && UserPreferences.profile!!.chat == "yes") {
                addFilterClickListener(PersonFilterHelper.FilterData("\uea41", L.get(LKey.PERSONS_LBL_CHAT), null, PersonFilterHelper.eType.GENERAL), false)
            }

            if (mGlobalPreferences!!.userProfileEmailEnabled) {
                addFilterClickListener(PersonFilterHelper.FilterData("\ue9f1", L.get(LKey.PERSONS_LBL_MAIL), null, PersonFilterHelper.eType.GENERAL), false)
            }

        }

        if (mGlobalPreferences!!.getDailyCheckin(mGlobalPreferences!!.currentConventionString)) {
            addFilterClickListener(PersonFilterHelper.FilterData("\uea47", L.get(LKey.PERSONS_LBL_CHECKED_IN), null, PersonFilterHelper.eType.GENERAL), true)
        }
    }

    /**
     * A row starts checked if an equal filter is already in mFilterList. Each click toggles the
     * checkmark and adds or removes the filter based on the checkmark's visibility, then reloads.
     */
    private fun addFilterClickListener(pFilterData: PersonFilterHelper.FilterData, pIsLast: Boolean) {
        val mGeneralContainer: LinearLayout = requireView().findViewById(R.id.generalContainer)
        val view = PersonFilterHelper.generateFilterItem(mGeneralContainer, pFilterData, isFilterActive(pFilterData, mFilterList), pIsLast)
        view.setOnClickListener { v ->
            val pCheckmark: View = v.findViewById(R.id.checkmark)
            if (pCheckmark.visibility == View.GONE) {
                pCheckmark.visibility = View.VISIBLE
                mFilterList.add(pFilterData)
            } else {
                pCheckmark.visibility = View.GONE
                mFilterList.remove(pFilterData)
            }
            this.notifyDataSetChanged(mFilterList)
        }

        requireView().findViewById<LinearLayout>(R.id.generalContainer).addView(view)
    }

    /**
     * Lists the tags of the current convention sorted by name. Only the final row gets the
     * last-item flag.
     */
    private fun initTagList() {
        val mTagContainer: LinearLayout = mLayout.findViewById(R.id.tagContainer)
        mTagContainer.setBackgroundColor(mColors!!.lighterBackgroundColor)
        mTagContainer.removeAllViews()

        val list: MutableList<Tag>? = DatabaseController.getDaoSession()!!.tagDao!!.queryBuilder()
                .where(TagDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString)).orderAsc(TagDao.Properties.Name).list()
        for (i in list!!.indices) {
            val filterData = PersonFilterHelper.FilterData("\ue9c2", list[i].name, list[i].id, PersonFilterHelper.eType.TAG)
            val view = PersonFilterHelper.generateFilterItem(mTagContainer, filterData, isFilterActive(filterData, mFilterList), i == list.size - 1)
            view.setOnClickListener { v ->
                val pCheckmark: View = v.findViewById(R.id.checkmark)
                if (pCheckmark.visibility == View.GONE) {
                    pCheckmark.visibility = View.VISIBLE
                    mFilterList.add(filterData)
                } else {
                    pCheckmark.visibility = View.GONE
                    mFilterList.remove(filterData)
                }
                this.notifyDataSetChanged(mFilterList)
            }
            mTagContainer.addView(view)
        }
    }

    /**
     * Rows are built with new FilterData objects every time, so a saved filter is matched by icon,
     * name and id instead of by identity.
     */
    private fun isFilterActive(pFilterData: PersonFilterHelper.FilterData, pFilterList: List<PersonFilterHelper.FilterData>): Boolean {
        //compare icon, name and id
        for (data in pFilterList) {
            if (data.icon == pFilterData.icon && data.name == pFilterData.name && data.id == pFilterData.id) {
                return true
            }
        }
        return false
    }


    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves submit handling to the SearchView's default behaviour; the list
        // is already updated as the user types.
        return false
    }

    /**
     * Each text change, including clearing the field, stores the text and runs the Filter path.
     * Empty text selects the filter-only query.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        mSearchText = newText
        if (TextUtils.isEmpty(newText)) {
            personFilter.filter.filter("")
        } else {
            personFilter.filter.filter(newText)
        }
        return true
    }

    override fun getName(): String {
        return mName
    }

    override fun setName(pName: String) {
        mName = pName
    }

    /**
     * A fragment recreated by the system gets the no-argument constructor, so the group and tag
     * ids are saved here. Group ids are skipped when the first one is -1, and the tag when it is
     * unset. The name, filter visibility and matchmaking flag are not saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mGroupIds.isNotEmpty() && mGroupIds[0] != -1L) {
            val copy = mGroupIds.toLongArray()
            outState.putLongArray("groupId", copy)
        }
        if (mTagId != -1L) {
            outState.putLong("tagId", mTagId)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("groupId")) {
                val tmp = savedInstanceState.getLongArray("groupId")
                // Replaces the constructor-built list with the restored ids before onStart passes
                // them to personQueries.
                mGroupIds = ArrayList(tmp!!.toList())
            }
            if (savedInstanceState.containsKey("tagId")) {
                mTagId = savedInstanceState.getLong("tagId")
            }
        }
    }

    /**
     * Copies the filters into filterList and captures the search text first, so the background
     * query works with fixed values. The loading screen shows on the main thread while the query
     * runs on IO. The result then goes to setPersons through a weak reference, so the coroutine
     * does not keep the fragment alive.
     */
    fun notifyDataSetChanged(filterData: List<PersonFilterHelper.FilterData>) {
        filterList.clear()
        filterList.addAll(filterData)
        val fragRef = this@PersonListFragment.asReference()
        val search = mSearchText
        GlobalScope.launch(Dispatchers.Main) {
            ViewController.showLoadingScreen()
            val persons = withContext(Dispatchers.IO) {
                if (search.isNotEmpty()) personQueries.getPersonListSearch(search, filterList)
                else personQueries.getFilteredPersonList(filterList)
            }
            fragRef().setPersons(persons)
            ViewController.hideLoadingScreen()
        }
    }

    /**
     * Shared end point for every coroutine load. It swaps the list into the adapter, shows the
     * error layout when no person matched and redraws the list.
     */
    internal fun setPersons(persons: List<Person>) {
        personList = persons
        mAdapter.personList = personList
        errorLayout?.visibility = if (personList.isEmpty()) View.VISIBLE else View.GONE
        mAdapter.notifyDataSetChanged()
    }
}
