/*
 * Runs the login and logout flow: login and logout send requests through PCall, and the server's
 * status code decides between handling the profile and opening a two-factor code screen. A 200
 * maps the profile into the database, then either follows a password-expired deep link or hands
 * the profile to the caller. A 202 opens the code-entry screen with the masked phone number and
 * challenge id. internalLogout wipes local user data, cancels requests and resets any stored
 * convention before returning to the splash screen, while redirectAfterLogin picks the next screen
 * from two setup flags.
 */
package net.caldetra.mea.view.fragments.globalSetup.login

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.NotificationQueries
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.database.customQueries.UserQueries
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.general.login.Login2FAResponse
import net.caldetra.mea.model.refac.general.login.UserLogin
import net.caldetra.mea.model.refac.profile.ProfileResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.EnterConventionHelper
import net.caldetra.mea.util.Mapper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.convention.ConventionController
import net.caldetra.mea.view.fragments.globalSetup.password.setup.SetupPasswordFragment
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenController
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment
import net.caldetra.mea.view.fragments.twoFactor.code.Setup2FACodeFragment

object LoginController {
    /**
     * These are compared against the code given to onSuccess; any other success code matches
     * neither branch, so neither handler is called.
     */
    const val LOGIN_SUCCESS = 200
    const val LOGIN_2FA_NEEDED = 202

    fun login(user: UserLogin, successHandler: (data: ProfileResponse) -> Unit, errorHandler: (code: Int, errorBody: PError?, handled: Boolean) -> Unit) {
        val call = PCall(NetworkController.api.login(user.username, user.password))

        call.canTriggerSessionRecovery = false
        call.onSuccess { code, data ->
            when (code) {
                LOGIN_SUCCESS -> onLoginSuccess(data, successHandler)
                LOGIN_2FA_NEEDED -> onLogin2FANeeded(data)
            }
        }

        // The caller always receives handled = false here; only the no-internet case below reports
        // true, with code 0 and a null body.
        call.onError { code, errorBody, handled ->
            errorHandler(code, errorBody, false)
        }

        // Execution errors other than NO_INTERNET reach no handler at all.
        call.onExecutionError { executionError ->
            when (executionError) {
                eExecutionError.NO_INTERNET -> errorHandler(0, null, true)
                else -> {}
            }
        }

        call.enqueue()
    }

    /**
     * Both handlers are optional and follow login's error convention; this only sends the request
     * and leaves local state untouched, which internalLogout clears.
     */
    fun logout(successHandler: (() -> Unit)? = null, errorHandler: ((code: Int, errorBody: PError?, handled: Boolean) -> Unit)? = null) {
        val call = PCall(NetworkController.api.logout())

        call.onSuccess { _, _ ->
            successHandler?.invoke()
        }

        call.onError { code, errorBody, handled ->
            errorHandler?.invoke(code, errorBody, false)
        }

        call.onExecutionError { executionError ->
            when (executionError) {
                eExecutionError.NO_INTERNET -> errorHandler?.invoke(0, null, true)
                else -> {}
            }
        }

        call.enqueue()
    }

    /**
     * Runs entirely on the device without a network call, deleting stored notifications and user
     * data before clearing the in-memory user and pending requests.
     */
    fun internalLogout() {
        NotificationQueries.getInstance().deleteNotifications()
        GlobalPreferences.getInstance().resetNewsSync()
        UserQueries.getInstance().deleteAllUserData()
        UserManager.logout()

        NetworkController.cancelAllRequests()
        UserPreferences.clearUser()

        // The convention reset runs only while a convention is stored; it ends by setting that
        // value back to empty, so a repeated call skips this block.
        if (!GlobalPreferences.getInstance().currentConventionString.isEmpty()) {
            MainMenuFragment.clearMenuNotifiers()

            // The profile resync flag and menu reset apply only when the main menu was ever
            // created.
            if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                GlobalPreferences.getInstance().setNeedProfileDBSync(true)
                MainMenuFragment.getInstance().resetMenu()
                MainMenuFragment.reset()
            }

            MeaColor.getInstance().updateAll()
            GlobalPreferences.getInstance().clearConventionHistory()
            GlobalPreferences.getInstance().setCurrentConvention("")
        }

