/*
 * Gson model wrapping a single string read from the "code" JSON key.
 */
package net.caldetra.mea.model.refac.market

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EventCode(
    @Expose
    @SerializedName("code")
    val code: String
)
