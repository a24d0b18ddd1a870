/*
 * Sends the current password under key current_password, the same key AccountChangeData uses.
 */
package net.caldetra.mea.model.refac.general.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteAccountRequest (
        @SerializedName("current_password")
        @Expose
        val password: String
)
