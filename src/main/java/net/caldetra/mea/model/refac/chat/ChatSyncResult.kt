/*
 * Sync outcome: status defaults to UNKNOWN, and the unread conversation count stays a nullable
 * string rather than a number.
 */
package net.caldetra.mea.model.refac.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.refac.eStatus

data class ChatSyncResult(
        @Expose @SerializedName("status") val status: eStatus = eStatus.UNKNOWN,
        @Expose @SerializedName("unread_conversation_count") val unreadConversationCount: String? = null
)
