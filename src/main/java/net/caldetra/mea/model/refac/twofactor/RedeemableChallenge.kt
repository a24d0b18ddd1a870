package net.caldetra.mea.model.refac.twofactor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A response to a challenge as per two-factor authentication implementation
 */
data class RedeemableChallenge(
        @Expose
        @SerializedName("challenge_id")
        val challengeId: String,

        @Expose
        @SerializedName("secret")
        val secret: String
)
