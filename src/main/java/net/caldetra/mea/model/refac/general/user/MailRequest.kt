/*
 * Sends one address under the JSON key email, not the person_email key used in registration.
 */
package net.caldetra.mea.model.refac.general.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MailRequest (
        @SerializedName("email")
        @Expose
        val mail: String
)
