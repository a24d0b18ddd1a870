/*
 * Defines the contract between the forgot-password view and its listener: the view offers setup,
 * message and button-state calls, and the listener gets reset taps and username edits.
 */
package net.caldetra.mea.view.fragments.globalSetup.password.forgot

import androidx.fragment.app.FragmentManager

interface IForgotPasswordView {

    var viewListener: IForgotPasswordViewListener?

    fun initializeView (manager: FragmentManager)

    fun showInfo(message: String, isSuccess: Boolean)

    fun hideInfo()

    var resetButtonEnabled: Boolean

    interface IForgotPasswordViewListener{
        fun onResetClicked(chosenUsername: String)
        fun onUsernameChanged(username: String)
    }
}
