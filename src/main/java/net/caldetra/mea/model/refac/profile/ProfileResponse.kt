/*
 * Holds a server response decoded by Gson: status, identifier, refresh token, a password-expiry
 * flag and the nested profile. mapToDb hands persistence on to that profile.
 */
package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import net.caldetra.mea.model.refac.eStatus

data class ProfileResponse(@Expose
                           @SerializedName("status")
                           var status: eStatus? = null,

                           @Expose
                           @SerializedName("identifier")
                           var identifier: String? = null,

                           @Expose
                           @SerializedName("refresh_token")
                           var refreshToken: String? = null,

                           @Expose
                           @SerializedName("password_expired")
                           var passwordExpired: String? = null,

                           @Expose
                           @SerializedName("profile")
                           var profile: Profile? = null) : Serializable {

    fun isPasswordExpired(): Boolean {
        // True only when passwordExpired equals "yes" exactly. Null, empty or other text such as
        // "YES" gives false.
        return !(this.passwordExpired == null || this.passwordExpired!!.isEmpty())
                && this.passwordExpired == "yes"
    }

    fun mapToDb() {
        // Does nothing when there is no profile.
        profile?.mapToDb()
    }
}
