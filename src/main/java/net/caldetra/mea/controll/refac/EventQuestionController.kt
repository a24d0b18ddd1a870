/*
 * Submits an event question for a convention as a queued network call. For logged-in users with
 * ranking enabled, it reads a ranking profile from the response and passes it to the gamification
 * controller, then hands the raw response to the caller.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.model.refac.event.EventQuestionRequest
import net.caldetra.mea.model.refac.scanner.RankingProfile
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Mapper

import org.json.JSONObject

object EventQuestionController {

    /**
     * The call runs asynchronously with a notification-style loading indicator, and the caller
     * learns the outcome only through one of the two handlers.
     */
    fun sendEventQuestion(conventionId: String, eventQuestion: EventQuestionRequest, successHandler : (response: String) -> (Unit), errorHandler: (errorCode : Int) -> (Unit)){
        PCall(NetworkController.api.sendEventQuestion(conventionId, eventQuestion)).apply {
            loadingType = eLoadingType.NOTIFICATION
            onSuccess { status, response ->
                if (UserManager.isLoggedIn()) {
                    // Guests, and users with ranking switched off, skip profile parsing, but the
                    // success handler still runs.
                    if (GlobalPreferences.getInstance().isRankingEnabled) {
                        // A parse failure is only printed, so a malformed response never keeps the
                        // success handler from running.
                        try {
                            val jsonObject = JSONObject(response)
                            val profile = Mapper.gson.fromJson(jsonObject.optJSONObject("profile").toString(), RankingProfile::class.java)
                            GamificationController.handleRankingProfile(profile)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                successHandler.invoke(response)
            }
            // Only the status code reaches the caller; the other error details are dropped.
            onError{ status, _, _ ->
                errorHandler(status)
            }
        }.enqueue()
    }

}
