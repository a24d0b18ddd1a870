/*
 * Feeds a FragmentPagerAdapter one tab per integer in the given list, and each integer's value
 * picks both that page's fragment and its title. The convention id string reaches only pages whose
 * value is 1.
 */
package net.caldetra.mea.view.fragments.convention.overview.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.convention.detail.ConventionListFragment

class ConventionPagerAdapter(fm: FragmentManager, list: List<Int>, conventionIds: String) : FragmentPagerAdapter(fm) {
    private val conventionIds: String = conventionIds
    private var tabbedNavigation: List<Int> = list

    override fun getCount(): Int {
        return tabbedNavigation.count()
    }

    /**
     * A value of 1 builds the list fragment with conventionIds, while any other value builds it
     * with no arguments. For a list of [0, 1], position 0 gets the no-argument fragment and
     * position 1 receives the ids. The empty-list branch also falls back to the no-argument
     * fragment, though getCount then reports zero pages.
     */
    override fun getItem(position: Int): Fragment {
        return if (tabbedNavigation.isNotEmpty()) {
            if (tabbedNavigation.get(position) == 1) {
                ConventionListFragment(conventionIds)
            } else {
                ConventionListFragment()
            }
        } else {
            ConventionListFragment()
        }
    }

    /**
     * Value 0 maps to the community label, and 1, 2 and any unknown value all map to the
     * convention label. An empty list also yields the convention label.
     */
    override fun getPageTitle(position: Int): CharSequence {
        if (tabbedNavigation.isEmpty()) return L.get(LKey.GENERAL_LBL_CONVENTION)
        else
            return when (tabbedNavigation.get(position)) {
                0 -> L.get(LKey.GENERAL_LBL_COMMUNITY)
                1, 2 -> L.get(LKey.GENERAL_LBL_CONVENTION)
                else -> {
                    L.get(LKey.GENERAL_LBL_CONVENTION)
                }
            }
    }
}
