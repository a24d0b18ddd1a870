/*
 * Hosts the matchmaking overview screen. newInstance stores group IDs in the arguments, and
 * onCreate reads them back. onCreateView inflates, initializes and wires the overview view.
 * onViewCreated loads persons whose tags match those groups and passes them to the view with two
 * fixed tab keys. onStart shows the menu button and the localized title.
 */
package net.caldetra.mea.view.fragments.matchmaking.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment

class MatchMakingOverviewFragment : MeaFragment() {
    private var name: String = ""
    override fun getName(): String = name
    override fun setName(name: String) { this.name = name }
    private var view: IMatchMakingOverviewView? = null
    private val viewListener = MatchMakingOverviewFragmentViewListener()
    /**
     * Null until onCreate finds arguments. onViewCreated asserts it is non-null, which holds when
     * the fragment comes from newInstance.
     */
    private var groupIds: Array<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            groupIds = it.getStringArray(ARG_GROUP_IDS)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The cast requires the layout root to be MatchMakingOverviewViewImpl, and that root is
        // also returned to the framework.
        view = inflater.inflate(R.layout.fragment_matchmaking_overview, container, false) as MatchMakingOverviewViewImpl
        view?.initializeView()
        view?.viewListener = viewListener
        return view as MatchMakingOverviewViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        val tabbedNavigation = mutableListOf<String>()
        // MatchmakingPageAdapter turns "mmList" into the list tab and any other key into the
        // bubble tab.
        tabbedNavigation.add("mmList")
        tabbedNavigation.add("mmTag")

        // Each group ID string is parsed to Long, so a non-numeric ID throws NumberFormatException
        // here.
        val personsWithMatchingTags = PersonQueries().getPersonsWithMatchingTags(groupIds!!.map { x -> x.toLong() })
        this.view?.setPages(tabbedNavigation, personsWithMatchingTags, groupIds, this.childFragmentManager)
    }

    override fun onStart() {
        super.onStart()
        enableMenuButton()
        setTitle(L.get(LKey.SETUP_NAV_ITEM_TITLE_MATCHMAKING))
    }

    companion object {
        private const val ARG_GROUP_IDS = "args.groupIds"

        @JvmStatic
        fun newInstance(groupIds: Array<String>) =
                MatchMakingOverviewFragment().apply {
                    arguments = Bundle().apply {
                        putStringArray(ARG_GROUP_IDS, groupIds)
                    }
                }
    }
}
