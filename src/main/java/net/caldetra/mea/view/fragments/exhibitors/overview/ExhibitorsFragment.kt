/*
 * Shows a list of exhibitors that is re-queried whenever the shared filter selection in
 * ExhibitorsFilterDataHolder.activeItems changes or search text is typed. onCreateView reads the
 * newInstance arguments and registers filterListener on the holder. onViewCreated then builds the
 * adapter and hands it to the view. Filter toggles from the view or the holder's callback change
 * activeItems, and getViewModelFromQuery rebuilds the adapter items from it. onDestroy clears
 * activeItems, so a selection survives view recreation only while this fragment lives.
 */
package net.caldetra.mea.view.fragments.exhibitors.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.ExhibitorQueries
import net.caldetra.mea.interfaces.SearchNotifier
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.exhibitors.detail.ExhibitorDetailFragment
import net.caldetra.mea.view.fragments.exhibitors.filter.ExhibitorsFilterFragment
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterDataHolder
import net.caldetra.mea.view.fragments.exhibitors.overview.adapter.ExhibitorsRecyclerViewAdapter
import net.caldetra.mea.view.fragments.exhibitors.overview.adapter.ExhibitorsViewModel

class ExhibitorsFragment: MeaFragment(), SearchView.OnQueryTextListener {

    /**
     * Assigned in onCreateView; the safe calls below do nothing while it is still null.
     */
    private var view: IExhibitorsView? = null
    private var adapter: ExhibitorsRecyclerViewAdapter? = null
    /**
     * Used as the title in onStart; getName throws if it runs before setName has assigned a value.
     */
    private var name: String? = null


    /**
     * Callbacks from the view; every path ends by reloading the adapter items through
     * getViewModelFromQuery.
     */
    private var viewListener = object : IExhibitorsView.IExhibitorsViewListener {
        override fun onFilterButtonClicked() {
            // Opens the filter screen with this fragment's category and goods-group scope.
            mViewController.addFragment(ExhibitorsFilterFragment.newInstance(categoryIds, goodGroupId), true, true, true)
        }

        override fun onItemRemovedFromSlider(filterData: ExhibitorsFilterData) {
            // A removal from the slider reloads the list directly, without filterListener, so
            // updateFilter and the menu button are not touched here.
            ExhibitorsFilterDataHolder.activeItems.remove(filterData)
            adapter!!.items = getViewModelFromQuery()
            adapter!!.notifyDataSetChanged()
        }

        override fun onFilterClicked(filterItem: ExhibitorsFilterData) {
            // Toggles the filter; contains and remove depend on how ExhibitorsFilterData defines
            // equality.
            if (ExhibitorsFilterDataHolder.activeItems.contains(filterItem)) {
                ExhibitorsFilterDataHolder.activeItems.remove(filterItem)
            } else {
                ExhibitorsFilterDataHolder.activeItems.add(filterItem)
            }
            // Routed through filterListener so a toggle gets the same refresh as a change reported
            // by the holder.
            filterListener.onFilterChanged()
        }
    }

    private var filterListener = object: net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterDataHolder.IFilter {
        override fun onFilterChanged() {
            // On phones the selected filters are redrawn and the menu button is restored; on
            // tablets only the list is reloaded.
            if(!Utils.isTablet(context)) {
                this@ExhibitorsFragment.view?.updateFilter(ExhibitorsFilterDataHolder.activeItems)
                this@ExhibitorsFragment.enableMenuButton()
            }
            adapter!!.items = getViewModelFromQuery()
            adapter!!.notifyDataSetChanged()


        }
    }


    private var categoryIds: Array<String> = arrayOf()
    /**
     * If newInstance got a null goodsGroupsId, getLong in onCreateView stores 0 here instead of
     * keeping null.
     */
    private var goodGroupId: Long? = null
    private var showFilter: Boolean = false
    private var onlyFavorites: Boolean = false
    /**
     * Keeps the favorites entry from being added a second time when this instance recreates its
     * view.
     */
    private var favoritesAdded: Boolean = false

