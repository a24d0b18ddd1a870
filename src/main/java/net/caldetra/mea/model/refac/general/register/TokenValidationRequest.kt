/*
 * Carries a token together with its type, serialized by Gson under the keys token and type.
 */
package net.caldetra.mea.model.refac.general.register

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TokenValidationRequest (
        @SerializedName("token")
        @Expose
        val token: String,

        @SerializedName("type")
        @Expose
        val type: String
)
