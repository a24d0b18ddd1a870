/*
 * Reply to a chat message, with optional status and id that stay null when absent.
 */
package net.caldetra.mea.model.refac.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatMessageResponse(
        @Expose @SerializedName("status") val status: String? = null,
        @Expose @SerializedName("id") val id: String? = null
)
