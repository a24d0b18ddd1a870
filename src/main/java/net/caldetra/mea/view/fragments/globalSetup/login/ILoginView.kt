/*
 * LoginFragment sets viewListener and then calls initializeView with its fragment manager. Every
 * input or checkbox change is reported to the listener, which reads chosenUsername, chosenPassword
 * and the checkbox states back to set loginButtonEnabled.
 */
package net.caldetra.mea.view.fragments.globalSetup.login

import androidx.fragment.app.FragmentManager

/**
 * The login mask: LoginFragment drives it through these properties, the view reports input and
 * clicks through viewListener.
 */
interface ILoginView {
    var viewListener: ILoginViewListener?

    var savePasswordChecked: Boolean
    var policyChecked: Boolean
    var termsChecked: Boolean
    var chosenUsername: String
    var chosenPassword: String
    var loginButtonEnabled: Boolean
    /**
     * Set to true by LoginFragment on a 400, 401, 403 or 404 reply, to mark the credentials as
     * rejected.
     */
    var loginFailEnabled: Boolean

    fun initializeView(manager: FragmentManager)
    fun showInfo(infoMsg: String)
    fun hideInfo()

    interface ILoginViewListener {
        fun onUsernameChanged(username: String)
        fun onPasswordChanged(password: String)
        fun onForgotPasswordClicked()
        fun onForgotUsernameClicked()
        fun onPolicyClicked()
        fun onPolicyCheckedChange(checked: Boolean)
        fun onTermsClicked()
        fun onTermsCheckedChange(checked: Boolean)
        fun onSupportClicked()

        /**
         * Gets the trimmed input; false makes the view show the fields in the failure colours.
         */
        fun onLoginClicked(username: String, password: String): Boolean
    }
}
