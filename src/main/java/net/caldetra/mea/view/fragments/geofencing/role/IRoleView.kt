/*
 * Role-picker view contract: the controller supplies a label and roles, and the listener receives
 * the chosen role id and its tracking flag.
 */
package net.caldetra.mea.view.fragments.geofencing.role

import android.view.View

import net.caldetra.mea.model.greenDao.Roles

interface IRoleView {

    var viewListener: IRoleViewListener?
    var view: View?

    var roleLabelText: String?
    val dropdown: View?
    var roleList: List<Roles>?

    fun initializeView()

    interface IRoleViewListener{
        fun onNextClicked(selectedRoleId: Long?, tracking: Boolean)
    }
}
