/*
 * Gson model of a graded answer: a correct flag plus the submitted and correct option ids, which
 * share QuizOption.optionId's String type.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizRequest(
    @Expose
    @SerializedName("status")
    val status: String = "",

    @Expose
    @SerializedName("correct")
    val correct: Boolean = false,

    @Expose
    @SerializedName("your_option_id")
    val yourOptionId: String = "",

    @Expose
    @SerializedName("correct_option_id")
    val correctOptionId: String = ""

)
