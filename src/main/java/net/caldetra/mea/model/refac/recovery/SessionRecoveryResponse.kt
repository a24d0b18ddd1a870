/*
 * Reads a session identifier from the JSON key "identifier", and it stays null when that key is
 * absent.
 */
package net.caldetra.mea.model.refac.recovery

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SessionRecoveryResponse(
        @Expose
        @SerializedName("identifier")
        val sessionIdentifier: String? = null
)
