/*
 * Contract between the privacy screen's view and its host. The host sets the listener and the
 * flags, then calls initializeView. The view reports taps and the chosen flags back through the
 * listener.
 */
package net.caldetra.mea.view.fragments.profile.privacy

import androidx.fragment.app.FragmentManager

interface IPrivacyView {
    var viewListener: IPrivacyViewListener?
    var emailFlag: Boolean
    var chatFlag: Boolean
    var visible: Boolean
    var isSpeaker: Boolean
    var isExhibitor: Boolean
    var fromProfile: Boolean

    interface IPrivacyViewListener {
        fun personalInfoButtonClicked()
        fun onNextClicked(emailFlag: Boolean, chatFlag: Boolean, visible: Boolean)
    }

    fun initializeView(fragmentManager: FragmentManager)
}
