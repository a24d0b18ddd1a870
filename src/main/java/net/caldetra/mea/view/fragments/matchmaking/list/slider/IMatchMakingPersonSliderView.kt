/*
 * A slider page view that is initialized and then bound to one person ID; its listener interface
 * declares no methods.
 */
package net.caldetra.mea.view.fragments.matchmaking.list.slider

interface IMatchMakingPersonSliderView {
    var viewListener: MatchMakingPersonSliderListener?
    fun initializeView()
    fun setPerson(personId: String)

    interface MatchMakingPersonSliderListener
}
