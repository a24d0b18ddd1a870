/*
 * Gson-mapped record of one block change: a block id plus an action string.
 */
package net.caldetra.mea.model.refac.userdata.send

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * blockId defaults to -1 and action to an empty string, so both keys always serialize.
 */
data class UserDataUpdateBlocks(
        @SerializedName("block_id")
        @Expose
        var blockId: Long = -1,

        @SerializedName("action")
        @Expose
        var action: String = ""
)
