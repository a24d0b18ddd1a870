/*
 * Runs the screen where the user types the code of a two-factor challenge. The inflated view
 * reports Next and Resend through viewListener: Next redeems the challenge with
 * TwoFactorController, and Resend asks for a new code. Both kinds of failure end in onError, which
 * shows a message in the view. A redeemed challenge goes to onRedeemed, which branches on whether
 * a user is logged in. The phone number, challenge id and fromProfile flag come only from the
 * arguments set by newInstance.
 */
package net.caldetra.mea.view.fragments.twoFactor.code

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import net.caldetra.mea.R
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.twofactor.RedeemedChallenge
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.EnterConventionHelper
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.convention.ConventionController
import net.caldetra.mea.view.fragments.globalSetup.login.LoginController
import net.caldetra.mea.view.fragments.profile.ProfileController
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment
import net.caldetra.mea.view.fragments.twoFactor.TwoFactorController

/**
 * Entry of the code sent by SMS for a two-factor challenge: redeems it (PUT otp) or has it sent
 * again (POST otp/resend).
 * - After a login that needs the second factor (not logged in yet), the session from the redeemed
 *   challenge is stored, the profile fetched with it, which logs the user in, and the login goes
 *   on as after a plain login.
 * - When setting up two-factor while logged in, a returned session replaces the stored one, the
 *   profile is refreshed, and the user goes back to the profile (fromProfile) or on into the
 *   convention.
 */
class Setup2FACodeFragment : MeaFragment(), BackButtonListener {
    private var ui: ISetup2FACodeView? = null
    private var mobile = ""
    private var challengeId = ""
    private var fromProfile = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and again in onResume, because onPause removes it; the close button and
        // the system back key both end in backButtonPressed.
        mActivity.setBackButtonListener(this)
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        arguments?.let {
            mobile = it.getString(ARG_MOBILE, "")
            challengeId = it.getString(ARG_CHALLENGE_ID, "")
            fromProfile = it.getBoolean(ARG_FROM_PROFILE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a Setup2FACodeViewImpl, or this cast throws.
        ui = inflater.inflate(R.layout.setup_2fa_code_fragment, container, false) as Setup2FACodeViewImpl
        ui?.viewListener = viewListener
        return ui?.viewImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ui?.initializeView(mobile)
    }

    override fun onStart() {
        super.onStart()
        disableMenuButton()
        setTitle(L.get(LKey.TF_LBL_CODE_HEADLINE_SHORT))
        setBigTitlebarIconAndDesc(R.drawable.twofactor_number_header_icon, L.get(LKey.TF_LBL_CODE_HEADLINE))
        TitlebarMoreButtonHelper.generateDropdownOnboarding(ui?.dropdown, this)
        mPiwikTracker.trackScreenView("two-factor-code", null, mActivity.applicationContext)
        enableLeftMultiPurposeButton(R.drawable.close_icon, View.OnClickListener { backButtonPressed() })
    }

    override fun onResume() {
        super.onResume()
        mActivity.setBackButtonListener(this)
    }

    override fun onPause() {
        super.onPause()
        mActivity.removeBackButtonListener(this)
    }

    private val viewListener = object : ISetup2FACodeView.ISetup2FACodeViewListener {
        override fun onNextClicked(code: String) {
            // Hides the keyboard from whichever view has focus before the result arrives; with
            // nothing focused this step is skipped.
            mActivity.currentFocus?.let {
                val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
            // Clears the message and error colour left by an earlier attempt, so only the outcome
            // of this one is shown.
            ui?.hideInfo()
            ui?.codeErrorShown = false
            // A code that Utils.hasContent rejects is flagged in the view at once and never sent.
            if (!Utils.hasContent(code)) {
                ui?.codeErrorShown = true
                ui?.showInfo(L.get(LKey.TF_LBL_CODE_ERROR), false)
                return
            }
            TwoFactorController.redeemChallenge(challengeId, code,
                    successCallback = { onRedeemed(it) },
                    errorCallback = { _, error, noInternet -> onError(error, noInternet, true) })
        }

        override fun onResendClicked() {
            // Unlike Next, this does not reset the field's error colour.
            ui?.hideInfo()
            TwoFactorController.resendChallenge(challengeId,
                    successCallback = { ui?.showInfo(L.get(LKey.TF_LBL_RESEND_CODE_SUCCESS), true) },
                    errorCallback = { _, error, noInternet -> onError(error, noInternet, false) })
        }
    }

    private fun onError(error: PError?, noInternet: Boolean, wrongCode: Boolean) {
        // Callbacks can arrive after the fragment has left its activity, and then nothing is
        // shown.
        if (activity == null || !isAdded) {
            return
        }
        if (noInternet) {
            ui?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY), false)
        } else {
            ui?.codeErrorShown = wrongCode
            // Worked cases: a failed redeem always shows the generic code error. A failed resend
            // shows the server's message, or the generic one when error or its message is null.
            // When offline, the connectivity message wins and the error flag stays as it was.
            ui?.showInfo(if (wrongCode) L.get(LKey.TF_LBL_CODE_ERROR) else error?.message ?: L.get(LKey.TF_LBL_CODE_ERROR), false)
        }
    }

