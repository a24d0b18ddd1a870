/*
 * Defines the contract between a convention list screen and its controller. The controller
 * configures the view and feeds it items and the refresh state. The view reports user actions back
 * through viewListener.
 */
package net.caldetra.mea.view.fragments.convention.detail

import net.caldetra.mea.view.fragments.convention.detail.adapter.items.BaseConventionItem

interface IConventionListView {

    interface IConventionListViewListener {
        fun onSwipeToRefresh()
        fun onConventionClicked(id: Long)
        fun onEnterEventCode()
        fun onTwoFactorClicked()
    }

    var viewListener: IConventionListViewListener?
    var isCommunity: Boolean

    fun initializeView(isTabletView: Boolean, conventionIds: String)
    fun setItems(items: List<BaseConventionItem<*>>)
    fun toggleRefreshing(enable: Boolean)

}
