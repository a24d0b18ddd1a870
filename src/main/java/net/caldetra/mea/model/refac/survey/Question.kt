/*
 * Converts persisted greenDao lead questions and survey questions into one in-memory Question
 * shape. Each constructor copies the scalar fields and wraps every stored option or answer in an
 * Answer, and the companion functions map whole lists in their given order.
 */
package net.caldetra.mea.model.refac.survey

import net.caldetra.mea.model.greenDao.LeadQuestion

class Question {
    var id: Long = 0L
    var name: String? = null
    var type: String? = null
    var position: Int = 0
    var answers: MutableList<Answer>? = null
    var parentID: Long = 0L
    var answerRequired: Boolean = false

    /**
     * Lead questions carry no survey id or required flag, so parentID stays 0 and answerRequired
     * stays false here.
     */
    constructor(leadQuestion: LeadQuestion) {
        this.id = leadQuestion.id
        this.name = leadQuestion.name
        this.type = leadQuestion.type
        // A null sort throws NullPointerException instead of defaulting, which also aborts
        // loadLeadQuestions for the whole list.
        this.position = leadQuestion.sort!!
        this.answers = ArrayList(leadQuestion.leadQuestionOptionList.size)
        // id is assigned above first, so each Answer receives this question's id.
        for (leadQuestionOption in leadQuestion.leadQuestionOptionList) {
            this.answers!!.add(Answer(leadQuestionOption, this.id))
        }
    }

    constructor(question: net.caldetra.mea.model.greenDao.Question) {
        this.id = question.id
        this.name = question.name
        this.type = question.type
        this.parentID = question.surveyId
        // As with sort above, a null position throws instead of defaulting.
        this.position = question.position!!
        this.answerRequired = question.answer_required

        this.answers = ArrayList(question.answerList.size)
        for (answer in question.answerList) {
            this.answers!!.add(Answer(answer))
        }
    }

    companion object {

        fun loadLeadQuestions(list: List<LeadQuestion>): List<Question> {
            val result = ArrayList<Question>(list.size)
            for (question in list) {
                result.add(Question(question))
            }

            return result
        }

        fun loadSurvey(list: List<net.caldetra.mea.model.greenDao.Question>): List<Question> {
            val result = ArrayList<Question>(list.size)
            for (question in list) {
                result.add(Question(question))
            }

            return result
        }
    }
}
