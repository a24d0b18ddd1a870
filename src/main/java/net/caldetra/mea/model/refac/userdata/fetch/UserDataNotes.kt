/*
 * Maps one event note from JSON through Gson; here the modification stamp is a Long, while the
 * modified field stays a string.
 */
package net.caldetra.mea.model.refac.userdata.fetch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserDataNotes(
        @SerializedName("event_id") @Expose val eventId: Long = -1,
        @SerializedName("modified") @Expose val modified: String = "",
        @SerializedName("text") @Expose val text: String = "",
        @SerializedName("modified_unix_ts") @Expose val modifiedTimestamp: Long = -1
)
