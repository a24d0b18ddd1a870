/*
 * Gson-mapped record of one visit to a location: the location's id and a timestamp, each -1 when
 * not set.
 */
package net.caldetra.mea.model.refac.visit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocationVisit(
    @Expose
    @SerializedName("location_id")
    var locationId: Long = -1,
    @Expose
    @SerializedName("timestamp")
    var timestamp: Long = -1L
)
