/*
 * Pairs a quiz question with its recorded answer; missing JSON objects leave empty default
 * instances instead of null.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizResult(
    @Expose
    @SerializedName("question")
    val question: QuizQuestion = QuizQuestion(),

    @Expose
    @SerializedName("answer")
    val answer: QuizResultOption = QuizResultOption()
)
