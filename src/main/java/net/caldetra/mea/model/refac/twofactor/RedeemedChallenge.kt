package net.caldetra.mea.model.refac.twofactor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.refac.eStatus

/**
 * The result of the two-factor authentication
 */
data class RedeemedChallenge(
        @Expose
        @SerializedName(value = "status", alternate = ["success"])
        val status: eStatus = eStatus.UNKNOWN,

        @Expose
        @SerializedName("session_id")
        val sessionId: String? = null,

        @Expose
        @SerializedName("refresh_token")
        val refreshToken: String? = null
)
