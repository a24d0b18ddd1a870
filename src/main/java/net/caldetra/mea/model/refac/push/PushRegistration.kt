/*
 * Gson body registering an Android FCM token for production; token is the only constructor
 * parameter.
 */
package net.caldetra.mea.model.refac.push

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PushRegistration(
    @Expose
    @SerializedName("token")
    val token: String
){

    @Expose
    @SerializedName("environment")
    val environment = "production"

    @Expose
    @SerializedName("type")
    val type = "fcm"

    @Expose
    @SerializedName("device")
    val device = "android"

    /**
     * Body properties like this one are left out of the data class equals, hashCode and copy.
     */
    @Expose
    @SerializedName("convention_id")
    var conventionId: String? = null

}
