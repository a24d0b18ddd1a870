/*
 * Wraps a phone number that Gson reads and writes under the key phone.
 */
package net.caldetra.mea.model.refac.twofactor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PhoneNumber (
        @Expose
        @SerializedName("phone")
        val phone: String
)
