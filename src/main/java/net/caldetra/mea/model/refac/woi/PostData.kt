/*
 * Gson request body for creating a post, or a reply to another post when parentId is set.
 */
package net.caldetra.mea.model.refac.woi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * anonym is sent as a string, not a boolean; null image and parentId are omitted under Gson
 * defaults.
 */
data class PostData(
        @Expose
        @SerializedName("text")
        val text:String,

        @Expose
        @SerializedName("anonym")
        val anonym:String,

        @Expose
        @SerializedName("image")
        val image:String? = null,

        @Expose
        @SerializedName("parent_id")
        val parentId:Long? = null
)
