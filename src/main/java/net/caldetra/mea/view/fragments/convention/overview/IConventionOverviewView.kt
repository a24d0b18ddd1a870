/*
 * Defines the contract between the convention overview view and its controller. The controller
 * calls the setup methods in order, and the view reports back through
 * IConventionOverviewViewListener when tabs, toolbar buttons or dropdown items are used.
 */
package net.caldetra.mea.view.fragments.convention.overview

import androidx.fragment.app.FragmentManager

import net.caldetra.mea.view.fragments.MeaFragment

interface IConventionOverviewView {
    fun initializeView(manager: FragmentManager)
    fun insertDropdown()
    fun toggleDropdownAnimation()
    fun initToolbar(fragment: MeaFragment)
    fun initPager(pagerTabs: List<Int>, conventionIds: String)
    fun initTabs()
    fun hideTabs()
    fun getPagerTitle(position: Int): String
    fun enableProfileButton(fragment: MeaFragment)
    fun disableProfileButton(fragment: MeaFragment)
    var viewListener: IConventionOverviewViewListener?

    interface IConventionOverviewViewListener {
        fun onBackClicked()
        fun onProfileClicked()
        // Sends the selected page's title along with its position, so the receiver does not need
        // to query the pager.
        fun onPageSelected(position: Int, pageTitle: String)
        fun onImprintClicked()
        fun onPrivacyClicked()
        fun onTermsClicked()
        fun onCookieClicked()
        fun onSettingsClicked()
    }
}
