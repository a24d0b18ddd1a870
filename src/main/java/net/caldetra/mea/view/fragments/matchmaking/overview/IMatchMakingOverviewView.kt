/*
 * Overview view contract: after initializeView, setPages receives tab keys, matched persons, group
 * IDs and the fragment manager that hosts the tab pages. The listener has no methods.
 */
package net.caldetra.mea.view.fragments.matchmaking.overview

import androidx.fragment.app.FragmentManager

import net.caldetra.mea.model.greenDao.Person

interface IMatchMakingOverviewView {
    var viewListener: MatchMakingOverviewViewListener?
    fun initializeView()
    fun setPages(pages: List<String>, persons: List<Person>, groupIds: Array<String>?, childFragmentManager: FragmentManager)

    interface MatchMakingOverviewViewListener
}
