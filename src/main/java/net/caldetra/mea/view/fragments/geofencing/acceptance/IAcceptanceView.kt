/*
 * Defines the contract through which AcceptanceFragment drives its acceptance view and learns when
 * Accept is tapped.
 */
package net.caldetra.mea.view.fragments.geofencing.acceptance

import android.view.View

interface IAcceptanceView {
    var acceptanceText: String?
    var view: View?
    var viewListener: IAcceptanceViewListener?

    fun initializeView()
    fun getDropdown(): View


    interface IAcceptanceViewListener {
        fun onAcceptClicked()
    }
}
