/*
 * One selectable quiz answer; option ids are strings, while question ids elsewhere are Long.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizOption(

    @Expose
    @SerializedName("option_id")
    val optionId: String = "",

    @Expose
    @SerializedName("option_name")
    val optionName: String = ""

)
