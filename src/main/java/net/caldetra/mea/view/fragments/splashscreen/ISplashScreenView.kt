/*
 * Defines a splash screen view contract: properties hold the text, background, languages and SAML
 * providers to display, methods drive display steps, and a nested listener reports user actions
 * back through viewListener.
 */
package net.caldetra.mea.view.fragments.splashscreen

import android.graphics.Bitmap
import net.caldetra.mea.model.greenDao.Languages
import net.caldetra.mea.model.greenDao.SAML

interface ISplashScreenView {


    interface ISplashScreenViewListener{
        open fun onImprintClicked()
        open fun onLoginClicked()
        open fun onLoginMaskLogoClicked()
        open fun onLoginMaskCloseClicked()
        open fun onRegisterClicked()
        open fun onSplashScreenClicked()
        open fun onSkipClicked()
        /**
         * Gets the picked language as a String, the same type as chosenLanguage.
         */
        open fun onLanguageChanged(chosenLanguage: String)
        open fun onSamlItemClicked(samlId: Long)
    }

    var infoText: String

    var backgroundImage: Bitmap?

    var languages: List<Languages>?

    var chosenLanguage: String

    /**
     * Nullable, so the view can exist with no listener attached.
     */
    var viewListener: ISplashScreenViewListener?

    var samlProvider: List<SAML>?

    var gettingStartedText: String

    fun initializeView()

    fun updateView()

    fun showDownloadingConfig()

    fun toggleLoginMask(show: Boolean)

    fun animateText(animate: Boolean)

    fun enableFittingBackground()

    fun loadContainerBackground()

    fun setAccessibilityFocus(mode: Int)

    fun captureLoginMaskHeight()

    fun resetAnimations()
}
