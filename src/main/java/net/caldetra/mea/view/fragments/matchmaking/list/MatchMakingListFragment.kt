/*
 * Hosts the matchmaking list. onCreateView inflates the layout, casts its root to
 * MatchMakingListViewImpl, initializes it and attaches an empty listener. onViewCreated then has
 * the view fill its list using this fragment's child fragment manager.
 */
package net.caldetra.mea.view.fragments.matchmaking.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.MeaFragment

class MatchMakingListFragment : MeaFragment() {

    /**
     * Reports an empty name and ignores any name that is set.
     */
    override fun getName(): String = ""
    override fun setName(mName: String) {}
    private var listView: IMatchMakingListView? = null

    private val viewListener = object :IMatchMakingListView.MatchMakingListViewListener {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        listView = inflater.inflate(R.layout.fragment_matchmaking_list,container,false) as MatchMakingListViewImpl
        listView?.apply {
            initializeView()
            viewListener = this@MatchMakingListFragment.viewListener
        }

        return listView as MatchMakingListViewImpl
    }


    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // Runs after onCreateView, so listView is already initialized here.
        listView?.setPersons(childFragmentManager)
    }
}
