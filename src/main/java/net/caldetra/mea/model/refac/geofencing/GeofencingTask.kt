/*
 * Gson-mapped record linking a task ID to a role, a vehicle and a route, all Long values under
 * snake_case JSON keys.
 */
package net.caldetra.mea.model.refac.geofencing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GeofencingTask (
    @Expose
    @SerializedName(value = "task_id")
    var taskId: Long,

    @Expose
    @SerializedName(value = "role_id")
    var roleId: Long,

    @Expose
    @SerializedName(value = "vehicle_id")
    var vehicleId: Long,

    @Expose
    @SerializedName(value = "route_id")
    var routeId: Long
)
