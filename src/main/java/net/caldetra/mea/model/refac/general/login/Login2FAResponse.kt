/*
 * Carries a two-factor login reply; status, challenge ID and mobile stay null when the key is
 * absent.
 */
package net.caldetra.mea.model.refac.general.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Login2FAResponse(
    @Expose @SerializedName("status") val status: String? = null,
    @Expose @SerializedName("challenge_id") val challengeId: String? = null,
    @Expose @SerializedName("mobile") val mobile: String? = null
)
