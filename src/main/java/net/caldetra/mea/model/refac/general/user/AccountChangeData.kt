/*
 * Requests an account change: current_password is always sent, while each null optional field is
 * left out, since Gson omits nulls unless serializeNulls is set.
 */
package net.caldetra.mea.model.refac.general.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AccountChangeData (
        @SerializedName("current_password")
        @Expose
        val currentPassword: String,

        @SerializedName("new_password")
        @Expose
        val newPassword: String? = null,

        @SerializedName("email")
        @Expose
        val email: String? = null,

        @SerializedName("username")
        @Expose
        val username: String? = null
)
