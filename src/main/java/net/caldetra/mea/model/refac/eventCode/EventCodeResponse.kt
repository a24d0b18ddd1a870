/*
 * Gson response to an event code, listing group and convention ids as Longs; each list defaults to
 * empty.
 */
package net.caldetra.mea.model.refac.eventCode

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EventCodeResponse(
    @SerializedName("groups")
    @Expose
    val groups: List<Long> = ArrayList(),

    @SerializedName("conventions")
    @Expose
    val conventions: List<Long> = ArrayList()
)
