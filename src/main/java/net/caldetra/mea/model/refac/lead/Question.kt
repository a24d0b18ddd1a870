/*
 * One flattened question-and-answer row sent inside a lead request; the answer ID, text and note
 * may each be null.
 */
package net.caldetra.mea.model.refac.lead

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Question(@Expose @SerializedName(value = "question_id") var questionID: Long,
               @Expose @SerializedName(value = "answer_id") var answerID: Long?,
               @Expose @SerializedName(value = "answer_text") var answerText: String?,
               @Expose @SerializedName(value = "answer_note") var answerNote: String?
)
