/*
 * Defines the badge view contract: set the user fields, then call initializeView to render them.
 * The listener interface currently declares no callbacks.
 */
package net.caldetra.mea.view.fragments.profile.badge

import androidx.fragment.app.FragmentManager

interface IBadgeView {

    var viewListener: IBadgeViewListener?

    var userName: String?
    var userImage: String?

    var personId: String?
    var secondaryFieldValue: String?
    var primaryFieldValue: String?

    fun initializeView(manager: FragmentManager)

    interface IBadgeViewListener {

    }
}
