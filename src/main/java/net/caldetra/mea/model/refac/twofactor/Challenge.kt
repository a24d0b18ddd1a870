/*
 * Carries a two-factor challenge ID, which Gson maps under the key challenge_id.
 */
package net.caldetra.mea.model.refac.twofactor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Challenge(
        @Expose
        @SerializedName("challenge_id")
        val challengeId: String
)
