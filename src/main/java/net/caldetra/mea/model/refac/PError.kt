/*
 * Error payload mapped from JSON keys; error defaults to an empty string while the other fields
 * are nullable and stay null when absent.
 */
package net.caldetra.mea.model.refac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PError(
        @Expose @SerializedName("error") val error: String = "",
        @Expose @SerializedName("message") val message: String? = null,
        @Expose @SerializedName("url") val url: String? = null,
        @Expose @SerializedName("locked_until") val lockedUntil: String? = null,
        @Expose @SerializedName("suggestion") val suggestion: String? = null
)