    companion object {

        private val TAG = ExhibitorsFragment::class.java.simpleName

        val ARG_CATEGORY = "categories"
        val ARG_GOODGROUPS = "goodgroups"
        val ARG_ONLY_FAV = "showFav"
        val ARG_SHOW_FILTER = "showFilter"

        @JvmStatic
        fun newInstance(categoryIds: Array<String>?, goodsGroupsId: Long?, showFilter: Boolean, onlyFavorites: Boolean): ExhibitorsFragment {

            val fragment = ExhibitorsFragment()
            val args = Bundle()
            args.putStringArray(ARG_CATEGORY, categoryIds)
            if(goodsGroupsId != null) {
                args.putLong(ARG_GOODGROUPS, goodsGroupsId)
            }
            args.putBoolean(ARG_SHOW_FILTER, showFilter)
            args.putBoolean(ARG_ONLY_FAV, onlyFavorites)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be an ExhibitorsViewImpl, otherwise this cast throws.
        view = inflater.inflate(R.layout.fragment_exhibitors_overview, container, false) as ExhibitorsViewImpl
        view?.viewListener = viewListener
        val argument = arguments
        if (argument != null) {
            if (argument.getStringArray(ARG_CATEGORY) != null) {
                categoryIds = argument.getStringArray( ARG_CATEGORY)!!
            }
            goodGroupId = argument.getLong(ARG_GOODGROUPS)
            showFilter = argument.getBoolean(ARG_SHOW_FILTER)
            onlyFavorites = argument.getBoolean(ARG_ONLY_FAV)
        }


        if (onlyFavorites && !favoritesAdded) {
            favoritesAdded = true
            // The first view creation with onlyFavorites adds a favorites entry to the shared list;
            // it stays selected until the filters are cleared in onDestroy.
            ExhibitorsFilterDataHolder.activeItems.add(ExhibitorsFilterData("\ueb3c", "", L.get(LKey.PERSONS_LBL_FAVORITES), ExhibitorsFilterFragment.EType.FAVORITE, null))
        }

        // The holder keeps a single listener, so the fragment that last created its view receives
        // the changes.
        ExhibitorsFilterDataHolder.filterListener = filterListener
        return view as ExhibitorsViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        adapter = ExhibitorsRecyclerViewAdapter(mActivity)

        // With onlyFavorites set, onCreateView has already added the favorites entry, so the
        // filtered branch runs; the empty branch matches the unfiltered query in
        // getViewModelFromQuery.
        if(ExhibitorsFilterDataHolder.activeItems.isEmpty()) {
            adapter!!.items = ExhibitorQueries.getsInstance().getExhibitors("", categoryIds, goodGroupId).map { item -> ExhibitorsViewModel(item.id, item.name, item.deeplink_label, item.picturelink, item.favorite, ExhibitorQueries.getsInstance().getExhibitorCategoriesForExhibitor(item.id)) }
        } else {
            adapter!!.items = getViewModelFromQuery()
        }

        adapter!!.viewListener = object : ExhibitorsRecyclerViewAdapter.OnExhibitorClickedListener {
            override fun onExhibitorClicked(exhibitor: ExhibitorsViewModel) {
                mViewController.changeFragment(ExhibitorDetailFragment.newInstance(exhibitor.id), true, true)
            }
        }

        this@ExhibitorsFragment.view?.adapter = adapter

        // The fragment must be attached here, because fragmentManager!! throws on null.
        this@ExhibitorsFragment.view?.initializeView(fragmentManager!!)

        // Phones show the current selection, and tablets get the full category and goods-group
        // lists to choose from.
        if(!Utils.isTablet(context)) {
            this@ExhibitorsFragment.view?.updateFilter(ExhibitorsFilterDataHolder.activeItems)
        } else {
            this@ExhibitorsFragment.view?.fillFilter(ExhibitorQueries.getsInstance().getExhibitorCategories(categoryIds), ExhibitorQueries.getsInstance().getGoodsGroups(goodGroupId))
        }

        if(!this.showFilter) {
            this@ExhibitorsFragment.view?.hideFilter()
        }
    }

    override fun onStart() {
        super.onStart()
        setTitle(name)
        mPiwikTracker.trackScreenView("exhibitors", null, mActivity.applicationContext)
        // A goods-group scope gets a back button, and 0 counts as no scope, as for a goodGroupId
        // read from absent arguments.
        if(goodGroupId != null && goodGroupId != 0L) {
            enableBackButton()
        } else {
            enableMenuButton()
        }
        // The filter is hidden while search is active and shown again when it ends.
        enableSearchButtonTitlebar(this, null, object : SearchNotifier {
            override fun searchIsEnabled() {
                this@ExhibitorsFragment.view?.hideFilter()
            }

            override fun searchIsDisabled() {
                this@ExhibitorsFragment.view?.showFilter()
            }
        })
    }


    override fun onDestroy() {
        // Empties the shared selection, including any favorites entry, so the holder starts with
        // no selection afterwards.
        ExhibitorsFilterDataHolder.activeItems.clear()

        super.onDestroy()
    }

    override fun getName(): String {
        return name!!
    }

    override fun setName(mName: String?) {
        this.name = mName
    }


    private fun getViewModelFromQuery(): List<ExhibitorsViewModel> {
        // Active filters replace the category and goods-group scope entirely, because only
        // activeItems is passed to getFilteredExhibitors.
        val exhibitors = if(ExhibitorsFilterDataHolder.activeItems.isEmpty()) {
            ExhibitorQueries.getsInstance().getExhibitors("", categoryIds, goodGroupId)
        } else {
            ExhibitorQueries.getsInstance().getFilteredExhibitors(ExhibitorsFilterDataHolder.activeItems)
        }
        // Each exhibitor costs one extra category query.
        return exhibitors.map { item -> ExhibitorsViewModel(item.id, item.name, item.deeplink_label, item.picturelink, item.favorite, ExhibitorQueries.getsInstance().getExhibitorCategoriesForExhibitor(item.id)) }
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Blank or null text restores the filter-based list; other text searches within the
        // category and goods-group scope and ignores activeItems.
        if(newText == null || newText.isBlank()) {
            adapter!!.items = getViewModelFromQuery()
        } else {
            adapter!!.items = ExhibitorQueries.getsInstance().getExhibitors(newText, categoryIds, goodGroupId).map { item -> ExhibitorsViewModel(item.id, item.name, item.deeplink_label, item.picturelink, item.favorite, ExhibitorQueries.getsInstance().getExhibitorCategoriesForExhibitor(item.id)) }
        }
        adapter!!.notifyDataSetChanged()
        // Returning true marks the change as handled.
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submission to the SearchView's default behaviour.
        return false
    }
}
