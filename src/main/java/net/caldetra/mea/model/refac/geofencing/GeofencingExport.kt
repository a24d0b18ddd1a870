/*
 * Gson payload pairing a route ID with an email address, written under the JSON keys route_id and
 * mail.
 */
package net.caldetra.mea.model.refac.geofencing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GeofencingExport (
    @Expose
    @SerializedName(value = "route_id")
    var routeId: Long,

    @Expose
    @SerializedName(value = "mail")
    var email: String
)
