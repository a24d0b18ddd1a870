/*
 * Contract that lets the permission fragment drive its layout view, which reports grant-button
 * taps back through the listener.
 */
package net.caldetra.mea.view.fragments.geofencing.scanner.permission

import android.view.View

interface IScannerPermissionView {
    var view: View?
    var viewListener: IScannerPermissionViewListener?
    var grantAccessText: String?

    interface IScannerPermissionViewListener {
        fun onGrantPermissionsClicked()
    }

    fun initializeView()

    val dropdown: View?
}
