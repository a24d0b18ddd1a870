/*
 * Holds one notification record read from JSON by Gson, with SerializedName mapping each
 * snake_case key to a property; every field is marked Expose, so a Gson that requires that
 * annotation still covers all of them.
 */
package net.caldetra.mea.model.refac.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor. Any key missing
 * from the JSON keeps its default: -1 for the numbers, empty strings or list elsewhere, and null
 * only for conventionId.
 */
data class NotificationResponseData(
    @Expose @SerializedName("notification_id") val notificationId: Long = -1,
    @Expose @SerializedName("unix_ts") val unixTimestamp: Long = -1,
    @Expose @SerializedName("type") val type: String = "",
    @Expose @SerializedName("title") val title: String = "",
    @Expose @SerializedName("message") val message: String = "",
    @Expose @SerializedName("image") val image: String = "",
    @Expose @SerializedName("reference_id") val referenceId: String = "",
    @Expose @SerializedName("key") val key: String = "",
    @Expose @SerializedName("meta") val meta: String = "",
    @Expose @SerializedName("link") val link: String = "",
    @Expose @SerializedName("version") val version: String = "",
    @Expose @SerializedName("deleted") val deleted: String = "",
    @Expose @SerializedName("convention_id") val conventionId: Long? = null,
    @Expose @SerializedName("read_timestamp") val readTimestamp: String = "",
    @Expose @SerializedName("from_id") val fromId: String = "",
    @Expose @SerializedName("from_firstname") val fromFirstName: String = "",
    @Expose @SerializedName("from_lastname") val fromLastName: String = "",
    @Expose @SerializedName("groups") val groups: List<Long> = listOf()
)
