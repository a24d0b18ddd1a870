/*
 * Sends the email given at registration under the JSON key person_email, the same key MailResponse
 * reads.
 */
package net.caldetra.mea.model.refac.general.register

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserRegistration (
        @SerializedName("person_email")
        @Expose
        val email: String
)
