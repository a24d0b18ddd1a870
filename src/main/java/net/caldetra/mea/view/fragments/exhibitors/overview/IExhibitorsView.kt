/*
 * Contract between ExhibitorsFragment and its view: the fragment supplies the adapter and
 * listener, calls initializeView with a FragmentManager and drives the filter display, while the
 * view reports filter actions back through IExhibitorsViewListener.
 */
package net.caldetra.mea.view.fragments.exhibitors.overview

import androidx.fragment.app.FragmentManager
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.model.greenDao.GoodsGroups
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData
import net.caldetra.mea.view.fragments.exhibitors.overview.adapter.ExhibitorsRecyclerViewAdapter

interface IExhibitorsView {
    fun initializeView(manager: FragmentManager)

    var adapter: ExhibitorsRecyclerViewAdapter?

    var viewListener: IExhibitorsViewListener?

    fun updateFilter(filterDataList: List<ExhibitorsFilterData>)

    /**
     * Used on tablets to list category and goods-group choices; phones use updateFilter instead.
     */
    fun fillFilter(categories: List<ExhibitorCategory>, goodGroups: List<GoodsGroups>)

    fun hideFilter()
    fun showFilter()

    interface IExhibitorsViewListener {
        fun onFilterButtonClicked()
        fun onItemRemovedFromSlider(filterData: ExhibitorsFilterData)
        fun onFilterClicked(filterItem: ExhibitorsFilterData)
    }
}
