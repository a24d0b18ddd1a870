/*
 * Gson-mapped person record that extends the database Person class and keeps its columns in step:
 * mirrored property setters forward to the matching Person setter, and mapToDb repeats that after
 * Gson has written the backing fields directly. Unix timestamps arrive in seconds and are stored
 * multiplied by 1000, with transient flags marking when that scaling has happened.
 * Convention-specific values are delegated to the nested userProfile; without it most setters
 * throw NullPointerException while getters return defaults. Call mapToDb after deserialization so
 * the Person columns, the nested profile and each meta entry line up.
 */
package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import net.caldetra.mea.model.greenDao.Person

class Profile : Person(), Serializable {
    @Expose
    @SerializedName("provider_id")
    var providerId: String? = null

    @Expose
    @SerializedName("person_id")
    var personId: String? = null
        set(value) {
            // Copies the value to Person's ID when set in code; Gson skips this setter, which is
            // why mapToDb copies it again.
            field = value
            super.setID(value)
        }

    /**
     * Reads never return null: a missing title comes back as an empty string, though Person still
     * receives the raw null.
     */
    @Expose
    @SerializedName("person_title")
    var personTitle: String? = null
        set(value) {
            field = value
            super.setTitle(value)
        }
        get() = field ?: ""

    @Expose
    @SerializedName("person_lastname")
    var lastName: String? = null
        set(value) {
            field = value
            super.setLastname(value)
        }

    @Expose
    @SerializedName("person_firstname")
    var firstName: String? = null
        set(value) {
            field = value
            super.setFirstname(value)
        }

    @Expose
    @SerializedName("username")
    var username: String? = null

    @Expose
    @SerializedName("person_email")
    var personEmail: String? = null
        set(value) {
            field = value
            super.setEmail(value)
        }

    @Expose
    @SerializedName("person_photo")
    var photo: String? = null
        set(value) {
            field = value
            super.setFotoPath(value)
        }

    @Expose
    @SerializedName("person_thumbnail")
    var thumbnail: String? = null
        set(value) {
            field = value
            super.setThumbnailPath(value)
        }

    @Expose
    @SerializedName("password")
    var password: String? = null

    @Expose
    @SerializedName("password_confirm")
    var passwordConfirm: String? = null

    @Expose
    @SerializedName("groups")
    var groups: List<String>? = null

    @Expose
    @SerializedName("primary_group")
    var primaryGroup: Long = 0

    @Expose
    @SerializedName("person_rank")
    var memberRank: Int = 0

    @Expose
    @SerializedName("person_score")
    var memberPoints: Int = 0

    /**
     * Left out of JSON as a transient field; set once the setter has scaled personUnixTimestamp,
     * so mapToDb scales a value Gson wrote straight into the field exactly once.
     */
    @Transient
    private var personUnixTsScaled = false

    @Expose
    @SerializedName("person_unix_ts")
    var personUnixTimestamp: Long? = null
        set(value) {
            // Seconds to milliseconds, keeping null as null: for example 5 becomes 5000.
            val setvalInMilliSec = value?.times(1000L)
            field = setvalInMilliSec
            personUnixTsScaled = true
            super.setPersonUnixTS(field)
        }

    @Transient
    private var setupCompleteUnixTsScaled = false

    @Expose
    @SerializedName("setup_complete_unix_ts")
    var setupCompleteUnixTimestamp: Long? = null
        get() {
            // A null field falls back to the value Person already holds, so a profile parsed
            // without this key still reports the stored time.
            if (field == null){
                field = super.getSetupCompleteUnixTS()
            }
            return field
        }
        set(value) {
            val setvalInMilliSec = value?.times(1000L)
            field = setvalInMilliSec
            setupCompleteUnixTsScaled = true
            super.setSetupCompleteUnixTS(field)
        }

    @Expose
    @SerializedName("person_ticket")
    var personTicket: String? = null
        get() {
            // With a convention profile present its ticket wins over the field; otherwise the
            // value Gson deserialized is returned.
            val up = userProfile
            return if (up == null) field else up.getPersonTicket()
        }
        set(value) {
            // The ticket is always taken from the convention profile, the passed value is ignored
            val up = userProfile
            if (up == null) {
                throw NullPointerException("UserProfile is null")
            } else {
                field = up.getPersonTicket()
            }
        }

    @Expose
    @SerializedName("person_xing")
    var personXing: String? = null

    @Expose
    @SerializedName("person_linkedin")
    var personLinkedIn: String? = null

    @Expose
    @SerializedName("mobile")
    var mobile: String? = null

    @Expose
    @SerializedName("profile")
    var userProfile: UserConventionProfile? = null

    @Expose
    @SerializedName("meta")
    var meta: List<ProfileMeta> = ArrayList()

    /**
     * Delegates to userProfile: reads yield null when it is missing, writes throw
     * NullPointerException.
     */
    var lastCheckinUnixTS: Long?
        get() = userProfile?.getLastCheckinTimestamp()
        set(lastCheckinUnixTS) {
            val up = userProfile
            if (up == null) {
                throw NullPointerException("UserProfile is null")
            } else {
                up.setLastCheckinUnixTSInnerSync(lastCheckinUnixTS)
            }

        }

