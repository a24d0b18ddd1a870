/*
 * Records entering or leaving a beacon region, whose ID maps to the uuid key.
 */
package net.caldetra.mea.model.refac.beacon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BeaconTracking(
        @Expose @SerializedName("uuid") var regionID: String,
        @Expose @SerializedName("tracking_type") var trackingType: Type
) {

    enum class Type {
        @Expose @SerializedName("enter") ENTER,
        @Expose @SerializedName("leave") LEAVE
    }

    /**
     * Body property, so excluded from equals, hashCode and copy.
     */
    @Expose @SerializedName("token") var token: String? = null

}
