/*
 * Applies scanner ranking results to the logged-in user. handleRankingProfile filters each
 * RankingProfile and may trigger a notification fetch. It then passes score and rank to
 * updateScoreAndRank, off the main thread. updateScoreAndRank stores them in the preferences
 * profile and the matching ConventionProfile row, then refreshes the main menu if they changed.
 * Two shared fields gate the write: currentConventionId, kept current by a listener that
 * handleRankingProfile registers, and currentUserId, refreshed on each call.
 */
package net.caldetra.mea.controll

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.caldetra.mea.controll.refac.NotificationController
import net.caldetra.mea.interfaces.ConventionListener
import net.caldetra.mea.interfaces.UserListener
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.model.refac.scanner.RankingProfile
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.view.fragments.MainMenuFragment

object GamificationController {
    internal val TAG = GamificationController::class.java.simpleName
    /**
     * Read once when the object loads. After that only the convention listener changes it, and
     * updateScoreAndRank drops profiles for any other convention.
     */
    internal var currentConventionId: Long? = GlobalPreferences.getInstance().currentConventionLong
    private var currentUserId: String? =
        if (UserManager.isLoggedIn()) UserPreferences.profile!!.personId else ""

    fun handleRankingProfile(rankingProfile: RankingProfile?) {
        // The listener is removed and re-added on every call, so it is in place before
        // updateScoreAndRank compares against currentConventionId.
        ConventionController.removeConventionStateListener(conventionStateListener)
        ConventionController.addConventionStateListener(conventionStateListener)
        // Nothing notifies userListener of a login or user switch, so the tracked user is taken
        // afresh for every ranking profile.
        currentUserId = if (UserManager.isLoggedIn()) UserPreferences.profile!!.personId else ""
        // Profiles without a convention, or arriving while logged out, are ignored. The !!
        // operators below throw if firstGamificationPoints, score, rank or personId is null.
        if (rankingProfile?.conventionId != null && UserManager.isLoggedIn()) {

            if (rankingProfile.firstGamificationPoints!!) {
                sendNotificationRequest()
            }

            // database work must not run on the main thread
            if (Thread.currentThread().id == Looper.getMainLooper().getThread().id) {
                // From the main thread the update runs on a new plain thread, and this method
                // returns before the update finishes. From any other thread the update runs
                // inline.
                Thread(Runnable {
                    updateScoreAndRank(
                        rankingProfile.score!!,
                        rankingProfile.rank!!,
                        rankingProfile.personId!!,
                        rankingProfile.conventionId!!
                    )
                }).start()
            } else {
                updateScoreAndRank(
                    rankingProfile.score!!,
                    rankingProfile.rank!!,
                    rankingProfile.personId!!,
                    rankingProfile.conventionId!!
                )
            }
        }
    }

    internal fun updateScoreAndRank(score: Int, rank: Int, personId: String, conventionId: Long) {
        // Three gates: a user is logged in, that user is the one recorded by handleRankingProfile,
        // and ranking is enabled in global settings.
        if (UserManager.isLoggedIn() && UserPreferences.profile!!.personId == currentUserId && GlobalPreferences.getInstance()!!.isRankingEnabled) {
            // equals compares the boxed Long by value, so a convention id of 7 matches a current
            // id of 7.
            if (currentConventionId != null && currentConventionId!!.equals(conventionId)) {
                val daoSession = DatabaseController.getDaoSession()
                val conventionProfileDao = daoSession.conventionProfileDao
                val profile = UserPreferences.profile
                if (profile != null) {
                    // The old values decide below whether the menu needs refreshing, and they are
                    // passed on to it.
                    val oldScore = profile.memberPoints
                    val oldRank = profile.memberRank
                    profile.memberPoints = (score)
                    profile.memberRank = (rank)
                    UserPreferences.profile = profile

                    // The row is found by the personId argument and conventionId. If no row
                    // exists, only the preferences profile is updated.
                    val conventionProfile = conventionProfileDao.queryBuilder()
                        .where(
                            ConventionProfileDao.Properties.Person_id.eq(personId),
                            ConventionProfileDao.Properties.Convention_id.eq(conventionId)
                        ).unique()
                    if (conventionProfile != null) {
                        conventionProfile.score = (score)
                        conventionProfile.rank = (rank)
                        conventionProfileDao.update(conventionProfile)
                    }


                    //update score in main menu
                    val currentActivity = Controller.getInstance().currentActivity
                    // The menu refreshes only for a live activity whose state is not saved, and
                    // only on change. Old 40 points at rank 3 with new 40 and 3 skips it; new 55
                    // and 3 triggers it.
                    if ((currentActivity != null && !currentActivity.isDestroyed && !currentActivity.isActivityStateIsSaved()
                                && (oldScore != score || oldRank != rank))
                    ) {
                        // Fragment work is posted to the main dispatcher because this method may
                        // be running on the background thread started above.
                        GlobalScope.launch(Dispatchers.Main) {
                            MainMenuFragment.getInstance().updateGamification(
                                oldScore,
                                oldRank
                            )
                        }
                    }

                }
            }
        }
    }

    private val conventionStateListener: ConventionListener.ConventionState =
        object : ConventionListener.ConventionState {
            override fun onConventionStateChanged(oldConventionId: Long?, newConventionId: Long?) {
                Log.e(TAG, "onConventionStateChanged")
                // The new id may be null, and then every later update fails the convention check.
                currentConventionId = newConventionId
            }
        }


     private fun sendNotificationRequest() {
        Log.e(TAG, "send notification request get for gamification ")
        val currentConventionString = GlobalPreferences.getInstance().currentConventionString
        // Both callbacks are empty, so nothing here handles the fetch result.
        NotificationController.fetchNotifications(currentConventionString, { }, { })
    }

    /**
     * This listener would keep currentUserId in step with user switches, which is the user the
     * check above compares against; nothing calls it, so handleRankingProfile sets currentUserId.
     */
    private val userListener: UserListener = object : UserListener {
        override fun userHasChanged(oldUser: String, newUser: String) {
            Log.e(TAG, "userHasChanged")
            currentUserId = newUser
        }

        override fun profileUpdated(profile: Profile) {
        }

        override fun profileGroupsUpdated() {
        }
    }
}
