/*
 * Row that shows a role label, the role text and the vehicle's name. Tapping the name reports
 * CLICK_GEOFENCING_NAME to the listener, with the Vehicles object as its first payload.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Vehicles
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.views.GeofencingRoleItemView

class GeofencingRoleItem(val role: String, val vehicle: Vehicles) : BaseGefofencingTaskItem<GeofencingRoleItemView>(R.layout.item_geofencing_role) {

    companion object {
        const val CLICK_GEOFENCING_NAME = "geofencingName"
    }

    override fun getViewType() = TYPE_ROLE

    /**
     * Fixed id, so one role row keeps a stable identity across list updates.
     */
    override fun getItemId() = Long.MAX_VALUE - 2

    override fun onBindView(view: GeofencingRoleItemView) {
        view.findViewById<MeaRegularTextView>(R.id.roleLabel).text = L.get(LKey.GEOFENCING_LBL_ROLE)
        view.findViewById<MeaRegularTextView>(R.id.role).text = role
        view.findViewById<MeaRegularTextView>(R.id.name).text = vehicle.name
        // The lambda reads listener when it runs, so a listener set after binding still gets the
        // click.
        view.findViewById<MeaRegularTextView>(R.id.name).setOnClickListener { listener?.onItemClicked(CLICK_GEOFENCING_NAME, vehicle) }
    }
}
