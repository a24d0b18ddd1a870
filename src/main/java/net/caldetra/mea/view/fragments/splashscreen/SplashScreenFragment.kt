/*
 * Runs the splash screen. It shows a background image fitted to the screen, an optional login
 * mask, language choice and SAML providers, and it routes to login, registration, imprint, SAML or
 * a guest session. onCreate reads the two argument flags and queries providers, onCreateView wires
 * the view listener, and onStart either shows a download placeholder or builds the background.
 * Config reloads and finished downloads both end in fullUpdate, which rebuilds the view,
 * background, languages and providers. The loginOpen flag gates every mask button, and the scaled
 * bitmap is cached in SplashScreenController until onDestroyView clears it.
 */
package net.caldetra.mea.view.fragments.splashscreen

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import kotlin.jvm.JvmStatic
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.manager.UpdateManager
import net.caldetra.mea.controll.refac.FileDownloadController
import net.caldetra.mea.controll.refac.FileDownloadListener
import net.caldetra.mea.database.customQueries.LanguageQueries
import net.caldetra.mea.image.ImageLoader
import net.caldetra.mea.model.greenDao.SAML
import net.caldetra.mea.model.greenDao.SAMLDao
import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.SplashscreenImageHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.WebViewFragment
import net.caldetra.mea.view.fragments.globalSetup.login.LoginFragment
import net.caldetra.mea.view.fragments.globalSetup.registration.RegistrationFragment
import net.caldetra.mea.view.fragments.imprint.parent.ImprintFragment

/**
 * Registered as the download listener between onStart and onPause, so finished downloads in that
 * window reach fileDownloadIsFinished.
 */
class SplashScreenFragment : MeaFragment(), FileDownloadListener {

    private var backgroundBitmap: Bitmap? = null
    /**
     * Hash of the splashscreenImage preference when the background was last built.
     * fileDownloadIsFinished compares it, with oldPosition, to skip rebuilds when nothing changed.
     */
    private var oldBgHash: Int? = 0
    /**
     * Set by initializeBackground. Splash taps are ignored until it is true.
     */
    private var alreadyInitialized: Boolean = false

    private var authProviderList: List<SAML>? = null

    private var titleName: String? = null

    private var backFromSaml: Boolean = false
    /**
     * Three states: null is a normal start, which fetches versions in onStart. true means the mask
     * opens once the background is shown. false means that automatic opening has already happened.
     */
    private var leftFragment: Boolean? = null
    /**
     * True while the login mask is shown. checkLoginOpen runs navigation only while it is set.
     */
    private var loginOpen = false

    private var ui: ISplashScreenView? = null

    private var oldPosition: String? = null

    override fun getName(): String? {
        return titleName
    }

