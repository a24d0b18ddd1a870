/*
 * Maps the tab list onto pager pages. Each position is looked up in the list of tab ids, and that
 * id decides both the child fragment and the localized title. The list is kept as given, so the
 * page count is its size.
 */
package net.caldetra.mea.view.fragments.imprint.parent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.imprint.details.ImprintDetailsFragment
import net.caldetra.mea.view.fragments.imprint.libraries.parent.LibrariesFragment

// Tab ids: 0 imprint, 1 privacy policy, 2 terms, 3 cookies, 4 realization, 5 libraries
class ImprintPagerAdapter(fm: FragmentManager, tabs: MutableList<Int>) : FragmentPagerAdapter(fm) {

    private var navigationTabs: MutableList<Int> = tabs

    override fun getItem(position: Int): Fragment {
        // Only the libraries id gets its own fragment; every other id, including unknown ones,
        // becomes a details page for that id.
        return if(navigationTabs[position] == 5) {
            LibrariesFragment.newInstance()
        } else {
             ImprintDetailsFragment.newInstance(navigationTabs[position])
        }
    }

    override fun getCount(): Int {
        return navigationTabs.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // An id outside 0 to 5 gets an empty title.
        return when(navigationTabs[position]) {
            0 -> L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_IMPRINT)
            1 -> L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_POLICY)
            2 -> L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_TERMS)
            3 -> L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_COOKIES)
            4 -> L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_REALIZATION)
            5 -> L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_LIBRARIES)
            else -> ""
        }
    }
}
