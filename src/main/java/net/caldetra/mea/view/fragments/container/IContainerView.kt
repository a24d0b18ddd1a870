/*
 * Contract between ContainerFragment and its view. The fragment sets viewListener before calling
 * initializeView. The view then reports user actions through the listener, and the fragment pushes
 * back the filter text, the refreshed data and the spinner state.
 */
package net.caldetra.mea.view.fragments.container

/**
 * The marketplace start screen (container app): list of the instances (events) with search, pull
 * to refresh, event code entry, scanner and the more menu. ContainerFragment drives it.
 */
interface IContainerView {
    var viewListener: IContainerViewListener?

    /**
     * True while the list refresh spinner shows.
     */
    var isRefreshing: Boolean

    fun initializeView()
    fun setFilterConstraint(constraint: String)
    /**
     * Called after the instance list has been refetched, so the view redraws from the updated
     * data.
     */
    fun notifyDataSetChanged()

    interface IContainerViewListener {
        fun onSearchQueryChanged(query: String)

        /**
         * Returns whether a refresh was started (the spinner keeps turning until it ends).
         */
        fun onSwipeRefresh(): Boolean
        fun onEventCodeClicked()
        fun onScannerClicked()

        /**
         * pageId: imprint 0, privacy 1, terms 2, licenses 5.
         */
        fun onMoreItemClicked(pageId: Int)
    }
}
