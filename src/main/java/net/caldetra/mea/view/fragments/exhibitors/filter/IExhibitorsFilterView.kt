/*
 * The contract between ExhibitorsFilterFragment and its view. The fragment sets viewListener,
 * calls initializeView and then fillFilter. The view reports reset, accept and item clicks back
 * through the listener.
 */
package net.caldetra.mea.view.fragments.exhibitors.filter

import androidx.fragment.app.FragmentManager

import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.model.greenDao.GoodsGroups
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData

interface IExhibitorsFilterView {
    fun initializeView(manager: FragmentManager)

    var viewListener: IExhibitorsFilterViewListener?

    fun fillFilter(categories: List<ExhibitorCategory>, goodGroups: List<GoodsGroups>)

    interface IExhibitorsFilterViewListener {
        fun onResetFilterClicked()

        fun onAcceptFilterClicked()

        // Called on each tap of an entry; the fragment toggles that entry in its pending
        // selection.
        fun onFilterClicked(filterItem: ExhibitorsFilterData)
    }
}
