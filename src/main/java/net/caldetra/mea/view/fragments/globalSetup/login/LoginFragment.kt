/*
 * The fragment inflates LoginViewImpl, registers viewListener and enables the login button only
 * while isLoginPossible holds, recomputing it on every input or checkbox change. A login click
 * first checks the inputs and connectivity, then calls LoginController.login with success and
 * error callbacks. onLoginSuccess stores the session and works out whether two-factor setup is
 * still due before redirecting. onLoginError maps the reply code to a message. All pending network
 * requests are cancelled when the screen pauses.
 */
package net.caldetra.mea.view.fragments.globalSetup.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import java.net.HttpURLConnection

import net.caldetra.mea.R
import net.caldetra.mea.controll.manager.MeaConnectionManager
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.general.login.UserLogin
import net.caldetra.mea.model.refac.profile.ProfileResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.SupportMailer
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.globalSetup.forgotUsername.ForgotUsernameFragment
import net.caldetra.mea.view.fragments.globalSetup.password.forgot.ForgotPasswordFragment
import net.caldetra.mea.view.fragments.imprint.parent.ImprintFragment

/**
 * Login with username and password. A successful login stores the session (identifier, profile,
 * refresh token and the "save password" choice as stay-logged) and goes on through
 * LoginController.redirectAfterLogin; a login that needs a second factor is taken by
 * LoginController to the code screen.
 */
