/*
 * Gson model of the server's reply to a post request, carrying the new post's id, its publish
 * state and a ranking profile.
 */
package net.caldetra.mea.model.refac.woi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import net.caldetra.mea.model.refac.scanner.RankingProfile

/**
 * The JSON key "success" fills status; since every parameter has a default, Kotlin adds a no-arg
 * constructor, letting Gson keep isPublished true when absent.
 */
data class PostResponse (
        @Expose
        @SerializedName("success")
        val status:String? = null,

        @Expose
        @SerializedName("id")
        val id:Long? = null,

        @Expose
        @SerializedName("is_published")
        val isPublished:Boolean = true,

        @Expose
        @SerializedName("profile")
        val profile: RankingProfile? = null
)
