/*
 * Gson model of one quiz step: the current question and its options, the position out of
 * maxPosition, a finished flag and per-question results; -1 and empty lists are defaults for
 * fields the JSON omits.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizResponse(
    @Expose
    @SerializedName("quiz_id")
    var quizId: Long = -1,

    @Expose
    @SerializedName("question")
    val question: QuizQuestion = QuizQuestion(),

    @Expose
    @SerializedName("options")
    val options: List<QuizOption> = listOf(),

    @Expose
    @SerializedName("current_position")
    val currentPosition: Int = -1,

    @Expose
    @SerializedName("max_position")
    val maxPosition: Int = -1,

    @Expose
    @SerializedName("finished")
    val finished: Boolean = false,

    @Expose
    @SerializedName("results")
    val results: List<QuizResult> = listOf()

)
