/*
 * Gson-mapped holder for one metadata entry: a numeric field id, its string value and a list of
 * option strings, each nullable.
 */
package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DummyMeta(
    @Expose
    @SerializedName("field_id")
    var fieldId: Long? = null,

    @Expose
    @SerializedName("field_value")
    var fieldVal: String? = null,

    @Expose
    @SerializedName("options")
    var options: List<String>? = null
)
