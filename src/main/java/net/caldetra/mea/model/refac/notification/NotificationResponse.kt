/*
 * Gson model for a notification payload with three timestamp values and a convention id as Long,
 * plus a list of NotificationResponseData read from the "data" key.
 */
package net.caldetra.mea.model.refac.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * When a constructor call omits a value, each Long takes -1 and notifications takes a new empty
 * ArrayList.
 */
data class NotificationResponse (
        @Expose
        @SerializedName("timestamp")
        val timestamp: Long = -1,
        @Expose
        @SerializedName("old_unix_ts")
        val oldUnixTimestamp: Long = -1,
        @Expose
        @SerializedName("date_unix_ts")
        val dateUnixTimestamp: Long = -1,
        @Expose
        @SerializedName("convention_id")
        val conventionId: Long = -1,
        @Expose
        @SerializedName("data")
        val notifications: ArrayList<NotificationResponseData> = ArrayList()
)
