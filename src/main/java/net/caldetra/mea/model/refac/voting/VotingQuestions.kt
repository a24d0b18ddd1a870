/*
 * One question within a voting, joined to VotingGeneral through votingId; sort gives its position,
 * while type, answer requirement and result type stay raw strings.
 */
package net.caldetra.mea.model.refac.voting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and absent keys keep
 * these values.
 */
data class VotingQuestions(
    @Expose
    @SerializedName("question_id")
    val id: Long = -1,

    @Expose
    @SerializedName("question_name")
    val name: String = "",

    @Expose
    @SerializedName("question_sort")
    val sort: Int = -1,

    @Expose
    @SerializedName("question_type")
    val type: String = "",

    @Expose
    @SerializedName("voting_id")
    val votingId: Long = -1,

    @Expose
    @SerializedName("answer_required")
    val answerRequired: String = "",

    @Expose
    @SerializedName("question_result_type")
    val resultType: String = "",

    @Expose
    @SerializedName("convention_id")
    val conventionId: Long = -1

)
