/*
 * One selectable option of a voting question, tied to VotingQuestions.id through questionId and to
 * a convention through conventionId.
 */
package net.caldetra.mea.model.refac.voting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VotingOptions(
    @Expose
    @SerializedName("option_id")
    val id: Long = -1,

    @Expose
    @SerializedName("option_name")
    val name: String = "",

    @Expose
    @SerializedName("question_id")
    val questionId: Long = -1,

    @Expose
    @SerializedName("option_required")
    val required: String = "",

    @Expose
    @SerializedName("convention_id")
    val conventionId: Long = -1

)
