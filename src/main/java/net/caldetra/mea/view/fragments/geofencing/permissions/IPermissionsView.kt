/*
 * Links PermissionsFragment and its layout view: the fragment marks mobile data, push and GPS as
 * active, and the view reports taps through its listener.
 */
package net.caldetra.mea.view.fragments.geofencing.permissions

import android.view.View

interface IPermissionsView {

    var view: View?
    val dropdown: View
    var viewListener: IPermissionsViewListener?

    fun initializeView()

    fun setMobileDataToActive()

    fun setPushToActive()

    fun setGpsToActive()

    interface IPermissionsViewListener {
        fun onMobileDataClicked()
        fun onGpsClicked()
        fun onPushClicked()
        fun onNextClicked()
    }
}
