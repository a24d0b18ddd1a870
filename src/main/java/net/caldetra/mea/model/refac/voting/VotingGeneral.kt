/*
 * Gson-mapped header of one voting, giving its name, start and end Unix timestamps, how often one
 * may take part, and its convention; questions point back to it through votingId.
 */
package net.caldetra.mea.model.refac.voting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VotingGeneral(
    @Expose
    @SerializedName("voting_id")
    val id: Int = -1,

    @Expose
    @SerializedName("voting_name")
    val name: String = "",

    @Expose
    @SerializedName("start_time_unix_ts")
    val startTimestamp: Long = -1,

    @Expose
    @SerializedName("end_time_unix_ts")
    val endTimestamp: Long = -1,

    @Expose
    @SerializedName("voting_participation")
    val participation: String = "once",

    @Expose
    @SerializedName("convention_id")
    val conventionId: Long = -1

)
