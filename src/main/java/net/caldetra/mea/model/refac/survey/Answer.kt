/*
 * Survey answer model that can be built empty, from a lead question option, or from a stored
 * greenDao Answer. Each filled constructor copies id and name and sets questionID to the owning
 * question. None of them sets the entered answer text or eventID.
 */
package net.caldetra.mea.model.refac.survey

import net.caldetra.mea.model.greenDao.LeadQuestionOption

/**
 * One answer option of a survey or lead question, with what the user entered for it. eventID -1
 * means the answer belongs to no event.
 */
class Answer {
    var id: Long? = null
    var name: String? = null
    var answer: String? = null
    var isRequired: Boolean = false
    var questionID: Long = 0L
    var eventID: Long = -1L

    constructor()

    /**
     * An option carries no required flag, so isRequired stays false. parentID becomes the question
     * id.
     */
    constructor(leadQuestionOption: LeadQuestionOption, parentID: Long) {
        this.id = leadQuestionOption.id
        this.name = leadQuestionOption.name
        this.questionID = parentID
    }

    constructor(answer: net.caldetra.mea.model.greenDao.Answer) {
        this.id = answer.id
        this.name = answer.name
        this.isRequired = answer.required
        this.questionID = answer.questionId
    }
}
