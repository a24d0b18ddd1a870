/*
 * Drives the forgotten-password screen. It inflates a ForgotPasswordViewImpl layout and wires in a
 * listener that enables the reset button once the username has content. On reset it checks
 * connectivity, validates the trimmed input and asks PasswordController to trigger a reset.
 * Success shows a banner and one second later replaces the screen with the login fragment.
 * Failures show a banner chosen by HTTP status, and status 423 also builds a blocked-account
 * dialog; onPause cancels all pending network requests.
 */
package net.caldetra.mea.view.fragments.globalSetup.password.forgot

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment

import kotlin.jvm.JvmStatic

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.controll.manager.MeaConnectionManager
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.globalSetup.login.LoginFragment
import net.caldetra.mea.view.fragments.globalSetup.password.PasswordController

class ForgotPasswordFragment : MeaFragment() {
    /**
     * Assigned in onCreateView; the listener and callbacks reach it through safe calls, while
     * onStart and onPause cast it directly and so rely on onCreateView having run.
     */
    private var view: IForgotPasswordView? = null
    private var titleName: String? = null
    private val viewListener: IForgotPasswordView.IForgotPasswordViewListener = object : IForgotPasswordView.IForgotPasswordViewListener {
        override fun onResetClicked(chosenUsername: String) {
            // Clears any earlier banner first, so only the outcome of this attempt stays visible.
            view?.hideInfo()

            // Connectivity is checked before validation, so an offline user sees the connectivity
            // message even if the input is also invalid.
            if (MeaConnectionManager.getInstance().isNetworkConnected) {
                if (checkInput(chosenUsername)) {
                    sendPasswordRequest(chosenUsername.trim { it <= ' ' })
                }
            } else {
                view?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY), false)
            }
        }

        override fun onUsernameChanged(username: String) {
            view?.resetButtonEnabled = Utils.hasContent(username)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d(TAG, "onCreate")

        // Resize the layout when the soft keyboard is shown
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout root must be a ForgotPasswordViewImpl, or the cast throws.
        view = inflater.inflate(R.layout.forgot_password_fragment, container, false) as ForgotPasswordViewImpl
        view?.viewListener = viewListener
        return view as ForgotPasswordViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        // Requires the fragment to be attached, because the non-null assertion throws otherwise.
        view?.initializeView(fragmentManager!!)
    }

    override fun onStart() {
        Log.d(TAG, "onStart")

        super.onStart()

        mPiwikTracker.trackScreenView("forgot-password", null, mActivity.applicationContext)
        // Title, header icon and buttons are set again on every start, so they are restored when
        // the screen returns to the foreground.
        setTitle(L.get(LKey.FORGOT_PW_NAV_ITEM_TITLE))
        setBigTitlebarIconAndDesc(R.drawable.reset_password_header, L.get(LKey.FORGOT_PW_LBL_HEADER_MESSAGE))
        TitlebarMoreButtonHelper.generateDropdownOnboarding(view as ForgotPasswordViewImpl, this)
        disableMenuButton()
        enableBackButton()
    }



    override fun onPause() {
        Utils.hideKeyboard(view as ForgotPasswordViewImpl, mActivity)

        // Cancel all network requests
        NetworkController.cancelAllRequests()

        super.onPause()
    }

    override fun getName(): String? {
        return titleName
    }

    override fun setName(name: String) {
        titleName = name
    }

    /**
     * Requests a password reset for the given mail.
     */
    private fun sendPasswordRequest(mail: String) {
        // The first lambda handles success; the second receives the status code, an optional error
        // and a no-connectivity flag.
        PasswordController.triggerForgotPassword(mail, { _ ->
            view?.showInfo(L.get(LKey.FORGOT_PW_ALERT_MESSAGE_PASSWORD_RESETTED), true)

            //wait a second before returning to login so people can read the banner
            Handler().postDelayed({ ViewController.getInstance().changeFragment(LoginFragment.newInstance() as Fragment, false, false, true) }, 1000) }
        ) { code, _: PError?, noConnectivity ->
            if(noConnectivity){
                // The no-connectivity flag takes precedence, so the status code is ignored when it
                // is set.
                view?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY), false)
            } else {
                onTriggerPasswordForgotError(code)
            }
        }
    }

    /**
     * Maps a status to a banner; any code not listed, such as 403, gets the same server-error text
     * as 500.
     */
    private fun onTriggerPasswordForgotError(httpStatusCode: Int) {
        when (httpStatusCode) {
            400 -> {
                // Bad request
                view?.showInfo(L.get(LKey.ALERT_MSG_BAD_REQUEST), false)
            }
            500 -> {
                // Server error
                view?.showInfo(L.get(LKey.ALERT_MSG_SERVER_ERROR), false)
            }
            423 -> {
                // A 423 status shows the invalid-account banner and also builds a dialog about the
                // blocked account.
                view?.showInfo(L.get(LKey.LOGIN_ALERT_MSG_INVALID_ACCOUNT), false)
                MeaDialogHelper()
                        .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                        .setMessage(L.get(LKey.LOGIN_LBL_BLOCKED) + "\n\n" +
                                L.get(LKey.LOGIN_LBL_BLOCKED_PERMANENT))
                        .setNegativeButton(L.get(LKey.GENERAL_BTN_OK))
                MeaDialogHelper.createDialog(null).show()
            }
            404 -> {
                view?.showInfo(L.get(LKey.FORGOT_PW_ALERT_MESSAGE_MAIL_NOT_FOUND), false)
            }
            else -> {
                // Server error
                view?.showInfo(L.get(LKey.ALERT_MSG_SERVER_ERROR), false)
            }
        }
    }

    /**
     * On failure, shows the invalid-username banner and returns false; the username is trimmed
     * before Utils.validateUsername checks it.
     */
    private fun checkInput(username: String): Boolean {
        var validated = true
        val usernameCorrected = username.trim { it <= ' ' }

        // Check if validation criteria are met
        if (!Utils.validateUsername(usernameCorrected)) {
            view?.showInfo(L.get(LKey.USER_ALERT_MSG_USERNAME_INVALID), false)
            validated = false
        }

        return validated
    }

    companion object {
        private val TAG = "RegistrationFragment"

        @JvmStatic
        fun newInstance(): ForgotPasswordFragment {
            // Gets an empty Bundle as its arguments, so arguments is non-null but holds no keys.
            val fragment = ForgotPasswordFragment()

            val b = Bundle()
            fragment.arguments = b

            return fragment
        }
    }
}
