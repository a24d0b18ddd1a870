/*
 * Gson model for a tweet author's name and image string, both defaulting to empty.
 */
package net.caldetra.mea.model.refac.twitter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TwitterUser(@Expose @SerializedName("name") val name: String = "",
                        @Expose @SerializedName("image") val image: String = "")
