/*
 * Loads a voting from the server and submits answers to one. Each API call is wrapped in a PCall
 * that gets a view loading type and its handlers before enqueue() starts it. fetchVoting caches
 * the received votings, questions and options offline. On error it either marks the cached survey
 * as sent (code 409) or deletes the survey and its event links. sendVoting builds a
 * VotingSendRequest from the answers, using the local question table to find the voting id and the
 * form of each answer, and passes any ranking profile in the reply to the gamification controller.
 */
package net.caldetra.mea.controll.refac

import org.json.JSONObject
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.database.OfflineData
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao
import net.caldetra.mea.model.greenDao.QuestionDao
import net.caldetra.mea.model.greenDao.SurveyDao
import net.caldetra.mea.model.refac.scanner.RankingProfile
import net.caldetra.mea.model.refac.voting.VotingRequest
import net.caldetra.mea.model.refac.voting.VotingSendAnswer
import net.caldetra.mea.model.refac.voting.VotingSendRequest
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Mapper

object VotingController {

    /**
     * Uses the event-scoped endpoint when eventId is given, otherwise the plain one;
     * successHandler gets the request only after its data is written to the offline store.
     */
    fun fetchVoting(conventionId: String, votingId: Long, eventId: Long?, successHandler: (votingRequest: VotingRequest?) -> Unit, errorHandler: (code:Int?) -> Unit) {

     val call : PCall<VotingRequest>

        if(eventId != null) {
            call =  PCall(NetworkController.api.fetchVotingFromEvent(conventionId,votingId,eventId))
        }

        else {
            call =  PCall(NetworkController.api.fetchVoting(conventionId, votingId))
        }


        call.setLoadingType(eLoadingType.VIEW)

        call.onSuccess{ type, votingRequest ->
            OfflineData().insertSurveyDataFromRequest(votingRequest.votings, votingRequest.votingQuestions, votingRequest.votingOptions)

            successHandler(votingRequest)
        }

        call.onError{
            code, errorRequest, throwable ->

            val daoSession = DatabaseController.getDaoSession()

            // A 409 is treated as the voting having already been submitted: the cached survey is
            // kept and marked as sent instead of being removed (a survey not cached yet has nothing
            // to mark).
            if(code == 409) {

                val survey = daoSession.surveyDao.load(votingId)
                if (survey != null) {
                    survey.setSend(true)
                    daoSession.surveyDao.update(survey)
                }
            } else {
                // Any error other than 409, including a null code, deletes the cached survey row
                // and every event link pointing at it, without detaching entities already loaded
                // in the session.
                daoSession.surveyDao
                        .queryBuilder()
                        .where(SurveyDao.Properties.Id.eq(votingId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities()

                daoSession.eventsHaveVotingsDao
                        .queryBuilder()
                        .where(EventsHaveVotingsDao.Properties.SurveyId.eq(votingId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities()
            }

            // Runs after the local database change in both branches, so the caller sees the
            // updated cache.
            errorHandler(code)
        }

        call.enqueue()
    }

    fun sendVoting(conventionId: String, answers: MutableList<net.caldetra.mea.model.refac.survey.Answer>, participation: String, successHandler: (json: String?) -> Unit, errorHandler: (code:Int?) -> Unit, timeoutHandler: (executionError:eExecutionError?) -> Unit  ) {

        val votingSendRequest = VotingSendRequest()

        // Logged-in users are identified by their session identifier, everyone else by the device
        // UUID from global preferences.
        votingSendRequest.userToken = when {
            UserManager.isLoggedIn() -> UserPreferences.getSessionIdentifier()
            else -> GlobalPreferences.getInstance().getUUID()
        }

        val voting: MutableList<VotingSendAnswer> = mutableListOf()

        for (entry in answers) {
            val votingSendAnswer = VotingSendAnswer()

            votingSendAnswer.questionId = entry.questionID


            var daoSession = DatabaseController.getDaoSession()
            var questionDao = daoSession.questionDao

            // The question is looked up within the current convention; unique() gives null when no
            // row matches, which the uses below allow for.
            val question = questionDao.queryBuilder()
                    .where(QuestionDao.Properties.Id.eq(entry.questionID),
                            QuestionDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()))
                    .unique()


            // votingId is taken from the first answer whose question is found while it still holds
            // -1; later answers don't overwrite it.
            if (question != null && votingSendRequest.votingId == (-1).toLong())
                votingSendRequest.votingId = question.surveyId

            // eventId comes from the first answer with an event id other than -1, and only when
            // participation isn't "once"; with "once" it stays null.
            if (votingSendRequest.eventId == null &&
                    participation != "once" &&
                    entry.eventID != (-1).toLong()
                    )
                votingSendRequest.eventId = entry.eventID



            // An option id other than -1 is sent as text, and the typed text is added only for
            // questions whose type is "input" in any letter case. Without a usable id the name is
            // sent instead. When neither is present, the answer goes out with only its question
            // id.
            if (entry.id != null && entry.id != (-1).toLong()) {
                votingSendAnswer.answer = entry.id.toString()

                if(question?.type?.toLowerCase() == "input") {
                    votingSendAnswer.input = entry.answer
                }

            }
            else if (entry.name != null) {
                votingSendAnswer.answer = entry.name
            }

            voting.add(votingSendAnswer)
        }

        votingSendRequest.voting = voting

        val call =
                PCall(NetworkController.api.sendVoting(conventionId, votingSendRequest))

        call.setLoadingType(eLoadingType.VIEW)



        call.onSuccess {
            type, json ->

            // Check was anybody logged in and ranking enabled
            if(UserManager.isLoggedIn() && GlobalPreferences.getInstance().isRankingEnabled) {
                // A reply that isn't valid JSON, or a profile that fails to map, is only printed,
                // so successHandler still runs.
                try {

                    var jsonObject: JSONObject = JSONObject(json)
                    // A reply without a "profile" key leaves the ranking state untouched.
                    if (jsonObject.has("profile")) {
                        var profile: RankingProfile = Mapper.gson.fromJson(jsonObject.optJSONObject("profile").toString(), RankingProfile::class.java)

                        GamificationController.handleRankingProfile(profile)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

            successHandler(json)
        }

        // Execution failures such as timeouts go to their own handler, apart from the error codes
        // passed to errorHandler below.
        call.onExecutionError{executionError ->
            timeoutHandler(executionError)
        }

        call.onError{
            code, errorRequest, throwable ->
            errorHandler(code)
        }

        call.enqueue()

    }

}
