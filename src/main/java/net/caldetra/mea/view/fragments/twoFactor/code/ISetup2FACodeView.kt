/*
 * Lets the fragment drive the code screen without knowing its widgets: the fragment sets the
 * listener and the error state and shows or hides one message, while clicks come back through the
 * listener.
 */
package net.caldetra.mea.view.fragments.twoFactor.code

import android.view.View

/**
 * Contract between Setup2FACodeFragment and its layout view: the fragment drives it, the view
 * reports the Next and Resend clicks.
 */
interface ISetup2FACodeView {
    var viewListener: ISetup2FACodeViewListener?
    var viewImpl: View
    var codeErrorShown: Boolean

    fun initializeView(mobile: String)
    fun showInfo(text: String, isSuccess: Boolean)
    fun hideInfo()

    val dropdown: View

    interface ISetup2FACodeViewListener {
        fun onNextClicked(code: String)
        fun onResendClicked()
    }
}
