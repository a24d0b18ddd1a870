/*
 * Gson request body rating an event; eventId goes out under "event" and defaults to -1.
 */
package net.caldetra.mea.model.refac.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EventRatingRequest(
    @SerializedName("event")
    @Expose
    var eventId: Long = -1,

    @SerializedName("rating")
    @Expose
    var rating: Int = 0
)
