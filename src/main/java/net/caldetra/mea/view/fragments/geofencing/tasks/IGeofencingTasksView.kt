/*
 * Defines the contract between the geofencing tasks view and its controller. The view exposes its
 * widgets, its item list and a route-button toggle, and reports user actions through
 * IGeofencingTasksViewListener with the tapped vehicle, task and geofence.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.caldetra.mea.model.greenDao.Geofences
import net.caldetra.mea.model.greenDao.Tasks
import net.caldetra.mea.model.greenDao.Vehicles
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items.BaseGefofencingTaskItem

interface IGeofencingTasksView {
    fun initializeView()
    var viewImpl: View?
    var viewListener: IGeofencingTasksViewListener?
    val recyclerView: RecyclerView
    val dropdown: View
    var geofences: List<BaseGefofencingTaskItem<*>>
    var hideRouteButton: Boolean

    interface IGeofencingTasksViewListener {
        fun onFinishClicked()
        fun onRoleClicked(vehicle: Vehicles)
        fun onTaskClicked(tasks: Tasks, geofence: Geofences)
        fun onRouteClicked()
    }
}