    var conventionSetupCompleteUnixTS: Long?
        get() = userProfile?.getSetupCompleteTimestamp()
        set(conventionSetupCompleteUnixTS) {
            val up = userProfile
            if (up == null) {
                throw NullPointerException("UserProfile is null")
            } else {
                up.setSetupCompleteTimestamp(conventionSetupCompleteUnixTS)
            }
        }

    fun getConventionPersonUnixTS(): Long? = userProfile?.personUnixTS

    /**
     * Flag strings from the convention profile; chat, emailFlag and visible read as "no" when
     * userProfile is null, and their setters throw instead.
     */
    var chat: String
        get() = userProfile?.getChat() ?: "no"
        set(chat) {
            val up = userProfile
            if (up == null) {
                throw NullPointerException("UserProfile is null")
            } else {
                up.setChat(chat)
            }
        }

    var emailFlag: String
        get() = userProfile?.getEmailFlag() ?:"no"
        set(email) {
            val up = userProfile
            if (up == null) {
                throw NullPointerException("UserProfile is null")
            } else {
                up.setEmailFlag(email)
            }
        }

    var visible: String
        get() = userProfile?.getVisibility() ?: "no"
        set(visible) {
            val up = userProfile
            if (up == null) {
                throw NullPointerException("UserProfile is null")
            } else {
                up.setVisibility(visible)
            }
        }

    var searchTags: List<String>
        get() = userProfile?.getSearchTags() ?: ArrayList()
        set(searchTags) {
            val up = userProfile
            if (up == null) {
                throw NullPointerException("UserProfile is null")
            } else {
                up.setSearchTags(searchTags)
            }
        }

    val lead: Boolean
        get() {
            val up = userProfile
            // False without a convention profile; with one, a null getLead() result throws
            // NullPointerException through the !! operator.
            return up != null && up.getLead()!!
        }

    /**
     * Converts the convention setup time to its decimal string, so 5000L gives "5000"; throws when
     * userProfile is null.
     */
    val setupCompleteTimestamp: String?
        get() {
            val up = userProfile
            if (up == null) {
                throw NullPointerException("UserProfile is null")
            } else {
                return up.getSetupCompleteTimestamp()?.toString()

            }
        }

    /**
     * Checks through the getter, so it is false whenever either this field or the Person value is
     * set.
     */
    val needGlobalSetup: Boolean
        get() = setupCompleteUnixTimestamp == null

    val needConventionSetup: Boolean
        get() {
            val up = userProfile
            if (up == null) {
                throw NullPointerException("UserProfile is null")
            } else {
                val conventionTS = up.getSetupCompleteTimestamp()

                return conventionTS == null
            }
        }

    fun setConventionSetupCompleteUnixTSInnerSync(conventionSetupCompleteUnixTS: Long?) {
        val up = userProfile
        if (up == null) {
            throw NullPointerException("UserProfile is null")
        } else {
            up.setSetupCompleteUnixTSInnerSync(conventionSetupCompleteUnixTS)
        }
    }

    fun setSetupCompleteUnixTSInnerSync(setupCompleteUnixTS: Long?) {
        // Goes through the setter, so the argument is multiplied by 1000 and the scaled flag is
        // set before Person receives the stored value.
        this.setupCompleteUnixTimestamp = setupCompleteUnixTS
        super.setSetupCompleteUnixTS(this.setupCompleteUnixTimestamp)
    }


    fun setPersonUnixTSInnerSync(personUnixTS: Long?) {
        // Scaled by the setter first, so Person and the convention profile both receive the
        // millisecond value: 3 is passed on as 3000.
        this.personUnixTimestamp = personUnixTS
        super.setPersonUnixTS(this.personUnixTimestamp)
        userProfile?.setPersonUnixTsInnerSync(this.personUnixTimestamp)

    }

    fun getHasTags(fromUserProfile: Boolean): List<String> {
        // Returns the convention profile's tags, or a new empty list without one; the argument
        // does not affect the result.
        return userProfile?.getHasTags() ?: ArrayList<String>()
    }

    fun setHasTags(hasTags: List<String>) {
        val up = userProfile
        if (up == null) {
            throw NullPointerException("UserProfile is null")
        } else {
            up.setHasTags(hasTags)
        }
    }

    /**
     * Copies every mirrored field into Person, needed because Gson writes backing fields by
     * reflection and bypasses the custom setters.
     */
    fun mapToDb(){
        super.setID(personId)
        super.setTitle(personTitle)
        super.setFirstname(firstName)
        super.setLastname(lastName)
        super.setEmail(personEmail)
        super.setFotoPath(photo)
        super.setThumbnailPath(thumbnail)
        // Self-assignment runs the setter, scaling a raw seconds value from JSON to milliseconds;
        // the flag keeps a later call from scaling it again, and the setup-complete time below
        // works the same way.
        if (!personUnixTsScaled) personUnixTimestamp = personUnixTimestamp
        super.setPersonUnixTS(personUnixTimestamp)
        if (!setupCompleteUnixTsScaled) setupCompleteUnixTimestamp = setupCompleteUnixTimestamp
        super.setSetupCompleteUnixTS(setupCompleteUnixTimestamp)
        // Then propagates to the nested profile and each meta entry; an empty meta list adds
        // nothing.
        this.userProfile?.mapToDb()
        this.meta.forEach {
            it.mapToDb()
        }
    }


}
