/*
 * Sends an event rating for a convention through a queued network call. On success it may extract
 * a ranking profile for the gamification controller, then always forwards the raw response text to
 * the success handler.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.model.refac.event.EventRatingRequest
import net.caldetra.mea.model.refac.scanner.RankingProfile
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Mapper

import org.json.JSONObject

object EventRatingController {

    fun sendEventRating(conventionId: String, eventRating: EventRatingRequest, successHandler: (response: String) -> (Unit), errorHandler: (errorCode: Int) -> (Unit)) {
        PCall(NetworkController.api.sendEventRating(conventionId, eventRating)).apply {
            loadingType = eLoadingType.NOTIFICATION
            // Parsing happens only when a user is logged in and ranking is enabled in global
            // preferences.
            onSuccess { status, response ->
                if (UserManager.isLoggedIn()) {
                    if (GlobalPreferences.getInstance().isRankingEnabled) {
                        // Exceptions from the JSON or Gson parsing are caught and printed, so
                        // profile handling can't stop the success handler.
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
            // The error handler receives just the status; the remaining callback arguments are
            // ignored.
            onError { status, _, _ ->
                errorHandler(status)
            }
        }.enqueue()
    }

}
