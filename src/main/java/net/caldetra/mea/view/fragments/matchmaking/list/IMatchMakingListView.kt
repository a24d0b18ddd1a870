/*
 * The contract between the matchmaking list fragment and its view: first set up the view, then
 * fill it with persons.
 */
package net.caldetra.mea.view.fragments.matchmaking.list

import androidx.fragment.app.FragmentManager

interface IMatchMakingListView {
    var viewListener : MatchMakingListViewListener?
    fun initializeView()
    fun setPersons(childFragmentManager: FragmentManager)



    interface MatchMakingListViewListener


}
