/*
 * Gson request body that submits one user's answers for a single voting, optionally linked to an
 * event.
 */
package net.caldetra.mea.model.refac.voting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the object can be built empty; a null eventId is left out of
 * the JSON under Gson's default settings.
 */
data class VotingSendRequest(
    @Expose
    @SerializedName("user_token")
    var userToken: String = "",

    @Expose
    @SerializedName("voting_id")
    var votingId: Long = -1,

    @Expose
    @SerializedName("event_id")
    var eventId: Long? = null,

    @Expose
    @SerializedName("voting")
    var voting: List<VotingSendAnswer> = emptyList()
)
