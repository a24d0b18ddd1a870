/*
 * Models a registration reply read by Gson: a status and the person_email address, each null when
 * the JSON lacks it.
 */
package net.caldetra.mea.model.refac.general.register

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MailResponse (
        @SerializedName("status")
        @Expose
        val status: String? = null,

        @SerializedName("person_email")
        @Expose
        val mail: String? = null

) {
        var generatedDeepLink: String? = null
}
