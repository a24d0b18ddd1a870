/*
 * Gson model carrying one status value parsed from the "status" key into eStatusInformation, which
 * stays null when the key is missing.
 */
package net.caldetra.mea.model.refac.market

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StatusInformation (
        @Expose
        @SerializedName("status")
        val status: eStatusInformation? = null
)
