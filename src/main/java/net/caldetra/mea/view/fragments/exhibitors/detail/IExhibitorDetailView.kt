/*
 * Contract between the exhibitor detail fragment and its view: the fragment checks viewInitialized
 * before initializeView, assigns exhibitorData, and receives item clicks as a string type plus
 * optional payload.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail

import android.view.View
import androidx.fragment.app.FragmentManager
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.BaseExhibitorDetailItem

interface IExhibitorDetailView {
    var viewImpl: View

    var viewInitialized: Boolean

    var viewListener: IExhibitorDetailViewListener?
    var exhibitorData: List<BaseExhibitorDetailItem<*>>

    fun initializeView(fragmentManager: FragmentManager, childFragmentManager: FragmentManager)
    fun notifyDatasetChanged()

    interface IExhibitorDetailViewListener {
        // data defaults to null for click types without a payload.
        fun onItemClicked(type: String, data: Any? = null)
    }
}
