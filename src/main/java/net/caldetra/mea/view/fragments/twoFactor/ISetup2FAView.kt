/*
 * Contract for the phone-number entry view: it shows or clears errors and passes the typed number
 * to its listener.
 */
package net.caldetra.mea.view.fragments.twoFactor

import android.view.View

interface ISetup2FAView{
    var viewListener: ISetup2FAViewListener?
    fun initializeView(number: String)
    var viewImpl: View
    var numberErrorShown: Boolean

    fun showError(text: String)
    fun hideError()

    val dropdown: View

    interface ISetup2FAViewListener{
        fun onNextClicked(number: String)
    }
}
