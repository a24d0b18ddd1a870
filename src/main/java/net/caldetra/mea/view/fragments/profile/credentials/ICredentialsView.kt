/*
 * Defines the contract for a credentials screen: the view holds current and new account values and
 * reports two-factor, save and delete-account taps to its listener.
 */
package net.caldetra.mea.view.fragments.profile.credentials

import androidx.fragment.app.FragmentManager

interface ICredentialsView {

    var username: String?
    var email : String?
    var SAMLUser : Boolean

    val newUsername: String?
    val newEmail: String?
    val newPassword :  String?
    var viewListener: ICredentialsViewListener?

    interface ICredentialsViewListener {
        fun onTwoFactorClicked()
        // Receives the old password as entered, which may be null.
        fun onSaveButtonClicked(oldPassword: String?)
        fun onDeleteAccClicked(oldPassword: String?)

    }


    fun showError(error : String?)

    fun insertUsernameSuggestion(name: String?)



    fun initializeView(manager: FragmentManager)
}
