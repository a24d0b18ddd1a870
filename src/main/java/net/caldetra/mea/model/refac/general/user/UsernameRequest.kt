/*
 * Sends a single non-null username as the JSON body {"username": ...}.
 */
package net.caldetra.mea.model.refac.general.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UsernameRequest (
        @SerializedName("username")
        @Expose
        val username: String
)
