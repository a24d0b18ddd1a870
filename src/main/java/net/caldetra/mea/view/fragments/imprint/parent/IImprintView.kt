/*
 * Contract between the imprint fragment and its tabbed view; the view reports each selected page
 * index and title through the listener.
 */
package net.caldetra.mea.view.fragments.imprint.parent

import androidx.fragment.app.FragmentManager

interface IImprintView {

    var viewListener: IImprintViewListener?
    var tabSelection: Int

    interface IImprintViewListener {
        fun onPageSelected(pageId: Int, pageTitle: String)
    }

    fun initializeView(manager: FragmentManager, navigationTabs: MutableList<Int>)
}