    override fun setName(name: String) {
        titleName = name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alreadyInitialized = false
        loginOpen = false

        arguments?.let {
            backFromSaml = it.getBoolean(ARG_BACK_FROM_SAML)
            leftFragment = it.getBoolean(ARG_LEFT_FRAGMENT)
            // A false argument becomes null, so only newInstanceForLeaving, which passes true,
            // differs from a normal start.
            if (leftFragment == false)
                leftFragment = null
        }

        // On API 23 and later, resets the translucent and system-bar flags and the UI visibility
        // before the status bar is colored below.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            Controller.getInstance().currentActivity.window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                decorView.systemUiVisibility = 0
            }
        }
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        allowColoringStatusBarByParent = false
        super.coloringStatusBar(Color.BLACK, mColors.getCorporateColorLight(), Color.BLACK)

        // Runs before the view exists, so ui is still null here; onViewCreated passes the stored
        // list to the view.
        updateAuthProviders()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The layout root must be a SplashScreenViewImpl, or this cast throws.
        ui = inflater.inflate(R.layout.fragment_splashscreen, container, false) as SplashScreenViewImpl
        ui?.viewListener = viewListener
        return ui as SplashScreenViewImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ui?.initializeView()
        ui?.captureLoginMaskHeight()
        ui?.samlProvider = authProviderList
        ui?.languages = LanguageQueries.getInstance().globalLanguages
    }

    override fun onStart() {
        super.onStart()
        mPiwikTracker.trackScreenView("splashscreen", null, mActivity.applicationContext)
        FileDownloadController.setFileDownloadListener(this)
        mViewController.setSlideOutMenuEnabled(false)

        // Used only to check that the image file loads; initializeBackground loads it again at
        // screen size.
        backgroundBitmap = ImageLoader.loadBitmap(SplashScreenController.bitmapPath)

        // A stored string "null" or an unreadable file keeps the placeholder until a finished
        // download triggers fullUpdate.
        if (mGlobalPreferences.splashscreenImage == "null" || backgroundBitmap == null) {
            ui?.showDownloadingConfig()
        } else {
            initializeBackground()
        }

        // Only a normal start fetches versions. The callback sets the info text, reloads config
        // when an update exists, then shows the tracking dialog.
        if (leftFragment == null) {
            SplashScreenController.fetchVersions { configUpdateAvailable ->
                ui?.infoText = L.str(R.string.downloadImage) + "\n" + L.str(R.string.configurationText)
                if (configUpdateAvailable)
                    reloadConfig()
                SplashScreenController.showTrackingDialog()
            }
        }
    }

    override fun onPause() {
        // Downloads finishing after this point no longer reach this fragment.
        FileDownloadController.removeFileDownloadListener(this)
        super.onPause()
    }

    override fun onDestroyView() {
        // Drops the cached scaled bitmap so the next view rebuilds it from the file.
        SplashScreenController.backgroundBitmapScaled = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // With a pending deeplink setup, language setup runs first, followed by reloadConfig, when
        // isLanguageSelected reports false; otherwise deeplink setup runs directly.
        if (mGlobalPreferences.deeplinkSetup.isNotEmpty()) {
            if (!mGlobalPreferences.isLanguageSelected("")) {
                SplashScreenController.onLanguageSetup {
                    reloadConfig()
                }
            }
            else{
                SplashScreenController.onDeeplinkSetup()
            }
        }
    }

    /**
     * Reuses the cached scaled bitmap if present. Otherwise it loads the file at screen size,
     * records its hash and position, fits it and caches the result.
     */
    private fun initializeBackground() {
        alreadyInitialized = true

        if (SplashScreenController.backgroundBitmapScaled != null) {
            setBackgroundAndOpenMask(true)
        } else {
            // No cached Bitmap, create from local file
            val splashscreen: String = mGlobalPreferences.splashscreenImage
            if (splashscreen.isNotEmpty()) {
                backgroundBitmap = ImageLoader.loadLargeBitmap(SplashScreenController.bitmapPath,
                        AppSettings.screenHeight, AppSettings.screenWidth)

                if (backgroundBitmap != null) {

                    oldBgHash = mGlobalPreferences.splashscreenImage.hashCode()
                    oldPosition = mGlobalPreferences.splashscreenPosition

                    // Example: screen 1080x1920, status bar 63, image 720x1280 fits, so it is
                    // stretched to 1080x1857 without keeping its aspect ratio. Larger images go to
                    // SplashscreenImageHelper.
                    if (backgroundBitmap!!.width <= AppSettings.screenWidth && backgroundBitmap!!.height <= AppSettings.screenHeight) {
                        val statusBarResource = resources.getIdentifier("status_bar_height", "dimen", "android")
                        // The status bar height comes from the system dimen and is 0 if it is not
                        // found.
                        val statusBarResourceHeight = if (statusBarResource > 0) resources.getDimensionPixelSize(statusBarResource) else 0

                        // image fits the screen: stretch it over the area below the status bar
                        val newHeight = AppSettings.screenHeight - statusBarResourceHeight
                        ui?.enableFittingBackground()
                        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap!!, AppSettings.screenWidth, newHeight, true)
                    } else {
                        backgroundBitmap = SplashscreenImageHelper.placeSplashscreen(mActivity, backgroundBitmap)
                    }

                    SplashScreenController.backgroundBitmapScaled = backgroundBitmap
                    ui?.resetAnimations()
                    setBackgroundAndOpenMask(true)
                }
            }
        }

        // After a SAML return, simulates one tap, which goes through onSplashScreenClicked and
        // handleSplashScreenClick. The flag is cleared so this happens only once.
        if (backFromSaml) {
            (ui as SplashScreenViewImpl).callOnClick()
            backFromSaml = false
        }
    }

    /**
     * Opens the mask automatically only when leftFragment is true and no user is logged in.
     */
    private fun setBackgroundAndOpenMask(animate: Boolean) {
        ui?.backgroundImage = SplashScreenController.backgroundBitmapScaled

        ui?.animateText(animate)
        leftFragment?.let {
            if (it && !UserManager.isLoggedIn())
                openLoginMask()
        }
    }

    private fun openLoginMask() {
        loginOpen = true
        // false stops setBackgroundAndOpenMask from reopening the mask and keeps onStart from
        // fetching versions.
        leftFragment = false
        ui?.toggleLoginMask(true)
    }

    fun reloadConfig() {
        SplashScreenController.loadConfig {
            fullUpdate()
        }
    }

    /**
     * Shared by config reloads and download completion. initializeBackground still prefers a
     * cached scaled bitmap if one is set.
     */
    private fun fullUpdate() {
        ui?.initializeView()

        initializeBackground()
        ui?.languages = LanguageQueries.getInstance().globalLanguages
        updateAuthProviders()
    }

    /**
     * Every navigation button except SAML and close goes through checkLoginOpen, so it acts only
     * while the mask is open.
     */
    private val viewListener = object : ISplashScreenView.ISplashScreenViewListener {
        override fun onSplashScreenClicked() {
            if(alreadyInitialized)
                handleSplashScreenClick()
        }

        override fun onImprintClicked() {
            checkLoginOpen {
                mViewController.changeFragment(ImprintFragment.newInstance(false), true, true)
            }
        }

        override fun onLoginClicked() {
            checkLoginOpen {
                mViewController.changeFragment(LoginFragment.newInstance(), false, true)
            }
        }

        override fun onRegisterClicked() {
            checkLoginOpen {
                mViewController.changeFragment(RegistrationFragment.newInstance(), true, true)
            }
        }

        override fun onSkipClicked() {
            checkLoginOpen {
                UserManager.startGuestSession()
                SplashScreenController.makeConventionRequest()
            }
        }

        override fun onLoginMaskLogoClicked() {
            // The branding preference is the extra condition, so the logo does nothing when it is
            // false.
            checkLoginOpen(mGlobalPreferences.brandingMeaLogoStart) {
                mViewController.changeFragment(WebViewFragment("https://www.app-vendor.example", true), true, true)
            }
        }

        override fun onLoginMaskCloseClicked() {
            if (loginOpen) {
                ui?.toggleLoginMask(false)
                loginOpen = false
                // Restores automatic accessibility importance after the mask closes.
                ui?.setAccessibilityFocus(ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO)
            }
        }

        override fun onSamlItemClicked(samlId: Long) {
            // Skips checkLoginOpen and clears the flag directly. The popup argument is true while
            // the SAML terms are not accepted.
            loginOpen = false
            val args = Bundle().apply {
                putBoolean("showPopup", !GlobalPreferences.getInstance().samlTermsAccepted)
            }
            mViewController.changeFragment(WebViewFragment(Endpoints.C_BASE_URL + "/authenticate/request/$samlId/android", true).apply { arguments = args }, true, true)
        }

        override fun onLanguageChanged(chosenLanguage: String) {
            // The reload rebuilds view, background and provider list via fullUpdate.
            reloadConfig()

            ui?.chosenLanguage = chosenLanguage
        }
    }

    fun handleSplashScreenClick() {
        val sessionIdentifier = UserPreferences.getSessionIdentifier()
        // The mask opens only if it is closed, nobody is logged in and no session identifier is
        // stored; otherwise the controller decides the redirect.
        if (!loginOpen && !UserManager.isLoggedIn() && sessionIdentifier == "") {
            loginOpen = true
            openLoginMask()
        } else {
            SplashScreenController.redirectIfLoggedIn()
        }
    }

    /**
     * Clears loginOpen and sets leftFragment to true before running the handler, so on this
     * instance the mask reopens on the next background display.
     */
    fun checkLoginOpen(extraCondition: Boolean = true, isOpenHandler: () -> Unit) {
        if (loginOpen && extraCondition) {
            loginOpen = false
            leftFragment = true
            isOpenHandler()
        }
    }

    private fun updateAuthProviders() {
        // Providers are sorted by Position ascending and pushed to the view when it exists.
        authProviderList = mDaoSession.samlDao
            .queryBuilder()
            .orderAsc(SAMLDao.Properties.Position).list()
        ui?.samlProvider = authProviderList
    }

    override fun fileDownloadIsFinished() {
        // Skips the rebuild only when the image hash and position match the last build and
        // initialization is done. Any difference refreshes preferences, checks the app version and
        // runs fullUpdate.
        if (!(oldBgHash == mGlobalPreferences.splashscreenImage.hashCode() && oldPosition == mGlobalPreferences.splashscreenPosition
                        && alreadyInitialized)) {
            mGlobalPreferences = GlobalPreferences.getInstance()
            UpdateManager.checkAppUpdate(GlobalPreferences.getInstance().appVersion)
            fullUpdate()
        }
    }

    companion object {
        private val TAG = SplashScreenFragment::class.java.simpleName
        /**
         * Argument keys are prefixed with the class's simple name.
         */
        private val ARG_BACK_FROM_SAML = TAG + ".args.backFromSaml"
        private val ARG_LEFT_FRAGMENT = TAG + ".args.leftFragment"

        @JvmStatic
        fun newInstance(): SplashScreenFragment {
            val args = Bundle().apply {
                putBoolean(ARG_BACK_FROM_SAML, false)
                putBoolean(ARG_LEFT_FRAGMENT, false)
            }

            return SplashScreenFragment().apply {
                arguments = args
            }
        }


        @JvmStatic
        fun newInstance(backFromSaml: Boolean): SplashScreenFragment {
            val args = Bundle().apply {
                putBoolean(ARG_BACK_FROM_SAML, backFromSaml)
                putBoolean(ARG_LEFT_FRAGMENT, false)
            }

            return SplashScreenFragment().apply {
                arguments = args
            }
        }

        @JvmStatic
        fun newInstanceForLeaving(): SplashScreenFragment {
            val args = Bundle().apply {
                putBoolean(ARG_BACK_FROM_SAML, false)
                putBoolean(ARG_LEFT_FRAGMENT, true)
            }

            return SplashScreenFragment().apply {
                arguments = args
            }
        }
    }
}
