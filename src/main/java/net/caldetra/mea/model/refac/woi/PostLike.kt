/*
 * Gson request body that names the post to like by string.
 */
package net.caldetra.mea.model.refac.woi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PostLike(
        @Expose
        @SerializedName("post")
        val post:String
)
