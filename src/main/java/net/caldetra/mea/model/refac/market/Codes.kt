/*
 * Gson model holding a nullable list of strings read from the "codes" JSON key.
 */
package net.caldetra.mea.model.refac.market

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Codes(
    @Expose
    @SerializedName("codes")
    val codes: ArrayList<String>? = null
)
