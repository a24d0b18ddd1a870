/*
 * Gson request body for saving a profile. When the Gson instance is set to require @Expose, only
 * these annotated properties are serialized, each under its @SerializedName key. Gson's default
 * settings drop null fields, so a caller fills in only what it wants sent.
 */
package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of a profile save. The global fields are always filled; the convention fields only in a
 * convention context. The keys follow Profile and its convention profile.
 */
class ProfileUpdate {
    @Expose
    @SerializedName("person_email")
    var email: String? = null

    @Expose
    @SerializedName("token")
    var token: String? = null

    @Expose
    @SerializedName("username")
    var username: String? = null

    @Expose
    @SerializedName("person_title")
    var title: String? = null

    @Expose
    @SerializedName("person_lastname")
    var lastName: String? = null

    @Expose
    @SerializedName("person_firstname")
    var firstName: String? = null

    @Expose
    @SerializedName("password")
    var password: String? = null

    @Expose
    @SerializedName("password_confirm")
    var passwordConfirm: String? = null

    @Expose
    @SerializedName("person_photo")
    var photo: String? = null

    /**
     * Serialized as a JSON array under "meta". Left null, the key is omitted.
     */
    @Expose
    @SerializedName("meta")
    var meta: List<DummyMeta>? = null

    @Expose
    @SerializedName("person_email_flag")
    var emailFlag: String? = null

    @Expose
    @SerializedName("person_chat")
    var chat: String? = null

    /**
     * Both tag lists become JSON arrays of strings. A null list omits the key, while an empty list
     * sends [].
     */
    @Expose
    @SerializedName("has_tags")
    var hasTags: List<String>? = null

    @Expose
    @SerializedName("search_tags")
    var searchTags: List<String>? = null

    @Expose
    @SerializedName("visible")
    var visible: String? = null
}
