/*
 * Builds a Gson request body from survey answers: the constructor flattens each question's answers
 * into lead Question rows and takes the group ID from the stored user profile.
 */
package net.caldetra.mea.model.refac.lead

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import net.caldetra.mea.model.refac.survey.Answer
import net.caldetra.mea.user.UserPreferences

class LeadRequest(memberID: String?, questions: Map<net.caldetra.mea.model.refac.survey.Question, List<Answer>>, questionsWithNote: Map<net.caldetra.mea.model.refac.survey.Question, String>) {
    @Expose
    @SerializedName(value = "force_insert")
    var forceInsert: Boolean? = null

    @Expose
    @SerializedName(value = "person_id")
    val memberID: String? = memberID

    @Expose
    @SerializedName(value = "lead_questions")
    var leadQuestions: ArrayList<net.caldetra.mea.model.refac.lead.Question>? = ArrayList(questions.size)

    @Expose
    @SerializedName(value = "group_id")
    var groupID: Long = 0

    init {
        for ((question, answers) in questions) {
            for (answer in answers) {
                // One row per answer, so a question with three answers gives three rows sharing
                // its ID and note, and one with no answers gives none; the note is null when the
                // question has no entry in questionsWithNote.
                leadQuestions!!.add(
                        Question(question.id, answer.id, answer.name, questionsWithNote[question])
                )
            }
        }

        // Throws if no profile is stored, so a profile must be loaded before construction.
        val profile = UserPreferences.profile!!
        groupID = profile.primaryGroup
    }
}
