/*
 * Downloads a convention's leaderboard and merges each entry's rank and score into the locally
 * stored convention profiles. The request uses the conventionId argument, while every database
 * lookup filters by the convention currently selected in GlobalPreferences. Stored person ids are
 * collected first. Entries found in the leaderboard update their profiles and are struck from that
 * list, and the leftovers get their rank and score cleared. All changes are then written in one
 * transaction. The logged-in user's own points and rank are copied into UserPreferences along the
 * way. The success handler receives the raw JSON only when the response has content.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.database.customQueries.GamificationQueries
import net.caldetra.mea.model.greenDao.ConventionProfile
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Utils

import org.json.JSONArray
import org.json.JSONException

object LeaderboardController {
    
    fun fetchLeaderboard(
        conventionId: String,
        successHandler: (json: String) -> (Unit), errorHandler: (status: Int) -> (Unit)) {
        
        val call = PCall(NetworkController.api.fetchLeaderboard(conventionId))
        call.loadingType = eLoadingType.NOTIFICATION
        call.onSuccess { _, data: String ->
                    if (Utils.hasContent(data)) {
                        try {
                            val conventionProfileDao = DatabaseController.getDaoSession().getConventionProfileDao()
                            val leaderboard = JSONArray(data)
                            val updatedProfiles: MutableList<ConventionProfile> = ArrayList()
                            val deletedProfiles: List<ConventionProfile> = ArrayList()
                            val ignoredProfiles: MutableList<String> = ArrayList()
                            
                            //all profiles from convention db
                            val storedProfiles = conventionProfileDao.queryBuilder().where(ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString)).list()
                            // Every stored person id starts as a leftover, and each leaderboard
                            // entry removes its own id at the end of its iteration. Example:
                            // stored A, B, C and leaderboard A, C leave only B.
                            for (storedProfile in storedProfiles) {
                                ignoredProfiles.add(storedProfile.person_id)
                            }
                            for (i in 0 until leaderboard.length()) {
                                val leaderboardJson = leaderboard.getJSONObject(i)
                                // An entry without person_id is looked up as "0".
                                val personId = leaderboardJson.optString("person_id", "0")
                                // optJSONObject returns null when "profile" is absent, so an entry
                                // without it defaults to 0.
                                val personRang = leaderboardJson.optJSONObject("profile")?.optInt("person_rank", 0) ?: 0
                                val personScore = leaderboardJson.optJSONObject("profile")?.optInt("person_score", 0) ?: 0
                                // Null when this person has no stored profile for the current
                                // convention, in which case only the logged-in user check below
                                // can use the entry.
                                val conventionProfile = conventionProfileDao.queryBuilder().where(ConventionProfileDao.Properties.Person_id.eq(personId), ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString)).unique()
                                if (conventionProfile != null) {
                                    conventionProfile.rank = (personRang)
                                    conventionProfile.score = (personScore)
                                    updatedProfiles.add(conventionProfile)
                                }
                                // The logged-in user's points and rank are refreshed in the stored
                                // profile even when no stored profile row exists for them (the
                                // getter reads a fresh copy, so the changed copy is stored back).
                                if (UserManager.isLoggedIn()) {
                                    val profile = UserPreferences.profile!!
                                    if (profile.personId == personId) {
                                        profile.memberPoints = personScore
                                        profile.memberRank = personRang
                                        UserPreferences.profile = profile
                                    }
                                }
                                ignoredProfiles.remove(personId)
                            }
                            if (ignoredProfiles.size > 0) {
                                // Leftovers are people stored locally but absent from the
                                // response, so their rank and score become null rather than
                                // keeping stale values.
                                for (userId in ignoredProfiles) {
                                    val ignoredProfile = conventionProfileDao.queryBuilder().where(ConventionProfileDao.Properties.Person_id.eq(userId), ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString)).unique()
                                    if (ignoredProfile != null) {
                                        ignoredProfile.rank = (null)
                                        ignoredProfile.score = (null)
                                        updatedProfiles.add(ignoredProfile)
                                    }
                                }
                            }
                            // The list stays empty only when neither pass found a stored profile
                            // for the current convention, for instance when none are stored, and
                            // gamification state is then reset instead of updated.
                            if (updatedProfiles.size > 0) {
                                conventionProfileDao.updateInTx(updatedProfiles)
                            } else {
                                GamificationQueries.getInstance().resetGamification()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        successHandler(data)
                    }
                }
        // Only the status code is passed on; the PError is dropped.
        call.onError { statusCode, _, _ ->
                    errorHandler(statusCode)
                }
        call.enqueue()
    }
}
