/*
 * Gson payload pairing a question id with the chosen option id; -1 and null mean unset.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizAnswer(

    @Expose
    @SerializedName("question_id")
    val questionId: Long = -1,

    @Expose
    @SerializedName("option_id")
    val optionId: String? = null

)
