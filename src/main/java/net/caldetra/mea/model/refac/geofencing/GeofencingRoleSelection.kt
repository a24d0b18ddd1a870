/*
 * Gson-mapped record tying a role to a vehicle and a route at a timestamp, each a Long under a
 * snake_case JSON key.
 */
package net.caldetra.mea.model.refac.geofencing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GeofencingRoleSelection (
    @Expose
    @SerializedName(value = "role_id")
    var roleId: Long,

    @Expose
    @SerializedName(value = "vehicle_id")
    var vehicleId: Long,

    @Expose
    @SerializedName(value = "route_id")
    var routeId: Long,

    @Expose
    @SerializedName(value = "timestamp")
    var timestamp: Long
)
