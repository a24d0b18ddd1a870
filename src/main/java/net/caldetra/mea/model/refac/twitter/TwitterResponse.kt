/*
 * Gson model for a feed reply: event id, message list and hashtag, falling back to -1, empty and
 * blank.
 */
package net.caldetra.mea.model.refac.twitter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TwitterResponse(
        @Expose @SerializedName("event") val eventId: Long = -1,
        @Expose @SerializedName("messages") val messages: List<TwitterMessages> = emptyList(),
        @Expose @SerializedName("hashtag") val hashtag: String = "")
