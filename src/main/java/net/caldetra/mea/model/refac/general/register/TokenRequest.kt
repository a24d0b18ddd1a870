/*
 * Wraps a single token as the JSON body {"token": ...}.
 */
package net.caldetra.mea.model.refac.general.register

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TokenRequest (
    @SerializedName("token")
    @Expose
    val token: String
)
