/*
 * Request model that serializes a list of Long values under the "read" JSON key.
 */
package net.caldetra.mea.model.refac.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationReadRequest(
    @Expose
    @SerializedName("read")
    val read: ArrayList<Long>
)
