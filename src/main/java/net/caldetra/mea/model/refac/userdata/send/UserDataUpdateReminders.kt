/*
 * Holds one reminder change for a block, with an optional remind span and an optional individual
 * appointment id, serialized by Gson.
 */
package net.caldetra.mea.model.refac.userdata.send

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A null remindSpan or individualAppointmentsId is left out of default Gson output, but blockId is
 * always written, as -1 if unset.
 */
data class UserDataUpdateReminders (

    @Expose
    @SerializedName("remind_span")
    var remindSpan:Int? = null,

    @Expose
    @SerializedName("block_id")
    var blockId:Long = -1,

    @Expose
    @SerializedName("individual_appointments_id")
    var individualAppointmentsId:Long? = null,

    @Expose
    @SerializedName("action")
    var action:String =  ""
)
