/*
 * Request body carrying a required refresh token, serialized under the JSON key "refresh_token".
 */
package net.caldetra.mea.model.refac.recovery

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SessionRecoveryRequest(
        @Expose
        @SerializedName("refresh_token")
        val refreshToken: String
)
