/*
 * Maps one reminder from JSON through Gson, tying a person and a convention to a remind span and a
 * sent flag kept as text.
 */
package net.caldetra.mea.model.refac.userdata.fetch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The block and individual-appointment ids are nullable; sent defaults to "no" and remindSpan to
 * -1.
 */
data class UserDataReminders(
        @SerializedName("reminder_id") @Expose val reminderId: Long = -1,
        @SerializedName("person_id") @Expose val personId: String = "",
        @SerializedName("convention_id") @Expose val conventionId: Long = -1,
        @SerializedName("block_id") @Expose val blockId: Long? = null,
        @SerializedName("individual_appointments_id") @Expose val individualAppointmentsId: Long? = null,
        @SerializedName("remind_span") @Expose val remindSpan: Int = -1,
        @SerializedName("sent") @Expose val sent: String = "no"
)
