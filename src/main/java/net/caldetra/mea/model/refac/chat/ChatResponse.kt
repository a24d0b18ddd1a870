/*
 * Maps one chat message from JSON and converts it to a Chat entity via chatEntity, filling missing
 * recipient and partner from the UserPreferences profile.
 */
package net.caldetra.mea.model.refac.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.database.customQueries.ChatQueries
import net.caldetra.mea.model.greenDao.Chat
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Utils

data class ChatResponse(
        @Expose @SerializedName("message_id") var messageId: Long = 0
) {

    /**
     * Body properties are outside equals and hashCode, which compare messageId only.
     */
    @Expose @SerializedName("partner") var partner: String? = null
    @Expose @SerializedName("timestamp") var timestamp: String? = null
    @Expose @SerializedName("text") var text: String? = null

    /**
     * Setter forces true whenever readTimestamp has content, so the flag cannot be cleared while a
     * timestamp is set.
     */
    var readMsg: Boolean = false
        set(read) {
            field = read
            if (Utils.hasContent(readTimestamp)) {
                field = true
            }
        }

    @Expose @SerializedName("person_firstname") var firstname: String? = null
    @Expose @SerializedName("person_lastname") var lastname: String? = null
    @Expose @SerializedName("from_id") var fromID: String? = null
    @Expose @SerializedName("to_id") var toID: String? = null
    @Expose @SerializedName("convention_id") var conventionId: Long? = null



    @Expose @SerializedName("read_timestamp")
    var readTimestamp: String? = null
        set(read_timestamp) {
            field = read_timestamp
            if (Utils.hasContent(field)) {
                this.readMsg = true
            }
        }

    @Expose @SerializedName("read_unix_ts") var readUnixTs: Long? = null
    @Expose @SerializedName("unix_ts") var unixTs: Long? = null

    val chatEntity: Chat
        get() {
            // Throws if no profile is loaded; the getter also mutates toID and partner on this
            // object.
            var myPerson = UserPreferences.profile!!
            var mine = myPerson.personId

            // Example: with mine A, fromID B and both toID and partner null, toID becomes A and
            // partner becomes B.
            if (toID == null) {
                if (fromID == mine) {
                    this.toID = partner
                } else {
                    toID = mine
                }
            }

            if (partner == null) {
                if (fromID != mine) {
                    this.partner = fromID
                } else {
                    this.partner = toID
                }
            }

            val chat = Chat()
            chat.messageID = messageId
            chat.firstname = this.firstname
            chat.lastname = this.lastname
            chat.fromID = this.fromID
            chat.toID = this.toID
            // Throws if unixTs is null; scaled by 1000, so 1700 becomes 1700000.
            chat.unix_ts = this.unixTs!! * 1000
            chat.text = this.text
            chat.readMsg = this.readMsg
            chat.partner = this.partner
            chat.convention_id = this.conventionId

            var isReadTsPresent = Utils.hasContent(this.readTimestamp)

            // Read state comes from readTimestamp, not the readMsg field.
            chat.readMsg = isReadTsPresent


            // A stored message already marked read stays read when this copy has no read
            // timestamp.
            if (ChatQueries.getInstance().doesChatMsgExists(messageId)) {
                if (!isReadTsPresent && ChatQueries.getInstance().isChatMsgRead(messageId)) {
                    chat.readMsg = true
                }
            }

            return chat
        }
}
