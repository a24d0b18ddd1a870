/*
 * Holds one preview image string per Android screen density bucket and picks the one matching the
 * device density name kept in AppSettings.
 */
package net.caldetra.mea.model.refac.woi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import net.caldetra.mea.settings.AppSettings

data class PreviewImage (
        @Expose
        @SerializedName("mdpi")
        val mdpi: String? = null,

        @Expose
        @SerializedName("hdpi")
        val hdpi: String? = null,

        @Expose
        @SerializedName("xhdpi")
        val xhdpi: String? = null,

        @Expose
        @SerializedName("xxhdpi")
        val xxhdpi: String? = null,

        @Expose
        @SerializedName("xxxhdpi")
        val xxxhdpi: String? = null
){

    /**
     * Returns the field named by AppSettings.densityName, e.g. "xhdpi" gives xhdpi; no fallback to
     * a nearby density is tried.
     */
    fun getCurrentPreview():String?{
        // The match is exact and case-sensitive, so "ldpi", "tvdpi" or "XHDPI" give null, as does
        // a known name whose field was missing.
        return when(AppSettings.densityName){

            "xxxhdpi" -> xxxhdpi
            "xxhdpi" -> xxhdpi
            "hdpi" -> hdpi
            "mdpi" -> mdpi
            "xhdpi" -> xhdpi

            else -> null
        }
    }
}
