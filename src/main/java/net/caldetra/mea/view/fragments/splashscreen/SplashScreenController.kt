/*
 * Runs the splash screen's startup steps: fetching versions and global config, settling the app
 * language, handling a pending deeplink setup token, sending logged-in or restorable sessions to
 * setup, two-factor or convention entry, and showing a one-time tracking consent dialog.
 * loadConfig checks the stored deeplink string and hands it to onDeeplinkSetup, which clears it
 * and calls validateToken. Failed validations reach buildDialogWithText. Login routing ends in
 * makeConventionRequest, which also clears backgroundBitmapScaled. All decisions read shared state
 * from GlobalPreferences, UserPreferences and UserManager.
 */
package net.caldetra.mea.view.fragments.splashscreen

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.LanguageController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.controll.refac.ConfigController
import net.caldetra.mea.controll.refac.TokenController
import net.caldetra.mea.controll.refac.VersionController
import net.caldetra.mea.controll.FCMController
import net.caldetra.mea.database.customQueries.LanguageQueries
import net.caldetra.mea.interfaces.LanguageListener
import net.caldetra.mea.model.refac.general.register.TokenValidationRequest
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.LanguageDialogHelper
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.EnterConventionHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.convention.ConventionController
import net.caldetra.mea.view.fragments.globalSetup.password.setup.SetupPasswordFragment
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment

object SplashScreenController {

    /**
     * Set back to null when the conventions response arrives in makeConventionRequest.
     */
    var backgroundBitmapScaled: Bitmap? = null

    // The getter always derives the path from the splash screen image; the stored value is not read
    var bitmapPath: String = ""
        get() {
    // Example: a splash image string whose hashCode is 12345 gives rootDir +
    // "/CachedPictures/12345".
    return AppSettings.rootDir.toString() + "/CachedPictures/" + GlobalPreferences.getInstance().splashscreenImage.hashCode()
}

    fun fetchVersions(handler: (Boolean) -> Unit) {
        // The configuration is fetched whether fetching the versions succeeds or fails.
        val fetchConfig: (Any) -> Unit = {
            ConfigController.fetchGlobalConfig { success ->
                val mustChooseLanguage = !GlobalPreferences.getInstance().isLanguageSelected("") &&
                    LanguageQueries.getInstance().globalLanguagePreSelect?.let {
                        LanguageController.selectLanguage(it)
                    } ?: false
                handler(mustChooseLanguage)
            }
        }
        // The same callback is passed as both the success and failure handler.
        VersionController.fetchGlobalVersions(fetchConfig, fetchConfig)
    }

    fun loadConfig(handler: () -> Unit) {
        ConfigController.fetchGlobalConfig { s ->
            FCMController.updateCMSRegistration()
            // A non-empty stored deeplink string means a setup token is still waiting to be
            // validated.
            if(GlobalPreferences.getInstance().getDeeplinkSetup().length != 0){
                onDeeplinkSetup()
            }

            // The handler runs after each config fetch, whether or not a deeplink was pending.
            handler()
        }
    }

    fun makeConventionRequest() {
        ConventionController.fetchConventions { s ->
            backgroundBitmapScaled = null
            // Two-factor setup is forced only when the user is logged in, two-factor is enabled
            // globally, the profile has no mobile number and it has no providerId; profile must be
            // non-null here or the !! throws.
            if (UserManager.isLoggedIn() && GlobalPreferences.getInstance().isTwoFactorAuthEnabled
                && !Utils.hasContent(UserPreferences.profile!!.mobile)
                && UserPreferences.profile!!.providerId == null
            ) {
                ViewController.getInstance().changeFragment(Setup2FAFragment.newInstance(), false, true)
            } else {
                EnterConventionHelper.enterConvention()
            }
        }
    }

    fun onDeeplinkSetup(){
        var deeplinkSetup = GlobalPreferences.getInstance().getDeeplinkSetup()
        // The string must have at least two slash-separated parts; trailing empty parts are
        // dropped. For example, "typeX/tok123/" gives ["typeX", "tok123"], so type is "typeX" and
        // token is "tok123".
        val parsedToken = deeplinkSetup.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The stored deeplink is cleared before validation, so it is handled only once even if
        // validation fails.
        GlobalPreferences.getInstance().setDeeplinkSetup("")
        validateToken(parsedToken[1], parsedToken[0])
    }
    
    fun validateToken(token: String, type: String) {
        val tokenValidationRequest = TokenValidationRequest(token, type)
        TokenController.validateToken(tokenValidationRequest, { tokenResponse ->
        ViewController.getInstance().deepLinkNavigation(tokenResponse.generatedDeepLink)
        }, { statusCode, error, handled ->
        if (!handled) {
            // Only 401 and 409 (invalid) and 404 (not found) show a dialog; other unhandled status
            // codes show nothing.
            when (statusCode) {
                401, 409 -> buildDialogWithText(L.get(LKey.REGISTER_LBL_TOKEN_INVALID))
                404 -> buildDialogWithText(L.get(LKey.REGISTER_LBL_TOKEN_NOT_FOUND))
            }
        }
        })
    }

