package net.caldetra.mea.model.refac.twofactor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.refac.eStatus

/**
 * On success, contains the Challenge ID as well as the mobile field of a two-factor authentication
 * challenge.
 */
data class ChallengeResponse(
        @Expose
        @SerializedName("status")
        val status: eStatus = eStatus.UNKNOWN,

        @Expose
        @SerializedName("challenge_id")
        val challengeId: String? = null,
        @Expose
        @SerializedName("mobile")
        val mobile: String? = null
)
