/*
 * Response bundling votings, their questions and their options as three flat lists linked by id
 * fields rather than nested, each defaulting to an empty list.
 */
package net.caldetra.mea.model.refac.voting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VotingRequest(
    @Expose
    @SerializedName("votings")
    val votings: List<VotingGeneral> = emptyList(),

    @Expose
    @SerializedName("voting_questions")
    val votingQuestions: List<VotingQuestions> = emptyList(),

    @Expose
    @SerializedName("voting_options")
    val votingOptions: List<VotingOptions> = emptyList()
)
