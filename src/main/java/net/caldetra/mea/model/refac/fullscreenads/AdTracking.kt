/*
 * Gson body tracking a fullscreen ad: its id under "ad_id", and the click value as a string.
 */
package net.caldetra.mea.model.refac.fullscreenads

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AdTracking(
    @SerializedName("ad_id")
    @Expose
    var adID: Long,

    @SerializedName("ad_fullscreen_click")
    @Expose
    var clicked: String
)
