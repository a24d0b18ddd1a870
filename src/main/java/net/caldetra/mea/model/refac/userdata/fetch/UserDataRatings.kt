/*
 * Pairs an event id with its rating; both fields are var, so decoded instances stay mutable.
 */
package net.caldetra.mea.model.refac.userdata.fetch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserDataRatings(
        @SerializedName("event_id") @Expose var eventId: Long = -1,
        @SerializedName("er_rating") @Expose var rating: Int = 0
)
