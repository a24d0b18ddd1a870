/*
 * Names one booking block by its ID under block_id.
 */
package net.caldetra.mea.model.refac.booking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BookingBlock(
        @Expose @SerializedName("block_id") val blockId: String
)