    fun buildDialogWithText(text: String) {
        // The dialog is tied to whatever activity the Controller currently holds.
        val builder = AlertDialog.Builder(
            Controller.getInstance().currentActivity as Context
        )
        builder.setMessage(text)
        builder.setPositiveButton("Ok"
        ) { dialog, _ -> dialog.dismiss() }
        builder.create()
        builder.show()
    }

    fun onLanguageSetup(selectedHandler: () -> Unit) {
        val languages = LanguageQueries.getInstance().globalLanguages
        // With several languages and none selected, the dialog calls selectedHandler for any
        // choice. With exactly one, that language is selected automatically and the handler runs
        // only if selection succeeds. With zero languages, or a language already chosen, the
        // handler is never called.
        if (languages.size > 1 && !GlobalPreferences.getInstance().isLanguageSelected("")) {
            LanguageDialogHelper.createDialog(object : LanguageListener {
                override fun onSelectedLanguage(lang: String?) {
                    selectedHandler()
                }
            }, "", "").show()
        } else if (languages.size == 1 && !GlobalPreferences.getInstance().isLanguageSelected("") && LanguageController.selectLanguage(languages[0])) {
            selectedHandler()
        }
    }

    fun redirectIfLoggedIn() {
        if (UserManager.isLoggedIn()) {
            // A profile needing global setup goes to password setup when it has no providerId;
            // otherwise it goes to the profile screen with the fromSAML flag set.
            if (UserPreferences.profile!!.needGlobalSetup) {
                if (UserPreferences.profile!!.providerId == null) {
                    ViewController.getInstance().changeFragment(SetupPasswordFragment(), false, true)
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("fromSAML", true)
                    ViewController.getInstance().changeFragment(ProfileFragment.newInstance(bundle), false, true)
                }
            } else {
                makeConventionRequest()
            }
        } else {
            // check if userprefs hold stored sessions
            if (UserPreferences.getSessionIdentifier() != "") {
                // A restored session uses the same setup routing as a live login, but conventions
                // are fetched only when no current convention is stored.
                if (UserManager.restoreLogin()) {
                    if (UserPreferences.profile!!.needGlobalSetup) {
                        if (UserPreferences.profile!!.providerId == null) {
                            ViewController.getInstance().changeFragment(SetupPasswordFragment(), false, true)
                        } else {
                            val bundle = Bundle()
                            bundle.putBoolean("fromSAML", true)
                            ViewController.getInstance().changeFragment(ProfileFragment.newInstance(bundle), false, true)
                        }
                    }
                    // request conventions only if none is currently selected
                    else if (GlobalPreferences.getInstance().currentConventionString.isEmpty()) {
                        makeConventionRequest()
                    }
                } else {
                    // Forget last convention if the session could not be restored
                    GlobalPreferences.getInstance().clearConventionHistory()
                    GlobalPreferences.getInstance().setCurrentConvention("")
                }
            }
        }
    }

    /**
     * The dialog appears at most once, and only while the tracking popup is enabled globally.
     */
    fun showTrackingDialog() {
        val dialogAlreadyShown = GlobalPreferences.getInstance().wasTrackingDialogShown()
        val isTrackingEnabledInGlobal = GlobalPreferences.getInstance().isTrackingPopupEnabled()
        if (!dialogAlreadyShown && isTrackingEnabledInGlobal) {
            // If the activity is finishing, the shown flag stays unset, so a later call can still
            // show the dialog.
            if (!Controller.getInstance().getCurrentActivity().isFinishing()) {
                // The flag is saved before the dialog is displayed, so it counts as shown even if
                // the user never answers.
                GlobalPreferences.getInstance().setTrackingDialogShown(true)
                MeaDialogHelper.get().setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                    .setMessage(L.get(LKey.ALERT_MSG_TRACKING))
                    .setPositiveButton(L.get(LKey.GENERAL_BTN_SEND))
                    .setNegativeButton(L.get(LKey.GENERAL_BTN_DONT_SEND))
                    .preventCanceling()
                // Each button stores the user's choice: true for the positive button and false for
                // the negative one.
                MeaDialogHelper.createDialog(object : MeaDialogHelper.DialogCallback {
                    override fun onPositiveButtonClicked() {
                        GlobalPreferences.getInstance().setUserEnabledTracking(true)
                    }

                    override fun onNegativeButtonClicked() {
                        GlobalPreferences.getInstance().setUserEnabledTracking(false)
                    }
                }).show()
            }
        }
    }
}