    private fun onRedeemed(response: RedeemedChallenge) {
        if (UserManager.isLoggedIn()) {
            // Only non-null values replace the stored session and refresh token; a response
            // without them keeps the current ones.
            response.sessionId?.let { UserPreferences.setSessionIdentifier(it) }
            response.refreshToken?.let { UserPreferences.setRefreshToken(it) }
            if (fromProfile) {
                UserManager.updateProfile()
                // handleBackButton runs right after updateProfile is called, without waiting on
                // any completion callback.
                mActivity.handleBackButton()
            } else {
                // The setup after a login goes on into the account's conventions, fetched once the
                // refreshed profile (with the mobile number) is stored or its request failed.
                UserManager.updateProfile { ConventionController.fetchConventions { EnterConventionHelper.enterConvention() } }
            }
        } else {
            // The session of the second factor is what the profile request authenticates with;
            // the fetched profile then logs the user in with it (ProfileController.onFetchSuccess).
            UserPreferences.setSessionIdentifier(response.sessionId ?: "")
            // The stay-logged flag and the refresh token are stored only once the profile fetch
            // succeeds, so a failed fetch leaves neither behind.
            ProfileController.fetchGlobalProfile({
                // As after the first save of a profile (ProfileController.onSaveSuccess).
                UserPreferences.setStayLogged(true)
                response.refreshToken?.let { UserPreferences.setRefreshToken(it) }
                val profile = UserPreferences.profile
                // The first argument is true only when a profile is stored and no longer needs the
                // global setup.
                LoginController.redirectAfterLogin(profile != null && !profile.needGlobalSetup, true)
            }, { _, error, tryAgainSuggested ->
                UserPreferences.setSessionIdentifier("")
                // The fetch's tryAgainSuggested is passed as noInternet, so when it is true the
                // connectivity message is shown.
                onError(error, tryAgainSuggested, false)
            })
        }
    }

    override fun backButtonPressed() {
        // Opened from the profile: back to it. Otherwise, if logged in: back to the first setup
        // step, Setup2FAFragment. If not logged in: the login is abandoned for the splash screen.
        if (fromProfile) {
            mActivity.handleBackButton()
        } else if (UserManager.isLoggedIn()) {
            mViewController.changeFragment(Setup2FAFragment.newInstance(), false, true, true)
        } else {
            LoginController.goToSplashscreen()
        }
    }

    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String) {
    }

    companion object {
        private val TAG = Setup2FACodeFragment::class.java.simpleName
        private const val ARG_MOBILE = "args.2fa_mobile"
        private const val ARG_CHALLENGE_ID = "args.2fa_challengeId"
        private const val ARG_FROM_PROFILE = "args.2fa_fromProfile"

        @JvmStatic
        @JvmOverloads
        fun newInstance(mobile: String, challengeId: String, fromProfile: Boolean = false) =
            Setup2FACodeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MOBILE, mobile)
                    putString(ARG_CHALLENGE_ID, challengeId)
                    putBoolean(ARG_FROM_PROFILE, fromProfile)
                }
            }
    }
}
