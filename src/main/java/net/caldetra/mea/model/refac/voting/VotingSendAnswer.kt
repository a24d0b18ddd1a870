/*
 * One answer for a question, addressed by questionId; answer and input start null and are mutable
 * so callers can fill in either.
 */
package net.caldetra.mea.model.refac.voting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VotingSendAnswer(
    @Expose
    @SerializedName("answer")
    var answer: String? = null,

    @Expose
    @SerializedName("input")
    var input: String? = null,

    @Expose
    @SerializedName("question_id")
    var questionId: Long = -1
)
