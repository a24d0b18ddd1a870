/*
 * Hosts the matchmaking tag screen for a set of group ids. It inflates the list view when
 * accessibility is on and the bubble view otherwise, then attaches its listener. After the view is
 * created, it loads tag counts through MatchmakingController and hands them to that view. Picking
 * a tag switches to a person list for the same groups and that tag, and resume and pause are
 * passed on to the view.
 */
package net.caldetra.mea.view.fragments.matchmaking.bubble

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.util.AccessibilityUtils
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.matchmaking.MatchmakingController
import net.caldetra.mea.view.fragments.persons.PersonListFragment

class MatchMakingBubbleFragment : MeaFragment() {
    companion object {
        private const val ARG_GROUP_IDS = "args.groupIds"

        @JvmStatic
        fun newInstance(groupIds: Array<String>): MatchMakingBubbleFragment {
            val fragment = MatchMakingBubbleFragment()
            val args = Bundle()
            args.putStringArray(ARG_GROUP_IDS, groupIds)
            fragment.arguments = args
            return fragment
        }
    }

    private var groupIds: Array<String>? = null
    private var view: IMatchMakingBubbleView? = null

    override fun setName(mName: String?) {

    }

    override fun getName(): String {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            groupIds = it.getStringArray(ARG_GROUP_IDS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Each layout's root is cast to its view class, so a root of another type makes the cast
        // throw.
        view = if (AccessibilityUtils.isAccessibilityEnabled(context)) {
            inflater.inflate(R.layout.fragment_matchmaking_bubble_accessibility, container, false) as MatchMakingBubbleAccessibilityViewImpl
        } else {
            inflater.inflate(R.layout.fragment_matchmaking_bubble, container, false) as MatchMakingBubbleViewImpl
        }

        view?.initializeView()
        // viewListener is declared below but initialised during construction, well before
        // onCreateView, so it is non-null here.
        view?.setViewListener(viewListener)

        return view?.getViewImpl()
    }

    private val viewListener: IMatchMakingBubbleView.MatchMakingBubbleViewListener = object: IMatchMakingBubbleView.MatchMakingBubbleViewListener {
        override fun onTagSelected(tagId: Long) {
            // Every string id is parsed with toLong, which throws on a non-numeric entry; groupIds
            // must be set, as newInstance ensures.
            ViewController.getInstance().changeFragment(PersonListFragment(groupIds!!.map { it.toLong() }, tagId), true, false)
        }
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        // Without group ids nothing is loaded; otherwise loadTagList runs on this thread, so the
        // tags reach the view before onViewCreated returns.
        groupIds?.let {
            MatchmakingController.loadTagList(it) { tagsSet, maxTagCount ->
                this.view?.setTags(tagsSet, maxTagCount)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        view?.onResume()
    }

    override fun onPause() {
        super.onPause()

        view?.onPause()
    }
}
