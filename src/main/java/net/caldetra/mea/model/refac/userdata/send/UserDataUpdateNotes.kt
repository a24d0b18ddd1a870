/*
 * Holds one note change for an event, with its text and a Unix modification timestamp, serialized
 * by Gson under snake_case keys.
 */
package net.caldetra.mea.model.refac.userdata.send

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The -1 defaults are written out as -1, while a null text is dropped from the output unless Gson
 * is built with serializeNulls.
 */
data class UserDataUpdateNotes (
    @Expose
    @SerializedName("event_id")
    var eventId:Long = -1,

     @Expose
    @SerializedName("text")
    var text:String? = null,

    @Expose
    @SerializedName("modified_unix_ts")
    var modifiedTimestamp:Long = -1,

    @Expose
    @SerializedName("action")
    var action:String =  ""
)
