/*
 * Gson model of one instance entry from JSON. Its createDbEntity method copies the parsed fields
 * into a new Instances object, turning the textual public flag into a boolean.
 */
package net.caldetra.mea.model.refac.market

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import net.caldetra.mea.model.marketDao.Instances

data class Instance (
        @Expose
        @SerializedName("id")
        val id: Long = 0,
        @Expose
        @SerializedName("icon")
        val icon: String? = null,
        @Expose
        @SerializedName("code")
        val code: String? = null,
        @Expose
        @SerializedName("public")
        val `public`: String? = null,
        @Expose
        @SerializedName("name")
        val name: String? = null,
        @Expose
        @SerializedName("description")
        val description: String? = null,
        @Expose
        @SerializedName("url")
        val url: String? = null

) {
    /**
     * Builds an Instances keyed by id and copies each field across, with description stored as
     * desc.
     */
    fun createDbEntity(): Instances {
        val instances = Instances(id)
        instances.icon = icon
        instances.code = code
        // publicAccess is true only when the raw value equals "yes" exactly, so null, "no", "Yes"
        // or any other string give false.
        instances.publicAccess = `public` == "yes"
        instances.name = name
        instances.desc = description
        instances.url = url

        return instances
    }
}
