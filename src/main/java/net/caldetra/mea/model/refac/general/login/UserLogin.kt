/*
 * Holds login credentials; both non-null fields lack defaults, so each must be supplied.
 */
package net.caldetra.mea.model.refac.general.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserLogin(
    @Expose @SerializedName("username") val username: String,
    @Expose @SerializedName("password") val password: String
)
