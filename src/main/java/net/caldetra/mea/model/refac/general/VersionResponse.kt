/*
 * Holds a server version reply parsed with Gson: annotated fields carry the person, offline and
 * config version numbers, the Android build data and the chat and user-data timestamps.
 */
package net.caldetra.mea.model.refac.general

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.refac.version.eVersionType

/**
 * Every parameter has a default, so versions read -1, strings empty and timestamps null when a key
 * is absent; the six unannotated var fields have no JSON key and can change after construction.
 */
data class VersionResponse(
        var versionName: eVersionType = eVersionType.GLOBAL,
        var needOfflineUpdate: Boolean = false,
        var needConfigUpdate: Boolean = false,
        var needPersonUpdate: Boolean = false,
        var needChatUpdate: Boolean = false,
        var needUserDataUpdate: Boolean = false,
        @Expose @SerializedName("version_persons") val personVersion: Long = -1,
        @Expose @SerializedName("version_offline") val offlineVersion: Long = -1,
        @Expose @SerializedName("version_config") val configVersion: Long = -1,
        @Expose @SerializedName("android_version") val androidVersion: String = "",
        @Expose @SerializedName("android_link") val androidLink: String = "",
        @Expose @SerializedName("chat_unix_ts") val chatTimestamp: Long? = null,
        @Expose @SerializedName("user_data_unix_ts") val userDataTimestamp: Long? = null
)
