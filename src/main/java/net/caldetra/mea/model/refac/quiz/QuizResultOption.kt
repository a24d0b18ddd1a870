/*
 * Pairs the user's chosen quiz option with the correct option, read from snake_case JSON keys.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so absent keys yield false or empty strings.
 */
data class QuizResultOption
(
        @Expose @SerializedName("correct") val correct: Boolean = false,
        @Expose @SerializedName("your_option_id") val yourOptionId: String = "",
        @Expose @SerializedName("your_option_name") var yourOptionName: String = "",
        @Expose @SerializedName("correct_option_id") val correctOptionId: String = "",
        @Expose @SerializedName("correct_option_name") val correctOptionName: String = ""
)
