/*
 * Screen where a user enters an email address to request username recovery. The inflated layout is
 * cast to ForgotUsernameViewImpl and given a listener. Edits toggle the reset button. A reset
 * click checks connectivity, then validates the address, then passes it to
 * ForgotUsernameController with success and error callbacks. Success shows a confirmation and, one
 * second later, swaps in the login fragment, while each failure maps to a localized message.
 * Pausing hides the keyboard and cancels pending network requests.
 */
package net.caldetra.mea.view.fragments.globalSetup.forgotUsername

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import java.net.HttpURLConnection
import net.caldetra.mea.R
import net.caldetra.mea.controll.manager.MeaConnectionManager
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.globalSetup.login.LoginFragment

class ForgotUsernameFragment : MeaFragment() {

    private var titleName: String? = null
    private var view: ForgotUsernameViewImpl? = null

    private val viewListener = object : IForgotUsernameView.IForgotUsernameViewListener {
        override fun onResetClicked(chosenMail: String) {
            // Clears any message from an earlier attempt before the new checks can show their own.
            view?.hideInfo()
            if (MeaConnectionManager.getInstance().isNetworkConnected) {
                if (checkInput(chosenMail)) {
                    sendForgotUsernameRequest(chosenMail)
                }
            } else {
                view?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY), false)
            }
        }

        override fun onEmailChanged(mail: String) {
            // The button only reflects whether Utils.hasContent accepts the text; address
            // validation waits until the click.
            view?.resetButtonEnabled = Utils.hasContent(mail)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set on the activity's window, so the resize-for-keyboard behaviour applies to
        // the whole activity, not just this fragment.
        mActivity.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws ClassCastException if the layout's root is not a ForgotUsernameViewImpl.
        view = inflater.inflate(R.layout.forgot_username_fragment, container, false) as ForgotUsernameViewImpl
        view?.viewListener = viewListener
        return view
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // Throws if the fragment has no fragmentManager at this point.
        this.view?.initializeView(fragmentManager!!)
    }

    override fun onStart() {
        super.onStart()
        mPiwikTracker.trackScreenView("forgot-username", null, mActivity.applicationContext)
        setTitle(L.get(LKey.LOGIN_BTN_FORGET_USERNAME))
        setBigTitlebarIconAndDesc(R.drawable.reset_password_header, L.get(LKey.LOGIN_BTN_FORGET_USERNAME))
        TitlebarMoreButtonHelper.generateDropdownOnboarding(view as ForgotUsernameViewImpl, this)
        disableMenuButton()
        enableBackButton()

    }

    override fun onPause() {
        Utils.hideKeyboard(view as ForgotUsernameViewImpl, mActivity as Activity)
        // Cancels every request known to NetworkController, not only the one sent from this
        // screen.
        NetworkController.cancelAllRequests()
        super.onPause()
    }

    override fun getName(): String? {
        return titleName
    }

    override fun setName(name: String) {
        this.titleName = name
    }

    private fun sendForgotUsernameRequest(email: String) {
        ForgotUsernameController.triggerForgotUsername(
            email,
            { _ -> onForgotSuccess() },
            { httpStatusCode, _, fromConnectivity -> onForgotError(httpStatusCode, fromConnectivity) }
        )
    }

    private fun onForgotSuccess() {
        // Callbacks can arrive after the fragment has left its activity, so UI work only runs
        // while it is still added.
        if (activity != null && isAdded) {
            view?.showInfo(L.get(LKey.FORGOT_PW_ALERT_MESSAGE_PASSWORD_RESETTED), true)
            // The 1000 ms delay keeps the success message visible before navigating away.
            Handler().postDelayed({ mViewController.changeFragment(LoginFragment.newInstance() as Fragment, false, false, true) }, 1000)
        }
    }

    private fun onForgotError(httpStatusCode: Int, fromConnectivity: Boolean) {
        if (activity != null && isAdded) {
            // A connectivity failure wins over any status code passed with it.
            if (fromConnectivity) {
                view?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY), false)
            } else {
                // For example, 400 shows the bad-request message, while 404 or 500 fall through to
                // the generic server-error text.
                when (httpStatusCode) {
                    HttpURLConnection.HTTP_BAD_REQUEST -> view?.showInfo(L.get(LKey.ALERT_MSG_BAD_REQUEST), false)
                    else -> view?.showInfo(L.get(LKey.ALERT_MSG_SERVER_ERROR), false)
                }
            }
        }
    }

    private fun checkInput(mail: String): Boolean {
        var valid = false

        // A value such as "   " is treated as empty. Any other value is passed untrimmed to
        // Utils.validateEmail.
        if(mail.trim().isEmpty()){
            view?.showInfo(L.get(LKey.LOGIN_LBL_NO_EMAIL_PROVIDED), false)
        }else{
            if (!Utils.validateEmail(mail)) {
                view?.showInfo(L.get(LKey.USER_ALERT_MSG_EMAIL_INVALID), false)
            } else {
                valid = true
            }
        }


        return valid
    }


    companion object {
        private const val TAG = "RegistrationFragment"
        @JvmStatic
        fun newInstance(): ForgotUsernameFragment {
            val fragment = ForgotUsernameFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
