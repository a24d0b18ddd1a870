/*
 * Quiz question model; all-default parameters give it a no-argument constructor, so missing JSON
 * fields keep their defaults.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizQuestion(

    @Expose
    @SerializedName("question_id")
    val questionId: Long = -1,

    @Expose
    @SerializedName("question_name")
    val questionName: String = ""

)
