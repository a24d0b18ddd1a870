/*
 * Maps one appointment of fetched user data from snake_case JSON through Gson, keeping start, end
 * and the modification stamp as raw, unparsed strings.
 */
package net.caldetra.mea.model.refac.userdata.fetch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only end may be null, and absent ids stay at -1.
 */
data class UserDataAppointments(
        @SerializedName("appointment_id") @Expose val appointmentId: Long = -1,
        @SerializedName("day_id") @Expose val dayId: Long = -1,
        @SerializedName("title") @Expose val title: String = "",
        @SerializedName("text") @Expose val text: String = "",
        @SerializedName("start") @Expose val start: String = "",
        @SerializedName("end") @Expose val end: String? = null,
        @SerializedName("modified_unix_ts") @Expose val modifiedTimestamp: String = ""
)
