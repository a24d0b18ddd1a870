/*
 * Carries a person's per-convention settings between Gson and the database entity it extends.
 * Setters write both the private field and the matching superclass column. Timestamp setters first
 * scale the incoming value by 1000, and the check-in setter also sets the "1"/"0" checkin flag.
 * Getters fall back to the superclass column when the private field is null or empty, so values
 * loaded from the database read like decoded ones. mapToDb pushes these values into the
 * superclass.
 */
package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import net.caldetra.mea.model.greenDao.ConventionProfile
import net.caldetra.mea.util.Utils

class UserConventionProfile() : ConventionProfile(), Serializable {

    @SerializedName("person_ticket")
    @Expose
    private var personTicket: String? = null

    @SerializedName("person_unix_ts")
    @Expose
    private var personTimestamp: Long? = null

    @SerializedName("setup_complete_unix_ts")
    @Expose
    private var setupCompleteTimestamp: Long? = null

    @SerializedName("last_checkin_unix_ts")
    @Expose
    private var lastCheckinTimestamp: Long? = null

    @SerializedName("person_chat")
    @Expose
    private var chat: String? = null

    @SerializedName("person_email_flag")
    @Expose
    private var emailFlag: String? = null

    @SerializedName("visible")
    @Expose
    private var visibility: String? = null

    @SerializedName("search_tags")
    @Expose
    private var searchTags: List<String>? = null

    @SerializedName("has_tags")
    @Expose
    private var hasTags: List<String>? = null

    @SerializedName("exhibitor_id")
    @Expose
    private var exhibitor: String? = null

    @SerializedName("groups")
    @Expose
    private var groups: List<String?>? = null

    fun getPersonTicket(): String? {
        return personTicket
    }

    fun setPersonTicket(personTicket: String?) {
        this.personTicket = personTicket
        super.setPerson_ticket(personTicket)
    }

    fun setPersonTimestamp(personTimestamp: Long?) {
        // Scales by 1000 before storing, so 1500 becomes 1500000. Null stays null.
        this.personTimestamp = personTimestamp?.times(1000)
        super.setPersonUnixTS(this.personTimestamp)
    }

    fun getPersonTimestamp(): Long? {
        // A value read from the superclass is returned as stored, with no second scaling.
        if (personTimestamp == null) {
            this.personTimestamp = super.getPersonUnixTS()
        }
        return personTimestamp
    }

    fun setSetupCompleteTimestamp(setupCompleteTimestamp: Long?) {
        this.setupCompleteTimestamp = setupCompleteTimestamp?.times(1000)
        super.setSetupCompleteUnixTS(this.setupCompleteTimestamp)
    }

    fun getSetupCompleteTimestamp(): Long? {
        if (setupCompleteTimestamp == null) {
            this.setupCompleteTimestamp = super.getSetupCompleteUnixTS()
        }
        return setupCompleteTimestamp
    }

    fun setLastCheckinTimestamp(lastCheckinTimestamp: Long?) {
        // A timestamp of 42 stores 42000 and sets checkin to "1". Null clears the timestamp and
        // sets checkin to "0".
        if (lastCheckinTimestamp != null) {
            this.lastCheckinTimestamp = lastCheckinTimestamp * 1000
            setCheckin("1")
        } else {
            setCheckin("0")
            this.lastCheckinTimestamp = null
        }
        super.setCheckinUnixTS(this.lastCheckinTimestamp)
    }

    fun getLastCheckinTimestamp(): Long? {
        if (lastCheckinTimestamp == null) {
            this.lastCheckinTimestamp = super.getCheckinUnixTS()
        }
        return lastCheckinTimestamp
    }

    fun setChat(chat: String?) {
        this.chat = chat
        super.setChat_allowed(chat)
    }

    fun getChat(): String? {
        // The fallback copies the column into the field only and does not call the setter.
        if (!Utils.hasContent(chat)) {
            this.chat = super.getChat_allowed()
        }
        return chat
    }

    fun setEmailFlag(emailFlag: String?) {
        this.emailFlag = emailFlag
        super.setEmail_allowed(emailFlag)
    }

    fun getEmailFlag(): String? {
        if (!Utils.hasContent(emailFlag)) {
            this.emailFlag = super.getEmail_allowed()
        }
        return emailFlag
    }

    fun setVisibility(visibility: String?) {
        this.visibility = visibility
        super.setVisible(visibility)
    }

    fun getVisibility(): String? {
        if (!Utils.hasContent(visibility)) {
            this.visibility = super.getVisible()
        }

        return visibility
    }

    fun getSearchTags(): List<String>? {
        return searchTags
    }

    /**
     * Search tags, has-tags and groups live only in their private fields. No superclass column is
     * written for them here or in mapToDb.
     */
    fun setSearchTags(searchTags: List<String>?) {
        this.searchTags = searchTags
    }

    fun getHasTags(): List<String>? {
        return hasTags
    }

    fun setHasTags(hasTags: List<String>?) {
        this.hasTags = hasTags
    }

    fun getExhibitor(): String? {
        return exhibitor
    }

    fun setExhibitor(exhibitor: String?) {
        this.exhibitor = exhibitor
        super.setExhibitor_id(exhibitor)
    }

    /**
     * True when an exhibitor id exists. If the field is null, it is first filled from the
     * superclass through setExhibitor. A null column leaves the result false.
     */
    fun getLead(): Boolean {
        if (exhibitor == null) {
            setExhibitor(super.getExhibitor_id())
        }
        return exhibitor != null
    }

    fun getGroups(): List<String?>? {
        return groups
    }

    fun setGroups(groups: List<String?>?) {
        this.groups = groups
    }

    override fun setCheckin(checkin: String) {
        super.setCheckin(checkin)
    }

    override fun getCheckin(): String {
        // Returns "1" for any stored value that is neither null nor the "0" that
        // setLastCheckinTimestamp writes for a missing timestamp.
        val stored: String? = super.getCheckin()
        return if (stored != null && stored != "0") "1" else "0"
    }

    /**
     * Takes the unscaled value: the setter multiplies it by 1000, and the getter returns that
     * scaled number, which is written to the superclass a second time.
     */
    fun setSetupCompleteUnixTSInnerSync(setupCompleteUnixTS: Long?) {
        setSetupCompleteTimestamp(setupCompleteUnixTS)
        super.setSetupCompleteUnixTS(getSetupCompleteTimestamp())
    }


    fun setLastCheckinUnixTSInnerSync(lastCheckinUnixTS: Long?) {
        // For null, the field is cleared, so the getter falls back to the column the setter has
        // just written with null.
        setLastCheckinTimestamp(lastCheckinUnixTS)
        super.setCheckinUnixTS(getLastCheckinTimestamp())
    }

    fun setPersonUnixTsInnerSync(personUnixTS: Long?) {
        // An already-scaled argument would be multiplied by 1000 again.
        setPersonTimestamp(personUnixTS)
        super.setPersonUnixTS(getPersonTimestamp())
    }

    /**
     * Timestamps and flags go through their getters, so database-loaded values are kept when the
     * private fields are empty. Ticket and exhibitor are written exactly as held.
     */
    fun mapToDb() {
        super.setPerson_ticket(personTicket)
        super.setPersonUnixTS(getPersonTimestamp())
        super.setSetupCompleteUnixTS(getSetupCompleteTimestamp())
        super.setCheckinUnixTS(getLastCheckinTimestamp())
        super.setChat_allowed(getChat())
        super.setEmail_allowed(getEmailFlag())
        super.setVisible(getVisibility())
        super.setExhibitor_id(exhibitor)
    }
}
