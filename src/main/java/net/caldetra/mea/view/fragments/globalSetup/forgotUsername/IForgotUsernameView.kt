/*
 * Contract for the forgot-username screen: callers initialize it, toggle the button and show
 * messages, while the view reports email edits and reset clicks through its listener.
 */
package net.caldetra.mea.view.fragments.globalSetup.forgotUsername

import androidx.fragment.app.FragmentManager

interface IForgotUsernameView {
    fun initializeView(manager: FragmentManager)
    fun showInfo(message: String, isSuccess: Boolean)
    fun hideInfo()
    var resetButtonEnabled: Boolean
    var viewListener : IForgotUsernameViewListener?

    interface IForgotUsernameViewListener {
        fun onResetClicked(chosenMail: String)
        fun onEmailChanged(mail: String)
    }
}
