/*
 * Describes one appointment change for Gson: day and appointment ids, start and end strings,
 * title, text, a modification time and an action string.
 */
package net.caldetra.mea.model.refac.userdata.send

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The nullable fields default to null, which Gson leaves out unless serializeNulls is set.
 * modifiedTimestamp (-1) and action ("") are non-null, so their keys are always written.
 */
data class UserDataUpdateAppointments(
        @SerializedName("day_id")
        @Expose
        var dayId: Long? = null,

        @SerializedName("appointment_id")
        @Expose
        var appointmentId: Long? = null,

        @SerializedName("start")
        @Expose
        var start: String? = null,

        @SerializedName("end")
        @Expose
        var end: String? = null,

        @SerializedName("title")
        @Expose
        var title: String? = null,

        @SerializedName("text")
        @Expose
        var text: String? = null,

        @SerializedName("modified_unix_ts")
        @Expose
        var modifiedTimestamp: Long = -1,

        @SerializedName("action")
        @Expose
        var action: String = ""
)
