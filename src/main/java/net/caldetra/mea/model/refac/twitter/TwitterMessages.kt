/*
 * Gson model for one tweet. Every field has a default, so a missing JSON key leaves an empty
 * string, a -1 timestamp or a blank user.
 */
package net.caldetra.mea.model.refac.twitter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TwitterMessages(@Expose @SerializedName("timestamp") val timestamp: String = "",
                      @Expose @SerializedName("unix_ts") val unixTimestamp: Long = -1,
                      @Expose @SerializedName("user") val user: TwitterUser = TwitterUser(),
                      @Expose @SerializedName("text") val text: String = "")
