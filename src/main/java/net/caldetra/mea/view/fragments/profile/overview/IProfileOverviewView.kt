/*
 * Defines the profile overview contract: the view shows name, ticket availability and image, and
 * reports taps on its six entries to a listener.
 */
package net.caldetra.mea.view.fragments.profile.overview

import androidx.fragment.app.FragmentManager

interface IProfileOverviewView {

    var userName: String
    var userTicketAvailable: Boolean
    var userImagePath : String?

    var viewListener : IProfileOverviewViewListener?

    interface IProfileOverviewViewListener {
        fun onProfileClicked()
        fun onTagsClicked()
        fun onBadgeClicked()
        fun onTicketClicked()
        fun onCredentialsClicked()
        fun onPrivacyClicked()


    }

    fun initializeView(manager: FragmentManager)
}