        L.resetLocalization()
        // Clearing the back stack first leaves the splash screen as the only screen.
        ViewController.getInstance().clearBackStack()
        ViewController.getInstance().changeFragment(SplashScreenFragment.newInstance(), false, false)
    }

    /**
     * Builds the lock message. A null lockedUntil means a permanent lock; otherwise it is read as
     * epoch seconds and shown as whole remaining minutes, or whole hours when over 60 minutes.
     */
    fun buildLockedUntilText(error: PError): String {
        var lockedUntilText = ""

        if (error.lockedUntil != null) {
            // Example: 5,400,000 ms left gives 90 minutes, which is over 60, so hours = 1 and the
            // singular hour label is used; 1,800,000 ms gives "30" with the plural minutes label.
            // Integer division truncates toward zero.
            val lockedUntilTime = (error.lockedUntil!!.toLong() * 1000 - System.currentTimeMillis())
            var lockedUntilTimeMinutes = lockedUntilTime / 60000
            var lockedUntilTimeHours = lockedUntilTime / 3600000

            lockedUntilText = "${L.get(LKey.LOGIN_LBL_BLOCKED)}"
            lockedUntilText += "\n"
            lockedUntilText += "\n"

            if(lockedUntilTimeMinutes <= 60) {
                if(lockedUntilTimeMinutes <= 1) {
                    lockedUntilText += "$lockedUntilTimeMinutes ${L.get(LKey.GENERAL_LBL_MINUTE)}"
                } else {
                    lockedUntilText += "$lockedUntilTimeMinutes ${L.get(LKey.GENERAL_LBL_MINUTES)}"
                }
            } else {
                if(lockedUntilTimeHours <= 1) {
                    lockedUntilText += "$lockedUntilTimeHours ${L.get(LKey.GENERAL_LBL_HOUR)}"
                } else {
                    lockedUntilText += "$lockedUntilTimeHours ${L.get(LKey.GENERAL_LBL_HOURS)}"
                }
            }

            lockedUntilText += "\n"
            lockedUntilText += "\n"
            lockedUntilText += "${L.get(LKey.LOGIN_LBL_FORGOT_PASSWORD)}"
        } else {
            lockedUntilText = "${L.get(LKey.LOGIN_LBL_BLOCKED_PERMANENT)}"
        }

        return lockedUntilText
    }

    /**
     * Password setup is checked before two-factor setup, so an account missing both goes to the
     * password screen first.
     */
    fun redirectAfterLogin(setupComplete: Boolean, twoFactorSetupComplete: Boolean) {
        PersonQueries().deleteTimestamps()

        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
            MainMenuFragment.reset()
        }

        if (!setupComplete) {
            ViewController.getInstance().changeFragment(SetupPasswordFragment(), false, true, false)
        } else if (!twoFactorSetupComplete) {
            ViewController.getInstance().changeFragment(Setup2FAFragment.newInstance(), false, true, false)
        } else {
            // Drops the cached scaled background before conventions are fetched, then enters a
            // convention once the fetch callback runs.
            SplashScreenController.backgroundBitmapScaled = null
            // The conventions are those of the account now logged in, fetched as the splash
            // fetches a guest's (SplashScreenController.makeConventionRequest).
            ConventionController.fetchConventions { EnterConventionHelper.enterConvention() }
        }
    }

    fun goToSplashscreen() {
        // clear back stack and goto Splashscreen
        ViewController.getInstance().clearBackStack()
        // The flag arguments differ from those used by internalLogout; this clears no stored user
        // data.
        ViewController.getInstance().changeFragment(SplashScreenFragment.newInstance(), false, true, true)
    }

    private fun onLoginSuccess(data: String, successHandler: (data: ProfileResponse) -> Unit) {
        // The profile is written to the database before the expiry check, so it is stored even
        // when the password-expired path is taken.
        val response = Mapper.gson.fromJson(data, ProfileResponse::class.java)
        response?.mapToDb()

        if (response.isPasswordExpired()) {
            // The deep link is built from the app's custom scheme string resource.
            val expiredPasswordUrl = Main.getContext().getString(R.string.custom_schema) + "://profile/pw-expired"
            ViewController.getInstance().deepLinkNavigation(expiredPasswordUrl)
        } else {
            successHandler(response)
        }
    }

    private fun onLogin2FANeeded(data: String) {
        val response = Mapper.gson.fromJson(data, Login2FAResponse::class.java)
        // A missing mobile or challengeId throws inside the success callback, so the code-entry
        // screen is not opened.
        val maskedPhoneNumber = response.mobile ?: throw NullPointerException()
        val challengeId = response.challengeId ?: throw NullPointerException()
        val enterCodeFragment = Setup2FACodeFragment.newInstance(maskedPhoneNumber, challengeId)
        ViewController.getInstance().changeFragment(enterCodeFragment, false, true)
    }
}
