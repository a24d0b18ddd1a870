/*
 * Defines a registration screen's contract: the view exposes the chosen mail, both checkbox states
 * and the button's enabled state, and reports user input back through its listener.
 */
package net.caldetra.mea.view.fragments.globalSetup.registration

import androidx.fragment.app.FragmentManager

interface IRegisterView {
    fun initializeView(manager: FragmentManager)
    /**
     * Nullable, so the view can exist without a listener attached.
     */
    var viewListener : IRegisterViewListener?
    var chosenMail: String
    var termsChecked: Boolean
    var policyChecked: Boolean
    var registerButtonEnabled: Boolean

    fun showInfo(message: String, isSuccess: Boolean)
    fun hideInfo()

    interface IRegisterViewListener{
        fun onEmailChanged(chosenMail: String)
        fun onRegisterClicked(chosenMail: String)
        fun onTermsCheckedChange(checked: Boolean)
        fun onPolicyCheckedChange(checked: Boolean)
    }
}
