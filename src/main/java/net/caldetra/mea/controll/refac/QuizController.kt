/*
 * Wraps two quiz endpoints of NetworkController.api in PCall objects, sets notification-style
 * loading and enqueues them, so results reach callers only through the supplied lambdas. fetchQuiz
 * stamps the requested quizId onto the response before passing it on.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.model.refac.quiz.QuizAnswer
import net.caldetra.mea.model.refac.quiz.QuizRequest
import net.caldetra.mea.model.refac.quiz.QuizResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType

object QuizController {

    fun fetchQuiz(conventionId: String, quizId: Long, successHandler: (QuizResponse) -> Unit, errorHandler: (Int) -> Unit ) {
        PCall(
                NetworkController.api.fetchQuiz(conventionId,quizId)
        ).apply {
            loadingType = eLoadingType.NOTIFICATION

            onSuccess { index, response ->
                response.quizId = quizId
                successHandler(response)
            }

            onError { index, exception, response ->
                errorHandler(index)
            }

            enqueue()
        }

    }

    fun sendQuizAnswer(conventionId: String, quizId: Long, answer: QuizAnswer, successHandler: (QuizRequest) -> Unit, errorHandler: (Int) -> Unit ) {
        PCall(
                NetworkController.api.sendQuizAnswer(conventionId,quizId, answer)
        ).apply {
            loadingType = eLoadingType.NOTIFICATION

            onSuccess { index, request ->
                successHandler(request)
            }

            onError { index, exception, response ->
                errorHandler(index)
            }

            enqueue()
        }
    }
}
