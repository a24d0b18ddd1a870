/*
 * Supplies the overview's tab fragments and titles from a list of tab keys. "mmList" maps to a
 * list fragment whose title shows the match count. Every other key maps to a bubble fragment built
 * from the group IDs. The person list lives in the companion object, so it is shared by all
 * instances and replaced whenever an adapter is constructed.
 */
package net.caldetra.mea.view.fragments.matchmaking.overview

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.matchmaking.bubble.MatchMakingBubbleFragment
import net.caldetra.mea.view.fragments.matchmaking.list.MatchMakingListFragment

class MatchmakingPageAdapter(pages: List<String>, persons: List<Person>, groupIds: Array<String>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var mTabbedNavigation: List<String> = mutableListOf()
    private var groupIds: Array<String>

    init {
        mTabbedNavigation = pages
        // Overwrites the shared companion list, which getPersons then returns to any caller.
        personList = persons
        this.groupIds = groupIds
    }

    override fun getCount(): Int {
        return mTabbedNavigation.size
    }

    override fun getItem(position: Int): Fragment {
        return when (mTabbedNavigation[position]) {
            "mmList" -> {
                MatchMakingListFragment()
            }
            else -> {
                MatchMakingBubbleFragment.newInstance(groupIds)
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // With five persons, the "mmList" title is the matches label followed by " (5)".
        when(mTabbedNavigation[position]){
            "mmList" -> return L.get(LKey.MATCHMAKING_LBL_MATCHES) + " (" + personList.size  + ")"
            "mmTag" -> return L.get(LKey.MATCHMAKING_LBL_DISTRIBUTION)
        }
        // Keys other than the two known ones get an empty title.
        return ""
    }

    companion object {
        /**
         * Shared across all instances; it holds the persons from the most recently constructed
         * adapter.
         */
        var personList: List<Person> = mutableListOf()

        fun getPersons(): List<Person> {
            return personList
        }
    }
}
