/*
 * Singleton holding shared filter state: active and temporary entry lists and one change listener.
 */
package net.caldetra.mea.view.fragments.exhibitors.filter.data

object ExhibitorsFilterDataHolder {

    var activeItems: MutableList<ExhibitorsFilterData> = arrayListOf()
        set(value) {
            field = value
            // Only reassigning the list notifies the listener; adding or removing items in place
            // does not.
            filterListener?.onFilterChanged()
        }
    var tempItems: MutableList<ExhibitorsFilterData> = arrayListOf()
    var filterListener: IFilter? = null

    interface IFilter {
        fun onFilterChanged()
    }
}
