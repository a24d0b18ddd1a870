/*
 * ok, success or 200 read as OK, failed as FAILED; UNKNOWN is the default.
 */
package net.caldetra.mea.model.refac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class eStatus {
    @Expose @SerializedName(value = "ok", alternate = ["success", "200"]) OK,
    @Expose @SerializedName("failed") FAILED,
    UNKNOWN
}
