/*
 * Runs the account settings screen and sends its edits to AccountController. onCreateView inflates
 * a CredentialsViewImpl and attaches viewListener. onViewCreated fills the view from the stored
 * profile before it calls initializeView. Save and delete clicks forward the current password to
 * sendCredentialsRequest or sendDeleteAccountRequest, whose error callbacks convert HTTP codes and
 * server messages into localized errors on the view. onStart registers the fragment as the
 * back-button listener and onPause removes it, and going back returns to the profile overview.
 */
package net.caldetra.mea.view.fragments.profile.credentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.controll.refac.user.AccountController
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.model.refac.general.user.AccountChangeData
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment

class CredentialsFragment: MeaFragment(), BackButtonListener {

    private var credentialsView: CredentialsViewImpl? = null
    override fun getName(): String = TODO("not implemented")
    override fun setName(mName: String) = TODO("not implemented")

    /**
     * Handed to the view in onCreateView, which calls these methods on user actions; the !! on
     * oldPassword throws if the view passes null.
     */
    var viewListener = object: ICredentialsView.ICredentialsViewListener {
        override fun onSaveButtonClicked(oldPassword: String?) {
            sendCredentialsRequest(oldPassword!!)
        }

        override fun onDeleteAccClicked(oldPassword: String?) {
            sendDeleteAccountRequest(oldPassword!!)
        }

        override fun onTwoFactorClicked() {
            mViewController.changeFragment(Setup2FAFragment.newInstance("",true), true,true)
        }
    }

    companion object {
        private val TAG = CredentialsFragment::class.java.simpleName

        /**
         * Attaches an empty Bundle because the fragment takes no arguments.
         */
        @JvmStatic
        fun newInstance(): CredentialsFragment {
            val fragment = CredentialsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root of fragment_credentials must be a CredentialsViewImpl, otherwise the cast
        // throws ClassCastException.
        credentialsView = inflater.inflate(R.layout.fragment_credentials, container, false) as CredentialsViewImpl
        credentialsView!!.viewListener = viewListener
        return credentialsView
    }

    override fun onViewCreated(creadtedView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(creadtedView, savedInstanceState)
        // A stored profile is required here, since !! throws when it is null. SAMLUser becomes
        // true whenever providerId is non-null, whatever its value.
        val profile = UserPreferences.profile
        credentialsView?.username = profile!!.username
        credentialsView?.email = profile!!.email
        credentialsView?.SAMLUser = profile!!.providerId != null
        // initializeView is called last so that it sees the username, email and SAMLUser values
        // set above.
        credentialsView?.initializeView(fragmentManager!!)
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeBackButtonListener in onPause, so back presses reach this fragment
        // only between onStart and onPause.
        mActivity.setBackButtonListener(this)
        disableMenuButton()
        enableLeftMultiPurposeButton(R.drawable.back_icon, View.OnClickListener { backButtonPressed() })
        setTitle(L.get(LKey.SETUP_NAV_ITEM_TITLE_ACCOUNT))
        mPiwikTracker.trackScreenView("profile-detail/Account", null, mActivity.applicationContext)
    }

    override fun onPause() {
        mActivity.removeBackButtonListener(this)
        super.onPause()
    }

    private fun sendCredentialsRequest(currentPw: String) {
        // an empty new password means the password is not changed
        val password = credentialsView?.newPassword!!.let { if (it.isEmpty()) null else it }
        val email = credentialsView?.newEmail
        val username = credentialsView?.newUsername
        val data = AccountChangeData(currentPw, password, email, username)
        // On success handleBackButton runs. The error lambda shows a message only when errorBool
        // is false, and codes other than 400, 409 and 424 show nothing.
        AccountController.changeAccountData(data, { handleBackButton() }) { httpErrorCode, mPError, errorBool ->
            if (!errorBool) {
                val message = mPError?.message
                when (httpErrorCode) {
                    400 ->
                        credentialsView?.showError(L.get(LKey.ALERT_MSG_BAD_REQUEST))
                    409 -> if (mPError != null && message != null) {

                        // Requires an exact message match. The server's suggestion replaces %@ in
                        // the localized text and is also put into the username field. Any other
                        // 409 with a message is reported as an email that already exists.
                        if (message == "username already exists") {
                            credentialsView?.showError(L.get(LKey.USER_ALERT_MSG_USERNAME_TAKEN).replace("%@", mPError.suggestion!!))
                            credentialsView?.insertUsernameSuggestion(mPError.suggestion)
                        } else {
                            credentialsView?.showError(L.get(LKey.USER_ALERT_MSG_MAIL_ALREADY_EXISTS))
                        }
                    }
                    424 -> if (message != null) {

                        // The substring checks run in order and the first match wins; any other
                        // 424 message shows the general password rules.
                        if (message.contains("password already used")) {
                            credentialsView?.showError(L.get(LKey.GENERAL_LBL_PW_ALREADY_USED))
                        } else if (message.contains("not dictionary attack safe")) {
                            credentialsView?.showError(L.get(LKey.GENERAL_LBL_PW_NOT_ALLOWED))
                        } else {
                            credentialsView?.showError(L.get(LKey.USER_LBL_PASSWORD_INFO))
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun sendDeleteAccountRequest(currentPw: String) {
        // No success callback is passed, and only a 409 error produces a message, namely
        // authentication failed.
        AccountController.deleteAccount(currentPw, { httpErrorCode, mPError, errorBool ->
            if (!errorBool) {
                when (httpErrorCode) {
                    409 -> credentialsView?.showError(L.get(LKey.USER_LBL_AUTHENTICATION_FAILED))
                    else -> {
                    }
                }
            }
        })
    }

    override fun backButtonPressed() {
        // Back always opens a new profile overview fragment in place of this screen.
        mViewController.changeFragment(ProfileOverviewFragment.newInstance(), false, true, true)
    }

}
