/*
 * Identifies a chat partner by ID under the partner_id key.
 */
package net.caldetra.mea.model.refac.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatPartnerSync(
        @Expose @SerializedName("partner_id") val partnerId: String
)
