/*
 * Carries a token with a new password and its repeat as password and password_confirm; nothing
 * here checks that the two match.
 */
package net.caldetra.mea.model.refac.general.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PasswordRequest (
        @SerializedName("token")
        @Expose
        val token: String,

        @SerializedName("password")
        @Expose
        val password: String,

        @SerializedName("password_confirm")
        @Expose
        val passwordConfirm: String
)
