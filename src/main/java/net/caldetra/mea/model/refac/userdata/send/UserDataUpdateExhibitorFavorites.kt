/*
 * Holds an exhibitor id and an action string that Gson serializes under the keys exhibitor_id and
 * action.
 */
package net.caldetra.mea.model.refac.userdata.send

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserDataUpdateExhibitorFavorites (
        @Expose
        @SerializedName("exhibitor_id")
        var exhibitorId:String = "",

        @Expose
        @SerializedName("action")
        var action:String =  ""
)
