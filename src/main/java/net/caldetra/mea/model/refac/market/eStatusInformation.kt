/*
 * Lists three status values, each bound by @SerializedName to its lowercase JSON string, including
 * spaced forms such as "can update".
 */
package net.caldetra.mea.model.refac.market

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class eStatusInformation {
    @Expose
    @SerializedName("ok")
    OK,
    @Expose
    @SerializedName("can update")
    CAN_UPDATE,
    @Expose
    @SerializedName("must update")
    MUST_UPDATE
}