class LoginFragment : MeaFragment() {
    private var view: ILoginView? = null
    private var titleName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the inputs and the login button reachable while the keyboard is open.
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_login, container, false) as LoginViewImpl
        view?.viewListener = viewListener
        return view as LoginViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // The !! relies on the fragment being attached, as it is once its view has been created.
        view?.initializeView(fragmentManager!!)
    }

    override fun onStart() {
        super.onStart()
        mPiwikTracker.trackScreenView("login", null, mActivity.applicationContext)
        setTitle(L.get(LKey.LOGIN_NAV_ITEM_TITLE))
        setBigTitlebarIconAndDesc(R.drawable.profile_header, L.get(LKey.LOGIN_LBL_HEADER_MESSAGE))
        TitlebarMoreButtonHelper.generateDropdownOnboarding(view as LoginViewImpl, this)
        disableMenuButton()
        enableBackButton()
    }

    override fun onPause() {
        Utils.hideKeyboard(view as LoginViewImpl, mActivity)
        // Cancels every pending request when the screen pauses, including a login still in flight,
        // not only this screen's requests.
        NetworkController.cancelAllRequests()
        super.onPause()
    }

    override fun getName(): String? {
        return titleName
    }

    override fun setName(name: String) {
        this.titleName = name
    }

    /**
     * The handlers go through the nullable view field and do nothing before onCreateView has set
     * it.
     */
    private val viewListener = object : ILoginView.ILoginViewListener {
        override fun onUsernameChanged(username: String) {
            // The four change handlers ignore their argument and re-read all inputs from the view
            // through isLoginPossible.
            view?.loginButtonEnabled = isLoginPossible()
        }

        override fun onPasswordChanged(password: String) {
            view?.loginButtonEnabled = isLoginPossible()
        }

        override fun onForgotPasswordClicked() {
            mViewController.changeFragment(ForgotPasswordFragment.newInstance(), true, true)
        }

        override fun onForgotUsernameClicked() {
            mViewController.changeFragment(ForgotUsernameFragment.newInstance(), true, true)
        }

        override fun onPolicyClicked() {
            // Page 1 opens the privacy page and page 2 the terms, the same ids the container's
            // more menu uses.
            mViewController.changeFragment(ImprintFragment.newInstance(1), true, true, false)
        }

        override fun onPolicyCheckedChange(checked: Boolean) {
            view?.loginButtonEnabled = isLoginPossible()
        }

        override fun onTermsClicked() {
            mViewController.changeFragment(ImprintFragment.newInstance(2), true, true, false)
        }

        override fun onTermsCheckedChange(checked: Boolean) {
            view?.loginButtonEnabled = isLoginPossible()
        }

        override fun onSupportClicked() {
            try {
                SupportMailer.sendMail(mActivity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onLoginClicked(username: String, password: String): Boolean {
            // An empty username or password returns false, so the view marks the fields as failed
            // and no request is made.
            if (!Utils.hasContent(username) || !Utils.hasContent(password)) {
                return false
            }
            if (!MeaConnectionManager.getInstance().isNetworkConnected) {
                view?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY))
                // Being offline counts as handled: true keeps the fields in their normal colours,
                // and only the info message shows.
                return true
            }
            Utils.hideKeyboard(view as LoginViewImpl, mActivity)
            // The result arrives later through the callbacks; the true below only tells the view
            // that the input was accepted.
            LoginController.login(UserLogin(username, password),
                    { response -> onLoginSuccess(response) },
                    { code, error, noInternet -> onLoginError(code, error, noInternet) })
            return true
        }
    }

    /**
     * The login button needs a username and a password, and the policy and terms boxes ticked
     * where the view shows them (policy: content and opt-in required; terms: content).
     */
    private fun isLoginPossible(): Boolean {
        // Without a view no login is possible, so the button stays disabled.
        val ui = view ?: return false
        if (!Utils.hasContent(ui.chosenUsername) || !Utils.hasContent(ui.chosenPassword)) {
            return false
        }
        // Example: with policy text present and opt-in on, an unticked box gives false; with
        // opt-in off the box is ignored even when policy text exists.
        if (Utils.hasContent(mGlobalPreferences.policy) && mGlobalPreferences.loginPolicyOptIn && !ui.policyChecked) {
            return false
        }
        // Terms must be ticked whenever terms text exists; there is no opt-in switch for them.
        if (Utils.hasContent(mGlobalPreferences.terms) && !ui.termsChecked) {
            return false
        }
        return true
    }

    private fun onLoginSuccess(response: ProfileResponse) {
        // A response without a profile stores nothing and does not redirect.
        val profile = response.profile ?: return
        // Stored as ProfileController stores a session after the first save.
        UserManager.login(response.identifier, profile)
        // A missing view counts as an unticked save box, so stay-logged becomes false.
        UserPreferences.setStayLogged(view?.savePasswordChecked ?: false)
        // The refresh token is stored only when the response carries one.
        response.refreshToken?.let { UserPreferences.setRefreshToken(it) }

        // Two-factor setup is due as at the start: enabled, no mobile number and no SAML provider.
        val twoFactorSetupComplete = !(mGlobalPreferences.isTwoFactorAuthEnabled
                && !Utils.hasContent(profile.mobile)
                && profile.providerId == null)
        LoginController.redirectAfterLogin(!profile.needGlobalSetup, twoFactorSetupComplete)
    }

    private fun onLoginError(code: Int, error: PError?, noInternet: Boolean) {
        // The callback can come after the fragment has gone, and nothing is shown then.
        if (activity == null || !isAdded) {
            return
        }
        if (noInternet) {
            view?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY))
            return
        }
        when (code) {
            // 423: the account is locked (for a time, or for good).
            423 -> view?.showInfo(if (error != null) LoginController.buildLockedUntilText(error) else L.get(LKey.LOGIN_LBL_BLOCKED_PERMANENT))
            // These four codes are all treated as wrong credentials and also switch the fields to
            // the failure colours; any other code, such as 500, shows the generic server error.
            HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN, HttpURLConnection.HTTP_NOT_FOUND -> {
                view?.loginFailEnabled = true
                view?.showInfo(L.get(LKey.LOGIN_ALERT_MSG_INVALID_ACCOUNT))
            }
            else -> view?.showInfo(L.get(LKey.LOGIN_ALERT_MSG_SERVER_ERROR))
        }
    }

    companion object {
        private val TAG = LoginFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): LoginFragment {
            val fragment = LoginFragment()
            // An empty bundle is set so that arguments is never null for this fragment.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
